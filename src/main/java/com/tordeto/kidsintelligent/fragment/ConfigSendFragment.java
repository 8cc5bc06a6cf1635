/*
 * Sending step of robot configuration. Depending on the host's type, it starts either a sound-wave
 * configuration carrying the user id, SSID and password, or an access-point configuration guarded
 * by a timer. If the timer ends first, the text and button switch to asking the user to join the
 * robot's hotspot in system Wi-Fi settings. The button's action depends on its label: "取消"
 * ("cancel") finishes the host, and any other label opens Wi-Fi settings. onConnectRobotApSuccess
 * stops the timer and restores the sending text with the cancel label.
 */
package com.tordeto.kidsintelligent.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.ConfigRobotActivity;
import com.tordeto.kidsintelligent.manager.UserManager;

public class ConfigSendFragment extends BaseFragment {

    private ConfigRobotActivity activity;
    @BindView(R.id.config_send_tv)
    TextView textView;
    @BindView(R.id.config_send_iv)
    ImageView imageView;
    @BindView(R.id.config_send_btn)
    Button btn;
    private static String WAVE_CLIENT_ID = "YOUR_WAVE_CLIENT_ID";
    /**
     * The value is in milliseconds, so 15000 gives 15 seconds. With the 1000 ms interval, onTick
     * fires about once a second but does nothing.
     */
    private int SCAN_AP_TIMEOUT = 15000;
    private int type;
    private CountDownTimer countDownTimer;

    @Override
    protected void init() {
        activity = (ConfigRobotActivity) getActivity();
        type = activity.getType();
        startConfig();
    }

    private void startConfig() {
        if (type == 0) {
            textView.setText(getResources().getString(R.string.config_send_text1));
            imageView.setImageResource(R.drawable.anim_config_wave);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            // The password argument is prefixed with the user id and '#'; for example, user 42
            // with password abc sends "42#abc". The user id is also passed twice as plain strings.
            activity.startWaveConfig(String.valueOf(UserManager.getInstance().getUserId()),
                    String.valueOf(UserManager.getInstance().getUserId()), activity.getSsid(),
                    UserManager.getInstance().getUserId() + "#" + activity.getPwd(), WAVE_CLIENT_ID, "NORMAL_60");
        } else {
            // The timer starts with the AP flow, so the hotspot hint appears 15 seconds later
            // unless success stops it first.
            startTimer();
            textView.setLineSpacing(ConvertUtils.dp2px(20), 1f);
            textView.setText(getResources().getString(R.string.config_send_text2));
            imageView.setImageResource(R.drawable.anim_config_ap);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            activity.startApConfig();
        }
    }

    private void startTimer() {
        // The timer is built once and reused. A repeat call cancels the countdown and restarts it
        // from the full 15 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(SCAN_AP_TIMEOUT, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // After the timeout, line spacing drops from 20dp to 14dp to fit the
                    // three-line hint. The new button label then makes onClick open Wi-Fi
                    // settings.
                    textView.setLineSpacing(ConvertUtils.dp2px(14), 1f);
                    textView.setText("请前往手机无线局域网设置界面\n选择热点名称：robot_ap_XXXX\n选择后返回App继续为小勇配网");
                    btn.setText("去设置WiFi");
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // The timer is nulled so a later startTimer builds a fresh one.
            countDownTimer = null;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_fragment_config_send;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from touching views after the fragment is destroyed.
        stopTimer();
    }

    @OnClick(R.id.config_send_btn)
    void onClick() {
        // The action depends only on the button text. An exact match with "取消" finishes the host,
        // and any other text opens settings.
        if ("取消".equals(btn.getText())) {
            activity.finish();
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK lets the system settings screen start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void onConnectRobotApSuccess() {
        // The timer is stopped before the view check, so it is cancelled even when the views are
        // already gone.
        stopTimer();
        if (mUnbinder == null) {//视图已解绑时不再更新界面
            return;
        }
        textView.setLineSpacing(ConvertUtils.dp2px(20), 1f);
        textView.setText(getResources().getString(R.string.config_send_text2));
        // Setting this label switches the button's action to finishing the host activity.
        btn.setText("取消");
    }
}
