/*
 * Looks up five required views (a title, play-times, command and info text plus an image) under a
 * root view and stores each in the matching field of RobotGameDetailActivity, after the parent
 * binding has bound its own views. unbind reverses this: it nulls those fields and then lets the
 * parent clear its share.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class RobotGameDetailActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private RobotGameDetailActivity target;

  @UiThread
  public RobotGameDetailActivity_ViewBinding(RobotGameDetailActivity target) {
    // With no root given, lookups start from the activity window's decor view, so every id must
    // exist somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotGameDetailActivity_ViewBinding(RobotGameDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.item_title_tv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'item_title_tv'", TextView.class);
    target.tv_playTimes = Utils.findRequiredViewAsType(source, R.id.tv_playTimes, "field 'tv_playTimes'", TextView.class);
    target.tv_command = Utils.findRequiredViewAsType(source, R.id.tv_command, "field 'tv_command'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.item_iv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'item_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    RobotGameDetailActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_title_tv = null;
    target.tv_playTimes = null;
    target.tv_command = null;
    target.tv_info = null;
    target.item_iv = null;

    // The parent is unbound last, after this class has released its own fields.
    super.unbind();
  }
}
