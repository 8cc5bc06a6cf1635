/*
 * Binds MyMemberManagerActivity's member RecyclerView from its layout and clears it again on
 * unbind, chaining to BaseBarActivity_ViewBinding for the inherited views.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class MemberManagerActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private MemberManagerActivity target;

  @UiThread
  public MemberManagerActivity_ViewBinding(MemberManagerActivity target) {
    // The one-argument form looks the views up in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberManagerActivity_ViewBinding(MemberManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.membersRecyclerView = Utils.findRequiredViewAsType(source, R.id.smalltalk_members_recycler_view, "field 'membersRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberManagerActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.membersRecyclerView = null;

    super.unbind();
  }
}
