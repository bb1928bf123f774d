/*
 * Adapter over a caller-owned ArrayList of NavData, used directly for unselected channels and as
 * the base of DragAdapter. Each row comes from item_drag_channel and shows the name, with "+ " in
 * front in edit mode. addItem, removeItem and setEditMode change state and refresh the grid, while
 * refreshEditMode only stores the flag.
 */
package com.lanlalix.qxw.weight.drag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.NavData;

import java.util.ArrayList;
import java.util.List;

/**
 * 未选择的频道；编辑模式下显示 "+"，点击加入已选择频道
 */
public class OtherAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * This is the same list the caller passed and getChannelList returns, so outside changes
     * appear after the next notifyDataSetChanged.
     */
    protected final ArrayList<NavData> channelList;
    protected boolean isEditMode;

    public OtherAdapter(Context context, ArrayList<NavData> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public NavData getItem(int position) {
        return channelList.get(position);
    }

    public NavData getChannel(int position) {
        return getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only for a new row; recycled rows are just rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drag_channel, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        textView.setText(isEditMode ? "+ " + getItem(position).name : getItem(position).name);
        return convertView;
    }

    public void addItem(NavData channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
        channelList.remove(position);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        refreshEditMode(editMode);
        notifyDataSetChanged();
    }

    // 只记下编辑模式，由调用方刷新
    public void refreshEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public List<NavData> getChannelList() {
        return channelList;
    }
}
