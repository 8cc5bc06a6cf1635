/*
 * Looks up InteractiveGameListActivity's RecyclerView by id and stores it in the activity's field.
 * unbind clears that field before letting the base binding clear its own.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class InteractiveGameListActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private InteractiveGameListActivity target;

  @UiThread
  public InteractiveGameListActivity_ViewBinding(InteractiveGameListActivity target) {
    // The window's decor view is the root that is searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractiveGameListActivity_ViewBinding(InteractiveGameListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the id is missing or the view is not a RecyclerView; the quoted text names the
    // field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.game_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InteractiveGameListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
