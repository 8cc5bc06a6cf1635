/*
 * Gives every RecyclerView item the same pixel inset on all four sides, so neighbouring items end
 * up two insets apart.
 */
package com.tordeto.kidsintelligent.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing on every side of each item.
 */
public class FeedbackItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Inset in pixels, fixed at construction.
     */
    private final int space;

    public FeedbackItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
