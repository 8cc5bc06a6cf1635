/*
 * Connects SettingActivity to its layout by looking up the version TextView and four clickable
 * views by id, then routing each click to the activity's OnClick. Each listener is a
 * DebouncingOnClickListener, so rapid repeat taps are filtered before they reach the activity.
 * unbind undoes these steps, clearing the field, the listeners and the stored views, then lets the
 * base binding release its own. A second unbind throws.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

/**
 * 设置页面
 */

public class SettingActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  /**
   * Non-null only while bound; unbind treats null as the sign that bindings were already cleared.
   */
  private SettingActivity target;

  /**
   * Stored so unbind can remove the listener set in the constructor.
   */
  private View viewPwd;
  private View viewClearCache;
  private View viewVersion;
  private View viewLogout;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The base binding runs first, so bar views from BaseBarActivity are bound before these.
    super(target, source);

    this.target = target;

    View view;
    // findRequired lookups fail if the id is absent or of the wrong type, with the quoted text
    // naming the field or method that needed it.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.setting_tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_layout_pwd, "method 'OnClick'");
    viewPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_clear_cache, "method 'OnClick'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout_version, "method 'OnClick'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_btn, "method 'OnClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    viewPwd.setOnClickListener(null);
    viewPwd = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;

    super.unbind();
  }
}
