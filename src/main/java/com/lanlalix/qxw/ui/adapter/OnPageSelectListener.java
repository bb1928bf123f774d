/*
 * Callback that receives the index of the page that was selected.
 */
package com.lanlalix.qxw.ui.adapter;

public interface OnPageSelectListener {
    void onPageSelect(int position);
}
