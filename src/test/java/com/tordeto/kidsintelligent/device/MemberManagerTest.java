/*
 * Opens the members screen of a robot's chat group as different accounts and checks the tile grid,
 * the admin and member actions, and the member-limit push. Robot owners come from
 * DeviceManagerTest.owner(), and extra members from join(), which binds a new account to the
 * owner's robot by its "Home"-plus-phone network name. fullGroup() builds one robot with an admin
 * and six members and keeps it in static fields. openMembers reuses DeviceManagerTest's start and
 * openFromMy, and tiles() waits until every tile is laid out before reading texts. Other accounts
 * act outside the app through Others, and the app's reactions are checked through toasts, dialogs
 * and Host's log.
 */
package com.tordeto.kidsintelligent.device;

import static com.tordeto.kidsintelligent.device.DeviceManagerTest.PWD;
import static com.tordeto.kidsintelligent.device.DeviceManagerTest.logCount;
import static com.tordeto.kidsintelligent.device.DeviceManagerTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.Others;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.MemberManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the robot's chat group (device screen → members): the grid, inviting, the admin's
 * actions, calling a member and the member-limit push, with the other members acting on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h1600dp")
public class MemberManagerTest {

    /** A robot whose group is full: its admin "爸爸" and six more members, made once for the class. */
    private static JsonObject fullAdmin;
    /**
     * Filled by fullGroup in join order; tiles 2 to 7 of the full grid are expected in this same
     * order.
     */
    private static final List<JsonObject> fullMembers = new ArrayList<>();

    private Host host;

    /**
     * Synchronized and null-checked, so the group is built only while fullAdmin is null. fullAdmin
     * is set only after all six joins, so an exception part way returns nothing half-built.
     */
    private static synchronized JsonObject fullGroup() throws Exception {
        if (fullAdmin == null) {
            JsonObject admin = DeviceManagerTest.owner();
            // Sets the admin's identity, which is then expected on tile 0, in the call dialog and
            // in the member-limit text.
            Others.setIdentity(admin.get("session").getAsString(), "爸爸");
            for (int i = 0; i < 6; i++) {
                fullMembers.add(join(admin));
            }
            fullAdmin = admin;
        }
        return fullAdmin;
    }

    /** A new account that joins the robot of the owner the way a second phone's robot setup does. */
    private static JsonObject join(JsonObject owner) throws Exception {
        long phone = Host.newAccount(PWD);
        JsonObject me = Others.login(phone, PWD);
        me.addProperty("phone", phone);
        // Binding with "Home" plus the owner's phone puts this account on the owner's robot.
        // Others.robot then reads the robot this session now has.
        Host.bindRobot(me.get("id").getAsLong(), "Home" + owner.get("phone").getAsString());
        me.add("robot", Others.robot(me.get("session").getAsString()));
        return me;
    }

    private MemberManagerActivity openMembers(JsonObject me) {
        host = new Host();
        // Each call builds a new Host and logs the app in from scratch.
        MainActivity main = DeviceManagerTest.start(host, me);
        DeviceManagerActivity dev = DeviceManagerTest.openFromMy(host, main);
        dev.findViewById(R.id.robot_manager_layout_member).performClick();
        return host.await(MemberManagerActivity.class, 10000);
    }

    /** The texts of each tile of the grid, in order, once it holds that many. */
    private List<String> tiles(MemberManagerActivity a, int count) {
        RecyclerView grid = a.findViewById(R.id.smalltalk_members_recycler_view);
        // Waits until the adapter count and the laid-out child count both equal count. The class's
        // tall 1600dp screen lets every tile be laid out, so findViewHolderForAdapterPosition
        // returns a holder for each position.
        host.waitFor(count + " tiles", 15000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.getChildCount() == count);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Line breaks become spaces so a tile reads as one line, such as nick, identity and
            // admin mark.
            tiles.add(Host.texts(grid.findViewHolderForAdapterPosition(i).itemView).trim().replace('\n', ' '));
        }
        return tiles;
    }

    private void tap(MemberManagerActivity a, int position) {
        RecyclerView grid = a.findViewById(R.id.smalltalk_members_recycler_view);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.idle();
    }

    private static String nick(JsonObject me) {
        // Default display name: YYD followed by the account's phone number.
        return "YYD" + me.get("phone").getAsString();
    }

    @Test
    public void membersShowAdminFirstThenTheBabyAndNoInviteWhenFull() throws Exception {
        JsonObject admin = fullGroup();
        MemberManagerActivity a = openMembers(admin);

        // Eight tiles: admin, baby and six members, with no invite tile because the group is full.
        List<String> tiles = tiles(a, 8);
        assertEquals(nick(admin) + " 爸爸 管理员", tiles.get(0));
        assertEquals("宝宝 设备", tiles.get(1));
        for (int i = 0; i < 6; i++) {
            // Members that never set an identity all show the same default identity text.
            assertEquals(nick(fullMembers.get(i)) + " 妈妈", tiles.get(i + 2));
        }
    }

    @Test
    public void inviteByPhoneAndTheAcceptedMemberAppears() throws Exception {
        JsonObject owner = DeviceManagerTest.owner();
        long invitedPhone = Host.newAccount(PWD);
        JsonObject invited = Others.login(invitedPhone, PWD);
        MemberManagerActivity a = openMembers(owner);
        List<String> tiles = tiles(a, 3);
        // An owner alone gives three tiles: owner, baby, and the invite tile at position 2.
        assertEquals("邀请新成员", tiles.get(2));

        // The invited account's topic is opened before the invite goes out, so its push is caught.
        try (Others.Topic invitedPhoneTopic = new Others.Topic(invited.get("id").getAsLong())) {
            tap(a, 2);
            // Empty input is rejected before anything is sent, then the 7-digit number fails the
            // format check.
            EditText edit = edit();
            host.clickDialog("邀请");
            assertEquals("请输入手机号码", toast());
            edit.setText("1380000");
            host.clickDialog("邀请");
            assertEquals("手机号码格式不正确", toast());
            // a number nobody registered with
            edit.setText("136" + String.valueOf(invitedPhone).substring(3));
            host.clickDialog("邀请");
            host.waitFor("the unregistered answer", 15000, () -> "该用户未注册".equals(toast()));

            // The server's answer is followed by a new tap on the invite tile before the real
            // number is entered.
            tap(a, 2);
            edit.setText(String.valueOf(invitedPhone));
            host.clickDialog("邀请");
            host.waitFor("the invitation sent", 15000, () -> "发送邀请成功".equals(toast()));

            // the invited user's phone gets the invitation and accepts it
            JsonObject msg = JsonParser.parseString(invitedPhoneTopic.await("/smalltalk_group/invited", 10000)
                    .get("invite_message").getAsString()).getAsJsonObject();
            // invite_message is a JSON string inside the push and is parsed a second time. Its
            // invite_id must be the owner, and its gid is used as the rid of the accept request.
            assertEquals(owner.get("id").getAsLong(), msg.get("invite_id").getAsLong());
            JsonObject agree = new JsonObject();
            agree.addProperty("session", invited.get("session").getAsString());
            agree.addProperty("user_id", invited.get("id").getAsString());
            agree.addProperty("rid", msg.get("gid").getAsString());
            // Accepts over HTTP as the invited account; a ret of 0 is success.
            assertEquals(0, Others.post("/smalltalk_group/invited/user/ack/agree", agree).get("ret").getAsInt());
        }
        host.waitFor("the member change", 15000, () -> "收到微聊组成员变更信息".equals(toast()));
        tiles = tiles(a, 4);
        // The new member sits at position 2 after the baby, and the invite tile moves to 3.
        assertEquals("YYD" + invitedPhone + " 妈妈", tiles.get(2));
    }

    private static EditText edit() {
        // find returns the first EditText in the dialog's view tree, or null if there is none.
        return (EditText) find(Host.lastDialog().getWindow().getDecorView());
    }

    private static android.view.View find(android.view.View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View e = find(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void adminRemovesAMemberAndHandsOverTheAdminRole() throws Exception {
        JsonObject owner = DeviceManagerTest.owner();
        JsonObject leaving = join(owner);
        JsonObject next = join(owner);
        MemberManagerActivity a = openMembers(owner);
        List<String> tiles = tiles(a, 5);
        assertEquals(nick(leaving) + " 妈妈", tiles.get(2));

        // Kept to prove that tapping the admin's own tile opens no dialog: the last dialog stays
        // the same object.
        Dialog before = Host.lastDialog();
        tap(a, 0);
        assertSame("the admin's own tile does nothing", before, Host.lastDialog());
        tap(a, 2);
        host.clickDialog("移除成员");
        // The removal confirmation names the member by nick.
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("您确认将成员" + nick(leaving) + "移除当前设备的绑定吗？"));
        host.clickDialog("确定");
        // Four tiles after the removal, with next moved up to position 2.
        tiles = tiles(a, 4);
        assertEquals(nick(next) + " 妈妈", tiles.get(2));

        tap(a, 2);
        host.clickDialog("更改为管理员");
        host.clickDialog("确定");
        // Polls through tiles() until position 0 is next with the admin mark. The former admin
        // then sits at 2 with the default identity.
        host.waitFor("the new admin", 15000, () -> tiles(a, 4).get(0).equals(nick(next) + " 妈妈 管理员"));
        assertEquals(nick(owner) + " 妈妈", tiles(a, 4).get(2));
        // Matched on remove_id with the id quoted as a string, and without the user prefix used
        // elsewhere.
        assertEquals(1, logCount("/smalltalk/group/member/remove", "\"remove_id\":\"" + leaving.get("id").getAsString()));
    }

    @Test
    public void aMemberCallsTheAdminAfterThePermission() throws Exception {
        JsonObject admin = fullGroup();
        // Opened as the first plain member rather than the admin, so tile 0 shows the admin's
        // details and a call button.
        MemberManagerActivity a = openMembers(fullMembers.get(0));
        tiles(a, 8);

        // Drains the started-activity queue so that only intents started after the tap are seen
        // below.
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // screens already shown
        }
        tap(a, 0);
        String dialog = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("爸爸"));
        assertTrue(dialog, dialog.contains(nick(admin) + "的手机号：" + admin.get("phone").getAsString()));
        host.clickDialog("呼叫");
        // the dialer waits for the user's answer on the system's permission screen
        assertNull(shadowOf(host.app).peekNextStartedActivity().getComponent());
        // answerPermissions grants the request and returns what was asked; only CALL_PHONE may be
        // in it.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, host.answerPermissions(a, true));
        Intent call = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + admin.get("phone").getAsString(), call.getDataString());
    }

    @Test
    public void bindingAFullRobotShowsTheMemberLimit() throws Exception {
        JsonObject admin = fullGroup();
        // A second, unrelated owner keeps its own members screen open while it binds to the full
        // robot, and the dialog must appear on that screen.
        JsonObject me = DeviceManagerTest.owner();
        MemberManagerActivity a = openMembers(me);
        tiles(a, 3);

        Host.bindRobot(me.get("id").getAsLong(), "Home" + admin.get("phone").getAsString());
        host.waitFor("the member-limit dialog", 15000, () -> Host.lastDialog() != null && Host.lastDialog().isShowing());
        String dialog = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("无法绑定"));
        assertTrue(dialog, dialog.contains("绑定数量已超出，无法绑定，请联系管理员(爸爸) " + admin.get("phone").getAsString()));
        // Guards against a missing identity or phone being printed as null in the message.
        assertFalse(dialog.contains("null"));
    }

    /**
     * A 320dp-tall screen fits only some tiles, so scrolling makes the grid reuse tile views for
     * other positions.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h320dp")
    public void tilesScrolledAwayAndBackShowOnlyTheirOwnMarks() throws Exception {
        JsonObject owner = DeviceManagerTest.owner();
        for (int i = 0; i < 4; i++) {
            // Four joins give seven tiles: admin, baby, four members and the invite tile.
            join(owner);
        }
        MemberManagerActivity a = openMembers(owner);
        RecyclerView grid = a.findViewById(R.id.smalltalk_members_recycler_view);
        host.waitFor("7 tiles", 15000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
        // admin, baby, four members, then the invite tile
        for (int step = 0; step < 32; step++) {
            // step / 8 % 2 flips direction every eight steps. Steps 0 to 7 scroll down 150 each
            // (1200 in all), steps 8 to 15 scroll back up, and the cycle repeats, ending where it
            // began after 32 steps.
            grid.scrollBy(0, step / 8 % 2 == 0 ? 150 : -150);
            host.idle();
            // Only laid-out children are checked, each at its current adapter position, so a view
            // reused from another position must have dropped that position's marks.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                int pos = grid.getChildAdapterPosition(tile);
                String what = "tile " + pos + ": " + Host.texts(tile);
                assertEquals(what, pos == 0 ? "管理员" : pos == 1 ? "设备" : "", ((TextView) tile.findViewById(R.id.admin_tv)).getText().toString());
                assertEquals(what, pos <= 1, tile.findViewById(R.id.shadow_iv).getVisibility() == View.VISIBLE);
                assertEquals(what, pos == 0, ((ImageView) tile.findViewById(R.id.hat_iv)).getDrawable() != null);
                // Position 6 is the invite tile, the only one with the moon image and without the
                // head image.
                assertEquals(what, pos == 6, ((ImageView) tile.findViewById(R.id.moon_iv)).getDrawable() != null);
                assertEquals(what, pos != 6, tile.findViewById(R.id.head_iv).getVisibility() == View.VISIBLE);
            }
        }
    }
}
