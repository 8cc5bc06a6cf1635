/*
 * Walks robot Wi-Fi setup through ConfigInputActivity, ConfigTypeActivity and ConfigRobotActivity
 * under Robolectric, with the phone's Wi-Fi simulated by the shadow WifiManager. start must run
 * first in each test: it makes the Host, fills wifi, remembers and joins a home network, empties
 * the scan list and logs in. join, robotApVisible and lastEnabled then change or read that Wi-Fi
 * state while the app runs. enterWifi records the setup screen in config, and tearDown destroys it
 * if a test leaves it alive. Results are read from screen texts, logs, RobotManager and the
 * activity's private soundPool field, read by reflection.
 */
package com.tordeto.kidsintelligent.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Pair;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.rallarix.robot.net.SdkConfig;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.ConfigInputActivity;
import com.tordeto.kidsintelligent.activity.ConfigRobotActivity;
import com.tordeto.kidsintelligent.activity.ConfigTypeActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Robot Wi-Fi setup (jobs J73–J78): by the robot's hotspot and by sound wave, cancel, timeout, member limit. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private static final String PWD = "pwd12345";
    /**
     * enterWifi grants these up front so hotspot mode needs no prompt; the first test instead
     * expects exactly these three requested, in this order.
     */
    private static final String[] AP_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE};

    /**
     * Built anew in start, so each test uses its own instance; Host.newAccount and the other
     * static calls can run before it exists.
     */
    private Host host;
    private WifiManager wifi;
    /**
     * Assigned by enterWifi, or directly in the first test; locals named config in other tests
     * point to the same activity.
     */
    private ConfigRobotActivity config;

    /**
     * In cancelStopsTheHotspotSearch the test destroys the screen itself, so isDestroyed is true
     * and nothing is done twice.
     */
    @After
    public void tearDown() throws Exception {
        // Ends a setup still running, as leaving the screen does (its timers are threads of their own).
        if (config != null && !config.isDestroyed()) {
            destroy(config);
        }
    }

    /** A fresh account logged in, its phone on the home Wi-Fi "Home<phone>" (a network it remembers). */
    private MainActivity start(long phone) {
        // Putting the phone in the SSID gives each account a different home network;
        // aFullGroupCannotTakeTheUser passes the owner's name instead.
        return start(phone, "Home" + phone);
    }

    private MainActivity start(long phone, String homeWifi) {
        host = new Host();
        wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // Saved SSIDs carry surrounding double quotes, as Android stores them; lastEnabled strips
        // them again.
        home.SSID = "\"" + homeWifi + "\"";
        // The network must be remembered so the app can enable it again by id after setup, which
        // lastEnabled then reports.
        wifi.addNetwork(home);
        join(homeWifi);
        // What a scan finds: nothing yet (Android hands the app a list of its own each time).
        shadowOf(wifi).setScanResults(new ArrayList<>());
        return host.login(phone, PWD);
    }

    /** The phone is now on that network (what Android does once a network it enabled connects). */
    private void join(String ssid) {
        // Only the connection info changes; no scan result or saved network is touched.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** From the setup's first page to the send page of the chosen mode. */
    private ConfigRobotActivity enterWifi(String pwd, int mode) {
        // Waits for the first setup page, fills the Wi-Fi password and moves on to the mode page.
        ConfigInputActivity input = host.await(ConfigInputActivity.class, 10000);
        ((EditText) input.findViewById(R.id.config_input_et_pwd)).setText(pwd);
        input.findViewById(R.id.config_input_btn_next).performClick();
        ConfigTypeActivity type = host.await(ConfigTypeActivity.class, 10000);
        // Wave mode is entered without these permissions.
        if (mode == R.id.config_mode_btn_ap) {
            shadowOf(host.app).grantPermissions(AP_PERMISSIONS);
        }
        type.findViewById(mode).performClick();
        config = host.await(ConfigRobotActivity.class, 10000);
        return config;
    }

    private static String texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    /** The network the app last enabled, by name, or null. */
    private String lastEnabled() {
        // Holds the network id the app last enabled, or null if it never enabled one.
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        if (last == null) {
            return null;
        }
        // Null when the id has no saved configuration.
        WifiConfiguration c = shadowOf(wifi).getWifiConfiguration(last.first);
        return c == null ? null : c.SSID.replace("\"", "");
    }

    private void robotApVisible() {
        // A single result, strong at -40 dBm on 2437 MHz; the list is a fresh mutable copy, like
        // the ones start sets.
        shadowOf(wifi).setScanResults(new ArrayList<>(Collections.singletonList(
                ShadowScanResult.newInstance("robot_ap_7F3A", "02:00:00:00:7f:3a", "[ESS]", -40, 2437))));
    }

    /** Android's part when an activity has finished: it is paused, stopped and destroyed. */
    private static void destroy(Activity activity) {
        // Runs the three lifecycle calls on the main thread and returns only after they finish, in
        // the order Android uses.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        });
    }

    @Test
    public void hotspotSetupBindsTheRobot() throws Exception {
        long phone = Host.newAccount(PWD);
        // Looked up before the app logs in, so the expected log line can include the user id.
        long userId = Host.userId(phone, PWD);
        MainActivity main = start(phone);
        main.findViewById(R.id.main_home_null_btn_bind).performClick();
        ConfigInputActivity input = host.await(ConfigInputActivity.class, 10000);
        // The SSID field is filled from the connection that start set through join.
        assertEquals("Home" + phone, ((EditText) input.findViewById(R.id.config_input_et_ssid)).getText().toString());
        ((EditText) input.findViewById(R.id.config_input_et_pwd)).setText("wifi-pass");
        input.findViewById(R.id.config_input_btn_next).performClick();
        ConfigTypeActivity type = host.await(ConfigTypeActivity.class, 10000);
        // Without location access the app asks for it and goes on once the user grants it.
        type.findViewById(R.id.config_mode_btn_ap).performClick();
        host.idle();
        // answerPermissions returns what the app asked for, in the order it asked.
        assertEquals(Arrays.asList(AP_PERMISSIONS), Arrays.asList(host.answerPermissions(type, true)));
        config = host.await(ConfigRobotActivity.class, 10000);
        // Hotspot mode shows config_send_text2, wave mode config_send_text1, and each has a
        // matching end text.
        assertTrue(texts(config).contains(host.app.getString(R.string.config_send_text2)));

        robotApVisible();
        // The app must find the hotspot in the scan and enable it; join then reports the
        // connection, as Android would.
        host.waitFor("the robot's hotspot chosen", 20000, () -> "robot_ap_7F3A".equals(lastEnabled()));
        join("robot_ap_7F3A");
        host.waitFor("the end page", 30000, () -> texts(config).contains(host.app.getString(R.string.config_end_text2)));
        // Expects port 8888 with the home SSID in brackets, the Wi-Fi password in angle brackets
        // and the user id in braces.
        assertTrue(Host.standInLog().contains(":8888 [Home" + phone + "]<wifi-pass>{" + userId + "}"));
        assertTrue("the Wi-Fi password kept out of the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("wifi-pass")));
        // Once the details are sent, the app must enable the home network again.
        assertEquals("back on the home Wi-Fi", "Home" + phone, lastEnabled());
        host.waitFor("the new robot on the home", 10000, () -> RobotManager.getInstance().getmRobot() != null);

        config.findViewById(R.id.config_end_btn1).performClick();
        host.await(MainActivity.class, 10000);
    }

    @Test
    public void aRobotSilentOnTheFirstLineIsSentItAgain() throws Exception {
        long phone = Host.newAccount(PWD);
        start(phone).findViewById(R.id.main_home_null_btn_bind).performClick();
        enterWifi("wifi-pass", R.id.config_mode_btn_ap);
        // The robot's hotspot at 127.0.0.2 leaves the first connection open unanswered and hands the next to the robot.
        try (ServerSocket ap = new ServerSocket(8888, 5, InetAddress.getByName("127.0.0.2"))) {
            SPUtils.getInstance().put(SdkConfig.URL_NAME_BASE, "http://127.0.0.2:18081", true);
            join("robot_ap_7F3A");
            // This first accept has no timeout; the timeout is set only after it, so the retry's
            // accept gives up after 20 s.
            Socket silent = ap.accept();
            ap.setSoTimeout(20000);
            try (Socket next = ap.accept(); Socket robot = new Socket("127.0.0.1", 8888)) {
                robot.getOutputStream().write((new BufferedReader(new InputStreamReader(next.getInputStream())).readLine() + "\n").getBytes());
                next.getOutputStream().write((new BufferedReader(new InputStreamReader(robot.getInputStream())).readLine() + "\n").getBytes());
            }
            // The first connection is closed only after the relay, so the app must retry while it
            // is still open and unanswered.
            silent.close();
        } finally {
            SPUtils.getInstance().put(SdkConfig.URL_NAME_BASE, Host.URL_BASE, true);
        }
        host.waitFor("back on the home Wi-Fi", 10000, () -> ("Home" + phone).equals(lastEnabled()));
        host.waitFor("the new robot on the home", 10000, () -> RobotManager.getInstance().getmRobot() != null);
    }

    @Test
    public void soundWavePlaysUntilTheRobotJoins() throws Exception {
        long phone = Host.newAccount(PWD);
        long userId = Host.userId(phone, PWD);
        MainActivity main = start(phone);
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        // Setup is opened from the My tab here, not from the home page's bind button.
        main.findViewById(R.id.main_my_layout_item2).performClick();
        ConfigRobotActivity config = enterWifi("wifi-pass", R.id.config_mode_btn_wave);
        assertTrue(texts(config).contains(host.app.getString(R.string.config_send_text1)));
        // The private soundPool field stays null until the sound file has been fetched.
        host.waitFor("the sound wave fetched", 15000, () -> ReflectionHelpers.getField(config, "soundPool") != null);
        // The request must carry the password as userId#wifi-pass.
        assertTrue(Host.standInLog().contains("\"password\":\"" + userId + "#wifi-pass\""));
        // Exactly one config_*.wav file is expected in the save folder; its first four bytes must
        // be the RIFF header of a WAV file.
        File[] wav = new File(AppUtils.getSaveFileDir(config)).listFiles((d, n) -> n.startsWith("config_") && n.endsWith(".wav"));
        assertEquals(1, wav.length);
        assertEquals("RIFF", new String(Files.readAllBytes(wav[0].toPath()), 0, 4, StandardCharsets.US_ASCII));
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(config, "soundPool"));
        // Reporting the load as complete triggers the app's playback; loop -1 means repeat until
        // stopped.
        pool.notifyPathLoaded(wav[0].getAbsolutePath(), true);
        assertEquals("played in a loop", -1, pool.getPathPlaybacks(wav[0].getAbsolutePath()).get(0).loop);

        host.waitFor("the end page", 20000, () -> texts(config).contains(host.app.getString(R.string.config_end_text1)));
        // The field is back to null once the end page shows.
        assertNull("the sound stopped", ReflectionHelpers.getField(config, "soundPool"));
    }

    @Test
    public void cancelStopsTheHotspotSearch() throws Exception {
        long phone = Host.newAccount(PWD);
        MainActivity main = start(phone);
        main.findViewById(R.id.main_home_null_btn_bind).performClick();
        ConfigRobotActivity config = enterWifi("wifi-pass", R.id.config_mode_btn_ap);
        Host.clickText(config.getWindow().getDecorView(), "取消");
        // Clicking cancel only finishes the screen; destroy then runs the lifecycle that Android
        // would.
        assertTrue(config.isFinishing());
        destroy(config);
        assertEquals("back on the home Wi-Fi", "Home" + phone, lastEnabled());
        robotApVisible();
        // The hotspot appears after cancel; if the search were still running, it would enable
        // robot_ap_7F3A within these 5 s.
        Host.sleep(5000);
        host.idle();
        assertEquals("the robot's hotspot is no longer sought", "Home" + phone, lastEnabled());
    }

    @Test
    public void withoutAnAnswerTheEndPageShowsAfterAMinute() throws Exception {
        long phone = Host.newAccount(PWD);
        MainActivity main = start(phone);
        main.findViewById(R.id.main_home_null_btn_bind).performClick();
        ConfigRobotActivity config = enterWifi("wifi-pass", R.id.config_mode_btn_ap);
        // After 16 s without a robot, the page shows a manual hint naming the hotspot pattern.
        host.advance(16000);
        assertTrue(texts(config).contains("选择热点名称：robot_ap_XXXX"));
        Host.clickText(config.getWindow().getDecorView(), "去设置WiFi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        // 16 s + 45 s = 61 s, just past one minute, at which point the end page must show even
        // without an answer.
        host.advance(45000);
        assertTrue(texts(config).contains(host.app.getString(R.string.config_end_text2)));
    }

    @Test
    public void aFullGroupCannotTakeTheUser() throws Exception {
        // A robot on Wi-Fi "Home<owner>" whose group already has its 7 members.
        long owner = Host.newAccountWithRobot(PWD);
        // The owner plus these 6 accounts make the group's 7 members.
        for (int i = 0; i < 6; i++) {
            Host.bindRobot(Host.userId(Host.newAccount(PWD), PWD), "Home" + owner);
        }
        long phone = Host.newAccount(PWD);
        // The new user's phone is on the owner's Wi-Fi name, so the setup reaches that full robot.
        MainActivity main = start(phone, "Home" + owner);
        main.findViewById(R.id.main_home_null_btn_bind).performClick();
        ConfigRobotActivity config = enterWifi("wifi-pass", R.id.config_mode_btn_wave);
        host.waitFor("the refusal", 20000, () -> Host.lastDialog() != null && Host.lastDialog().isShowing());
        String dialog = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("无法绑定"));
        // The refusal names the owner's phone as the one to contact.
        assertTrue(dialog, dialog.contains("绑定数量已超出，无法绑定。\n请联系管理员:" + owner));
        assertNull("the sound stopped", ReflectionHelpers.getField(config, "soundPool"));
    }
}
