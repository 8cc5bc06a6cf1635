/*
 * Binds PlayListActivity's swipe-refresh layout and RecyclerView from the given root view and
 * nulls both on unbind. The base binding handles the fields declared in BaseBarActivity.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CustomSwipeRefreshLayout;

public class PlayListActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private PlayListActivity target;

  @UiThread
  public PlayListActivity_ViewBinding(PlayListActivity target) {
    // Searches the whole decor view of the activity's window for the two ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayListActivity_ViewBinding(PlayListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required: a missing id or a view of another type throws, naming the field
    // in the message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.play_list_layout_refresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayListActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.recyclerView = null;

    // The base class's fields are cleared last, after this class's own.
    super.unbind();
  }
}
