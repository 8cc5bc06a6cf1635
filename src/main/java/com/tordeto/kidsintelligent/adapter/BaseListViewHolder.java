/*
 * Per-row holder for ListView adapters. It inflates the row layout once, tags the root view with
 * itself so a recycled view returns the same holder, and caches child view lookups by id. The
 * setters return the holder so calls can be chained.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

public class BaseListViewHolder {

    private View convertView;
    private SparseArray<View> views;
    private Context context;

    public BaseListViewHolder(Context context, ViewGroup parent, int position, int layoutId) {
        this.context = context;
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        // getInstance relies on this tag to recover the holder from a recycled convertView.
        convertView.setTag(this);
    }

    public static BaseListViewHolder getInstance(Context context, View view, ViewGroup parent, int position, int layoutId) {
        if (view == null) {
            return new BaseListViewHolder(context, parent, position, layoutId);
        } else {
            // Assumes the recycled view was inflated by this class; any other tag fails the cast.
            return (BaseListViewHolder) view.getTag();
        }
    }

    public <T extends View> T getView(int viewId) {
        // The first request for an id runs findViewById and stores the result. A stored null still
        // reads back as null, so that id is searched again on the next request.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException is thrown at the assignment.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public BaseListViewHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseListViewHolder setImageResource(int viewId, int iconRes){
        ImageView view = getView(viewId);
        view.setImageResource(iconRes);
        return this;
    }

    public BaseListViewHolder setImageUrl(int viewId, String url){
        ImageView view = getView(viewId);
        // Loads through the shared Glide wrapper with null request options and a true flag, unlike
        // the adapters that pass rounded-corner options.
        GlideLoaderManager.getInstance().displayImage(context,url,view,null,true);
        return this;
    }

    public BaseListViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }



}
