/*
 * Extends the channel adapter for the selected channels. It colours the selected NavData, gives
 * every item but the first the edit background in edit mode, and provides the reordering that
 * DragGridView drives. A long press calls startEditMode, which turns the mode on once and notifies
 * the IndicatorListener; drag moves call exchange.
 */
package com.lanlalix.qxw.weight.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.NavData;

import java.util.ArrayList;

/**
 * 已选择的频道：当前频道以主题色显示；编辑模式下可拖动排序 (第一个频道固定)
 */
public class DragAdapter extends OtherAdapter {

    private IndicatorListener indicatorListener;
    private NavData selectedChannel;

    public DragAdapter(Context context, ArrayList<NavData> channelList) {
        super(context, channelList);
    }

    public void setIndicatorListener(IndicatorListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    public void setSelectedChannel(NavData selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    // 当前频道在列表中的位置；它已被移走时为 0
    public int getSelectedPosition() {
        // indexOf returns -1 for a channel no longer in the list, and max turns that into 0.
        return Math.max(channelList.indexOf(selectedChannel), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In edit mode the parent prefixes "+ "; the next lines overwrite that with the plain
        // name.
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        textView.setText(getItem(position).name);
        // The check compares references, so an equal but separate NavData instance is not
        // highlighted.
        textView.setTextColor(context.getResources().getColor(getItem(position) == selectedChannel ? R.color.theme_color : R.color.color_222222));
        // Position 0 is the fixed channel, so it keeps the plain background even in edit mode.
        textView.setBackgroundResource(isEditMode && position != 0 ? R.drawable.shape_interest_tab_over : R.color.color_f2f2f2);
        return view;
    }

    // 长按进入编辑模式
    void startEditMode() {
        // The guard stops repeated long presses from notifying the listener again.
        if (!isEditMode) {
            setEditMode(true);
            if (indicatorListener != null) {
                indicatorListener.onEditModeChanged(true);
            }
        }
    }

    void exchange(int from, int to) {
        // Remove-then-insert shifts the items in between. For example, [A,B,C,D] moving 1 to 3
        // gives [A,C,D,B].
        channelList.add(to, channelList.remove(from));
        notifyDataSetChanged();
    }
}
