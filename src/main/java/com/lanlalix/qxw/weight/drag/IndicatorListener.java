/*
 * Callbacks the channel editing screen gets when edit mode changes or a channel moves out.
 */
package com.lanlalix.qxw.weight.drag;

import com.lanlalix.qxw.entity.NavData;

/**
 * DragAdapter 通知频道编辑页：进入/退出编辑模式，频道移到未选择栏
 */
public interface IndicatorListener {

    void onEditModeChanged(boolean editMode);

    void onMoveToOther(NavData entity);
}
