/*
 * Binds a robot by serial number and nickname. A tap checks the input and the network, shows a
 * non-cancelable progress dialog and hands a RequestCallback to SdkHelper. Success leaves for
 * MainActivity; failure toasts the code and keeps the screen open so the user can retry.
 */
package com.tordeto.kidsintelligent.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;

/**
 * 通过序列号绑定设备
 */
public class BindRobotActivity extends BaseBarActivity {

    private EditText etSn;
    private EditText etName;
    /**
     * Kept in a field so onDestroy can unregister it. Each tap replaces it, so the field holds the
     * most recent request's callback.
     */
    private RequestCallback bindRobotCb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_robot;
    }

    @Override
    protected void init() {
        etSn = findViewById(R.id.bind_robot_et_sn);
        etName = findViewById(R.id.bind_robot_et_name);
        findViewById(R.id.bind_robot_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindRobot();
            }
        });
    }

    /**
     * Both fields are trimmed before checking. The checks run in this order: an empty serial is
     * reported first, then an empty nickname, then no network. Only when all three pass does a
     * request go out.
     */
    private void bindRobot() {
        String sn = etSn.getText().toString().trim();
        String nickname = etName.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            ToastUtils.showShort("请输入设备序列号");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(R.string.nickname_null);
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_is_not_available);
            return;
        }
        bindRobotCb = new RequestCallback() {
            @Override
            public void onResponse(Object data) {
                hideProgress();
                ToastUtils.showShort("绑定成功");
                // MainActivity (singleTask) re-queries the robot list in onNewIntent.
                ActivityUtils.startActivity(MainActivity.class);
                // Closes this screen so that back from MainActivity does not return to the bind
                // form.
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                hideProgress();
                ToastUtils.showShort("绑定失败：" + code);
            }
        };
        // The dialog goes up before the request is sent, and either callback branch takes it down.
        showProgress(R.string.loading);
        SdkHelper.getInstance().bindRobot(sn, nickname, bindRobotCb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so the dialog is already hidden and the views are unbound.
        // From then on SdkHelper should not call back into this screen.
        SdkHelper.getInstance().unregisterCallback(bindRobotCb);
    }
}
