/*
 * Lets the user choose between sound-wave and AP network setup, then opens ConfigRobotActivity
 * with the ssid and pwd this screen received plus a type of 0 or 1. Before the AP path launches
 * anything, it requests location and Wi-Fi-change permissions.
 */
package com.tordeto.kidsintelligent.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tordeto.kidsintelligent.R;

import io.reactivex.functions.Consumer;

public class ConfigTypeActivity extends BaseBarActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_config_type;
    }

    @Override
    protected void init() {

    }

    @BindView(R.id.config_mode_btn_wave)
    Button btnWave;

    @BindView(R.id.config_mode_btn_ap)
    Button btnAp;


    /**
     * Both buttons share this handler, and the clicked view's id decides the mode.
     */
    @OnClick({R.id.config_mode_btn_ap, R.id.config_mode_btn_wave})
    void onClick(View view) {

        // The bundle is built before the switch, so both paths pass the same ssid and pwd; either
        // can be null if this activity's intent lacked them.
        Bundle bundle = new Bundle();
        bundle.putString("ssid", getIntent().getStringExtra("ssid"));
        bundle.putString("pwd", getIntent().getStringExtra("pwd"));
        switch (view.getId()) {
            case R.id.config_mode_btn_wave:
                bundle.putInt("type", 0);
                ActivityUtils.startActivity(bundle, ConfigRobotActivity.class);
                break;
            case R.id.config_mode_btn_ap:
                // RxPermissions emits a single Boolean for the whole request, and it is true only
                // when all three permissions are granted.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.CHANGE_WIFI_STATE
                ).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The bundle is captured by the consumer and gets its type only after
                            // the permission answer comes back.
                            bundle.putInt("type", 1);
                            ActivityUtils.startActivity(bundle, ConfigRobotActivity.class);
                        } else {
                            // On refusal nothing is launched; only the hint is shown.
                            ToastUtils.showShort(R.string.require_location_service_hint);
                        }
                    }
                });
                break;
        }
    }
}
