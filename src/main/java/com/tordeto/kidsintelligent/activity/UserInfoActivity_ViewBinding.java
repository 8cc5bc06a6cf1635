/*
 * Attaches UserInfoActivity's layout views to its fields and sends their clicks to its onClick
 * method, in ButterKnife's binding form. The constructor looks up each required view by id in the
 * source view, casts the four display views into the activity's fields, and puts a debouncing
 * click listener on the avatar, the name row, the identity row and the submit button. The
 * clickable views are kept so unbind can remove their listeners. unbind clears fields and
 * listeners, then hands off to the base binding, and throws if it is called a second time.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class UserInfoActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private UserInfoActivity target;

  private View avatarView;
  private View nameLayoutView;
  private View identityLayoutView;
  private View submitView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // With no explicit source, views are looked up from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    // The base binding attaches BaseBarActivity's own views before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // Fails with this description naming the field and method if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.user_info_iv_avatar, "field 'userInfoIvAvatar' and method 'onClick'");
    target.userInfoIvAvatar = Utils.castView(view, R.id.user_info_iv_avatar, "field 'userInfoIvAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another; all four views
    // route to the same onClick, which switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userInfoTvName = Utils.findRequiredViewAsType(source, R.id.user_info_tv_name, "field 'userInfoTvName'", TextView.class);
    target.userInfoTvIdentity = Utils.findRequiredViewAsType(source, R.id.user_info_tv_identity, "field 'userInfoTvIdentity'", TextView.class);
    target.userInfoTvPhone = Utils.findRequiredViewAsType(source, R.id.user_info_tv_phone, "field 'userInfoTvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_info_layout_name, "method 'onClick'");
    nameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_layout_identity, "method 'onClick'");
    identityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_btn, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoIvAvatar = null;
    target.userInfoTvName = null;
    target.userInfoTvIdentity = null;
    target.userInfoTvPhone = null;

    // Listeners are removed so the views no longer hold a path back to the activity.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    identityLayoutView.setOnClickListener(null);
    identityLayoutView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
