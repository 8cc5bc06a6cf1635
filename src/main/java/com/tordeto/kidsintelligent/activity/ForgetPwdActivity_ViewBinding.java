/*
 * Wires the reset screen's layout to ForgetPwdActivity. It fills the activity's view fields and
 * routes clicks on the clear icon, the get-code button and the confirm button to its onClick.
 * unbind later empties those fields, detaches the listeners and then lets the base binding clear
 * its own state; a second unbind throws.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class ForgetPwdActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private ForgetPwdActivity target;

  private View userIvClearView;
  private View userBtnGetVerifyView;
  private View userBtnConfirmView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup throws if the id is missing or has another type, naming the field in the
    // message.
    target.userEtPhone = Utils.findRequiredViewAsType(source, R.id.user_et_phone, "field 'userEtPhone'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_iv_clear, "field 'userIvClear' and method 'onClick'");
    target.userIvClear = Utils.castView(view, R.id.user_iv_clear, "field 'userIvClear'", ImageView.class);
    userIvClearView = view;
    // The debouncing listener suppresses rapid repeat taps before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_btn_get_verify, "field 'userBtnGetVerify' and method 'onClick'");
    target.userBtnGetVerify = Utils.castView(view, R.id.user_btn_get_verify, "field 'userBtnGetVerify'", Button.class);
    userBtnGetVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userEtVerify = Utils.findRequiredViewAsType(source, R.id.user_et_verify, "field 'userEtVerify'", EditText.class);
    target.userEtPwd = Utils.findRequiredViewAsType(source, R.id.user_et_pwd, "field 'userEtPwd'", EditText.class);
    target.userCbEye = Utils.findRequiredViewAsType(source, R.id.user_cb_eye, "field 'userCbEye'", CheckBox.class);
    // Confirm has no field in the activity, so only the view is kept, to clear its listener in
    // unbind.
    view = Utils.findRequiredView(source, R.id.user_btn_confirm, "method 'onClick'");
    userBtnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // target is set to null first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEtPhone = null;
    target.userIvClear = null;
    target.userBtnGetVerify = null;
    target.userEtVerify = null;
    target.userEtPwd = null;
    target.userCbEye = null;

    userIvClearView.setOnClickListener(null);
    userIvClearView = null;
    userBtnGetVerifyView.setOnClickListener(null);
    userBtnGetVerifyView = null;
    userBtnConfirmView.setOnClickListener(null);
    userBtnConfirmView = null;

    // Base bindings are released last, after this class's own.
    super.unbind();
  }
}
