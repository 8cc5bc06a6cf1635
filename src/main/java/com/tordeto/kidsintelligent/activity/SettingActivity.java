/*
 * Settings screen that shows the installed version name and handles four taps: change password,
 * clear caches, check for an update, and log out. The version check asks the SDK for update info
 * and compares its version number with the installed versionCode. If the server's number is
 * higher, a non-cancelable dialog offers the update, and confirming hands the download URL to
 * UpdateService. When the system download provider is disabled, the user is sent to its settings
 * page, and onActivityResult calls startUpdate again on return. One dialog field is shared by the
 * update, cache and logout prompts and is dismissed in onDestroy.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rallarix.robot.bean.UpdateVersionBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UpdateService;
import com.tordeto.kidsintelligent.manager.UserManager;

import www.actiondialog.widget.ActionDialog;

public class SettingActivity extends BaseBarActivity{

    /**
     * Set by SettingActivity_ViewBinding; init writes the installed version name into it.
     */
    @BindView(R.id.setting_tv_version)
    TextView tvVersion;

    /**
     * Request code checked in onActivityResult; a result carrying it calls startUpdate directly,
     * and startUpdate then checks the download provider itself.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 55;
    //下载
    private static final int DOWNLOAD_MANAGER_REQUEST_CODE = 100;

    /**
     * Set on every update response; showUpdateDialog reads its remark and startUpdate reads its
     * URL, so startUpdate depends on an earlier successful query.
     */
    private UpdateVersionBean updateInfo;
    /**
     * Replaced on each tap of the version row; the SDK reports the query's outcome through it.
     */
    private RequestCallback requestCallback;
    /**
     * Shared by all three prompts: showUpdateDialog always builds a new one into it, while the
     * cache and logout prompts reuse whatever instance is already there.
     */
    private ActionDialog dialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // This AppUtils is the utility library class; the app's own AppUtils, used later for the
        // save directory, is named by its full package.
        tvVersion.setText(AppUtils.getAppVersionName());
    }

    /**
     *获取更新版本信息
     */
    private void getUpdateInfo(){
        // Callback for the update query. Any exception inside, including a missing or mistyped
        // response, is caught and reported as a failed lookup.
        requestCallback = new RequestCallback() {
            @Override
            public void onResponse(Object t) {
                try{
                    updateInfo = (UpdateVersionBean)t;
                    // getPackageInfo for this app's own package can throw NameNotFoundException,
                    // which lands in the catch below with the failure toast.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                    LogUtils.i("SettingActivity version = "+packageInfo.versionCode +" -----------> "+updateInfo.getVersion());
                    // A reply without a URL counts as a failed lookup even if it has a version,
                    // because startUpdate needs that URL.
                    if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUrl())){
                        ToastUtils.showShort("获取版本信息失败");
                    }else{
                        // Strictly greater: a server value of 12 against an installed 11 shows the
                        // dialog, while 11 against 11, or any lower server value, reports the app
                        // as current.
                        if (updateInfo.getVersion() > packageInfo.versionCode){
                            showUpdateDialog();
                        }else{
                            ToastUtils.showShort("当前是最新版本");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShort("获取版本信息失败");
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Request-level failures show a different message from the parse failures above,
                // so the two cases can be told apart.
                ToastUtils.showShort("获取版本信息异常");
            }
        };
        // Offline, no request is sent and the callback never fires; only the network-unavailable
        // toast appears.
        if (NetworkUtils.isConnected()){
            // Queries with a fixed identifier string; the result comes back through
            // requestCallback.
            SdkHelper.getInstance().getUpdateInfo("MOON-A1",requestCallback);
        }else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(){
        // A new dialog is built each time, so any instance left by the cache or logout prompt is
        // replaced in the field, not reused.
        dialog = new ActionDialog(this);
        dialog.setTitle("发现新版本啦！");
        dialog.setMessage(updateInfo.getRemark());
        // Neither back nor an outside tap closes it; the user must pick update or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null){
                    dialog.dismiss();
                }
                // The dialog is dismissed before startUpdate, which may leave for the system
                // settings screen.
                startUpdate();

            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 下载管理器是否可用
     */
    private boolean downloadManagerIsEnabled(Context context){
        // Starts out enabled; only the listed disabled states turn it off, so DEFAULT and ENABLED
        // both count as enabled.
        boolean isEnable = true;
        PackageManager pckMan = context.getApplicationContext().getPackageManager();
        int state = pckMan.getApplicationEnabledSetting("com.android.providers.downloads");
        // DISABLED_UNTIL_USED is tested only from API 18 up, the level where that state was added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                isEnable = false;
            }
        } else {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * 开始更新
     */
    private void startUpdate() {
        // With the system download provider disabled the download cannot run, so the user is sent
        // to that provider's settings page instead. onActivityResult retries if they enabled it.
        if (downloadManagerIsEnabled(this)){
            Intent intent = new Intent(this, UpdateService.class);
            // The service receives only the URL, under the "url" extra.
            intent.putExtra("url",updateInfo.getUrl());
            startService(intent);
        }else{
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the download provider's app details page so the user can enable it; the
                // result returns under DOWNLOAD_MANAGER_REQUEST_CODE.
                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                startActivityForResult(intent,DOWNLOAD_MANAGER_REQUEST_CODE);
            }catch(ActivityNotFoundException e){
                e.printStackTrace();
                // If no activity handles the details page, it falls back to the general app list
                // with the same request code, so the retry in onActivityResult still applies.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent,DOWNLOAD_MANAGER_REQUEST_CODE);
            }
        }

    }

    @OnClick({R.id.setting_layout_pwd, R.id.setting_layout_clear_cache,R.id.setting_layout_version,R.id.setting_btn})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.setting_layout_pwd://修改密码
                Bundle data = new Bundle();
                // Opens ForgetPwdActivity with the int extra type = 1; what that value selects is
                // decided there.
                data.putInt("type",1);
                ActivityUtils.startActivity(data,ForgetPwdActivity.class);

                break;
            case R.id.setting_layout_clear_cache:	//清除缓存
                showClearDialog();

                break;
            case R.id.setting_layout_version://版本信息
                getUpdateInfo();
                break;
            case R.id.setting_btn:	//退出登录
                showLogoutDialog();
                break;
        }
    }

    /**
     * 显示清除缓存对话框
     */
    private void showClearDialog(){
        // Reuses the shared dialog if one exists. Title, message, both buttons and cancelability
        // are reset here so the previous content does not carry over.
        if (dialog == null){
            dialog = new ActionDialog(this);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("清除缓存");
        dialog.setMessage("您确认要清除缓存吗？");
        dialog.setNegativeButton("取消",null);
        dialog.setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The memory cache is cleared on the UI thread. Glide's disk cache clear runs on a
                // new thread because Glide does not allow it on the main thread.
                Glide.get(SettingActivity.this).clearMemory();
                new Thread(() -> Glide.get(getApplicationContext()).clearDiskCache()).start();
                // Deletes everything in the app's save directory synchronously on the UI thread,
                // while the disk cache clear may still be running.
                FileUtils.deleteAllInDir(com.tordeto.kidsintelligent.utils.AppUtils.getSaveFileDir(SettingActivity.this));
            }
        });
        dialog.show();
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog(){
        // Same reuse and reset pattern as showClearDialog.
        if (dialog == null){
            dialog = new ActionDialog(this);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("退出登录");
        dialog.setMessage("您确认要退出登录吗？");
        dialog.setNegativeButton("取消",null);
        dialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Logout and the move to the login screen are handled by UserManager.
                UserManager.getInstance().logoutAndToLogin(true);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the two below are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the download provider's settings, the update starts only if it is enabled
        // now; otherwise the user stays here.
        if (GET_UNKNOWN_APP_SOURCES == requestCode){
            // No provider check here; if it is still disabled, startUpdate sends the user to
            // settings again.
            startUpdate();
        }else if (DOWNLOAD_MANAGER_REQUEST_CODE == requestCode && downloadManagerIsEnabled(this)){
            startUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
