/*
 * Event object describing a channel edit: whether anything changed, the resulting NavData list,
 * and an index to select.
 */
package com.lanlalix.qxw.entity.eb;

import com.lanlalix.qxw.entity.NavData;

import java.util.List;

public class EBChannalEditer {

    //是否修改过
    public boolean isEditered;
    public List<NavData> navDatas ;
    public int seclectToIndex ;
    public EBChannalEditer() {
    }

    /**
     * Leaves seclectToIndex at its default 0, so a receiver cannot tell this form from an explicit
     * index 0.
     */
    public EBChannalEditer(boolean isEditered,List<NavData> navDatas) {
        this.isEditered = isEditered;
        this.navDatas = navDatas;
    }

    public EBChannalEditer(boolean isEditered, int seclectToIndex,List<NavData> navDatas) {
        this.isEditered = isEditered;
        this.seclectToIndex = seclectToIndex;
        this.navDatas = navDatas ;
    }
}
