/*
 * Binds the title bar of a BaseBarActivity for ButterKnife.bind: the constructor looks up
 * R.id.app_bar and stores it in target.appBar, and unbind() clears it again. BaseActivity calls
 * unbind() at most once, because it nulls mUnbinder afterwards.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CustomAppBar;

public class BaseBarActivity_ViewBinding implements Unbinder {
  private BaseBarActivity target;

  @UiThread
  public BaseBarActivity_ViewBinding(BaseBarActivity target) {
    // With no root view given, the lookup searches the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseBarActivity_ViewBinding(BaseBarActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout has no app_bar or if that view is
    // not a CustomAppBar.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", CustomAppBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseBarActivity target = this.target;
    // A second unbind() is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
  }
}
