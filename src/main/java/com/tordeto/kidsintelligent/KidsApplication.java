/*
 * Application subclass whose onCreate runs once per process, before any activity starts. It
 * initialises, in this order, the utility library, the robot SDK helper, WeChat registration,
 * Bugly crash reporting and OkGo.
 */
package com.tordeto.kidsintelligent;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.rallarix.robot.net.SdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tordeto.kidsintelligent.manager.WXManager;

/**
 * Start-up of the libraries and managers the screens rely on.
 */
public class KidsApplication extends Application {
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        SdkHelper.getInstance().init(this);
        WXManager.getInstance().regToWx(this);
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
        OkGo.getInstance().init(this);
    }
}
