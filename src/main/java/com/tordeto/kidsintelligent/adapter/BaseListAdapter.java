/*
 * Generic ListView adapter. Subclasses supply convert, and getView gets a reused or newly inflated
 * BaseListViewHolder, binds the item at that position into it, and returns the holder's root view.
 * The backing list may start null: getCount treats that as empty, and both add methods create the
 * list on demand.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> data;
    private final int itemLayoutId;
    private Context context;

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        // Null becomes an empty list, and a non-null list is kept by reference. No change
        // notification is sent here, so callers must call notifyDataSetChanged themselves.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void addData(int position, List<T> newData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Inserts at position; a position greater than the current size makes addAll throw
        // IndexOutOfBoundsException, and null new data inserts nothing.
        this.data.addAll(position, newData == null ? new ArrayList<T>() : newData);
    }

    public void addData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // Appends to the end, creating the list first if it was null; null input adds nothing.
        this.data.addAll(data == null ? new ArrayList<T>() : data);
    }

    public BaseListAdapter(Context context, int itemLayoutId, List<T> data) {
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder viewHolder = BaseListViewHolder.getInstance(context, convertView, parent, position, itemLayoutId);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(BaseListViewHolder helper, T item, int position);
}
