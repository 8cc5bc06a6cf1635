/*
 * Robolectric tests that log a user in through Host and drive MainActivity's tabs, Home screen,
 * robot popup, chat badge, through-game strip and invitation dialog, checking views, toasts,
 * dialogs and started intents. Each test first builds accounts, robots and baby details through
 * Host's static helpers and Peer, which acts as another phone over HTTP and MQTT, then polls the
 * app with host.waitFor and a timeout. setUp records the server log's size so logSince returns
 * only what the server wrote during the current test, which lets assertions match messages the app
 * sent. pullToRefresh and frame replay a finger drag and draw frames by hand, because the refresh
 * spinner only moves on when drawn.
 */
package com.tordeto.kidsintelligent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.ConfigInputActivity;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.SmallTalkActivity;
import com.tordeto.kidsintelligent.activity.TransparentActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.service.InvitedService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The main screen and its Home tab, from a login as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * One password for every account these tests create; each test makes fresh accounts, so their
     * phones differ between tests.
     */
    private static final String PWD = "home1234";
    /**
     * The server's log file, overridable with the system property; logSince reads it from logMark
     * onward.
     */
    private static final String LOG = System.getProperty("standin.log", "stubs/server/target/standin.log");

    /**
     * Created anew in setUp, so no app state, dialog or toast record carries between tests through
     * it.
     */
    private Host host;
    /**
     * Byte length of the log when the test began; everything before it belongs to earlier tests.
     */
    private long logMark;

    /**
     * Files.size throws if the log file does not exist yet, so the server must have created it
     * before any test runs.
     */
    @Before
    public void setUp() throws Exception {
        host = new Host();
        logMark = Files.size(Paths.get(LOG));
    }

    /**
     * The Paradise and My tabs hide Home; a back press off Home creates no dialog, while one on
     * Home asks to quit, and confirming finishes the activity without logging the user out.
     */
    @Test
    public void tabsSwitchAndBackOnHomeAsksToQuit() throws Exception {
        MainActivity main = host.login(Host.newAccount(PWD), PWD);
        View home = main.findViewById(R.id.main_home_layout_swipeRefresh);
        main.findViewById(R.id.main_rb_paradise).performClick();
        host.idle();
        assertFalse(home.isShown());
        assertTrue(main.findViewById(R.id.main_paradise_swipe_refresh).isShown());
        // Kept by reference so the == check after the back press proves that no new dialog was
        // created, not merely that one looks alike.
        Dialog before = Host.lastDialog();
        main.onBackPressed();
        assertTrue(Host.lastDialog() == before);
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        assertFalse(main.findViewById(R.id.main_paradise_swipe_refresh).isShown());
        assertTrue(main.findViewById(R.id.main_my_iv_avatar).isShown());
        main.findViewById(R.id.main_rb_home).performClick();
        host.idle();
        assertTrue(home.isShown());
        assertFalse(main.findViewById(R.id.main_my_iv_avatar).isShown());

        main.onBackPressed();
        String dialog = Host.texts(Host.lastDialog().getWindow().getDecorView());
        // The dialog text is passed as the message so a failure shows what the dialog actually
        // said.
        assertTrue(dialog, dialog.contains("退出应用") && dialog.contains(main.getString(R.string.sure_to_exit)));
        host.clickDialog(main.getString(R.string.confirm));
        assertTrue(main.isFinishing());
        // Quitting only ends the activity; the login flag stays set for the next launch.
        assertTrue(UserManager.getInstance().getLogin());
    }

    /**
     * Two robots on one account; the saved control id picks the second at login, the popup lists
     * both plus an add row, marks the chosen one, switches on a tap and opens setup from the last
     * row.
     */
    @Test
    public void robotChosenByControlIdShowsAndPopupSwitchesOrAdds() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        // The robot name includes the phone, so each run binds a differently named second robot.
        Host.bindRobot(Host.userId(phone, PWD), "Second" + phone);
        Peer me = new Peer(phone, PWD);
        // Indexes follow the order of the server's robot list for this account: 0 is the robot
        // made with the account, 1 the one just bound.
        long first = me.rid(0), second = me.rid(1);
        // The rename arrives over MQTT from another client of this account, so the app must read
        // the new name from the server.
        me.mqtt(Peer.cmd("/robot/name/update", "rid", second, "name", "二号"));
        // Stored before login under the key the app reads, so the app starts on the second robot
        // rather than the first.
        SPUtils.getInstance().put("sp_key_control_id", second, true);

        MainActivity main = host.login(phone, PWD);
        TextView name = main.findViewById(R.id.action_main_tv_name);
        ImageView battery = main.findViewById(R.id.main_home_iv_battery);
        // Name and battery arrive separately, so both are awaited; level 0 means no battery state
        // has been drawn yet.
        host.waitFor("robot 2 with its battery", 20000, () -> "二号".contentEquals(name.getText())
                && battery.getDrawable().getLevel() > 0);
        // Level 1 of the online icon is its online state, as the offline test's 0 and 1 show.
        assertEquals(1, ((ImageView) main.findViewById(R.id.main_home_iv_online)).getDrawable().getLevel());
        assertTrue(main.findViewById(R.id.main_home_layout_top1).isShown());

        ListView rows = openRobotPopup(main);
        // rowTexts ends each row with a newline: two robot names, then the add-device row.
        assertEquals("小勇A1\n二号\n添加设备\n", rowTexts(rows));
        // Only the chosen robot's row (position 1) shows its mark; other rows keep the space with
        // INVISIBLE.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_popup_robot_list_iv).getVisibility());
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_popup_robot_list_iv).getVisibility());
        // A null view and id 0 are enough here; the list's click handling goes by the position.
        rows.performItemClick(null, 0, 0);
        host.idle();
        assertEquals("小勇A1", name.getText().toString());
        assertEquals(first, UserManager.getInstance().getControlId());

        // Reopened because a fresh popup is needed for the second choice.
        rows = openRobotPopup(main);
        // Position 2 is the trailing add row; it starts device setup instead of switching robots.
        rows.performItemClick(null, 2, 2);
        assertEquals(ConfigInputActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The native graphics mode makes drawing into a Bitmap produce real pixels, which the ring
     * colour check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void babyCardAndBirthdayGreetingOnce() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        Peer me = new Peer(phone, PWD);
        // Exactly three years before today: the card reads three years and zero months, and today
        // is the birthday, which brings the greeting.
        String birth = LocalDate.now().minusYears(3).toString();
        // Stored on the server before login so Home shows the baby on its first load.
        me.post("/babyInfo/update", "rid", me.rid(0), "nickName", "豆豆", "sex", "小公主", "birthdate", birth);

        MainActivity main = host.login(phone, PWD);
        TextView babyName = main.findViewById(R.id.main_home_tv_baby_name);
        host.waitFor("the baby card", 20000, () -> babyName.isShown() && "豆豆".contentEquals(babyName.getText()));
        assertEquals("3岁", ((TextView) main.findViewById(R.id.main_home_tv_baby_age)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.main_home_tv_baby_advice)).getText().toString().startsWith("豆豆3岁0个月"));
        // With baby details present, the empty-baby layout stays hidden.
        assertFalse(main.findViewById(R.id.main_home_layout_baby0).isShown());
        // the avatar's ring in the princess colour
        View icon = main.findViewById(R.id.main_home_iv_baby_icon);
        // The icon is drawn off screen; the pixel at the top centre, one row down, lies on its
        // ring.
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        assertEquals(host.app.getColor(R.color.color_ff4f), drawn.getPixel(icon.getWidth() / 2, 1));

        // The greeting is expected to be the newest dialog once the card has loaded.
        Dialog greeting = Host.lastDialog();
        String text = Host.texts(greeting.getWindow().getDecorView());
        assertTrue(text, greeting.isShowing() && text.contains(main.getString(R.string.main_baby_birhday_msg)));
        host.clickDialog("好的");
        // The refresh fetches the same birthday again, but the greeting must not come back: the
        // newest dialog is still the dismissed one.
        pullToRefresh(main);
        assertFalse(Host.lastDialog().isShowing());
    }

    /**
     * The ticker shows at least three tips from the app's tips array; a pull to refresh reloads
     * the baby card and fetches the tips again.
     */
    @Test
    public void tipsTickerAndPullToRefresh() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        long other = Host.newAccount(PWD);
        // The other account must share the first account's robot, since its baby update on rid(0)
        // is expected to appear on this phone.
        Host.bindRobot(Host.userId(other, PWD), "Home" + phone);
        Peer member = new Peer(other, PWD);

        MainActivity main = host.login(phone, PWD);
        host.awaitRobot();
        View flipper = main.findViewById(R.id.main_home_flipper);
        host.waitFor("three tips in the ticker", 20000,
                () -> Host.texts(flipper).split("试试对小勇说：", -1).length - 1 >= 3);
        List<String> tips = Arrays.asList(main.getResources().getStringArray(R.array.tips));
        // The tip on screen must be one of the entries in the app's tips array.
        assertTrue(tips.contains(((TextView) main.findViewById(R.id.main_home_tv_tips)).getText().toString()));

        // Loaded before the update so pullToRefresh can tell the refetched object from this one.
        host.waitFor("the baby's details", 10000, () -> RobotManager.getInstance().getBabyInfo() != null);
        member.post("/babyInfo/update", "rid", member.rid(0), "nickName", "乐乐", "sex", "小王子",
                "birthdate", LocalDate.now().minusYears(5).minusMonths(2).toString());
        // The cached tips are replaced with entries lacking the prefix; finding the prefix there
        // later proves the refresh fetched them again.
        SPUtils.getInstance().put("flip_json_a1", "[\"旧1\",\"旧2\",\"旧3\",\"旧4\"]", true);
        SwipeRefreshLayout refresh = pullToRefresh(main);
        TextView babyName = main.findViewById(R.id.main_home_tv_baby_name);
        host.waitFor("the baby named on the refresh", 10000, () -> "乐乐".contentEquals(babyName.getText()));
        // pullToRefresh already waited for the spinner to stop; the new name arriving must not
        // start it again.
        assertFalse(refresh.isRefreshing());
        host.waitFor("the tips fetched again", 10000, () -> SPUtils.getInstance().getString("flip_json_a1").contains("试试对小勇说"));
    }

    /**
     * Two messages from another member show a badge of 2; opening the chat clears the count, so
     * one more message shows 1, not 3.
     */
    @Test
    public void unreadChatBadgeCountsAndClearsWhenChatOpens() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        long other = Host.newAccount(PWD);
        Host.bindRobot(Host.userId(other, PWD), "Home" + phone);
        Peer member = new Peer(other, PWD);
        long rid = member.rid(0);
        // Granted up front so the chat tap opens the chat at once, without a permission request.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = host.login(phone, PWD);
        host.awaitRobot();
        TextView badge = main.findViewById(R.id.main_home_chat_unread);
        member.post("/smalltalk/message/user/send", "rid", rid, "text", "一");
        member.post("/smalltalk/message/user/send", "rid", rid, "text", "二");
        // The badge is hidden when there is nothing unread, hence the isShown check together with
        // the count.
        host.waitFor("badge 2", 20000, () -> badge.isShown() && "2".contentEquals(badge.getText()));

        main.findViewById(R.id.main_home_chat).performClick();
        host.idle();
        Intent chat = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SmallTalkActivity.class.getName(), chat.getComponent().getClassName());
        member.post("/smalltalk/message/user/send", "rid", rid, "text", "三");
        host.waitFor("badge 1", 20000, () -> badge.isShown() && "1".contentEquals(badge.getText()));
    }

    /**
     * The first tap asks for both permissions and shows nothing until the user answers; a refusal
     * toasts, and a later grant opens the chat.
     */
    @Test
    public void chatWaitsForTheUsersAnswerToItsPermissions() throws Exception {
        MainActivity main = host.login(Host.newAccountWithRobot(PWD), PWD);
        host.awaitRobot();
        View chat = main.findViewById(R.id.main_home_chat);
        int toasts = ShadowToast.shownToastCount();
        chat.performClick();
        host.idle();
        // No toast yet: the tap only requested the permissions.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // answerPermissions returns the permissions that were requested, in their order, while
        // answering them.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(host.answerPermissions(main, false)));
        assertTrue(toasted(host.app.getString(R.string.no_chat_permission)));

        chat.performClick();
        host.idle();
        host.answerPermissions(main, true);
        // The one extra toast is the earlier refusal's; granting adds none.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(SmallTalkActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Switching the robot offline on the server greys its name and sets the online icon's level to
     * 0; switching it back restores both.
     */
    @Test
    public void robotGoingOfflineGreysItsNameAndComingBackRestoresIt() throws Exception {
        MainActivity main = host.login(Host.newAccountWithRobot(PWD), PWD);
        host.awaitRobot();
        long rid = RobotManager.getInstance().getmRobot().getRid();
        TextView name = main.findViewById(R.id.action_main_tv_name);
        ImageView online = main.findViewById(R.id.main_home_iv_online);
        int on = host.app.getColor(R.color.color_5c);
        int off = host.app.getColor(R.color.color_93);
        assertEquals(on, name.getCurrentTextColor());

        // The server pushes this state change to the app without any action on the phone.
        Host.post("/standin/robot/online", "{\"rid\":" + rid + ",\"online\":false}");
        host.waitFor("the grey name", 20000, () -> name.getCurrentTextColor() == off);
        assertEquals(0, online.getDrawable().getLevel());
        Host.post("/standin/robot/online", "{\"rid\":" + rid + ",\"online\":true}");
        host.waitFor("the name back", 20000, () -> name.getCurrentTextColor() == on);
        assertEquals(1, online.getDrawable().getLevel());
    }

    /**
     * A four-year-old baby gets the through-game scene and age band; tapping the third stage opens
     * its dialog, and starting it sends the robot a command for scene 1, story 3.
     */
    @Test
    public void throughGameStripOpensStageAndStartsIt() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        Peer me = new Peer(phone, PWD);
        long rid = me.rid(0);
        me.post("/babyInfo/update", "rid", rid, "nickName", "果果", "sex", "小王子",
                "birthdate", LocalDate.now().minusYears(4).minusMonths(1).toString());

        MainActivity main = host.login(phone, PWD);
        TextView scene = main.findViewById(R.id.tv_sequence_title);
        host.waitFor("the through-game scene", 20000, () -> "马路安全".contentEquals(scene.getText()));
        assertEquals("3-4岁", ((TextView) main.findViewById(R.id.main_through_game_age_level)).getText().toString());
        RecyclerView stages = main.findViewById(R.id.game_story_recycler_view);
        host.waitFor("the stages", 10000, () -> Host.texts(stages).contains("第3关 看清车辆"));
        // The notice stays hidden while a robot is bound and the stages have loaded.
        assertFalse(main.findViewById(R.id.tv_notice).isShown());

        // Adapter position 2 is the third stage, which the command below sends as story 3.
        stages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_home_iv_state).performClick();
        host.idle();
        Dialog stage = Host.lastDialog();
        String text = Host.texts(stage.getWindow().getDecorView());
        assertTrue(text, text.contains("Level 3") && text.contains("第3关 看清车辆") && text.contains("看清车辆。"));
        stage.findViewById(R.id.iv_start_game).performClick();
        host.waitFor("the robot's answer", 20000, () -> toasted("开启游戏成功"));
        // The success toast arrives after the dialog has closed.
        assertFalse(stage.isShowing());
        // The command is a JSON text nested inside the log's JSON, so its quotes appear escaped;
        // the match stops at the comma after story 3, so any later fields may differ.
        assertTrue(logSince().contains("\"rid\":" + rid + ",\"command\":\"{\\\"cmd\\\":\\\"startGameThrough\\\",\\\"ret\\\":\\\"0\\\",\\\"scene\\\":1,\\\"story\\\":3,"));
    }

    /**
     * After unbinding the only robot, resuming Home fills the strip with placeholder stages, and
     * tapping one adds no stage dialog fragment.
     */
    @Test
    public void afterAnUnbindTheStripsPlaceholderStagesOpenNothing() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        Peer me = new Peer(phone, PWD);
        me.post("/babyInfo/update", "rid", me.rid(0), "nickName", "果果", "sex", "小王子",
                "birthdate", LocalDate.now().minusYears(4).toString());
        MainActivity main = host.login(phone, PWD);
        RecyclerView stages = main.findViewById(R.id.game_story_recycler_view);
        host.waitFor("the stages", 20000, () -> Host.texts(stages).contains("第3关 看清车辆"));

        main.findViewById(R.id.main_home_iv_manager).performClick();
        DeviceManagerActivity dev = host.await(DeviceManagerActivity.class, 10000);
        dev.findViewById(R.id.robot_manager_btn).performClick();
        host.idle();
        // Two dialogs in turn, found by their button labels: first the unbind confirmation, then,
        // after the success toast, the one clearing the robot's data.
        host.clickDialog("解除绑定");
        host.waitFor("the unbind answer", 15000, () -> toasted("解除绑定成功"));
        host.clickDialog("清除");
        dev.finish();
        // Driven by hand so MainActivity passes through pause and resume, where the test expects
        // Home to reload its stages.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        host.waitFor("the placeholder stages", 10000, () -> Host.texts(stages).contains("第三关"));
        stages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_home_iv_state).performClick();
        host.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("storyDataDialog"));
    }

    /**
     * An account with no robot chosen joins one from outside the app; the robot's events then
     * reach the app, and no EventBus log entry names HomeFragment while the name still reads
     * unbound.
     */
    @Test
    public void robotChangeWhileNoRobotIsChosenIsTakenQuietly() throws Exception {
        Peer owner = new Peer(Host.newAccountWithRobot(PWD), PWD);
        JsonObject robot = owner.robots().get(0).getAsJsonObject();
        long rid = robot.get("rid").getAsLong();
        MainActivity main = host.login(Host.newAccount(PWD), PWD);
        String uid = String.valueOf(UserManager.getInstance().getUserId());
        // Waits until the log shows the empty bind list reaching this user, so the bind below
        // happens after the app has settled on no robot.
        host.waitFor("the empty robot list", 20000, () -> logSince().contains("MQTT< " + uid + " /robot/bind/list/query/response"));
        // Lets the app finish handling the empty list before the bind.
        host.idle();
        // the user joins the robot by its serial elsewhere; this phone's list stays empty
        Host.post("/robot/bind", "{\"session\":\"" + UserManager.getInstance().getSession() + "\",\"robot_id\":\""
                + robot.get("id").getAsString() + "\"}");
        Host.post("/standin/robot/online", "{\"rid\":" + rid + ",\"online\":false}");
        owner.post("/smalltalk/message/user/send", "rid", rid, "text", "一");
        // The robot's gid keys the unread list, so a non-empty list proves the app received the
        // change and the chat event.
        host.waitFor("the chat line after the change", 20000,
                () -> !RobotManager.getInstance().getUnReadSmallTalk(robot.get("gid").getAsLong()).isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains("HomeFragment"));
        }
        assertEquals("未绑定设备", ((TextView) main.findViewById(R.id.action_main_tv_name)).getText().toString());
    }

    /**
     * An invitation over MQTT reaches the user through InvitedService; ignoring it sends a denial
     * that the server acknowledges with ret 0, and a second invitation, accepted, puts the
     * inviter's robot on Home.
     */
    @Test
    public void invitationReachesTheUserWhoIgnoresThenAccepts() throws Exception {
        long inviterPhone = Host.newAccountWithRobot(PWD);
        Peer inviter = new Peer(inviterPhone, PWD);
        long rid = inviter.rid(0);
        long phone = Host.newAccount(PWD);

        MainActivity main = host.login(phone, PWD);
        Intent started;
        do {
            started = shadowOf(host.app).getNextStartedService();
        } while (started != null && !InvitedService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("MainActivity starts InvitedService", started);
        // Robolectric only records startService calls, so the service is created and given a start
        // command here with start id 1.
        Robolectric.buildService(InvitedService.class, started).create().startCommand(0, 1);

        inviter.mqtt(Peer.cmd("/smalltalk_group/invite/user", "rid", rid, "invited_phone", phone, "model", "RS10", "postscript", "hello"));
        host.await(TransparentActivity.class, 20000);
        String text = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(text, text.contains("邀请") && text.contains(inviterPhone + "邀请您绑定加入小勇A1的微聊组，是否同意加入？"));
        host.clickDialog(main.getString(R.string.ignore));
        // (?s) lets .* cross line ends: first a single ack/deny line carrying this user's id, then
        // later an ack/deny answer with ret 0.
        String refusal = "(?s).*ack/deny \\{[^\\n]*\"user_id\":\"" + UserManager.getInstance().getUserId() + "\".*ack/deny \\{\"ret\":0.*";
        host.waitFor("the refusal", 10000, () -> logSince().matches(refusal));

        inviter.mqtt(Peer.cmd("/smalltalk_group/invite/user", "rid", rid, "invited_phone", phone, "model", "RS10", "postscript", "hello"));
        TransparentActivity again = host.await(TransparentActivity.class, 20000);
        host.clickDialog(main.getString(R.string.confirm));
        // Accepting finishes the transparent activity that hosted the dialog.
        assertTrue(again.isFinishing());
        TextView name = main.findViewById(R.id.action_main_tv_name);
        host.waitFor("the inviter's robot on Home", 20000, () -> "小勇A1".contentEquals(name.getText()));
        assertEquals(rid, RobotManager.getInstance().getmRobot().getRid());
    }

    /**
     * Signing the same account in from outside the app after the app has connected sends the app
     * to Login with a toast and clears its login flag.
     */
    @Test
    public void signedInElsewhereLogsOutToLogin() throws Exception {
        long phone = Host.newAccount(PWD);
        MainActivity main = host.login(phone, PWD);
        // A non-empty session is taken as the app being connected before the second sign-in.
        host.waitFor("the socket", 10000, () -> !UserManager.getInstance().getSession().isEmpty());
        Host.userId(phone, PWD);
        host.await(LoginActivity.class, 20000);
        assertTrue(toasted("已在其他地方登陆"));
        assertTrue(main.isFinishing());
        assertFalse(UserManager.getInstance().getLogin());
    }

    /**
     * Robolectric installs no such messaging app, so the shop tap is expected to toast instead of
     * opening one.
     */
    @Test
    public void shopWithoutWeChatSaysSo() throws Exception {
        MainActivity main = host.login(Host.newAccount(PWD), PWD);
        main.findViewById(R.id.main_home_shop).performClick();
        host.idle();
        assertTrue(toasted("未安装微信程序"));
    }

    /**
     * Taps the robot area on Home and returns the list of the newest popup, which must be showing.
     */
    private ListView openRobotPopup(MainActivity main) {
        main.findViewById(R.id.main_home_layout_dev).performClick();
        host.idle();
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.layout_popup_robot_list_view);
    }

    /**
     * Builds each row through the adapter with no recycled view and joins the row texts, each
     * followed by a newline.
     */
    private static String rowTexts(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            sb.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_popup_robot_list_text)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Drags the Home tab down as a finger would, then lets the spinner run. */
    private SwipeRefreshLayout pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout refresh = main.findViewById(R.id.main_home_layout_swipeRefresh);
        ImageView battery = main.findViewById(R.id.main_home_iv_battery);
        // The battery level being drawn means the robot's details have arrived, so the refresh
        // that follows ends normally.
        host.waitFor("the robot's last details (a redraw ends a refresh)", 20000, () -> battery.getDrawable().getLevel() > 0);
        // Compared by reference later: a refetch stores a new object even when its content is the
        // same.
        Object baby = RobotManager.getInstance().getBabyInfo();
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // Touch down near the top edge, then moves in 40-pixel steps down to 1200, far past the
        // pull distance; event times rise with y so the drag has a steady speed.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // Releasing after such a pull must already have started the refresh.
        assertTrue(refresh.isRefreshing());
        // Four drawn frames 150 ms apart give the spinner's animation 600 ms of clock time to run.
        for (int i = 0; i < 4; i++) {
            frame(refresh);
            host.advance(150);
        }
        host.waitFor("the baby's details again", 20000, () -> RobotManager.getInstance().getBabyInfo() != baby);
        // Waited last, since the spinner stops only after the new details are drawn.
        host.waitFor("the refresh", 20000, () -> !refresh.isRefreshing());
        return refresh;
    }

    /**
     * Draws the pull-to-refresh layout's children at the looper clock's time, as the display would;
     * the spinner's view animation moves on (and ends) only as it is drawn.
     */
    private static void frame(ViewGroup layout) throws Exception {
        // drawChild is protected in ViewGroup, hence the reflection.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        // Math.max keeps the bitmap at least 1×1, since a layout not yet measured has zero size
        // and createBitmap rejects that.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, layout.getWidth()), Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < layout.getChildCount(); i++) {
            drawChild.invoke(layout, canvas, layout.getChildAt(i), SystemClock.uptimeMillis());
        }
    }

    /** Whether a toast with that text was shown in this test. */
    private boolean toasted(String text) {
        // Toasts built around a view carry their text inside it, so those are checked by their
        // view texts, trimmed and compared exactly; plain text toasts are left to
        // ShadowToast.showedToast.
        for (Toast toast : shadowOf(host.app).getShownToasts()) {
            if (toast.getView() != null && Host.texts(toast.getView()).trim().equals(text)) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** What the stand-ins logged since this test began. */
    private String logSince() {
        try {
            // Reads the whole file each time and returns only the tail past logMark.
            byte[] all = Files.readAllBytes(Paths.get(LOG));
            // Math.min keeps the start inside the array if the log is now shorter than when the
            // test began, giving an empty string instead of an exception.
            int from = (int) Math.min(logMark, all.length);
            return new String(all, from, all.length - from, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Rethrown unchecked so callers, including waitFor lambdas, need no checked exception,
            // and the test fails on read errors.
            throw new AssertionError(e);
        }
    }
}
