package com.tordeto.kidsintelligent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

/**
 * Connects LoginActivity to its layout. It finds five views by id and stores them in the
 * activity's fields. Clicks on five views go to the activity's single onClick method, each through
 * a debouncing listener. The clickable views are also kept here, so unbind can detach their
 * listeners after clearing the fields. unbind may run only once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These five view references exist only so unbind can remove the click listeners set on them.
   */
  private View loginBtnView;
  private View registerView;
  private View forgetView;
  private View clearView;
  private View hideBtnView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.login_btn, "field 'btnLogin'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable post to the main
    // thread has run, so a fast double tap calls onClick once. The hidden button's 500 ms tap
    // window is far longer than this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.login_iv_clear, "field 'ivClear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.cbEye = Utils.findRequiredViewAsType(source, R.id.login_cb_eye, "field 'cbEye'", CheckBox.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.login_et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'etPwd'", EditText.class);
    // The hidden button has no field in the activity; only its click listener is set.
    view = Utils.findRequiredView(source, R.id.login_hide_btn, "method 'onClick'");
    hideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_forget, "method 'onClick'");
    forgetView = view;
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
    LoginActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.ivClear = null;
    target.cbEye = null;
    target.etPhone = null;
    target.etPwd = null;

    // Detaching the listeners stops them from calling onClick on an activity whose view fields are
    // already null.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    hideBtnView.setOnClickListener(null);
    hideBtnView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
  }
}
