/*
 * Wires DeviceManagerActivity to its layout. The constructor looks up each required view, assigns
 * the activity's fields and gives seven views a debouncing click listener that forwards to the
 * activity's OnClick. unbind undoes this by clearing the activity's fields and the listeners, and
 * it may run only once. The parent binding is created first and released last.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CircleImageView;

public class DeviceManagerActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DeviceManagerActivity target;

  /**
   * Each of these view fields is kept only so unbind can remove that view's click listener.
   */
  private View backLightView;

  private View unbindView;

  private View nameLayoutView;

  private View memberLayoutView;

  private View infoLayoutView;

  private View versionLayoutView;

  private View babyLayoutView;

  @UiThread
  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.device_manager_tv_name, "field 'tvName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.device_manager_tv_version, "field 'tvVersion'", TextView.class);
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.device_manager_tv_baby_name, "field 'tvBabyName'", TextView.class);
    target.ivBabySex = Utils.findRequiredViewAsType(source, R.id.device_manager_iv_baby_sex, "field 'ivBabySex'", ImageView.class);
    target.tvBabyAge = Utils.findRequiredViewAsType(source, R.id.device_manager_tv_baby_age, "field 'tvBabyAge'", TextView.class);
    target.ivBabyAvatar = Utils.findRequiredViewAsType(source, R.id.device_manager_iv_baby_avatar, "field 'ivBabyAvatar'", CircleImageView.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.robot_manager_toggle, "field 'toggleButton'", ToggleButton.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.robot_manager_pb, "field 'pb'", ProgressBar.class);
    // The back light text is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.device_manager_tv_back_light, "field 'tvBackLight' and method 'OnClick'");
    target.tvBackLight = Utils.castView(view, R.id.device_manager_tv_back_light, "field 'tvBackLight'", TextView.class);
    backLightView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so rapid taps reach OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_manager_btn, "method 'OnClick'");
    unbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_manager_layout_name, "method 'OnClick'");
    nameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_manager_layout_member, "method 'OnClick'");
    memberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_manager_layout_info, "method 'OnClick'");
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_manager_layout_version, "method 'OnClick'");
    versionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_manager_layout_baby, "method 'OnClick'");
    babyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceManagerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvVersion = null;
    target.tvBabyName = null;
    target.ivBabySex = null;
    target.tvBabyAge = null;
    target.ivBabyAvatar = null;
    target.toggleButton = null;
    target.pb = null;
    target.tvBackLight = null;

    // Removing the listeners means the views no longer reach the activity through target.
    backLightView.setOnClickListener(null);
    backLightView = null;
    unbindView.setOnClickListener(null);
    unbindView = null;
    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    versionLayoutView.setOnClickListener(null);
    versionLayoutView = null;
    babyLayoutView.setOnClickListener(null);
    babyLayoutView = null;

    // The parent's bindings are released after this class's.
    super.unbind();
  }
}
