/*
 * Tests the role-play screen, where the parent's typed or spoken lines are sent for the robot to
 * say and are kept in a list. setUp installs a fake microphone, logs in to an account with a
 * robot, waits for the robot and keeps its id. Lines reach the list either by being posted to the
 * server beforehand or through the screen's text and voice input. Each sent line is confirmed in
 * the server log through recorded(). Offline behaviour is simulated by removing the phone's active
 * network and restoring it afterwards.
 */
package com.tordeto.kidsintelligent.chat;

import static com.tordeto.kidsintelligent.chat.ChatSupport.PWD;
import static com.tordeto.kidsintelligent.chat.ChatSupport.count;
import static com.tordeto.kidsintelligent.chat.ChatSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.RolePlayActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Role-play (RolePlayActivity), opened from Home's role-play entry: the robot says what the parent types or speaks. */
@RunWith(RobolectricTestRunner.class)
public class RolePlayTest {

    private Host host;
    private MainActivity main;
    /**
     * The robot's id, used to build the posted records and to filter the log lines for this robot.
     */
    private long rid;

    @Before
    public void setUp() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        // The microphone must be in place before the app starts recording. It feeds a 440 Hz tone
        // at 8 kHz.
        ChatSupport.microphone();
        host = new Host();
        main = host.login(phone, PWD);
        host.awaitRobot();
        rid = RobotManager.getInstance().getmRobot().getRid();
    }

    /** Lets posted work run (ButterKnife re-enables clicks with a post), so the next test starts clean. */
    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.idle();
        }
    }

    /**
     * Opens the screen the way a user does, from Home's role-play entry, with up to 15 s for it to
     * start.
     */
    private RolePlayActivity open() {
        main.findViewById(R.id.main_home_cosplay).performClick();
        return host.await(RolePlayActivity.class, 15000);
    }

    private static ListView list(RolePlayActivity play) {
        return play.findViewById(R.id.list_view);
    }

    /** The phone's network goes (null) or comes back (the info it had); returns the info it had. */
    private NetworkInfo network(NetworkInfo info) {
        // Passing null makes the app see no active network. The returned value lets the caller put
        // the old network back.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /** The lines that reached the stand-in for this robot. */
    private List<String> recorded(String text) throws Exception {
        // Only log lines that contain every given fragment are kept, so the size of the result
        // counts how many record requests with this exact text reached the server for this robot.
        return Host.logLines("HTTP> ", "POST /role/play/record", "\"rid\":\"" + rid + "\"", "\"text\":\"" + text + "\"");
    }

    @Test
    public void showsTheLatestLinesThenOlderOnes() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // The records are posted with the logged-in user's session and id, which is why they
            // can only be sent after setUp has logged in.
            String rsp = Host.post("/role/play/record", "{\"session\":\"" + UserManager.getInstance().getSession() + "\",\"rid\":\"" + rid
                    + "\",\"user_id\":\"" + UserManager.getInstance().getUserId() + "\",\"text\":\"台词" + i + "\"}");
            assertTrue(rsp, rsp.contains("\"ret\":0"));
        }
        RolePlayActivity play = open();
        host.waitFor("the latest lines", 20000, () -> count(list(play)) == 20);
        assertTrue(rows(list(play)).get(0).endsWith("台词6\n"));
        assertTrue(rows(list(play)).get(19).endsWith("台词25\n"));

        // Offline, a pull for older lines stops its spinner.
        SwipeRefreshLayout swipe = play.findViewById(R.id.swipe_refresh_layout);
        NetworkInfo online = network(null);
        // The spinner is checked right after the pull, without waiting, so the offline branch must
        // stop it within that same call.
        ChatSupport.pull(swipe);
        assertFalse(swipe.isRefreshing());
        network(online);
        ChatSupport.pull(play.findViewById(R.id.swipe_refresh_layout));
        host.waitFor("older lines", 20000, () -> count(list(play)) == 25);
        assertTrue(rows(list(play)).get(0).endsWith("台词1\n"));
        assertTrue(rows(list(play)).get(5).endsWith("台词6\n"));
        assertTrue(!((SwipeRefreshLayout) play.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void typedLineIsSaidAndReplacesTheHint() throws Exception {
        RolePlayActivity play = open();
        // With no history the list holds a single hint row.
        assertEquals(1, count(list(play)));
        assertTrue(rows(list(play)).get(0).endsWith(play.getString(R.string.cosplay_hint_1) + "\n"));
        // Offline, a pull for the latest lines stops its spinner.
        NetworkInfo online = network(null);
        ChatSupport.pull(play.findViewById(R.id.swipe_refresh_layout));
        assertFalse(((SwipeRefreshLayout) play.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        network(online);

        // Switches from voice input to the text field.
        play.findViewById(R.id.bt_switch).performClick();
        EditText et = play.findViewById(R.id.et_text);
        play.findViewById(R.id.bt_send).performClick();
        // Posted work runs before the toast is read.
        host.idle();
        assertEquals(play.getString(R.string.should_not_be_null), Host.lastToast().trim());
        // The 51st character is refused with the 50-character toast, and the field keeps 50
        // characters.
        for (int i = 0; i < 51; i++) {
            et.append("字");
        }
        assertEquals("最长50字符", Host.lastToast().trim());
        assertEquals(50, et.getText().length());

        et.setText("我是大灰狼");
        // The keyboard's send action sends the line the same way as the send button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.waitFor("the said line", 20000, () -> rows(list(play)).get(0).endsWith("我是大灰狼\n"));
        // The first line replaces the hint row instead of being added after it, the field is
        // cleared, and exactly one record request is made.
        assertEquals(1, count(list(play)));
        assertEquals("", et.getText().toString());
        assertEquals(1, recorded("我是大灰狼").size());

        et.setText("快开门");
        play.findViewById(R.id.bt_send).performClick();
        // A second line is added as a new row below the first.
        host.waitFor("the second line", 20000, () -> count(list(play)) == 2);
        assertTrue(rows(list(play)).get(1).endsWith("快开门\n"));
    }

    @Test
    public void spokenLineIsRecognisedAndSaid() throws Exception {
        RolePlayActivity play = open();
        // The speak button is pressed for 1600 ms of real time, because the recorder measures
        // wall-clock time.
        ChatSupport.hold(host, play.findViewById(R.id.btn_speak), 1600);
        host.waitFor("the said line", 20000, () -> !rows(list(play)).get(0).contains(play.getString(R.string.cosplay_hint_1)));
        // The recognised text is expected to be the voice-label form, with a one-decimal duration
        // and a volume figure. That exact text must then appear in exactly one record request.
        Matcher text = Pattern.compile("(语音\\d\\.\\d秒，音量\\d+)\n$").matcher(rows(list(play)).get(0));
        assertTrue(rows(list(play)).get(0), text.find());
        assertEquals(1, recorded(text.group(1)).size());
    }
}
