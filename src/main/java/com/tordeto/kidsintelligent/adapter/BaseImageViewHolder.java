/*
 * Subclass of BaseQuickAdapter's view holder used by the RecyclerView adapters here; it adds no
 * behavior.
 */
package com.tordeto.kidsintelligent.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseImageViewHolder extends BaseViewHolder {
    /**
     * 通用RecyclerViewHolder
     */
    public BaseImageViewHolder(View view) {
        super(view);
    }
}
