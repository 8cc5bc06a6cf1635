/*
 * Finds ConfigSendFragment's button, text view and image view by id and stores them in its fields,
 * routing button clicks to the fragment's no-argument onClick. unbind clears the fields and the
 * listener and may run only once.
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

public class ConfigSendFragment_ViewBinding implements Unbinder {
  private ConfigSendFragment target;

  /**
   * The button is remembered so unbind can detach its click listener.
   */
  private View btnClickView;

  @UiThread
  public ConfigSendFragment_ViewBinding(final ConfigSendFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.config_send_btn, "field 'btn' and method 'onClick'");
    target.btn = Utils.castView(view, R.id.config_send_btn, "field 'btn'", Button.class);
    btnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the fragment chooses its action from the button's
        // label, not the view.
        target.onClick();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.config_send_tv, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.config_send_iv, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigSendFragment target = this.target;
    // A second unbind throws IllegalStateException, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn = null;
    target.textView = null;
    target.imageView = null;

    // Without this, a tap could still reach a fragment whose view fields are now null.
    btnClickView.setOnClickListener(null);
    btnClickView = null;
  }
}
