/*
 * Wraps the WeChat open SDK API as one shared instance. regToWx creates the IWXAPI and registers
 * the app id, and the other methods use that api, so regToWx must run first or they throw
 * NullPointerException.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关功能的管理类
 */
public class WXManager {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";


    private static class InstanceHolder {
        private static WXManager instance = new WXManager();
    }

    public static WXManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This field is null until regToWx runs.
     */
    private IWXAPI api;

    private WXManager() {
    }

    /**
     * 注册到微信
     */
    public void regToWx(Context context) {
        // IWXAPI 是第三方app和微信通信的openApi接口
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(WX_APP_ID);
        //监听微信启动广播，重新注册到微信
        context.registerReceiver(new BroadcastReceiver() {

            // Re-registers with the api created by the latest regToWx call. Each call to regToWx
            // adds another such receiver on its context.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 判断微信是否已安装
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    //微信小程序
    public void toMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // Launches the released mini program. The result of sendReq is not checked.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        // 拉起小程序
        api.sendReq(req);
    }


}
