/*
 * Shows one level of a game as a dialog. It fills the level label, title, description and lock or
 * start icon from the fragment arguments. Tapping start sends a pass-level command for the
 * selected robot. The result does not come back through the request callback but through a
 * POST_THROUGH_GAME_START EventBus event, which handleGameThroughResp turns into a dismiss, a
 * game-state update or a failure toast. The subscription lasts from onActivityCreated to
 * onDestroy.
 */
package com.tordeto.kidsintelligent.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.RobotGameStateBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启游戏dialog
 * 用途：关卡数据
 */
public class StoryDataDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "StoryDataDialogFragment";
    private ImageView cancel;
    private ImageView startGame;
    private ImageView gameLock;
    /**
     * Display labels indexed by level minus one, so level must be from 1 to 8. For example, level
     * 3 shows "Level 3".
     */
    private String[] level_str = new String[]{"Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6","Level 7","Level 8"};
    private TextView levelTv;
    private int level;
    private int sceneNum;
    private TextView titleTv;//关卡名
    private TextView introduceTv;//介绍
    /**
     * Set when start is tapped. Until then, incoming game-start events are ignored.
     */
    private boolean isClickedFlag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the layout's own shapes show around the
        // dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_story_dialog, container);
        initView(view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            level = arguments.getInt("level");
            sceneNum = arguments.getInt("sceneSequenceNum");
            // Arguments use 1-based levels; level 1 maps to index 0.
            levelTv.setText(level_str[level - 1]);

            String title = arguments.getString("title");
            titleTv.setText(title);
            String state = arguments.getString("state");
            // Only one of the two icons is made visible here: the lock icon for the "lock" state,
            // and the start button for any other state.
            if (state.equals("lock")) {
                gameLock.setVisibility(View.VISIBLE);
            } else {
                startGame.setVisibility(View.VISIBLE);
            }
            String introduce = arguments.getString("introduce");
            introduceTv.setText(introduce);
            Log.e(TAG, "level is " + level + " sceneSequenceNum is " + sceneNum + " title is " + title + " state is " + state);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                this.dismiss();
                break;
            case R.id.iv_start_game:
                // The flag is set before sending, so the response event that follows is handled.
                isClickedFlag = true;
                pushGameThroughCommand(sceneNum, level);
                break;

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private void initView(View view) {
        cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(this);
        startGame = (ImageView) view.findViewById(R.id.iv_start_game);
        startGame.setOnClickListener(this);
        gameLock = (ImageView) view.findViewById(R.id.iv_game_lock);
        levelTv = (TextView) view.findViewById(R.id.tv_level);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        introduceTv = (TextView) view.findViewById(R.id.tv_introduce);
    }
    private RequestCallback pushGameThroughCommandCb;
    /**
     * 推送过关游戏指令
     */
    private void pushGameThroughCommand(int sceneSequenceNum, int level) {
        // Both methods of the request callback are empty, because the outcome is handled in
        // onRobotEvent.
        pushGameThroughCommandCb = new RequestCallback() {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        };
        if (NetworkUtils.isConnected()) {
            // With no selected robot, no command is sent.
            if (RobotManager.getInstance().getmRobot() == null) {
                // With no selected robot, the method returns without a toast, and the flag stays
                // set.
                return;
            }
            SdkHelper.getInstance().robotPushGameThroughCommand(RobotManager.getInstance().getmRobot().getRid(),
                    UserManager.getInstance().getUserId(), sceneSequenceNum, level, pushGameThroughCommandCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }

    }

    /**
     * A sticky subscription delivers the last posted event of this code as soon as the dialog
     * registers. The isClickedFlag check keeps such an earlier event from acting before the user
     * taps start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent eventBusEvent) {
        EventCode eventCode = eventBusEvent.getEventCode();
        if (eventCode == EventCode.POST_THROUGH_GAME_START) {
            if(isClickedFlag){
                Log.e(TAG,"收到回传信息");
                JSONObject jsonObject = (JSONObject) eventBusEvent.getEventData();
                handleGameThroughResp(jsonObject);
            }
        }
    }

    /**
     * 收到开启游戏返回状态后
     */
    public void handleGameThroughResp(JSONObject jsonObject) {
        // If the "ret" key is missing, ret stays null and the code falls through to the failure
        // branch.
        String ret = null;
        try {
            ret = jsonObject.getString("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //开启游戏成功
        if ("0".equals(ret)) {
            Log.e(TAG, "开启游戏成功");
            this.dismiss();
            ToastUtils.showShort("开启游戏成功");
        } else if ("-1".equals(ret)) {
            Log.e(TAG, "游戏进行中");
            GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
            // A rid of 0 is treated like no robot, and no state is recorded.
            if (robotBean != null && robotBean.getRid() != 0) {
                RobotGameStateBean stateBean = new RobotGameStateBean();
                // A "-1" result means a game is already running, so the robot's state is recorded
                // as "start" before the dialog closes.
                stateBean.setState("start");
                stateBean.setRid(robotBean.getRid());
                RobotManager.getInstance().setGameState(stateBean);
            }
            this.dismiss();
            ToastUtils.showShort("游戏进行中");

        } else {
            // On failure the dialog stays open, and isClickedFlag stays set, so the user can tap
            // start again.
            Log.e(TAG, "开启游戏失败");
            ToastUtils.showShort("开启游戏失败");
        }
    }
}
