/*
 * Binds PlayLatestActivity's recyclerView to the play_latest_rv view and clears it again on
 * unbind. It chains to the base bar binding for the fields that class handles.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class PlayLatestActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private PlayLatestActivity target;

  @UiThread
  public PlayLatestActivity_ViewBinding(PlayLatestActivity target) {
    // Uses the window's decor view as the search root, so the view must be part of the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayLatestActivity_ViewBinding(PlayLatestActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming the field, if the view is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.play_latest_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayLatestActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
