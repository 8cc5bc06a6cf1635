/*
 * Binds the category grid view of a MainContentAdapter.HeadViewHolder from its row view through
 * ButterKnife, and clears that field again on unbind.
 */
package com.tordeto.kidsintelligent.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.NoScrollGridView;

public class MainContentAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private MainContentAdapter.HeadViewHolder target;

  @UiThread
  public MainContentAdapter$HeadViewHolder_ViewBinding(MainContentAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.mNoScrollGridView = Utils.findRequiredViewAsType(source, R.id.category_grid, "field 'mNoScrollGridView'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainContentAdapter.HeadViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoScrollGridView = null;
  }
}
