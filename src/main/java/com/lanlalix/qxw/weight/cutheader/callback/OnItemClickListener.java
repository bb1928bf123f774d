package com.lanlalix.qxw.weight.cutheader.callback;

/**
 * 选项点击回调: position 为选项下标, 取消为 -1
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
