/*
 * Drives the app's device-management screen under Robolectric and checks what it shows and what it
 * sends. Each test makes a fresh account with its own robot over HTTP through owner(). It then
 * logs the app in with start(), which blocks until RobotManager holds that account's robot, and
 * opens the screen from the My tab or from the Home manager icon. Outgoing MQTT traffic is checked
 * through logCount on Host's log lines, and toasts through toast(). back() returns to MainActivity
 * so the home name and the popup robot list can be read, and MemberManagerTest reuses the static
 * helpers.
 */
package com.tordeto.kidsintelligent.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.Others;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.DeviceInfoActivity;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * The device screen (My tab → device, or Home → manager): summary, rename, back light, unbind and
 * the device info screen, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /**
     * Shared password for every account these tests create; MemberManagerTest imports it so its
     * accounts log in the same way.
     */
    static final String PWD = "pwd12345";

    private Host host;
    private MainActivity main;

    /** An account with its own robot, logged in over HTTP: {phone, id, session, rid, serial, ...}. */
    static JsonObject owner() throws Exception {
        // Host creates the account and its robot. The object from Others.login supplies at least
        // id and session, and phone and robot are added so later helpers read everything from one
        // object.
        long phone = Host.newAccountWithRobot(PWD);
        JsonObject me = Others.login(phone, PWD);
        JsonObject robot = Others.robot(me.get("session").getAsString());
        me.addProperty("phone", phone);
        me.add("robot", robot);
        return me;
    }

    /** Logs in through the app and waits until the main screen has chosen that robot. */
    static MainActivity start(Host host, JsonObject me) {
        MainActivity main = host.login(me.get("phone").getAsLong(), PWD);
        long rid = me.getAsJsonObject("robot").get("rid").getAsLong();
        // The wait ends only when RobotManager holds a robot whose rid matches this account's
        // robot. It polls for up to 20 seconds.
        host.waitFor("robot " + rid, 20000, () -> RobotManager.getInstance().getmRobot() != null
                && RobotManager.getInstance().getmRobot().getRid() == rid);
        return main;
    }

    /** My tab → device management. */
    static DeviceManagerActivity openFromMy(Host host, MainActivity main) {
        // The main looper runs after the tab switch and before the device item is tapped, so the
        // My tab's layout receives the click.
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        main.findViewById(R.id.main_my_layout_item1).performClick();
        // Blocks up to 10 seconds until the started DeviceManagerActivity exists.
        return host.await(DeviceManagerActivity.class, 10000);
    }

    /** Stand-in log lines holding all the parts. */
    static long logCount(String... parts) throws Exception {
        // Counts log lines that contain every part given. Callers combine the "MQTT> " prefix and
        // a user id with payload fragments, and assert 1 to show a message went out exactly once.
        return Host.logLines(parts).size();
    }

    /** Closes the top screen; the main screen comes back to the front. */
    private void back(android.app.Activity top) {
        top.finish();
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        // Finishing the top screen does not resume MainActivity by itself here, so its pause and
        // resume are driven by hand. homeName and robotList read what the main screen shows after
        // that resume.
        inst.callActivityOnPause(main);
        inst.callActivityOnResume(main);
        host.idle();
    }

    /** The latest toast's text as shown. */
    static String toast() {
        String t = Host.lastToast();
        // Trimmed so that comparisons ignore surrounding whitespace. The result is null when no
        // toast has been shown.
        return t == null ? null : t.trim();
    }

    private String homeName() {
        return ((TextView) main.findViewById(R.id.action_main_tv_name)).getText().toString();
    }

    /** The rows of the robot list that the home's device area pops up. */
    private String robotList() {
        main.findViewById(R.id.main_home_layout_dev).performClick();
        host.idle();
        // The latest popup on the application's shadow is the one the click above just opened.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.layout_popup_robot_list_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView(i, null, list) instead of being read from laid-out
            // children, so every row counts even if the popup never laid it out. Texts are joined
            // with no separator, which is enough for contains checks.
            sb.append(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        // Dismissed so that a later call's popup becomes the latest one and the home screen is
        // left as it was.
        popup.dismiss();
        return sb.toString();
    }

    @Test
    public void deviceScreenShowsTheRobotAndTheBaby() throws Exception {
        JsonObject me = owner();
        // The birth date is exactly two years and three months back, so the age label must read 2
        // years 3 months, as asserted below.
        LocalDate birth = LocalDate.now().minusYears(2).minusMonths(3);
        Others.setBaby(me.get("session").getAsString(), me.getAsJsonObject("robot").get("rid").getAsLong(),
                "豆豆", "小公主", birth.toString());
        host = new Host();
        main = start(host, me);
        // Baby info loads separately from the robot, so the device screen is opened only after it
        // is present.
        host.waitFor("baby info", 15000, () -> RobotManager.getInstance().getBabyInfo() != null);

        DeviceManagerActivity dev = openFromMy(host, main);

        // Default name and version of a robot made by Host.newAccountWithRobot.
        assertEquals("小勇A1", ((TextView) dev.findViewById(R.id.device_manager_tv_name)).getText().toString());
        assertEquals("1.0.3", ((TextView) dev.findViewById(R.id.device_manager_tv_version)).getText().toString());
        assertEquals("豆豆", ((TextView) dev.findViewById(R.id.device_manager_tv_baby_name)).getText().toString());
        assertEquals("2岁3个月", ((TextView) dev.findViewById(R.id.device_manager_tv_baby_age)).getText().toString());
        assertTrue(dev.findViewById(R.id.device_manager_iv_baby_sex).isShown());
    }

    @Test
    public void renameChecksTheNameAndTheHomeAndListFollow() throws Exception {
        JsonObject me = owner();
        long rid = me.getAsJsonObject("robot").get("rid").getAsLong();
        // another phone of the family gave the robot a name longer than this screen allows
        try (Others.Topic topic = new Others.Topic(me.get("id").getAsLong())) {
            JsonObject q = new JsonObject();
            q.addProperty("cmd", "/robot/name/update");
            q.addProperty("rid", rid);
            q.addProperty("session", me.get("session").getAsString());
            q.addProperty("name", "小勇和朋友们的机器人");
            topic.send(q);
            topic.await("/robot/name/update/response", 10000);
        }
        host = new Host();
        main = start(host, me);
        // Opens the screen by the second route, the Home manager icon.
        main.findViewById(R.id.main_home_iv_manager).performClick();
        DeviceManagerActivity dev = host.await(DeviceManagerActivity.class, 10000);
        // no baby yet: no empty age pill
        assertNull(dev.findViewById(R.id.device_manager_tv_baby_age).getBackground());

        dev.findViewById(R.id.device_manager_layout_name).performClick();
        host.idle();
        // The rename dialog's EditText is found by walking its decor view, and it starts with the
        // current name.
        EditText edit = findEdit(Host.lastDialog().getWindow().getDecorView());
        assertEquals("小勇和朋友们的机器人", edit.getText().toString());
        // Confirming the long name unchanged gives the too-long toast. Two spaces then give the
        // empty-name toast, so the check trims before testing for empty.
        host.clickDialog("确定");
        assertEquals("昵称过长", toast());
        edit.setText("  ");
        host.clickDialog("确定");
        assertEquals("昵称不能为空", toast());
        edit.setText("客厅小勇");
        host.clickDialog("确定");

        // Polled because the success toast appears only after the rename request gets its reply.
        host.waitFor("the rename", 15000, () -> "修改成功".equals(toast()));
        assertEquals("客厅小勇", ((TextView) dev.findViewById(R.id.device_manager_tv_name)).getText().toString());
        // The new-name fragment filters out the topic's earlier update, which has the same user id
        // and command. The count of 1 therefore covers only the app's request.
        assertEquals(1, logCount("MQTT> " + me.get("id").getAsString() + " /robot/name/update", "客厅小勇"));
        back(dev);
        assertEquals("客厅小勇", homeName());
        assertTrue(robotList().contains("客厅小勇"));
    }

    private static EditText findEdit(View v) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // holds none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void backLightIsReadAndSwitchedWithATimeout() throws Exception {
        JsonObject me = owner();
        host = new Host();
        main = start(host, me);
        DeviceManagerActivity dev = openFromMy(host, main);
        ToggleButton toggle = dev.findViewById(R.id.robot_manager_toggle);
        TextView tip = dev.findViewById(R.id.device_manager_tv_back_light);

        // the query went out on opening; ten seconds pass before the robot's answer is read
        host.advance(10_000);
        // With no answer read, the tip shows the unread-state text and the toggle is hidden.
        // Tapping the tip asks again.
        assertEquals("未获取屏幕开关状态", tip.getText().toString());
        assertFalse(toggle.isShown());

        tip.performClick();
        host.waitFor("the back light state", 15000, toggle::isShown);
        assertTrue(toggle.isChecked());

        // The click is made while the toggle reports pressed, as a finger's tap would.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        // Right after the click the toggle still shows on. Only the robot's reply turns it off,
        // and the next wait polls for that.
        assertTrue("the toggle waits for the robot", toggle.isChecked());
        host.waitFor("the switched back light", 15000, () -> toggle.isShown() && !toggle.isChecked());
        // The backslashes in the pattern match quotes escaped inside a JSON string, so value 0 is
        // found within the push payload, which is itself a string field.
        assertEquals(1, logCount("MQTT> " + me.get("id").getAsString() + " /user/push/robot",
                "setbacklightvalue", "\\\"value\\\":0"));
    }

    @Test
    public void unbindClearsTheDataAndTheRobotLeavesTheLists() throws Exception {
        JsonObject me = owner();
        String rid = me.getAsJsonObject("robot").get("rid").getAsString();
        host = new Host();
        main = start(host, me);
        DeviceManagerActivity dev = openFromMy(host, main);

        // The unbind button brings up a confirmation dialog, and the next click confirms it.
        dev.findViewById(R.id.robot_manager_btn).performClick();
        host.idle();
        host.clickDialog("解除绑定");
        // The success toast comes before the second, data-clearing dialog checked below.
        host.waitFor("the unbind answer", 15000, () -> "解除绑定成功".equals(toast()));
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("数据清除提醒"));
        host.clickDialog("清除");
        // Choosing to clear finishes the screen at once. The clear request is only checked after a
        // short sleep, which gives it time to reach the log.
        assertTrue(dev.isFinishing());
        Host.sleep(500);
        // Here the rid is matched unquoted and unescaped, as a number at the top level of the
        // clear request's JSON.
        assertEquals(1, logCount("MQTT> " + me.get("id").getAsString() + " /robot/data/clear", "\"rid\":" + rid));

        back(dev);
        assertEquals("未绑定设备", homeName());
        assertFalse(robotList().contains("小勇A1"));
        // with no robot left, the device info screen still opens
        DeviceInfoActivity info = host.launch(DeviceInfoActivity.class);
        assertEquals("未知型号", ((TextView) info.findViewById(R.id.device_info_tv1)).getText().toString());
    }

    @Test
    public void deviceInfoShowsTheRobotsAnswer() throws Exception {
        JsonObject me = owner();
        JsonObject robot = me.getAsJsonObject("robot");
        long rid = robot.get("rid").getAsLong();
        host = new Host();
        main = start(host, me);
        DeviceManagerActivity dev = openFromMy(host, main);

        dev.findViewById(R.id.robot_manager_layout_info).performClick();
        DeviceInfoActivity info = host.await(DeviceInfoActivity.class, 10000);
        TextView wifi = info.findViewById(R.id.device_info_tv2);
        // The info arrives from the robot, so the test waits until the network name is filled in.
        host.waitFor("the robot's info", 15000, () -> wifi.getText().length() > 0);

        assertEquals("MOON", ((TextView) info.findViewById(R.id.device_info_tv1)).getText().toString());
        // The network name is "Home" followed by the owner's phone, the same form
        // MemberManagerTest passes to Host.bindRobot.
        assertEquals("Home" + me.get("phone").getAsString(), wifi.getText().toString());
        assertEquals(robot.get("id").getAsString(), ((TextView) info.findViewById(R.id.device_info_tv3)).getText().toString());
        // The MAC ends with the rid's low three bytes in hex. For example, rid 70000 is 0x011170,
        // which gives AC:83:F3:01:11:70.
        assertEquals(String.format("AC:83:F3:%02X:%02X:%02X", (rid >> 16) & 0xff, (rid >> 8) & 0xff, rid & 0xff),
                ((TextView) info.findViewById(R.id.device_info_tv4)).getText().toString());
    }
}
