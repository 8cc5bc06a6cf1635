/*
 * Runs the launch screen: it asks the SDK whether a newer build exists, then either offers an
 * update dialog or moves on to LoginActivity. The getUpdate callback compares the server version
 * with the installed versionCode and posts HINT_UPDATE or ENTER_NEXT to mHandler, so every outcome
 * is handled on the main thread through handleMessage. An accepted update goes through downNewApk
 * and startUpdateService, which starts UpdateService with the download URL or sends the user to
 * the download provider's settings and retries in onActivityResult. canFinish keeps this activity
 * alive while the unknown-sources settings screen is open, and onDestroy unregisters the callback
 * and drops pending messages.
 */
package com.tordeto.kidsintelligent.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.rallarix.robot.bean.UpdateVersionBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UpdateService;
import com.tordeto.kidsintelligent.manager.UserManager;

import www.actiondialog.widget.ActionDialog;

public class SplashActivity extends BaseActivity {

    private RequestCallback requestCallback;
    private UpdateVersionBean updateInfo;
    private ActionDialog actionDialog;

    /**
     * Compared only against updateInfo.getMode(), never sent as a message, so sharing the value 1
     * with ENTER_NEXT causes no clash in handleMessage.
     */
    private static final int FORCE_UPDATE = 1;
    private static final int HINT_UPDATE = 2;
    /**
     * Request codes let onActivityResult tell a return from the download-provider settings apart
     * from a return from the unknown-sources settings.
     */
    private static final int DOWNLOAD_MANAGER_REQUEST_CODE = 100;
    private static final int GET_UNKNOWN_APP_SOURCES = 55;
    private ProgressDialog progressDialog;
    /**
     * Set to false while the unknown-sources settings screen is open, so toNext, if it runs
     * meanwhile, starts LoginActivity without finishing this activity; onActivityResult sets it
     * back to true.
     */
    private boolean canFinish = true;

    private static final int ENTER_NEXT = 1;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and SDK callbacks that post here get their UI work onto the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENTER_NEXT:
                    toNext();
                    break;
                case HINT_UPDATE:
                    hintUpdate();
                    break;
            }
        }
    };

    @Override
    protected int getContentViewId() {
        // When the launch intent only brought an existing task to the front, the splash finishes
        // at once; the layout id is still returned to the caller.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  //activity顶端
            finish();
        }
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {
        // The update check is the only step that starts navigation; every branch of it ends in
        // ENTER_NEXT, finish or the update flow.
        getUpdate();
    }

    private void getUpdate() {
        requestCallback = new RequestCallback() {
            @Override
            public void onResponse(Object rsp) {
                try {
                    // Any exception here, including a failed cast or a missing package entry,
                    // falls to the catch block and simply continues to the next screen.
                    updateInfo = (UpdateVersionBean) rsp;
                    PackageManager pm = getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;
                    LogUtils.i("SplashActivity version = " + versionCode + " -----------> " + updateInfo.getVersion());
                    // Example: server version 12 against installed versionCode 10 posts
                    // HINT_UPDATE; 10 against 10 posts ENTER_NEXT.
                    if (updateInfo != null && updateInfo.getVersion() > versionCode) {
                        //升级
                        mHandler.sendEmptyMessage(HINT_UPDATE);
                    } else {
                        mHandler.sendEmptyMessage(ENTER_NEXT);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(ENTER_NEXT);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failed update check never blocks startup.
                mHandler.sendEmptyMessage(ENTER_NEXT);
            }
        };
        // Offline, the check is skipped entirely: the flow continues and a toast explains why.
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().getUpdateInfo("MOON-A1", requestCallback);
        } else {
            mHandler.sendEmptyMessage(ENTER_NEXT);
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the user must choose one of the
     * two buttons to leave it.
     */
    private void hintUpdate() {
        actionDialog = new ActionDialog(this);
        actionDialog.setTitle("发现新版本啦！");
        actionDialog.setMessage(updateInfo.getRemark());
        actionDialog.setCancelable(false);
        actionDialog.setCanceledOnTouchOutside(false);
        actionDialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                // In forced mode a non-cancellable progress dialog stays up, and
                // startUpdateService does not post ENTER_NEXT, so the user waits here until
                // onDestroy dismisses it.
                if (updateInfo.getMode() == FORCE_UPDATE) {
                    //强制升级
                    progressDialog = new ProgressDialog(SplashActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.updating));
                    progressDialog.show();
                }
                //下载新版本.apk
                downNewApk();
            }
        });
        actionDialog.setNegativeButton("以后再说", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                // Declining a forced update closes the splash; declining an optional one continues
                // normally.
                if (updateInfo.getMode() == FORCE_UPDATE) {
                    //强制升级
                    //finish
                    finish();
                } else {
                    //进入下一步
                    mHandler.sendEmptyMessage(ENTER_NEXT);
                }
            }
        });
        actionDialog.show();
    }

    /**
     * In the shown code this is reached only from onActivityResult with isFinish true. On API 26
     * and above it checks the install-packages permission; with isFinish true a denial ends the
     * flow (finish for forced mode, ENTER_NEXT otherwise) instead of reopening the settings
     * screen.
     */
    private void checkAndroidOAndDownload(boolean isFinish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0安装需要授权
            if (getPackageManager().canRequestPackageInstalls()) {
                downNewApk();
            } else {
                RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
                rxPermissions
                        .request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .subscribe(value -> {
                            if (value) {
                                downNewApk();
                            } else {
                                if (isFinish) {
                                    if (updateInfo.getMode() == FORCE_UPDATE) {
                                        //强制升级
                                        //finish
                                        finish();
                                    } else {
                                        //进入下一步
                                        mHandler.sendEmptyMessage(ENTER_NEXT);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        //注意这个是8.0新API
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        // Opens the per-app unknown-sources settings; its result
                                        // returns with GET_UNKNOWN_APP_SOURCES and re-runs this
                                        // check with isFinish true.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                                        canFinish = false;
                                    }
                                }
                            }
                        });


            }
        } else {
            downNewApk();
        }
    }

    private void downNewApk() {
        // TextUtils.isEmpty treats null as empty, so a missing or blank URL skips the download and
        // continues.
        if (TextUtils.isEmpty(updateInfo.getUrl())) {
            mHandler.sendEmptyMessage(ENTER_NEXT);
            return;
        }
        startUpdateService();
    }

    /**
     * Reads the enabled state of the system download provider. On API 18 and above
     * DISABLED_UNTIL_USED also counts as disabled; any other state, including the default one,
     * counts as enabled.
     */
    private boolean downloadManagerIsEnabled(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        int enabled = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
        boolean enable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                enable = false;
            } else {
                enable = true;
            }
        } else {
            if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                enable = false;
            } else {
                enable = true;
            }
        }
        return enable;
    }

    /**
     * When the download provider is disabled, the settings screen is opened and onActivityResult
     * calls this method again, so it repeats until the provider is enabled or the user leaves.
     */
    private void startUpdateService() {
        if (downloadManagerIsEnabled(this)) {
            Intent intent = new Intent(SplashActivity.this,UpdateService.class);
            intent.putExtra("url",updateInfo.getUrl());
            startService(intent);
            // Non-forced updates download in the background through UpdateService while the user
            // moves on.
            if (updateInfo.getMode() != FORCE_UPDATE){
                mHandler.sendEmptyMessage(ENTER_NEXT);
            }
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                startActivityForResult(intent, DOWNLOAD_MANAGER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Fallback when no activity handles the app-details screen: the general
                // application list is shown instead, with the same request code.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, DOWNLOAD_MANAGER_REQUEST_CODE);
            }
        }
    }

    /**
     * Both branches end at LoginActivity; a logged-in user first has the socket connection started
     * and then waits 15000 ms before the switch.
     */
    private void toNext() {
        if (UserManager.getInstance().getLogin()) {
            Long userId = UserManager.getInstance().getUserId();
            String session = UserManager.getInstance().getSession();
            LogUtils.i("Welcome toNext userId=" + userId);
            //进入到推送初始化
            UserManager.getInstance().startConnectSocket(SplashActivity.this, userId, session, null, 1);
            // If the activity is destroyed first, removeCallbacksAndMessages in onDestroy drops
            // this runnable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.startActivity(LoginActivity.class);
                    if (canFinish)
                        finish();
                }
            }, 15000);
        } else {
            ActivityUtils.startActivity(LoginActivity.class);
            if (canFinish)
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission or provider state is simply checked again.
        if (GET_UNKNOWN_APP_SOURCES == requestCode) {
            canFinish = true;
            checkAndroidOAndDownload(true);
        } else if (DOWNLOAD_MANAGER_REQUEST_CODE == requestCode) {
            startUpdateService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so the SDK no longer holds it after the activity is gone.
        SdkHelper.getInstance().unregisterCallback(requestCallback);
        if (mHandler!=null){
            // A null token removes every pending message and runnable, including the delayed
            // LoginActivity start.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (progressDialog!=null){
            // Dismissed here so the progress dialog does not outlive its activity window.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
