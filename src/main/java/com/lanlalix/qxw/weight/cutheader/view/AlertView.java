/*
 * Builds a bottom action sheet from a plain Dialog filled with stacked TextViews. The constructor
 * adds optional title and message rows, then destructive rows in red, then the other rows in blue,
 * then a cancel row. It then pins the window to the bottom at full width. Each clickable row
 * closes the dialog and reports its position to the listener, and show displays the dialog already
 * built.
 */
package com.lanlalix.qxw.weight.cutheader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalix.qxw.weight.cutheader.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选项菜单 (ActionSheet): 红色的 destructive 项在前, 其余选项在后, 取消在最下面
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    /**
     * Position reported by the cancel row. The title and message rows carry it too but get no
     * click listener.
     */
    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, which comes later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (title != null) addItem(content, title, Color.BLACK, CANCELPOSITION, false);
        if (msg != null) addItem(content, msg, Color.DKGRAY, CANCELPOSITION, false);
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        // Destructive items take positions from 0 and the others continue after them. For example,
        // destructive {"Delete"} and others {"Camera","Album"} give Delete 0 in red, then Camera 1
        // and Album 2 in blue.
        int destructiveCount = items.size();
        if (others != null) items.addAll(Arrays.asList(others));
        for (int i = 0; i < items.size(); i++) {
            addItem(content, items.get(i), i < destructiveCount ? Color.RED : Color.BLUE, i, true);
        }
        if (cancel != null) addItem(content, cancel, Color.GRAY, CANCELPOSITION, true);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width with wrapped height makes the sheet span the bottom edge instead of
            // floating as a default-sized dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addItem(LinearLayout content, String text, int color, final int position, boolean clickable) {
        TextView item = new TextView(content.getContext());
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(17);
        item.setGravity(Gravity.CENTER);
        // 14dp in pixels; for example, 42 at density 3.
        int padding = (int) (14 * content.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        if (clickable) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs.
                    dialog.dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
                }
            });
        }
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        dialog.show();
    }
}
