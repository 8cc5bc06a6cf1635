/*
 * Looks up SmallTalkActivity's annotated views in a root view and assigns them to its fields. It
 * routes clicks on the send button and the action bar button to target.onClick through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the root. unbind clears
 * the fields and listeners and then the parent's bindings; a second call throws
 * IllegalStateException.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.VoiceRecorderView;

public class SmallTalkActivity_ViewBinding extends BaseBarActivity_ViewBinding {
    private SmallTalkActivity target;
    private View sendButtonView;
    private View actionBarButtonView;

    @UiThread
    public SmallTalkActivity_ViewBinding(SmallTalkActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SmallTalkActivity_ViewBinding(final SmallTalkActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mBtnSpeak = Utils.findRequiredViewAsType(source, R.id.btn_speak, "field 'mBtnSpeak'", Button.class);
        // A single lookup serves both the field and the click handler. The view is kept so unbind
        // can detach its listener.
        View view = Utils.findRequiredView(source, R.id.bt_send, "field 'mBtnSend' and method 'onClick'");
        target.mBtnSend = Utils.castView(view, R.id.bt_send, "field 'mBtnSend'", TextView.class);
        sendButtonView = view;
        // The ButterKnife debouncing listener ignores clicks that come too close together, so
        // rapid taps do not run onClick repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEditText'", EditText.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'mListView'", ListView.class);
        target.mSwitchBT = Utils.findRequiredViewAsType(source, R.id.bt_switch, "field 'mSwitchBT'", ToggleButton.class);
        target.mVoiceRecorderView = Utils.findRequiredViewAsType(source, R.id.voice_recorder, "field 'mVoiceRecorderView'", VoiceRecorderView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // Only a click handler is bound here, because the activity has no field for this button.
        view = Utils.findRequiredView(source, R.id.action_bar_iv_btn, "method 'onClick'");
        actionBarButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SmallTalkActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails the null check above.
        this.target = null;

        target.mBtnSpeak = null;
        target.mBtnSend = null;
        target.mEditText = null;
        target.mListView = null;
        target.mSwitchBT = null;
        target.mVoiceRecorderView = null;
        target.mSwipeRefreshLayout = null;

        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
        actionBarButtonView.setOnClickListener(null);
        actionBarButtonView = null;

        super.unbind();
    }
}
