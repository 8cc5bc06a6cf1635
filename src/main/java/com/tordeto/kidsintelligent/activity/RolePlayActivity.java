/*
 * Runs a role-play chat screen where typed or spoken lines are sent to the current robot and shown
 * in a list backed by RolePlayAdapter. Voice is recorded by VoiceRecorderView, turned into text by
 * XunfeiManager, and then takes the same sendTextMessage path as typed text. sendTextMessage
 * checks for a robot and its game state, and sendRoleMsg makes the request. A successful send
 * posts ADD_MESSAGE to MyHandler, which appends the message to the adapter's data. Pull-to-refresh
 * either reloads the latest records or prepends older ones. Callbacks are kept in fields so
 * onDestroy can unregister them and clear the handler's queue.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.RolePlayMessageBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.RolePlayAdapter;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.XunfeiManager;
import com.tordeto.kidsintelligent.view.VoiceRecorderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import www.actiondialog.widget.ActionDialog;

public class RolePlayActivity extends BaseBarActivity {

    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.bt_send)
    TextView tvSend;
    @BindView(R.id.et_text)
    EditText mTextEt;
    @BindView(R.id.btn_speak)
    TextView mSpeakTv;
    @BindView(R.id.bt_switch)
    ToggleButton mSwitchIv;
    @BindView(R.id.voice_recorder)
    VoiceRecorderView mVoiceRecorderView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private RolePlayAdapter mAdapter;
    private InputMethodManager mInputMethodManager;
    private XunfeiManager mXunfeiManager;
    private Handler mHandler;
    /**
     * Message what-code that MyHandler turns into an appended chat row.
     */
    private static final int ADD_MESSAGE = 333;
    private ActionDialog actionDialog;
    /**
     * Each send, recording and query replaces these fields, so only the latest callback of each
     * kind is reachable for cleanup in onDestroy.
     */
    private RequestCallback mSendCallback;
    private XunfeiManager.XunfeiCallback mXunfeiCallback;
    private RequestCallback queryCallback;

    @Override
    protected void init() {
        // The handler is bound to the looper of the thread running init and reaches the activity
        // only through a weak reference.
        mHandler = new MyHandler(this);
        mXunfeiManager = XunfeiManager.getInstance();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The list starts with a single local hint message and is replaced once queryCosplayLatest
        // returns data.
        mAdapter = new RolePlayAdapter(this, R.layout.item_cosplay, getInitMessages());
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                }
                // Returning false keeps the touch going to the list, so scrolling still works
                // after the keyboard is hidden.
                return false;
            }
        });

        mTextEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // 点击输入法按钮：搜索或者发送
                    String msg = mTextEt.getText().toString();
                    sendTextMessage(msg);
                    // Consuming the send action stops the editor from also running its default IME
                    // handling.
                    return true;
                }
                return false;
            }
        });

        mSpeakTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpeakTv.setText(R.string.release_to_temination);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSpeakTv.setText(R.string.press_to_speak);
                        break;
                    default:
                        break;
                }

                // The label changes first, then the touch goes to the recorder, whose return value
                // decides whether the event is consumed.
                return mVoiceRecorderView.onPressToSpeakBtnTouch(v, event, new VoiceRecorderView.VoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        LogUtils.i("onVoiceRecordComplete");
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.network_is_not_available);
                            return;
                        }
                        // Each callback removes itself on success or failure. A recognised string
                        // goes through sendTextMessage, so empty results get the same empty-text
                        // toast as typed input.
                        mXunfeiCallback = new XunfeiManager.XunfeiCallback() {
                            @Override
                            public void onSuccess(String text, String rawContent) {
                                mXunfeiManager.removeXunfeiCallback(this);
                                sendTextMessage(text);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                mXunfeiManager.removeXunfeiCallback(this);
                            }
                        };
                        mXunfeiManager.addXunfeiCallback(mXunfeiCallback);
                        mXunfeiManager.voiceToText(voiceFilePath, mXunfeiCallback);
                    }
                });
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With 20 or more rows shown, a pull loads older records before the first row.
                // Otherwise the latest records are reloaded. For example, with 5 rows the list is
                // replaced rather than extended.
                if (mAdapter.getData() != null && mAdapter.getData().size() >= 20) {
                    queryCosplayHistory();
                } else {
                    queryCosplayLatest();
                }
            }
        });

        mSwitchIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    mTextEt.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.VISIBLE);
                    mSpeakTv.setVisibility(View.GONE);
                } else {
                    hideSoftKeyboard();
                    mTextEt.setVisibility(View.GONE);
                    tvSend.setVisibility(View.GONE);
                    mSpeakTv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial load, so the hint row is replaced by real records when the server returns any.
        queryCosplayLatest();
        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String szText = s.toString();
                // start + count is where the inserted text ends, so anything ending past the 50th
                // character is rejected. Example: 48 characters with 5 pasted at the end gives 48
                // + 5 = 53 > 50, and the text is cut back to the first 48 characters. Any text
                // after the insertion point is dropped as well, and the cursor moves to the end.
                if (start + count > 50) {
                    ToastUtils.showShort("最长50字符");
                    mTextEt.setText(szText.substring(0, start));
                    mTextEt.setSelection(mTextEt.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Parses the response as a JSON array of messages and replaces the whole list. Every path,
     * including failure and the early returns, stops the refresh spinner.
     */
    private void queryCosplayLatest() {
        queryCallback = new RequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                List<RolePlayMessageBean> list = gson.fromJson(response, new TypeToken<ArrayList<RolePlayMessageBean>>() {
                }.getType());
                notifyListShow(list, true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取扮演最近记录失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean robot = RobotManager.getInstance().getmRobot();
            // No robot is selected, so the request is skipped and only the spinner is stopped.
            if (robot == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            SdkHelper.getInstance().queryCosplayLatest(robot.getRid(), queryCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Works the same way as queryCosplayLatest, but anchors the request on the first row's rp_id
     * and prepends the result instead of replacing the list.
     */
    private void queryCosplayHistory() {
        queryCallback = new RequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                List<RolePlayMessageBean> list = gson.fromJson(response, new TypeToken<ArrayList<RolePlayMessageBean>>() {
                }.getType());
                notifyListShow(list, false);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort("获取扮演最近记录失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean robot = RobotManager.getInstance().getmRobot();
            if (robot == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // The first row is the oldest one shown, and its id marks where older history starts.
            // This needs a non-empty list, which the 20-row check in onRefresh ensures.
            long topId = mAdapter.getData().get(0).getRp_id();
            SdkHelper.getInstance().queryCosplayHistory(robot.getRid(), topId, queryCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the one-row placeholder list, stamped with the current time and with no rp_id set.
     */
    private List<RolePlayMessageBean> getInitMessages() {
        List<RolePlayMessageBean> list = new ArrayList<>();
        RolePlayMessageBean rolePlayMessageBean = new RolePlayMessageBean();
        rolePlayMessageBean.setText(getString(R.string.cosplay_hint_1));
        rolePlayMessageBean.setCreate_time(TimeUtils.getNowString());
        list.add(rolePlayMessageBean);
        return list;
    }

    @OnClick(R.id.bt_send)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                String msg = mTextEt.getText().toString();
                sendTextMessage(msg);
                break;
        }
    }

    private void hideSoftKeyboard() {
        // Skipped when the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN. It also needs a
        // focused view, because hiding requires that view's window token.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty text only shows a toast. With no robot, a toast asking to add a robot is posted. If
     * the robot's game state is "start", the user must confirm before sending; otherwise the
     * message is sent directly.
     */
    private void sendTextMessage(final String text) {
        LogUtils.d("sendTextMessage text=" + text);
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(R.string.should_not_be_null);
            return;
        }
        GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
        if (mRobot != null) {
            if ("start"
                    .equals(RobotManager.getInstance().getGameState(mRobot.getRid()).getState())) {
                showOnGameDialog(mRobot.getRid(), text);
            } else {
                sendRoleMsg(mRobot.getRid(), text);
            }

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort("请添加机器");
                }
            });
        }
    }

    /**
     * A single dialog is reused: reset clears the earlier setup before the title, buttons and the
     * captured rid and text are set again.
     */
    private void showOnGameDialog(final long rid, final String text) {
        if (actionDialog == null) {
            actionDialog = new ActionDialog(this);
        } else {
            actionDialog.reset();
        }
        actionDialog.setTitle("提示");
        actionDialog.setMessage("宝宝正在游戏中，发送消息将打断游戏哟!");
        actionDialog.setCancelable(true);
        actionDialog.setPositiveButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRoleMsg(rid, text);
                actionDialog.dismiss();
            }
        });
        actionDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    private void sendRoleMsg(long rid, final String content) {
        // On success the row is built locally from the sent text, the current time and the
        // server-returned id. It goes through the handler instead of being added here.
        mSendCallback = new RequestCallback<Long>() {
            @Override
            public void onResponse(Long response) {
                hideProgress();
                long time = System.currentTimeMillis();
                RolePlayMessageBean msg = new RolePlayMessageBean();
                msg.setText(content);
                msg.setCreate_time(TimeUtils.millis2String(time));
                msg.setRp_id(response);
                mHandler.sendMessage(mHandler.obtainMessage(ADD_MESSAGE, msg));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.showShort(R.string.send_fail);
                hideProgress();
            }
        };
        // The progress dialog is also hidden after 5000 ms, so it cannot stay up if neither
        // callback arrives.
        showProgress(R.string.sending_message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 5000);//等待框最多显示5秒

        SdkHelper.getInstance().sendRolePlayMessage(rid, content, mSendCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the last send callback and removes the last voice callback.
        // removeCallbacksAndMessages(null) then drops everything queued, including the 5-second
        // hide and any pending ADD_MESSAGE.
        SdkHelper.getInstance().unregisterCallback(mSendCallback);
        if (mXunfeiManager != null) {
            mXunfeiManager.removeXunfeiCallback(mXunfeiCallback);
        }
        mHandler.removeCallbacksAndMessages(null);
        hideSoftKeyboard();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_roleplay;
    }


    /**
     * Being static with a weak reference, queued messages do not keep a finished activity alive,
     * and messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RolePlayActivity> mActivity;

        MyHandler(RolePlayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) return;
            switch (msg.what) {
                case ADD_MESSAGE:
                    RolePlayMessageBean messageBean = (RolePlayMessageBean) msg.obj;
                    mActivity.get().addAdapterData(messageBean);
                    mActivity.get().hideSoftKeyboard();
                    break;
            }
        }
    }

    /**
     * A null or empty result leaves the current rows as they are. The latest set replaces the data
     * and scrolls to the last row. A history set is inserted at index 0 without moving the
     * selection.
     */
    void notifyListShow(List<RolePlayMessageBean> list, boolean isLatest) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (isLatest) {
            mAdapter.setNewData(list);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(list.size() - 1);
        } else {
            mAdapter.addData(0, list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addAdapterData(RolePlayMessageBean rolePlayMessageBean) {
        if (mAdapter != null && mAdapter.getData() != null) {
            List<RolePlayMessageBean> list = mAdapter.getData();
            // A lone row with a negative rp_id is cleared before the new message is appended.
            if (list.size() == 1 && list.get(0).getRp_id() < 0) list.clear();
            list.add(rolePlayMessageBean);
            // The adapter's own list is changed in place and then handed back through setNewData
            // before the refresh.
            mAdapter.setNewData(list);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(list.size() - 1);
            // The input box is cleared only after a successful send, so failed text stays
            // editable.
            mTextEt.setText("");
        }
    }
}
