/*
 * About screen on BaseBarActivity. It supplies the layout, then in init sets the bar title and
 * fills the name and version labels. The installed version name gets a "V" prefix, so 1.2.0 shows
 * as V1.2.0.
 */
package com.tordeto.kidsintelligent.activity;

import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.tordeto.kidsintelligent.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseBarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        appBar.setTvTitle("关于我们");
        ((TextView) findViewById(R.id.about_us_tv_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_us_tv_version)).setText("V" + AppUtils.getAppVersionName());
    }
}
