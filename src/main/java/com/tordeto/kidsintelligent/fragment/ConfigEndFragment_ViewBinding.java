/*
 * Finds ConfigEndFragment's text, image and two button views by id, stores them in its fields and
 * routes both buttons' clicks to its onClick. Construction must follow layout inflation, because
 * every lookup is required and fails when an id is missing. unbind undoes all of this and may run
 * only once.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class ConfigEndFragment_ViewBinding implements Unbinder {
  private ConfigEndFragment target;

  /**
   * The clicked views are remembered so unbind can detach their listeners.
   */
  private View button1ClickView;
  private View button2ClickView;

  @UiThread
  public ConfigEndFragment_ViewBinding(final ConfigEndFragment target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.config_end_text, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.config_end_iv, "field 'imageView'", ImageView.class);
    View view;
    // One lookup serves both the field and the click target. castView then checks that the view
    // really is a Button.
    view = Utils.findRequiredView(source, R.id.config_end_btn1, "field 'button1' and method 'onClick'");
    target.button1 = Utils.castView(view, R.id.config_end_btn1, "field 'button1'", Button.class);
    button1ClickView = view;
    // The debouncing listener filters out rapid repeat taps before forwarding the clicked view,
    // whose id onClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_end_btn2, "field 'button2' and method 'onClick'");
    target.button2 = Utils.castView(view, R.id.config_end_btn2, "field 'button2'", Button.class);
    button2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigEndFragment target = this.target;
    // A second unbind throws IllegalStateException, so unbind has to be called exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the check above catches any repeat call.
    this.target = null;

    target.textView = null;
    target.imageView = null;
    target.button1 = null;
    target.button2 = null;

    // Removing the listeners stops the views from holding on to the fragment and from calling
    // onClick after its fields are nulled.
    button1ClickView.setOnClickListener(null);
    button1ClickView = null;
    button2ClickView.setOnClickListener(null);
    button2ClickView = null;
  }
}
