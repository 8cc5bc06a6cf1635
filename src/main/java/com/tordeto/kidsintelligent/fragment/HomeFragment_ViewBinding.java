/*
 * Connects a HomeFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks each view up by id under the given root, casts it, and writes it into a field
 * of the fragment. Thirteen of those views also get a debouncing click listener that forwards to
 * the fragment's single onClick method. The clickable views are kept in this object's own fields
 * so that unbind can detach the listeners after it has nulled every view field on the fragment.
 * The constructor runs once per layout, and unbind may run only once afterwards.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CircleImageView;
import com.tordeto.kidsintelligent.view.CustomSwipeRefreshLayout;
import com.tordeto.kidsintelligent.view.TextFlipper;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is null once unbind has run, and that null is what makes a second
   * unbind throw.
   */
  private HomeFragment target;

  /**
   * Each of the thirteen View fields below holds one view that received a click listener, whether
   * or not the fragment also keeps it in a field, so that unbind can find it again and remove the
   * listener.
   */
  private View actionIvPlayView;

  private View mainHomeLayoutBaby1View;

  private View mainHomeBabyTalkView;

  private View mainHomeLayoutBaby0View;

  private View mainHomeChatView;

  private View mainThroughGameMoreView;

  private View mainHomeShopView;

  private View ivLightDarkView;

  private View mainHomeLayoutDevView;

  private View mainHomeNullBtnBindView;

  private View mainHomeCosplayView;

  private View mainHomeMyFavoritesView;

  private View mainHomeIvManagerView;

  /**
   * Must run on the UI thread with source as the root of the fragment's inflated layout. A failed
   * lookup stops binding with an exception, so fields bound before the failure stay set and later
   * ones stay unset.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view by id and casts it to the given class. It throws
    // IllegalStateException if the id is absent or the type does not match, and the quoted text
    // names the field in that error message.
    target.gameStoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_story_recycler_view, "field 'gameStoryRecyclerView'", RecyclerView.class);
    target.layoutTop1 = Utils.findRequiredViewAsType(source, R.id.main_home_layout_top1, "field 'layoutTop1'", RelativeLayout.class);
    target.layoutTop0 = Utils.findRequiredViewAsType(source, R.id.main_home_layout_top0, "field 'layoutTop0'", RelativeLayout.class);
    target.ivGif = Utils.findRequiredViewAsType(source, R.id.main_home_device_gif, "field 'ivGif'", ImageView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.main_home_bar, "field 'layoutBar'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.action_main_tv_name, "field 'tvName'", TextView.class);
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.main_home_chat_unread, "field 'tvUnread'", TextView.class);
    // For a view that is both a field and a click target, the lookup and the cast are split so the
    // same View reference can be kept for the listener. The description mentions both uses, so a
    // missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.action_iv_play, "field 'ivPlaying' and method 'onClick'");
    target.ivPlaying = Utils.castView(view, R.id.action_iv_play, "field 'ivPlaying'", ImageView.class);
    actionIvPlayView = view;
    // The debouncing listener drops further clicks until a re-enable posted to the main thread has
    // run, so a double tap reaches onClick once. doClick only hands the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_layout_baby1, "field 'layoutBaby1' and method 'onClick'");
    target.layoutBaby1 = Utils.castView(view, R.id.main_home_layout_baby1, "field 'layoutBaby1'", RelativeLayout.class);
    mainHomeLayoutBaby1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_layout_baby0, "field 'layoutBaby0' and method 'onClick'");
    // This field is cast to TextView, while layoutBaby1 is a RelativeLayout. A layout where this
    // id has another type fails here.
    target.layoutBaby0 = Utils.castView(view, R.id.main_home_layout_baby0, "field 'layoutBaby0'", TextView.class);
    mainHomeLayoutBaby0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.main_home_iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivOnline = Utils.findRequiredViewAsType(source, R.id.main_home_iv_online, "field 'ivOnline'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.main_home_layout_swipeRefresh, "field 'refreshLayout'", CustomSwipeRefreshLayout.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.main_home_flipper, "field 'viewFlipper'", TextFlipper.class);
    target.babyIcon = Utils.findRequiredViewAsType(source, R.id.main_home_iv_baby_icon, "field 'babyIcon'", CircleImageView.class);
    target.babySex = Utils.findRequiredViewAsType(source, R.id.main_home_iv_baby_sex, "field 'babySex'", ImageView.class);
    target.babyName = Utils.findRequiredViewAsType(source, R.id.main_home_tv_baby_name, "field 'babyName'", TextView.class);
    target.babyAge = Utils.findRequiredViewAsType(source, R.id.main_home_tv_baby_age, "field 'babyAge'", TextView.class);
    target.babyAdvice = Utils.findRequiredViewAsType(source, R.id.main_home_tv_baby_advice, "field 'babyAdvice'", TextView.class);
    target.tvGameAgeLevel = Utils.findRequiredViewAsType(source, R.id.main_through_game_age_level, "field 'tvGameAgeLevel'", TextView.class);
    target.playSequenceTitle = Utils.findRequiredViewAsType(source, R.id.tv_sequence_title, "field 'playSequenceTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_light_dark, "field 'lightDarkBg' and method 'onClick'");
    target.lightDarkBg = Utils.castView(view, R.id.iv_light_dark, "field 'lightDarkBg'", ImageView.class);
    ivLightDarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dottedBox = Utils.findRequiredViewAsType(source, R.id.iv_dotted_box, "field 'dottedBox'", ImageView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'notice'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.main_home_tv_tips, "field 'tvTips'", TextView.class);
    // Views from here on are click targets only. No fragment field receives them, so the binding
    // field is the only reference kept for detaching the listener later.
    view = Utils.findRequiredView(source, R.id.main_home_layout_dev, "method 'onClick'");
    mainHomeLayoutDevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_null_btn_bind, "method 'onClick'");
    mainHomeNullBtnBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_cosplay, "method 'onClick'");
    mainHomeCosplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_baby_talk, "method 'onClick'");
    mainHomeBabyTalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_chat, "method 'onClick'");
    mainHomeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_my_favorites, "method 'onClick'");
    mainHomeMyFavoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home_iv_manager, "method 'onClick'");
    mainHomeIvManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_through_game_more, "method 'onClick'");
    mainThroughGameMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last of the thirteen listener registrations. Each one added here needs a
    // matching field and a matching clear in unbind.
    view = Utils.findRequiredView(source, R.id.main_home_shop, "method 'onClick'");
    mainHomeShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the fragment's view references and the listeners. Afterwards the fragment no longer
   * keeps the views, and the views no longer keep the fragment through the listeners, which
   * capture it.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the rest of the work. A repeated call then hits the guard above
    // instead of dereferencing the listener view fields, which are already null.
    this.target = null;

    // All twenty-five view fields that the constructor set on the fragment are reset to null. A
    // field bound in the constructor but not cleared here would keep its view alive.
    target.gameStoryRecyclerView = null;
    target.layoutTop1 = null;
    target.layoutTop0 = null;
    target.ivGif = null;
    target.layoutBar = null;
    target.tvName = null;
    target.tvUnread = null;
    target.ivPlaying = null;
    target.layoutBaby1 = null;
    target.layoutBaby0 = null;
    target.ivBattery = null;
    target.ivOnline = null;
    target.refreshLayout = null;
    target.viewFlipper = null;
    target.babyIcon = null;
    target.babySex = null;
    target.babyName = null;
    target.babyAge = null;
    target.babyAdvice = null;
    target.tvGameAgeLevel = null;
    target.playSequenceTitle = null;
    target.lightDarkBg = null;
    target.dottedBox = null;
    target.notice = null;
    target.tvTips = null;

    // Each listener is removed before the reference to its view is dropped, because once the field
    // is null the view can no longer be reached from here.
    actionIvPlayView.setOnClickListener(null);
    actionIvPlayView = null;
    mainHomeLayoutBaby1View.setOnClickListener(null);
    mainHomeLayoutBaby1View = null;
    mainHomeLayoutBaby0View.setOnClickListener(null);
    mainHomeLayoutBaby0View = null;
    ivLightDarkView.setOnClickListener(null);
    ivLightDarkView = null;
    mainHomeLayoutDevView.setOnClickListener(null);
    mainHomeLayoutDevView = null;
    mainHomeNullBtnBindView.setOnClickListener(null);
    mainHomeNullBtnBindView = null;
    mainHomeCosplayView.setOnClickListener(null);
    mainHomeCosplayView = null;
    mainHomeBabyTalkView.setOnClickListener(null);
    mainHomeBabyTalkView = null;
    mainHomeChatView.setOnClickListener(null);
    mainHomeChatView = null;
    mainHomeMyFavoritesView.setOnClickListener(null);
    mainHomeMyFavoritesView = null;
    mainHomeIvManagerView.setOnClickListener(null);
    mainHomeIvManagerView = null;
    mainThroughGameMoreView.setOnClickListener(null);
    mainThroughGameMoreView = null;
    mainHomeShopView.setOnClickListener(null);
    mainHomeShopView = null;
  }
}
