/*
 * Connects RegisterActivity's fields and click handler to its layout. Six views are looked up and
 * assigned to the activity's fields. The get-code and confirm buttons both send clicks to the
 * single onClick, which tells them apart by view id. The two button views are also kept here so
 * unbind can remove their listeners; after that every field is nulled, and a second unbind throws.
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

public class RegisterActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private RegisterActivity target;

  /**
   * Kept only so unbind can clear the listener. userBtnConfirmView below is kept for the same
   * reason, since the confirm button has no field in the activity.
   */
  private View userBtnGetVerifyView;

  private View userBtnConfirmView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.userEtPhone = Utils.findRequiredViewAsType(source, R.id.user_et_phone, "field 'userEtPhone'", EditText.class);
    target.userIvClear = Utils.findRequiredViewAsType(source, R.id.user_iv_clear, "field 'userIvClear'", ImageView.class);
    // Looked up as a plain View first because it serves both a field and a click listener, then
    // cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.user_btn_get_verify, "field 'userBtnGetVerify' and method 'onClick'");
    target.userBtnGetVerify = Utils.castView(view, R.id.user_btn_get_verify, "field 'userBtnGetVerify'", Button.class);
    userBtnGetVerifyView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a fast double tap sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userEtVerify = Utils.findRequiredViewAsType(source, R.id.user_et_verify, "field 'userEtVerify'", EditText.class);
    target.userEtPwd = Utils.findRequiredViewAsType(source, R.id.user_et_pwd, "field 'userEtPwd'", EditText.class);
    target.userCbEye = Utils.findRequiredViewAsType(source, R.id.user_cb_eye, "field 'userCbEye'", CheckBox.class);
    // Required even without a field: a missing confirm button throws.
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
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEtPhone = null;
    target.userIvClear = null;
    target.userBtnGetVerify = null;
    target.userEtVerify = null;
    target.userEtPwd = null;
    target.userCbEye = null;

    // Removing the listeners drops the listeners' reference to the target activity.
    userBtnGetVerifyView.setOnClickListener(null);
    userBtnGetVerifyView = null;
    userBtnConfirmView.setOnClickListener(null);
    userBtnConfirmView = null;

    super.unbind();
  }
}
