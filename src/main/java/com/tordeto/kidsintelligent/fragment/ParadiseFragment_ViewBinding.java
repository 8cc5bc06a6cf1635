/*
 * Connects a ParadiseFragment to its inflated layout. It assigns four required views to the
 * fragment's fields and routes clicks on the play icon and the search view to the fragment's
 * onClick. unbind reverses all of this and can run only once.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.tordeto.kidsintelligent.R;

public class ParadiseFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fragment's fields. It is set to null once unbinding is done.
   */
  private ParadiseFragment target;

  private View actionIvPlayView;

  private View mainParadiseSearchView;

  @UiThread
  public ParadiseFragment_ViewBinding(final ParadiseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.action_iv_play, "field 'ivPlaying' and method 'onClick'");
    target.ivPlaying = Utils.castView(view, R.id.action_iv_play, "field 'ivPlaying'", ImageView.class);
    actionIvPlayView = view;
    // DebouncingOnClickListener ignores a second click that comes right after the first, so a fast
    // double tap does not open the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_paradise_swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_paradise_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.main_paradise_banner, "field 'banner'", Banner.class);
    // The search view gets only a click handler and is not stored in a field of the fragment.
    view = Utils.findRequiredView(source, R.id.main_paradise_search, "method 'onClick'");
    mainParadiseSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParadiseFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlaying = null;
    target.mSwipeRefreshLayout = null;
    target.recyclerView = null;
    target.banner = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    actionIvPlayView.setOnClickListener(null);
    actionIvPlayView = null;
    mainParadiseSearchView.setOnClickListener(null);
    mainParadiseSearchView = null;
  }
}
