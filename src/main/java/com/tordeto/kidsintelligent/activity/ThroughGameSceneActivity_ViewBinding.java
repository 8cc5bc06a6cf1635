/*
 * Binds the four view fields of ThroughGameSceneActivity from its decor view and clears them again
 * on unbind. It extends BaseBarActivity_ViewBinding, which handles the base class's own views, and
 * calls that parent both when binding and when unbinding.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class ThroughGameSceneActivity_ViewBinding extends BaseBarActivity_ViewBinding{
    private ThroughGameSceneActivity target;

    @UiThread
    public ThroughGameSceneActivity_ViewBinding(ThroughGameSceneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThroughGameSceneActivity_ViewBinding(ThroughGameSceneActivity target, View source) {
        // The parent binds the base bar views first, so all inherited fields are set before this
        // class's fields.
        super(target,source);
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted field name appears in that error.
        target.playSceneIntro = Utils.findRequiredViewAsType(source, R.id.tv_play_scene_intro, "field 'playSceneIntro'", TextView.class);
        target.playSceneScore = Utils.findRequiredViewAsType(source, R.id.tv_play_scene_score, "field 'playSceneScore'", TextView.class);
        target.tvGameTitle = Utils.findRequiredViewAsType(source, R.id.textView, "field 'tvGameTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_scene, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThroughGameSceneActivity target = this.target;
        // A second unbind throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playSceneIntro = null;
        target.playSceneScore = null;
        target.tvGameTitle = null;
        target.recyclerView = null;

        // The parent unbind runs after this class's fields are cleared, mirroring the order used
        // when binding.
        super.unbind();
    }
}
