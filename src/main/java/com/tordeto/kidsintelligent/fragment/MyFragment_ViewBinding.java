/*
 * Connects a MyFragment to the views of its layout and later disconnects it. The constructor
 * stores three views into the fragment's fields and attaches a debouncing click listener to nine
 * views. Each listener forwards to the fragment's single onClick method, and each of those nine
 * views is also kept in a field here. unbind then nulls the fragment's fields, removes every
 * listener and drops the kept views, and it may run only once.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * Each View field below holds a view given a click listener. It is kept only so unbind can
   * remove that listener.
   */
  private View mainMyIvAvatarView;

  private View mainMyIvEditView;

  private View mainMyLayoutItem1View;

  private View mainMyLayoutItem2View;

  private View mainMyLayoutItem3View;

  private View mainMyLayoutItem4View;

  private View mainMyLayoutItem5View;

  private View mainMyLayoutItem6View;

  private View mainMyLayoutItem7View;

  /**
   * Must be called on the UI thread with the root of the fragment's inflated layout. A missing id
   * or a view of the wrong type throws and leaves the later views unbound.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is both a field and a click target, so it is found once and cast for the field,
    // and the same reference gets the listener. The description names both uses in the error for a
    // missing id.
    view = Utils.findRequiredView(source, R.id.main_my_iv_avatar, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.main_my_iv_avatar, "field 'imageView'", ImageView.class);
    mainMyIvAvatarView = view;
    // Debouncing ignores further clicks until a re-enable posted to the main thread has run. This
    // keeps a double tap from starting the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.main_my_tv_name, "field 'tvName'", TextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.main_my_tv_identity, "field 'tvIdentity'", TextView.class);
    // From here on only click listeners are bound, and the fragment holds no field for these
    // views.
    view = Utils.findRequiredView(source, R.id.main_my_iv_edit, "method 'onClick'");
    mainMyIvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item1, "method 'onClick'");
    mainMyLayoutItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item2, "method 'onClick'");
    mainMyLayoutItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item3, "method 'onClick'");
    mainMyLayoutItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item4, "method 'onClick'");
    mainMyLayoutItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item5, "method 'onClick'");
    mainMyLayoutItem5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item6, "method 'onClick'");
    mainMyLayoutItem6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_layout_item7, "method 'onClick'");
    mainMyLayoutItem7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Calling this twice throws, because the target is cleared first and checked on entry. It must
   * run before the views are discarded, so the listeners, which capture the fragment, stop holding
   * it.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvName = null;
    target.tvIdentity = null;

    // Listeners are removed before each field is nulled, because once the field is null the view
    // cannot be reached to clear its listener.
    mainMyIvAvatarView.setOnClickListener(null);
    mainMyIvAvatarView = null;
    mainMyIvEditView.setOnClickListener(null);
    mainMyIvEditView = null;
    mainMyLayoutItem1View.setOnClickListener(null);
    mainMyLayoutItem1View = null;
    mainMyLayoutItem2View.setOnClickListener(null);
    mainMyLayoutItem2View = null;
    mainMyLayoutItem3View.setOnClickListener(null);
    mainMyLayoutItem3View = null;
    mainMyLayoutItem4View.setOnClickListener(null);
    mainMyLayoutItem4View = null;
    mainMyLayoutItem5View.setOnClickListener(null);
    mainMyLayoutItem5View = null;
    mainMyLayoutItem6View.setOnClickListener(null);
    mainMyLayoutItem6View = null;
    mainMyLayoutItem7View.setOnClickListener(null);
    mainMyLayoutItem7View = null;
  }
}
