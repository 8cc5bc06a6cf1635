/*
 * Binds the recycler view, back button and scene title of ThroughGameStoryActivity from its decor
 * view, and clears them on unbind. It implements Unbinder directly, so no parent binding is
 * involved.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.TTFTextView;

public class ThroughGameStoryActivity_ViewBinding implements Unbinder {

    private ThroughGameStoryActivity target;

    @UiThread
    public ThroughGameStoryActivity_ViewBinding(ThroughGameStoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThroughGameStoryActivity_ViewBinding(ThroughGameStoryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSceneTitle = Utils.findRequiredViewAsType(source, R.id.tv_scene_title, "field 'tvSceneTitle'", TTFTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThroughGameStoryActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.ivBack = null;
        target.tvSceneTitle = null;
    }
}
