/*
 * First step of network setup. It pre-fills the WiFi name field with the phone's current SSID, or
 * leaves it empty when none is known. "Next" passes the name and password in a Bundle to
 * ConfigTypeActivity under the keys "ssid" and "pwd".
 */
package com.tordeto.kidsintelligent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.utils.WifiUtils;

/**
 * 配网第一步：输入家庭 WiFi 名称（预填当前连接的 WiFi）和密码，然后选择配网方式
 */
public class ConfigInputActivity extends BaseBarActivity {

    private EditText etSsid;
    private EditText etPwd;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_config_input;
    }

    @Override
    protected void init() {
        etSsid = findViewById(R.id.config_input_et_ssid);
        etPwd = findViewById(R.id.config_input_et_pwd);
        // May return null, and that is handled just below.
        String ssid = WifiUtils.getCurrentSSID(this);
        // Without a connection (or without location access) Android reports "<unknown ssid>".
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        etSsid.setText(ssid);
        // Puts the cursor after the pre-filled text. The length used is that of the cleaned value,
        // so it is never longer than the text that was set.
        etSsid.setSelection(ssid.length());
        findViewById(R.id.config_input_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field again at tap time because the user may have edited the
                // pre-filled name. Neither value is trimmed.
                String ssid = etSsid.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtils.showShort("请输入WiFi名称");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                // The password is not checked, so an empty password is passed on as it is.
                bundle.putString("pwd", etPwd.getText().toString());
                ActivityUtils.startActivity(bundle, ConfigTypeActivity.class);
            }
        });
    }
}
