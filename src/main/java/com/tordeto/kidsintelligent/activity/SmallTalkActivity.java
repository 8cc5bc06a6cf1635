/*
 * Chat screen between the signed-in user and the current robot. It loads the newest messages on
 * start, pages older ones in on pull-to-refresh, and sends typed text or recorded voice through
 * ChatManager. Sent, received and loaded messages all go into mSmallTalkMessageBeanList, the list
 * the adapter draws, and a message whose msg_id is already there is dropped. Messages this screen
 * appends are recorded in the local database, and loaded messages found there get status 1.
 * Requests are skipped with a toast or a stopped spinner when offline or when RobotManager holds
 * no robot.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.SmallTalkAdapter;
import com.tordeto.kidsintelligent.db.DbManager;
import com.tordeto.kidsintelligent.db.entity.ChatMessageEntity;
import com.tordeto.kidsintelligent.manager.ChatManager;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.view.VoiceRecorderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallTalkActivity extends BaseBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SmallTalkActivity";
    @BindView(R.id.chat_list_view)
    protected ListView mListView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.bt_send)
    protected TextView mBtnSend;
    @BindView(R.id.btn_speak)
    protected Button mBtnSpeak;
    @BindView(R.id.et_text)
    protected EditText mEditText;
    @BindView(R.id.bt_switch)
    protected ToggleButton mSwitchBT;
    @BindView(R.id.voice_recorder)
    protected VoiceRecorderView mVoiceRecorderView;
    private SmallTalkAdapter mAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Backing list shared with the adapter. A latest load replaces it, a history load inserts at
     * index 0, and sent or received messages are appended at the end.
     */
    private List<SmallTalkMessageBean> mSmallTalkMessageBeanList = new ArrayList<>();
    private ChatManager mChatManager;
    /**
     * A value of 0 makes init finish the activity before any view is wired.
     */
    private long mUserId;
    /**
     * Sets the button label by touch phase, then passes every event to the recorder. When a
     * recording completes, the recorder calls back with the file path, which is sent as a voice
     * message.
     */
    private View.OnTouchListener mOnSpeakBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true while offline and not recording consumes the whole gesture, so the
            // recorder never sees ACTION_DOWN and no recording starts. A running recording still
            // gets its release.
            if (!mVoiceRecorderView.isRecording() && !NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.network_is_not_available);
                return true;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mBtnSpeak.setText(R.string.release_to_temination);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mBtnSpeak.setText(R.string.press_to_speak);
                    break;

                default:
            }

            return mVoiceRecorderView.onPressToSpeakBtnTouch(view, motionEvent, new VoiceRecorderView.VoiceRecorderCallback() {

                @Override
                public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                    LogUtils.i(TAG, "onVoiceRecordComplete voiceFilePath=" + voiceFilePath);
                    sendVoiceMsg(voiceFilePath);
                }
            });
        }
    };
    /**
     * Each query stores its callback here, replacing the previous one. onDestroy unregisters
     * whichever callback is held at that moment.
     */
    private RequestCallback<List<SmallTalkMessageBean>> mQueryMessageCb;

    @Override
    protected void init() {
        mChatManager = ChatManager.getInstance();
        mUserId = UserManager.getInstance().getUserId();
        LogUtils.i("SmallTalkActivity init");
        if (mUserId == 0) {
            finish();
            return;
        }
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new SmallTalkAdapter(this, mSmallTalkMessageBeanList);
        mListView.setAdapter(mAdapter);
        // Returning false leaves scrolling and item taps to the list; the touch only closes the
        // keyboard.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });
        // Checked shows the text field and send button, and unchecked shows the speak button.
        // Unchecking hides the keyboard first, so it does not stay open over a field that is about
        // to disappear.
        mSwitchBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEditText.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.VISIBLE);
                    mBtnSpeak.setVisibility(View.GONE);
                } else {
                    hideSoftKeyboard();
                    mEditText.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.GONE);
                    mBtnSpeak.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnSpeak.setOnTouchListener(mOnSpeakBtnTouchListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        queryChatMessageLatest();
    }

    @OnClick({R.id.action_bar_iv_btn, R.id.bt_send})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_iv_btn:
                ActivityUtils.startActivity(MemberManagerActivity.class);
                break;
            case R.id.bt_send:
                String text = mEditText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort(getString(R.string.should_not_be_null));
                } else {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.network_is_not_available);
                        return;
                    }
                    sendTextMsg(text);
                }
                break;
        }
    }

    /**
     * Fetches the newest messages and replaces the whole list with them. Every path out, including
     * success, failure, no robot and offline, stops the refresh spinner, so pull-to-refresh never
     * stays spinning.
     */
    private void queryChatMessageLatest() {
        mQueryMessageCb = new RequestCallback<List<SmallTalkMessageBean>>() {
            @Override
            public void onResponse(List<SmallTalkMessageBean> smallTalkMessageBeans) {
                mSwipeRefreshLayout.setRefreshing(false);
                notifyListShow(smallTalkMessageBeans, true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取微聊最近记录失败");
            }
        };

        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            SdkHelper.getInstance().queryChatMessageLatest(mRobot.getRid(), mQueryMessageCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches messages older than the first one shown and puts them in front of the current rows.
     */
    private void queryChatMessageHistory() {
        mQueryMessageCb = new RequestCallback<List<SmallTalkMessageBean>>() {
            @Override
            public void onResponse(List<SmallTalkMessageBean> smallTalkMessageBeans) {
                mSwipeRefreshLayout.setRefreshing(false);
                notifyListShow(smallTalkMessageBeans, false);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取微聊历史记录失败");
            }
        };

        if (NetworkUtils.isConnected()) {
            GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
            if (mRobot == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Index 0 exists here because onRefresh calls this method only when the list holds 20
            // or more messages. The msg_id of that first row is the paging cursor.
            long msg_id = mSmallTalkMessageBeanList.get(0).getMsg_id();
            SdkHelper.getInstance().queryChatMessageHistory(mRobot.getRid(), msg_id, mQueryMessageCb);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    private void sendTextMsg(String textContent) {
        // Uses the user id from UserManager at send time, not the cached mUserId.
        GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
        if (mRobot == null) {
            ToastUtils.showShort("请添加设备!");
            return;
        }
        // The button stays disabled until the callback answers either way, so a second tap cannot
        // send again while the request runs.
        mBtnSend.setEnabled(false);
        mChatManager.sendTextMsg(UserManager.getInstance().getUserId(),
                mRobot.getRid(), UserManager.getInstance().getUserNickName(),
                textContent, new RequestCallback<SmallTalkMessageBean>() {

                    @Override
                    public void onResponse(SmallTalkMessageBean smallTalkMessageBean) {
                        mBtnSend.setEnabled(true);
                        if (smallTalkMessageBean != null) {
                            hideSoftKeyboard();
                            // Status 1 marks the message as the user's own, which also makes
                            // addAdapterData clear the input field.
                            addAdapterData(smallTalkMessageBean, 1);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        mBtnSend.setEnabled(true);
                        ToastUtils.showShort("微聊发送失败");
                    }
                });
    }

    private void sendVoiceMsg(String voiceFilePath) {
        // No network check is made here, because the speak button listener refuses to start a
        // recording while offline.
        GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
        if (mRobot == null) {
            ToastUtils.showShort("请添加设备!");
            return;
        }
        mChatManager.sendVoiceMsg(UserManager.getInstance().getUserId(),
                mRobot.getRid(), UserManager.getInstance().getUserNickName(),
                voiceFilePath, new RequestCallback<SmallTalkMessageBean>() {

                    @Override
                    public void onResponse(SmallTalkMessageBean smallTalkMessageBean) {
                        if (smallTalkMessageBean != null) {
                            hideSoftKeyboard();
                            addAdapterData(smallTalkMessageBean, 1);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.showShort("微聊发送失败");
                    }
                });
    }


    @Override
    public void onRefresh() {
        if (mSmallTalkMessageBeanList.size() < 20) {
            queryChatMessageLatest();
        } else {
            queryChatMessageHistory();
        }
    }

    /**
     * Appends one message at the bottom unless its msg_id is already shown. It stores the id in
     * the database, so later loads give that message status 1, then scrolls down to it.
     */
    private void addAdapterData(SmallTalkMessageBean message, int status) {
        if (isExistMessage(message)) {
            return;
        }
        // A duplicate returns before this line, so neither the database nor the list gets a second
        // entry.
        message.setStatus(status);
        ChatMessageEntity chatMessageEntity = new ChatMessageEntity(UserManager.getInstance().getUserId(), message.getMsg_id());
        DbManager.getInstance().insertChatMessageEntity(chatMessageEntity);
        mSmallTalkMessageBeanList.add(message);
        mAdapter.notifyDataSetChanged();
        mListView.smoothScrollToPosition(mSmallTalkMessageBeanList.size() - 1);
        // Clears the input after the user's own messages (status 1), text or voice; a received one
        // leaves what the user is typing.
        if (status == 1) {
            mEditText.setText("");
        }
    }

    /**
     * With isClearAll true, the rows are replaced and the view jumps to the last one. With false,
     * only messages not yet shown are put in front, and the view stays on the row that was at the
     * top. A null response counts as empty, so a null latest load clears the screen.
     */
    private void notifyListShow(List<SmallTalkMessageBean> smallTalkMessageBeans, boolean isClearAll) {
        if (smallTalkMessageBeans == null) {
            smallTalkMessageBeans = new ArrayList<>();
        }

        LogUtils.w("notifyListShow size=" + smallTalkMessageBeans.size());
        if (isClearAll) {
            //判断是否设置已读
            for (int i = 0; i < smallTalkMessageBeans.size(); i++) {
                boolean isExist = DbManager.getInstance().queryChatMessageExit(UserManager.getInstance().getUserId(), smallTalkMessageBeans.get(i).getMsg_id());
                if (isExist) {
                    smallTalkMessageBeans.get(i).setStatus(1);
                }
            }

            mSmallTalkMessageBeanList.clear();
            mSmallTalkMessageBeanList.addAll(smallTalkMessageBeans);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(smallTalkMessageBeans.size() - 1);
        } else {
            // Filtered against the current rows, so overlapping history pages do not show a
            // message twice.
            List<SmallTalkMessageBean> newMessages = new ArrayList<>();
            for (SmallTalkMessageBean bean : smallTalkMessageBeans) {
                if (!isExistMessage(bean)) {
                    newMessages.add(bean);
                }
            }

            for (int i = 0; i < newMessages.size(); i++) {
                boolean isExist = DbManager.getInstance().queryChatMessageExit(UserManager.getInstance().getUserId(), newMessages.get(i).getMsg_id());
                if (isExist) {
                    newMessages.get(i).setStatus(1);
                }
            }

            // Inserted at index 0, ahead of the existing rows, in the order the response gives.
            mSmallTalkMessageBeanList.addAll(0, newMessages);
            mAdapter.notifyDataSetChanged();
            // Selecting index newMessages.size() keeps the previous top row in view. For example,
            // 10 new rows move it to index 10.
            mListView.setSelection(newMessages.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {
        switch (event.getEventCode()) {
            case POST_RECEIVE_CHAT_NEW_MSG:
                SmallTalkMessageBean bean = (SmallTalkMessageBean) event.getEventData();
                LogUtils.e("onRobotEvent POST_RECEIVE_CHAT_NEW_MSG =" + bean.toString());
                //显示收到的消息
                GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
                if (mRobot != null && mRobot.getGid() == bean.getGid()) {
                    addAdapterData(bean, 0);
                }
                break;
        }
    }

    /**
     * Stops any voice the adapter's click listener is playing once the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter.getClickListener() != null) {
            mAdapter.getClickListener().stopPlayVoice();
        }
    }

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It needs a
     * focused view to supply the window token, so with no focus nothing is hidden.
     */
    private void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Linear scan comparing msg_id with every shown row. A null message counts as existing, so
     * callers drop it without touching it.
     */
    private boolean isExistMessage(SmallTalkMessageBean message) {
        boolean isExist = false;
        if (message == null) {
            return true;
        }

        for (int i = 0; i < mSmallTalkMessageBeanList.size(); i++) {
            if (message.getMsg_id() == mSmallTalkMessageBeanList.get(i).getMsg_id()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_small_talk;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChatManager != null) {
            mChatManager.releaseXunfei();
        }
        SdkHelper.getInstance().unregisterCallback(mQueryMessageCb);
        LocalPlayerManager.getInstance().killMediaPlayer();
    }
}
