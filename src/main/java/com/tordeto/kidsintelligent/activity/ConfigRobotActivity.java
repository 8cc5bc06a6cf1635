/*
 * Runs robot network setup in one of two modes picked by the "type" extra: 0 sends the Wi-Fi
 * credentials by sound wave, and any other value uses the robot's access point (AP). On start it
 * shows the sending fragment and starts a 60-second timer; when the timer expires it switches to
 * the end fragment. In wave mode, startWaveConfig posts the credentials as JSON, downloads the
 * returned URL as a .wav file and loops it through a SoundPool. In AP mode, startApConfig hands
 * the credentials to APNetConfigManager, whose callbacks reach the sending fragment on the UI
 * thread. A success or member-limit EventBus event, or onDestroy, stops the config work and the
 * timer.
 */
package com.tordeto.kidsintelligent.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.net.SdkConfig;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.fragment.ConfigEndFragment;
import com.tordeto.kidsintelligent.fragment.ConfigSendFragment;
import com.tordeto.kidsintelligent.manager.APNetConfigManager;
import com.tordeto.kidsintelligent.manager.MyFileProvider;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.actiondialog.widget.ActionDialog;

public class ConfigRobotActivity extends BaseBarActivity {

    /*** 连接超时 60 s **/
    private static final int DEFAULT_TIMEOUT = 2 * 30 * 1000;
    private String ssid;    //wifi名
    private String pwd;     //wifi密码

    private APNetConfigManager mAPNetConfigManager;
    private ConfigSendFragment sendFragment;
    private ConfigEndFragment endFragment;
    /**
     * 0 while the sending fragment is shown and 1 once the end fragment has replaced it;
     * onRobotEvent reads it so the end fragment is not created a second time.
     */
    private int fragmentIndex;

    /**
     * 0 means sound-wave setup and any other value means AP setup. It is set once in init, and
     * stopConfig relies on it to decide what to tear down.
     */
    private int type;
    /**
     * Created lazily by startTimer; stopTimer cancels it and sets it to null, so a later
     * startTimer builds a fresh one.
     */
    private CountDownTimer timer;  // 超时定时器

    @Override
    protected int getContentViewId() {
        return R.layout.activity_config_robot;
    }

    @Override
    protected void init() {
        // A missing extra leaves ssid or pwd null, and that null is passed on unchanged to the AP
        // manager or to the wave request.
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        // Defaults to 0, so a launch without the extra runs wave setup.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            appBar.setTvTitle("声波配网");
        } else {
            appBar.setTvTitle("AP配网");
        }

        // Shows the sending fragment first, which also sets sendFragment so the AP callbacks have
        // something to notify.
        showFragment(0);

        // The timeout starts counting right away, so success has to arrive within 60 s or the end
        // fragment is shown anyway.
        startTimer();
    }

    private void startTimer() {
        // An existing timer is reused and restarted by start() instead of a second one being
        // created.
        if (timer == null) {
            timer = new CountDownTimer(DEFAULT_TIMEOUT, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //nothing
                }

                @Override
                public void onFinish() {
                    // On timeout the same end fragment is shown as on success; nothing here tells
                    // the two apart.
                    showFragment(1);
                }
            };
        }
        timer.start();
    }


    /**
     * Every call creates a new fragment instance and replaces whatever is in the container. An
     * index other than 0 or 1 is still stored in fragmentIndex, but the transaction is never
     * committed.
     */
    public void showFragment(int index) {
        this.fragmentIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragmentIndex == 0) {
            sendFragment = new ConfigSendFragment();
            transaction.replace(R.id.config_layout_fragment, sendFragment).commit();
        } else if (fragmentIndex == 1) {
            endFragment = new ConfigEndFragment();
            // This path can run from the timer after the activity state has been saved, and
            // commit() would throw there; commitAllowingStateLoss does not.
            transaction.replace(R.id.config_layout_fragment, endFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Only the connect-to-AP success and send-SSID success callbacks do anything, and both call
     * sendFragment.onConnectRobotApSuccess. Every failure and scan callback is a no-op, so an AP
     * failure only shows up through the timeout.
     */
    APNetConfigManager.NetConfigCallback configCallback = new APNetConfigManager.NetConfigCallback() {
        @Override
        public void scanRobotApSuccess(String pwd) {

        }

        @Override
        public void scanRobotApFailed() {

        }

        @Override
        public void onConnectRobotApSuccess() {
            // Moves to the UI thread before touching the fragment, because the manager may invoke
            // the callback on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // sendFragment stays null until showFragment(0) has run.
                    if (sendFragment != null) {
                        sendFragment.onConnectRobotApSuccess();
                    }
                }
            });
        }

        @Override
        public void onConnectRobotApFailed() {

        }

        @Override
        public void onSendSSIDSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sendFragment != null) {
                        sendFragment.onConnectRobotApSuccess();
                    }
                }
            });
        }

        @Override
        public void onSendSSIDFailed() {
        }
    };


    /**
     * Starts AP setup with the ssid and pwd from the intent and the current user id converted to a
     * string; results come back through configCallback.
     */
    public void startApConfig() {
        mAPNetConfigManager = APNetConfigManager.getInstance();
        mAPNetConfigManager.startConfig(getApplicationContext(), ssid, pwd, String.valueOf(UserManager.getInstance().getUserId()),
                configCallback);
    }


    /**
     * The six values become one JSON object, and the key "modle" is sent exactly as spelled. A
     * successful reply body is used as the URL of the wave file to download.
     */
    public void startWaveConfig(String openId, String deviceId, String ssid, String password, String clientId, String modle) {

        //封装请求数据
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("openId", openId);
        jsonMap.put("deviceId", deviceId);
        jsonMap.put("ssid", ssid);
        jsonMap.put("password", password);
        jsonMap.put("clientId", clientId);
        jsonMap.put("modle", modle);
        Gson gson = new Gson();
        String json = gson.toJson(jsonMap);

        LogUtils.i("startWaveConfig time=" + System.currentTimeMillis() + ",json=" + json);

        //请求下载声波配网文件
        String url = "https://wavemessage.api.robot-vendor.example/wavemessage/public/set.do";
        // A base URL from SdkConfig, when one is set, replaces the host of the default address but
        // keeps the same path.
        if (SdkConfig.getUrlBase() != null) url = SdkConfig.getUrlBase() + "/wavemessage/public/set.do";

        // retryCount(0) means a failed post is not retried. stopConfig cancels it through OkGo's
        // cancelAll rather than through this tag.
        OkGo.<String>post(url)//
                .retryCount(0)
                .upJson(json)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ToastUtils.showShort("声波获取成功");
                        LogUtils.d(response.body());
                        // The file name becomes "config_" followed by a yyyy-MM-dd-HH-mm-ss
                        // timestamp, and startDownload adds ".wav".
                        startDownload(response.body(), "config_" + TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showShort("声波获取异常");
                        LogUtils.e("获取声波异常");
                    }
                });
    }


    /**
     * Downloads url into the app's save directory as fileName plus ".wav", retrying up to twice,
     * and starts looped playback once the file is complete.
     */
    private void startDownload(String url, String fileName) {
        String fileDir = AppUtils.getSaveFileDir(this);
        String realFileName = fileName + ".wav";

        OkGo.<File>get(url).tag(this)
                .retryCount(2)
                .execute(new FileCallback(fileDir, realFileName) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        LogUtils.i("=====Download======onStart============");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastUtils.showShort("声波文件下载成功");
                        LogUtils.i("=====Download======onSuccess============");
                        File file = response.body();
                        // Playback starts only when the callback hands back an existing regular
                        // file.
                        if (file != null && file.exists() && file.isFile()) {
                            startSoundPoolVoice(file);
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1, so a value of 0.4567 is logged as "45.67 %".
                        DecimalFormat df = new DecimalFormat("0.00");
                        LogUtils.v("downloadProgress progress== " + df.format(progress.fraction * 100) + " %");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        ToastUtils.showShort("声波文件下载异常");
                        LogUtils.e("=====Download======onError============");
                        // A partly written file, if the error response carries one, is deleted so
                        // it is never played.
                        File file = response.body();
                        if (file != null && file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                });
    }

    private MediaPlayer player;

    /**
     * Loops the file through MediaPlayer on the music stream. On the first call MediaPlayer.create
     * builds and prepares the player; later calls call setDataSource on the existing player.
     */
    private void startVoice(File file) {
        LogUtils.i("=====startVoice==" + file.getAbsolutePath());

        if (!file.exists() || !file.isFile()) {
            ToastUtils.showShort("声波文件不存在");
            return;
        }

        Uri uri = MyFileProvider.getShareUri(this, file);
        LogUtils.w("startVoice uri=" + uri);

        try {
            if (player == null) {
                player = MediaPlayer.create(this, uri);
            } else {
                player.setDataSource(this, uri);
            }

            // MediaPlayer.create returns null when it cannot open or prepare the URI.
            if (player == null) {
                LogUtils.e( "player is null");
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setLooping(true);//设置循环播放
                player.start();
            }

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("播放声波异常");
        }
    }


    private SoundPool soundPool;
    /**
     * Stream id returned by play, kept so stopConfig can stop that looping stream.
     */
    private int mStreamID;

    /**
     * Loads the file into a SoundPool that is created on first use, then plays it on an endless
     * loop as soon as loading completes.
     */
    private void startSoundPoolVoice(File file) {

        if (!file.exists() || !file.isFile()) {
            ToastUtils.showShort("声波文件不存在");
            return;
        }

        Uri uri = MyFileProvider.getShareUri(this, file);
        LogUtils.w("startVoice uri=" + uri);
        if (soundPool == null) {
            // Up to 100 simultaneous streams on the music stream; the quality argument 0 is the
            // usual default.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);

        }
        // load returns its id at once but decodes asynchronously, which is why playback waits for
        // the load-complete listener.
        int soundId = soundPool.load(file.getAbsolutePath(), 1);
        LogUtils.i("=====startSoundPoolVoice==" + file.getAbsolutePath() + ",soundId=" + soundId);
        /**加载完成后才可以播放，循环播放*/
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays soundId captured from the enclosing call rather than the callback's
                // sampleId, and does not check status. The arguments are full volume on both
                // channels, priority 1, loop -1 (forever) and normal rate.
                mStreamID = soundPool.play(soundId, 1, 1, 1, -1, 1);
            }
        });
    }


    /**
     * Can run several times (on success, on the member limit, and in onDestroy); the null checks
     * make repeat wave-mode calls skip teardown that has already happened.
     */
    private void stopConfig() {

        if (type == 0) {
            //wave
            OkGo.getInstance().cancelAll();
            if (soundPool != null) {
                soundPool.stop(mStreamID);
                // The pool is released and set to null, so a later startSoundPoolVoice builds a
                // new one.
                soundPool.release();
                soundPool = null;
            }

            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }

        } else {
            //ap
            APNetConfigManager.getInstance().stopConfig();
        }
    }


    /**
     * Non-sticky, so only events posted while this activity is subscribed arrive, and they are
     * delivered on the main thread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {

        if (event.getEventCode() == EventCode.POST_ROBOT_SET_NET) {
            //成功 跳
            stopConfig();
            stopTimer();//配网成功，关闭定时器
            // If the timeout has already shown the end fragment, fragmentIndex is 1 and the end
            // fragment is not replaced again.
            if (fragmentIndex == 0) {
                showFragment(1);
            }

        } else if (event.getEventCode() == EventCode.POST_MEMBER_LIMIT_MESSAGE) {
            stopConfig();
            stopTimer();
            // When the payload is not a UserInfoBean, config and timer still stop but no dialog or
            // fragment change follows.
            if (event.getEventData() instanceof UserInfoBean) {
                UserInfoBean userInfoBean = (UserInfoBean) event.getEventData();
                showLimitMsgDialog(userInfoBean);
            }
        }
    }


    /**
     * A single dialog is reused across calls; each call resets its title, message and button
     * before showing it.
     */
    private ActionDialog dialog;
    private void showLimitMsgDialog(UserInfoBean userInfoBean) {

        if (dialog == null) {
            dialog = new ActionDialog(this);
        }

        // The phone number is a long, so it is appended as plain digits, and any leading zero is
        // not shown.
        long phone = userInfoBean.getPhone();

        dialog.setTitle("无法绑定");
        dialog.setMessage("绑定数量已超出，无法绑定。\n请联系管理员:" + phone);
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These getters return the values read from the intent in init.
     */
    public int getType() {
        return type;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }


    /**
     * Stops config and the timer so that the looping sound, pending requests and the timer's
     * fragment switch do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopConfig();
        stopTimer();

    }

    /**
     * Sets the timer to null after cancelling it, so startTimer creates a new timer instead of
     * restarting a cancelled one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns true to turn on the base activity's EventBus option for this screen; onRobotEvent is
     * the subscriber that depends on it.
     */
    @Override
    protected boolean openEventBus() {
        return true;
    }
}
