/*
 * Binds CollectionContentFragment's RecyclerView, found by the same id, collection_list_rv, from
 * the view inflated in BaseFragment.onCreateView. The field is cleared when the view is destroyed.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

/**
 * There is only a view-based constructor, because fragments bind to their inflated view.
 */
public class CollectionContentFragment_ViewBinding implements Unbinder {
  private CollectionContentFragment target;

  @UiThread
  public CollectionContentFragment_ViewBinding(CollectionContentFragment target, View source) {
    this.target = target;

    // A missing collection_list_rv, or one of another type, makes binding fail at once.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.collection_list_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionContentFragment target = this.target;
    // unbind() may run only once. A repeat throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
