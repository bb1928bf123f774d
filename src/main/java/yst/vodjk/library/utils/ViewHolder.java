/*
 * Caches the views of one inflated adapter row. get either inflates a new row or takes the holder
 * back from a recycled row's tag, then records the row's current position. getView finds each
 * child view once and keeps it in a SparseArray. The setters chain by returning the holder.
 */
package yst.vodjk.library.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row holder of AdapterBase: inflates the row once and keeps its looked-up views.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attach false uses the parent's layout params, but leaves adding
        // the row to the adapter's parent.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it from a recycled convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        // A recycled row now shows another item, so the position is reset on every call.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int position() {
        return position;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is stored too, but a null entry makes the next call look the view
        // up again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }
}
