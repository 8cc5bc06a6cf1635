/*
 * Binds seven required views of RolePlayActivity to its fields and sends clicks on bt_send to the
 * activity's onClick. The send view is also kept here, so unbind can detach its listener after
 * nulling the fields and before unbinding the parent.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.VoiceRecorderView;

public class RolePlayActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private RolePlayActivity target;

  /**
   * Kept only so unbind can remove the click listener it installs.
   */
  private View sendButtonView;

  @UiThread
  public RolePlayActivity_ViewBinding(RolePlayActivity target) {
    // Lookups start from the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RolePlayActivity_ViewBinding(final RolePlayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mTextEt = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mTextEt'", EditText.class);
    target.mSwitchIv = Utils.findRequiredViewAsType(source, R.id.bt_switch, "field 'mSwitchIv'", ToggleButton.class);
    target.mSpeakTv = Utils.findRequiredViewAsType(source, R.id.btn_speak, "field 'mSpeakTv'", TextView.class);
    // The send view is found once and then used both for the tvSend field and as the click source.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.bt_send, "field 'tvSend'", TextView.class);
    sendButtonView = view;
    // The debouncing listener filters rapid repeat clicks before calling onClick, which lowers the
    // chance of double sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVoiceRecorderView = Utils.findRequiredViewAsType(source, R.id.voice_recorder, "field 'mVoiceRecorderView'", VoiceRecorderView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RolePlayActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTextEt = null;
    target.mSwitchIv = null;
    target.mSpeakTv = null;
    target.tvSend = null;
    target.mVoiceRecorderView = null;
    target.mSwipeRefreshLayout = null;

    // The listener is removed so the view no longer calls into the released activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;

    super.unbind();
  }
}
