/*
 * Generic adapter that holds a list and one row layout id. For each position it gets a recycled or
 * new row through ViewHolder.get and passes it, with the item, to the subclass's convert.
 */
package yst.vodjk.library.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import yst.vodjk.library.utils.ViewHolder;

/**
 * A ListView/GridView adapter over a list, one layout per row; rows are bound in convert.
 */
public abstract class AdapterBase<T> extends BaseAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutId;

    public AdapterBase(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layoutId, so all rows share one view type.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
