/*
 * Robolectric tests for the My tab and the settings screen: the user's name and identity, the
 * screen each item opens, update checks with download and install, cache clearing, password change
 * and log-out. Each test creates an account through Host, then myTab or settings creates a new
 * Host, logs in and opens the tab or screen. Update behaviour is steered by posting the server's
 * next update answer before the check. runUpdateService does the download that DownloadManager
 * would, by reading the recorded request, fetching its URI with OkHttp, writing the destination
 * file and broadcasting completion, then returns the installer intent the app opens.
 */
package com.tordeto.kidsintelligent.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AboutUsActivity;
import com.tordeto.kidsintelligent.activity.ConfigInputActivity;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.FeedbackActivity;
import com.tordeto.kidsintelligent.activity.ForgetPwdActivity;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.SettingActivity;
import com.tordeto.kidsintelligent.activity.ShowWebActivity;
import com.tordeto.kidsintelligent.activity.SplashActivity;
import com.tordeto.kidsintelligent.activity.UserInfoActivity;
import com.tordeto.kidsintelligent.manager.UpdateService;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The My tab, settings, app update, about and the product page (jobs J26, J80–J85, J3). */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * One password shared by every account these tests create and log in with.
     */
    private static final String PWD = "pwd12345";

    /**
     * Set by myTab, or directly in launchOfferDownloadsTheUpdate, never in setUp; each helper that
     * uses it needs one of those to run first.
     */
    private Host host;

    /**
     * Runs before every test, before any Host exists, so the fake download provider is present
     * when the app checks for it.
     */
    @Before
    public void setUp() throws Exception {
        // A fresh install: Glide set up again for this test's directories.
        Glide.tearDown();
        // The phone's download provider, which the app checks before it downloads an update.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
    }

    /** A fresh account (with a robot or not) logged in, on its My tab. */
    private MainActivity myTab(long phone) {
        // A new Host on each call, so calling myTab or settings twice in one test starts over.
        host = new Host();
        MainActivity main = host.login(phone, PWD);
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        return main;
    }

    private SettingActivity settings(long phone) {
        // The seventh item opens settings; the wait returns the running SettingActivity or fails
        // after 10 seconds.
        myTab(phone).findViewById(R.id.main_my_layout_item7).performClick();
        return host.await(SettingActivity.class, 10000);
    }

    /** The class of the next screen the app asked for, without launching it. */
    private String nextScreen() {
        // Idle first so a click's posted work has started its activity; each call takes one intent
        // off the queue and returns null when it is empty.
        host.idle();
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String toastAfter(Host host, Runnable tap) {
        // Reset first so lastToast can only return the toast this tap caused.
        ShadowToast.reset();
        tap.run();
        host.waitFor("a toast", 20000, () -> Host.lastToast() != null);
        return Host.lastToast().trim();
    }

    /** The stand-in's next update answer takes these fields (its /standin/update-once). */
    private static void nextUpdateAnswer(String json) throws Exception {
        // Applies to one answer only; later checks get the server's usual answer again.
        Host.post("/standin/update-once", json);
    }

    /** The UpdateService start the app asked for (other services it started are passed over), or null. */
    private Intent updateServiceStart() {
        Intent intent;
        // Skips services started along the way until the UpdateService start is found; null if
        // there was none.
        do {
            intent = shadowOf(host.app).getNextStartedService();
        } while (intent != null && !UpdateService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * UpdateService as Android runs it for the intent the app started it with, the download done as
     * DownloadManager does it (the file the request names, fetched and written, then its broadcast);
     * returns what the app opens next: the installer.
     */
    private Intent runUpdateService(Intent started) throws Exception {
        assertNotNull("UpdateService started", started);
        // The download URL must be the APK on the same server base.
        assertEquals(Host.URL_BASE + "/files/Robot.apk", started.getStringExtra("url"));
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        // The service stores the download id under DOWNLOAD_ID; the shadow DownloadManager keeps
        // the request under that same id.
        long id = SPUtils.getInstance().getLong(UpdateService.DOWNLOAD_ID);
        DownloadManager dm = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        Uri source = shadowOf(request).getUri();
        File dest = new File(shadowOf(request).getDestination().getPath());
        // The file must land in the app's save directory, which the content URI checked below also
        // points into.
        assertEquals(new File(AppUtils.getSaveFileDir(host.app), "Robot.apk"), dest);
        okhttp3.Request get = new okhttp3.Request.Builder().url(source.toString()).build();
        // Fetched with a plain OkHttp client from the URI the request recorded, as the platform's
        // downloader would.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(get).execute()) {
            Files.write(dest.toPath(), response.body().bytes());
        }
        // Completion is broadcast with the same id, so the app's receiver can tell it is its own
        // download.
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.idle();
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the installer opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's provider plus read permission, rather
        // than a file path.
        assertEquals("content://com.tordeto.kidsintelligent.provider/ext_files/kids/Robot.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return install;
    }

    @Test
    public void myTabShowsTheUserAndOpensItsPages() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        // The user chose an identity earlier (the stand-in's user info update, as the app sends it).
        Matcher session = Pattern.compile("\"session\":\"(\\w+)\"").matcher(Host.post("/account/login/custom_models",
                "{\"phone\":\"" + phone + "\",\"model\":\"RS10\",\"password\":\"" + PWD + "\"}"));
        assertTrue(session.find());
        Host.post("/user/info/update", "{\"session\":\"" + session.group(1) + "\",\"identity\":\"爸爸\"}");
        MainActivity main = myTab(phone);
        host.awaitRobot();
        // The name shown is the phone number with a fixed prefix, as no name was set for the
        // account.
        assertEquals("YYD" + phone, ((TextView) main.findViewById(R.id.main_my_tv_name)).getText().toString());
        assertEquals("爸爸", ((TextView) main.findViewById(R.id.main_my_tv_identity)).getText().toString());
        int[] items = {R.id.main_my_iv_avatar, R.id.main_my_iv_edit, R.id.main_my_layout_item1, R.id.main_my_layout_item2,
                R.id.main_my_layout_item4, R.id.main_my_layout_item5, R.id.main_my_layout_item6, R.id.main_my_layout_item7};
        Class<?>[] screens = {UserInfoActivity.class, UserInfoActivity.class, DeviceManagerActivity.class, ConfigInputActivity.class,
                ShowWebActivity.class, FeedbackActivity.class, AboutUsActivity.class, SettingActivity.class};
        // Each click is checked by the class of the next started activity, pairing items[i] with
        // screens[i].
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
    }

    @Test
    public void productPageAndAboutUs() throws Exception {
        long phone = Host.newAccount(PWD);
        MainActivity main = myTab(phone);
        // No robot yet: the device manager is not opened.
        assertEquals("请先添加设备！", toastAfter(host, () -> main.findViewById(R.id.main_my_layout_item1).performClick()));
        main.findViewById(R.id.main_my_layout_item4).performClick();
        ShowWebActivity web = host.await(ShowWebActivity.class, 10000);
        assertEquals(Host.URL_BASE + "/app/H5/MOON/index.html#/A1", web.getIntent().getStringExtra("url"));
        // Read by reflection to check the URL the page actually loaded, not just the one passed in
        // the intent.
        com.tencent.smtt.sdk.WebView view = ReflectionHelpers.getField(web, "mWebView");
        assertEquals(Host.URL_BASE + "/app/H5/MOON/index.html#/A1", view.getUrl());

        main.findViewById(R.id.main_my_layout_item6).performClick();
        AboutUsActivity about = host.await(AboutUsActivity.class, 10000);
        String texts = Host.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("关于我们") && texts.contains(about.getString(R.string.app_name)) && texts.contains("V1.0.0"));
    }

    @Test
    public void updateCheckInSettings() throws Exception {
        long phone = Host.newAccount(PWD);
        SettingActivity settings = settings(phone);
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.setting_tv_version)).getText().toString());
        // The version row runs the check; each one-shot answer below selects a different outcome.
        Runnable check = () -> settings.findViewById(R.id.setting_layout_version).performClick();
        assertEquals("当前是最新版本", toastAfter(host, check));
        nextUpdateAnswer("{\"fail\":true}");
        assertEquals("获取版本信息异常", toastAfter(host, check));
        nextUpdateAnswer("{\"url\":\"\"}");
        assertEquals("获取版本信息失败", toastAfter(host, check));

        // A higher version with a remark shows the update offer containing that remark.
        nextUpdateAnswer("{\"version\":99,\"remark\":\"新的功能\"}");
        check.run();
        host.waitFor("the offer", 20000, () -> Host.lastDialog() != null && Host.lastDialog().isShowing());
        String offer = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(offer, offer.contains("发现新版本啦！") && offer.contains("新的功能"));
        host.clickDialog("更新");
        // The update button starts UpdateService, which must then download and open the installer.
        runUpdateService(updateServiceStart());
    }

    /**
     * At launch, a mode-0 offer starts the download and lets the app go on to Login, while a
     * mode-1 offer holds it behind a dialog that cannot be cancelled until the installer opens.
     */
    @Test
    public void launchOfferDownloadsTheUpdate() throws Exception {
        // Not forced: the download starts and the app goes on.
        host = new Host();
        nextUpdateAnswer("{\"version\":99,\"mode\":0}");
        host.launch(SplashActivity.class);
        host.waitFor("the offer", 20000, () -> Host.lastDialog() != null && Host.lastDialog().isShowing());
        host.clickDialog("立即更新");
        assertNotNull("UpdateService started", updateServiceStart());
        host.await(LoginActivity.class, 10000);

        // Forced: the app waits behind "updating" until the installer opens.
        nextUpdateAnswer("{\"version\":99,\"mode\":1}");
        host.launch(SplashActivity.class);
        host.waitFor("the offer", 20000, () -> Host.lastDialog() != null && Host.lastDialog().isShowing()
                && Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("立即更新"));
        host.clickDialog("立即更新");
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains(host.app.getString(R.string.updating)));
        // Not cancellable, so the user cannot get past a mode-1 update.
        assertFalse(shadowOf(Host.lastDialog()).isCancelable());
        Intent forced = updateServiceStart();
        // No other screen opens while the forced update runs.
        assertEquals(null, nextScreen());
        runUpdateService(forced);
    }

    @Test
    public void clearCacheEmptiesImageCacheAndSavedFiles() throws Exception {
        long phone = Host.newAccount(PWD);
        SettingActivity settings = settings(phone);
        // One file in the app's save directory and one in Glide's photo cache, both expected to be
        // removed after the confirmation.
        File saved = new File(AppUtils.getSaveFileDir(settings), "voice_1.wav");
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        File images = Glide.getPhotoCacheDir(settings);
        File image = new File(images, "cached.0");
        Files.write(image.toPath(), new byte[]{4, 5, 6});
        settings.findViewById(R.id.setting_layout_clear_cache).performClick();
        host.idle();
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("您确认要清除缓存吗？"));
        host.clickDialog("清除");
        assertFalse(Host.lastDialog().isShowing());
        // Waited for, since the files may be deleted after the dialog closes.
        host.waitFor("the saved files removed", 10000, () -> !saved.exists());
        host.waitFor("the image cache emptied", 10000, () -> !image.exists());
    }

    @Test
    public void changePasswordOpensItsScreen() throws Exception {
        long phone = Host.newAccount(PWD);
        settings(phone).findViewById(R.id.setting_layout_pwd).performClick();
        ForgetPwdActivity pwd = host.await(ForgetPwdActivity.class, 10000);
        assertTrue(Host.texts(pwd.getWindow().getDecorView()).contains("修改密码"));
        EditText phoneField = pwd.findViewById(R.id.user_et_phone);
        // Only the digits are compared, so formatting in the field does not matter; the field is
        // also disabled.
        assertEquals(String.valueOf(phone), phoneField.getText().toString().replaceAll("\\D", ""));
        assertFalse(phoneField.isEnabled());
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        long phone = Host.newAccount(PWD);
        // Fetched before settings logs the app in, so this outside sign-in cannot end the app's
        // session later.
        long userId = Host.userId(phone, PWD);
        SettingActivity settings = settings(phone);
        settings.findViewById(R.id.setting_btn).performClick();
        host.idle();
        host.clickDialog("退出");
        host.await(LoginActivity.class, 10000);
        assertFalse(UserManager.getInstance().getLogin());
        assertEquals("", UserManager.getInstance().getSession());
        // Host.standInLog throws a checked exception, which a waitFor lambda cannot, so it is
        // wrapped.
        host.waitFor("the session released", 15000, () -> {
            try {
                return Host.standInLog().contains("MQTT> " + userId + " /user/logout ");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
