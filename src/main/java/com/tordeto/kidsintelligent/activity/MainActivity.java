/*
 * Runs the app's main screen. A bottom RadioGroup switches among three fragments that share one
 * container, while init registers a connectivity receiver, starts a service, loads the robot list
 * and, five seconds later, loads the favourites. When robots arrive, queryRobots selects the one
 * matching the stored control id, and queryRobotShow chains baby info, play state, device info and
 * a repeating poll timer. Results go to manager objects obtained through getInstance, and the home
 * tab is refreshed through notifyHomeFragment. EventBus events rebind robots, log out on a session
 * mismatch, and update media mode, game state or baby info; onDestroy detaches the receiver, all
 * seven SDK callbacks, handler tasks, timer and service.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.MediaStateBean;
import com.rallarix.robot.bean.RobotGameStateBean;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BabyInfoRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.db.DbManager;
import com.tordeto.kidsintelligent.fragment.HomeFragment;
import com.tordeto.kidsintelligent.fragment.MyFragment;
import com.tordeto.kidsintelligent.fragment.ParadiseFragment;
import com.tordeto.kidsintelligent.manager.ChatManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.reciever.NetworkStateReceiver;
import com.tordeto.kidsintelligent.service.InvitedService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import www.actiondialog.widget.ActionDialog;

public class MainActivity extends BaseActivity {
    @BindView(R.id.main_layout_bottom)
    protected RadioGroup radioGroup;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private ParadiseFragment paradiseFragment;
    private ActionDialog actionDialog;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Index of the visible tab: 0 home, 1 paradise, 2 my. It starts at -1 so the first
     * showFragment(0) in init is not skipped by the equality guard.
     */
    private int tableIndex = -1;
    /**
     * Its pending runnable is removed in onDestroy, so the delayed favourites queries do not run
     * after the activity is gone.
     */
    private Handler mHandler = new Handler();// 用于延迟查询收藏
    /**
     * Created lazily by startBatteryTimer and then reused; a restart cancels and starts the same
     * instance instead of creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Also used halved in onTick as the cut-off for ignoring the tick that fires right after
     * start.
     */
    private int BATTERY_TIMER_INTERVAL = 10 * 60 * 1000;

    @Override
    public void init() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_ffcc).statusBarDarkFont(true).init();
        // Runs before the tab listener is attached, so the home tab is shown directly and
        // tableIndex becomes 0.
        showFragment(0);
        ChatManager.getInstance().init(this);
        // Passes the current user id, converted to a string, to the database setup.
        DbManager.getInstance().initDb(this, String.valueOf(UserManager.getInstance().getUserId()));
        UserManager.getInstance().setLoadTime(System.currentTimeMillis());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkStateReceiver();
        // Registered here and unregistered in onDestroy, so its lifetime matches this activity.
        this.registerReceiver(mNetworkReceiver, intentFilter);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each bottom button to a tab index. Selecting the tab that is already
                // showing does nothing, because showFragment returns early.
                if (checkedId == R.id.main_rb_home) {
                    showFragment(0);
                } else if (checkedId == R.id.main_rb_paradise) {
                    showFragment(1);
                } else if (checkedId == R.id.main_rb_my) {
                    showFragment(2);
                }

            }
        });

        // Started with the application context and stopped in onDestroy.
        startService(new Intent(getApplicationContext(), InvitedService.class));

        // Its callback stores the robots and, when any exist, runs queryRobotShow for baby info,
        // play state, device info and the timer.
        queryRobots();

        // Favourites are fetched five seconds after startup. Both queries run back to back and
        // store their results in MusicControlManager.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryCollectionContentList();
                queryCollectionAlbumList();
            }
        }, 5 * 1000);
    }


    /**
     * 查询小朋友信息
     */
    private RequestCallback<BabyInfoRsp> queryBabyInfoCb;

    private void queryBabyInfo() {
        // A new callback is built on every call and the field keeps only the latest one, which is
        // the one onDestroy unregisters.
        queryBabyInfoCb = new RequestCallback<BabyInfoRsp>() {
            @Override
            public void onResponse(BabyInfoRsp rsp) {
                // Only ret 0 is handled. Other codes and onFail leave the stored baby info
                // unchanged.
                if (rsp.getRet() == 0) {
                    BabyInfoBean babyInfoBean = new Gson().fromJson(rsp.getBabyInfo(), BabyInfoBean.class);
                    RobotManager.getInstance().setBabyInfo(babyInfoBean);
                    // With no baby info or no birthdate, the home tab draws its empty state and a
                    // notice with 0. Otherwise the birthday check runs and the game list is
                    // queried for that birthdate.
                    if (babyInfoBean == null || TextUtils.isEmpty(babyInfoBean.getBirthdate())) {
                        homeFragment.drawGameThroughNullDataUI();
                        homeFragment.drawGameThroughNotice(0);
                    } else {
                        checkBirthday(babyInfoBean.getRid(), babyInfoBean.getBirthdate());
                        if (homeFragment != null)
                            homeFragment.queryThroughGameList(babyInfoBean.getBirthdate());
                    }

                    // This refresh takes effect only while the home tab is visible.
                    notifyHomeFragment();
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        };
        if (NetworkUtils.isConnected()) {
            // Without a selected robot no request is sent, so the callback never fires.
            if (RobotManager.getInstance().getmRobot() != null) {
                SdkHelper.getInstance().queryBabyInfo(RobotManager.getInstance().getmRobot().getRid(), queryBabyInfoCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Compares only the month and day of the parsed birthdate with today and ignores the year. For
     * example, a birthdate parsed as month index 2, day 7 matches whenever today is also month
     * index 2, day 7. A string that fails the yyyy-MM-dd parse is logged and no dialog appears.
     */
    private void checkBirthday(long rid, String birthday) {
        try {
            GregorianCalendar babyBirth = new GregorianCalendar();
            babyBirth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            GregorianCalendar nowDate = new GregorianCalendar();
            int babyBirthMonth = babyBirth.get(Calendar.MONTH);
            int babyBirthDay = babyBirth.get(Calendar.DAY_OF_MONTH);
            int nowMonth = nowDate.get(Calendar.MONTH);
            int nowDay = nowDate.get(Calendar.DAY_OF_MONTH);
            if (babyBirthMonth == nowMonth && babyBirthDay == nowDay && !isShowedHintDialog(rid, birthday)) {
                // The flag is stored before the dialog is shown. While the stored flag remains,
                // the hint appears at most once per rid and birthdate string.
                SPUtils.getInstance().put("birth_dialog_" + rid + "_" + birthday, true);
                showBirthdayHintDialog();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private boolean isShowedHintDialog(long rid, String birthday) {
        // The key combines the rid with the raw birthdate string, so an edited birthdate makes the
        // hint eligible again.
        return SPUtils.getInstance().getBoolean("birth_dialog_" + rid + "_" + birthday, false);
    }

    private void showBirthdayHintDialog() {
        // This dialog instance is shared with the quit dialog, and reset runs before it is
        // refilled.
        if (actionDialog == null) {
            actionDialog = new ActionDialog(this);
        } else {
            actionDialog.reset();
        }
        actionDialog.setTitle("提示");
        actionDialog.setMessage(getString(R.string.main_baby_birhday_msg));
        actionDialog.setPositiveButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    /**
     * 查询机器人播放状态信息
     */


    private RequestCallback queryPlayStateCb;

    /**
     * Reached only through queryRobotShow, and only when the selected robot reports online.
     */
    private void queryPlayState() {
        queryPlayStateCb = new RequestCallback() {
            @Override
            public void onResponse(Object o) {
                try {
                    // The raw response is cast to MediaStateBean. A failed cast or manager error
                    // ends in the empty catch and leaves the previous media state in place.
                    MediaStateBean mediaStateBean = (MediaStateBean) o;
                    MusicControlManager.getInstance().setMediaState(mediaStateBean);
                    notifyHomeFragment();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        };

        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryPlayState(RobotManager.getInstance().getmRobot().getRid(), queryPlayStateCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryRobots();
    }

    private RequestCallback queryUserInfoCb;

    private void queryUserInfo() {
        queryUserInfoCb = new RequestCallback<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean userInfoBean) {
                // Results that arrive while the activity is finishing are dropped; otherwise the
                // user info is stored in UserManager.
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                LogUtils.d("onResponse UserInfoBean:" + userInfoBean);
                UserManager.getInstance().setUserInfo(userInfoBean);
            }

            @Override
            public void onFail(int i, String s) {
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                LogUtils.d("on fail");
            }
        };
        SdkHelper.getInstance().queryUserInfo(queryUserInfoCb);
    }

    private RequestCallback<List<GroupRobotBean>> queryRobotsCb;

    public void queryRobots() {
        queryRobotsCb = new RequestCallback<List<GroupRobotBean>>() {
            @Override
            public void onResponse(List<GroupRobotBean> groupRobotBeans) {
                // A null or empty list clears the stored robots. Otherwise the robot whose rid
                // equals the stored control id is selected, and index 0 is the default. For
                // example, with three robots and the control id matching the third, selectedIndex
                // is 2; with no match it stays 0.
                if (groupRobotBeans != null && groupRobotBeans.size() != 0) {
                    int selectedIndex = 0;
                    long controlId = UserManager.getInstance().getControlId();
                    for (int i = 0; i < groupRobotBeans.size(); i++) {
                        if (groupRobotBeans.get(i) != null && groupRobotBeans.get(i).getRid() == controlId) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // The manager's list is cleared and refilled in place, so the same list object
                    // is kept.
                    RobotManager.getInstance().getmRobotsList().clear();
                    RobotManager.getInstance().getmRobotsList().addAll(groupRobotBeans);
                    RobotManager.getInstance().setmRobot(selectedIndex);
                    // Runs only after a robot has been selected from a non-empty list.
                    queryRobotShow();
                } else {
                    RobotManager.getInstance().getmRobotsList().clear();
                }
                notifyHomeFragment();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the list is cleared and the home fragment is refreshed directly, even
                // when another tab is visible, unlike notifyHomeFragment.
                LogUtils.d("queryRobots fail" + code + "," + msg);
                ToastUtils.showShort(R.string.query_robot_failed);
                RobotManager.getInstance().getmRobotsList().clear();
                if (homeFragment != null)
                    homeFragment.notifyShow();
            }
        };
        SdkHelper.getInstance().queryRobots(queryRobotsCb);
    }

    /**
     * Baby info is always queried, while play state and device info are queried only for an online
     * robot. The timer is restarted either way and checks for a robot itself.
     */
    public void queryRobotShow() {
        queryBabyInfo();
        if (RobotManager.getInstance().getmRobot().isOnline()) {
            queryPlayState();
            queryPushDeviceInfo();
        }
        startBatteryTimer();
    }

    /**
     * 查询收藏的内容
     */
    private RequestCallback queryCollectionContentCb;

    private void queryCollectionContentList() {
        queryCollectionContentCb = new RequestCallback<List<AlbumContentBean>>() {
            @Override
            public void onResponse(List<AlbumContentBean> albumContentBeans) {
                // A null result is ignored, so any previously stored favourite contents remain.
                if (albumContentBeans != null) {
                    MusicControlManager.getInstance().setsCollectionContentList(albumContentBeans);
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryCollectionContentList(queryCollectionContentCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询收藏的专辑
     */
    private RequestCallback queryCollectionAlbumCb;

    private void queryCollectionAlbumList() {
        queryCollectionAlbumCb = new RequestCallback<List<AlbumBean>>() {
            @Override
            public void onResponse(List<AlbumBean> albumBeans) {
                // A null result is ignored, so any previously stored favourite albums remain.
                if (albumBeans != null) {
                    MusicControlManager.getInstance().setsCollectionAlbumList(albumBeans);
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryCollectionAlbumList(queryCollectionAlbumCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询电池信息
     */
    private RequestCallback pushQueryDeviceInfoCb;

    public void queryPushDeviceInfo() {
        // The callback is empty, so this request's reply is not processed here. Besides
        // queryRobotShow, the battery timer calls this on each tick after the first while the
        // robot is online.
        pushQueryDeviceInfoCb = new RequestCallback() {
            @Override
            public void onResponse(Object o) {

            }

            @Override
            public void onFail(int i, String s) {

            }
        };
        if (NetworkUtils.isConnected()) {
            // Sends the selected robot's rid together with the current user id.
            SdkHelper.getInstance().robotPushQueryDeviceInfo(RobotManager.getInstance().getmRobot().getRid(), UserManager.getInstance().getUserId(), pushQueryDeviceInfoCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }

    }

    private void notifyHomeFragment() {
        // Tabs other than home are never refreshed here.
        if (tableIndex == 0 && homeFragment != null) {
            homeFragment.notifyShow();
        }
    }


    /**
     * Keeps all three fragments in one container and switches by hiding and showing them, so each
     * fragment is added only once and stays attached while hidden.
     */
    private void showFragment(int index) {
        if (this.tableIndex == index) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // tableIndex is set before the commit, so notifyHomeFragment sees the new tab at once.
        this.tableIndex = index;
        switch (index) {
            case 0:
                if (homeFragment == null) homeFragment = new HomeFragment();
                if (paradiseFragment != null) transaction.hide(paradiseFragment);
                if (myFragment != null) transaction.hide(myFragment);
                if (homeFragment.isAdded()) {
                    transaction.show(homeFragment).commit();
                    // An already-added home fragment is told to refresh each time it becomes
                    // visible again; the first add does not call notifyShow.
                    homeFragment.notifyShow();
                } else
                    transaction.add(R.id.main_layout_fragment, homeFragment).show(homeFragment).commit();
                break;
            case 1:
                if (paradiseFragment == null) paradiseFragment = new ParadiseFragment();
                if (homeFragment != null) transaction.hide(homeFragment);
                if (myFragment != null) transaction.hide(myFragment);
                if (paradiseFragment.isAdded())
                    transaction.show(paradiseFragment).commit();
                else
                    transaction.add(R.id.main_layout_fragment, paradiseFragment).show(paradiseFragment).commit();
                break;
            case 2:
                if (myFragment == null) myFragment = new MyFragment();
                if (homeFragment != null) transaction.hide(homeFragment);
                if (paradiseFragment != null) transaction.hide(paradiseFragment);
                if (myFragment.isAdded())
                    transaction.show(myFragment).commit();
                else
                    transaction.add(R.id.main_layout_fragment, myFragment).show(myFragment).commit();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back is handled only on the home tab, where it asks for confirmation.
        // super.onBackPressed is never called, so Back alone does not close the activity.
        if (tableIndex == 0) {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        if (actionDialog == null) {
            actionDialog = new ActionDialog(this);
        } else {
            actionDialog.reset();
        }
        actionDialog.setTitle("退出应用");
        actionDialog.setMessage(getString(R.string.sure_to_exit));
        // Cancel has no listener of its own, while confirm goes through UserManager's
        // logoutAndFinishAll.
        actionDialog.setNegativeButton(getString(R.string.cancel), null);
        actionDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.getInstance().logoutAndFinishAll(false);
            }
        });
        actionDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The receiver, every SDK callback field, pending handler tasks, the timer and the service
        // are all released here.
        super.onDestroy();
        if (mNetworkReceiver != null)
            unregisterReceiver(mNetworkReceiver);
        if (actionDialog != null)
            actionDialog.dismiss();
        ImmersionBar.with(this).destroy();
        SdkHelper.getInstance().unregisterCallback(queryRobotsCb);
        SdkHelper.getInstance().unregisterCallback(queryBabyInfoCb);
        SdkHelper.getInstance().unregisterCallback(queryPlayStateCb);
        SdkHelper.getInstance().unregisterCallback(queryUserInfoCb);
        SdkHelper.getInstance().unregisterCallback(queryCollectionContentCb);
        SdkHelper.getInstance().unregisterCallback(queryCollectionAlbumCb);
        SdkHelper.getInstance().unregisterCallback(pushQueryDeviceInfoCb);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        stopBatteryTimer();
        stopService(new Intent(getApplicationContext(), InvitedService.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread with priority 1 and dispatched on the event code: robot network
     * setup binds the robot and reloads its data, user-offline may log out, and media mode, game
     * state and baby info changes update the managers.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {
        if (event.getEventCode() == EventCode.POST_ROBOT_SET_NET) {
            final GroupRobotBean groupRobotBean = (GroupRobotBean) event.getEventData();
            // The bound robot then goes through the same queryRobotShow chain as a robot picked in
            // queryRobots.
            RobotManager.getInstance().bindRobot(groupRobotBean);
            queryRobotShow();
        } else if (event.getEventCode() == EventCode.POST_USER_OFFLINE) {
            String curSession = UserManager.getInstance().getSession();
            // Ignored when there is no current session. A push without a session field always logs
            // out. One with a session logs out only if it is non-empty and differs from the
            // current one; for example, current "a" with pushed "b" logs out, while pushed "a" or
            // an empty value does not.
            if (TextUtils.isEmpty(curSession)) return;
            JSONObject json = null;
            try {
                json = (JSONObject) event.getEventData();
                LogUtils.d("onRobotEvent=" + json.toString() + "curSession=" + curSession);
                if (!json.has("session")) {
                    ToastUtils.showShort(json.getString("msg"));
                    UserManager.getInstance().logoutAndToLogin(true);
                } else {
                    String pushsession = json.getString("session");
                    LogUtils.d("onRobotEvent pushSession=" + pushsession);
                    if (!TextUtils.isEmpty(pushsession) && !TextUtils.equals(pushsession, curSession)) {
                        ToastUtils.showShort(json.getString("msg"));
                        UserManager.getInstance().logoutAndToLogin(true);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //故事模式改变
        else if (event.getEventCode() == EventCode.POST_MEDIA_MODE_CHANGE) {
            JSONObject json = (JSONObject) event.getEventData();
            // The mode is applied only when both rid and mode are present, and only to the media
            // state stored for that rid.
            if (json.has("rid")) {
                try {
                    long robot_id = json.getLong("rid");
                    if (json.has("mode")) {
                        int mode = json.getInt("mode");
                        MusicControlManager.getInstance().getMediaState(robot_id).setMode(mode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //机器人游戏状态处理
        else if (event.getEventCode() == EventCode.POST_ROBOT_GAME_STATE) {
            RobotGameStateBean robotGameStateBean = (RobotGameStateBean) event.getEventData();
            // Game state is stored under the rid carried in the bean itself, not under the
            // selected robot.
            RobotManager.getInstance().setGameState(robotGameStateBean.getRid(), robotGameStateBean);
        }
        //宝贝信息改变处理
        else if (event.getEventCode() == EventCode.POST_BABY_INFO_CHANGE) {
            // Re-queries the selected robot's baby info, which may also show the birthday hint and
            // refresh the home tab.
            queryBabyInfo();
        }
    }

    private void startBatteryTimer() {
        // No timer is started without a selected robot.
        if (RobotManager.getInstance().getmRobot() == null)
            return;
        if (countDownTimer == null) {
            // 设置倒计时, 不断执行服务器请求
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, BATTERY_TIMER_INTERVAL) {
                // The timer runs for Integer.MAX_VALUE ms, about 24.8 days, and ticks every 600000
                // ms. The first tick fires at once with millisUntilFinished near 2147483647, so the
                // elapsed time is under 300000 and the tick is skipped. The next tick comes about
                // 600000 ms later and polls. When the full span ends, onFinish does nothing and
                // polling stops until startBatteryTimer runs again.
                @Override
                public void onTick(long millisUntilFinished) {
                    // 跳过启动时立即触发的 onTick
                    if ((Integer.MAX_VALUE - millisUntilFinished) < BATTERY_TIMER_INTERVAL / 2) {
                        return;
                    }
                    // The robot is read again on each tick, so a robot switch changes which rid is
                    // polled, and an offline robot is skipped.
                    GroupRobotBean remoteBean = RobotManager.getInstance().getmRobot();
                    if (remoteBean != null && remoteBean.isOnline()) {
                        queryPushDeviceInfo();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        } else {
            // An existing timer is cancelled and started again, so its schedule is counted from
            // this call.
            countDownTimer.cancel();
        }

        countDownTimer.start();

    }


    private void stopBatteryTimer() {
        // Only cancels the timer; the instance is kept and can be started again by
        // startBatteryTimer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
