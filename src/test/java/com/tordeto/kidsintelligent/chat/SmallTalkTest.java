/*
 * Tests the family chat screen: message history with paging and read marks, messages pushed live,
 * text sent as synthesised AMR voice, held-button voice recording, playback of received voice,
 * robot lines with their badge on Home, and the members button. setUp only prepares the account,
 * the microphone and the media provider. Logging in is deferred to login(), so a test can first
 * have a second family member post messages through the server. openChat keeps the activity
 * controller so that a test can leave the screen and reopen it. The voice the app sent is checked
 * by finding the server's reply in the log, downloading the stored file and counting its AMR
 * frames.
 */
package com.tordeto.kidsintelligent.chat;

import static com.tordeto.kidsintelligent.chat.ChatSupport.PWD;
import static com.tordeto.kidsintelligent.chat.ChatSupport.count;
import static com.tordeto.kidsintelligent.chat.ChatSupport.row;
import static com.tordeto.kidsintelligent.chat.ChatSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.MemberManagerActivity;
import com.tordeto.kidsintelligent.activity.SmallTalkActivity;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The family chat (SmallTalkActivity), opened from Home's chat entry. */
@RunWith(RobolectricTestRunner.class)
public class SmallTalkTest {

    private Host host;
    private MainActivity main;
    private long phone;
    /**
     * The paths handed to MediaPlayer during the test, in order.
     */
    private List<String> played;

    @Before
    public void setUp() throws Exception {
        // Tests that need a second member create it from this number before calling login().
        phone = Host.newAccountWithRobot(PWD);
        ChatSupport.microphone();
        played = ChatSupport.mediaPlayer();
    }

    /** Lets posted work run (ButterKnife re-enables clicks with a post), so the next test starts clean. */
    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.idle();
        }
    }

    private void login() {
        host = new Host();
        // Audio recording and storage permissions are granted before login, so recording and
        // saving files do not stop at a permission prompt.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = host.login(phone, PWD);
        host.awaitRobot();
    }

    private ActivityController<SmallTalkActivity> openChat() {
        main.findViewById(R.id.main_home_chat).performClick();
        // ChatSupport.open starts the activity through a controller, which ChatSupport.leave can
        // later pause, stop and destroy like the back key.
        return ChatSupport.open(host, SmallTalkActivity.class, 15000);
    }

    private static ListView list(SmallTalkActivity chat) {
        return chat.findViewById(R.id.chat_list_view);
    }

    /** The file a chat message's voice was stored as, from the stand-in's answer to its sending. */
    private static byte[] sentVoice(String text) throws Exception {
        // The reply body appears in the log as an escaped JSON string, so the id and text
        // fragments are matched with backslash-escaped quotes. Exactly one reply may match.
        List<String> sent = Host.logLines("HTTP< ", "/smalltalk/message/user/send",
                "\\\"id\\\":" + UserManager.getInstance().getUserId() + ",", "\\\"text\\\":\\\"" + text + "\\\"");
        assertEquals(1, sent.size());
        // The url value is captured up to the next backslash, which ends the escaped string, and
        // the file is then downloaded from it.
        Matcher url = Pattern.compile("\\\\\"url\\\\\":\\\\\"([^\\\\]+)\\\\\"").matcher(sent.get(0));
        assertTrue(url.find());
        return ChatSupport.download(url.group(1));
    }

    /** An AMR-NB file: the header, then 32-byte frames (20 ms of 8 kHz speech each); returns the frame count. */
    private static int amrFrames(byte[] amr) {
        // The file must start with the 6-byte header and then hold only whole 32-byte frames. For
        // example, 1606 bytes gives (1606 − 6) / 32 = 50 frames.
        assertEquals("#!AMR\n", new String(amr, 0, 6));
        assertEquals(0, (amr.length - 6) % 32);
        return (amr.length - 6) / 32;
    }

    @Test
    public void showsLatestThenOlderMessagesAndLiveOnesWithReadState() throws Exception {
        String[] member = ChatSupport.secondMember(phone);
        long rid = ChatSupport.sharedRobot(member);
        // All 25 messages exist before this user logs in, so they come from history rather than
        // live pushes.
        for (int i = 1; i <= 25; i++) {
            ChatSupport.say(member, rid, "消息" + i, null);
        }
        login();
        ActivityController<SmallTalkActivity> c = openChat();
        ListView list = list(c.get());
        host.waitFor("the latest messages", 20000, () -> count(list) == 20);
        // The row's first line is removed first. What remains is the sender line and message 6,
        // the oldest of the latest 20.
        assertEquals("暂无昵称\n消息6\n", rows(list).get(0).replaceFirst("^[^\n]*\n", ""));
        // Messages fetched as history start with their unread mark shown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_msg_iv_unread).getVisibility());

        ChatSupport.pull(c.get().findViewById(R.id.swipe_refresh_layout));
        // The pull prepends the 5 older messages, giving 25 rows ordered from message 1 to message
        // 25.
        host.waitFor("older messages", 20000, () -> count(list) == 25);
        assertTrue(rows(list).get(0).endsWith("\n消息1\n"));
        assertTrue(rows(list).get(24).endsWith("\n消息25\n"));

        // A message that comes while the user types leaves the typed text.
        c.get().findViewById(R.id.bt_switch).performClick();
        EditText typing = c.get().findViewById(R.id.et_text);
        typing.setText("还没写完");
        ChatSupport.say(member, rid, "刚发的", null);
        // The live message is appended as row 25 while the text typed into the field stays
        // untouched.
        host.waitFor("the pushed message", 20000, () -> count(list) == 26);
        assertTrue(rows(list).get(25).endsWith("\n刚发的\n"));
        assertEquals("还没写完", typing.getText().toString());

        // Coming back: the message seen live counts as read for this user, the others stay unread.
        ChatSupport.leave(c);
        SmallTalkActivity again = openChat().get();
        ListView list2 = list(again);
        // On reopening, only the latest 20 are loaded, so the live message is row 19. Only it has
        // lost the unread mark; message 25 at row 18 keeps its mark.
        host.waitFor("the latest messages", 20000, () -> count(list2) == 20);
        assertTrue(rows(list2).get(19).endsWith("\n刚发的\n"));
        assertEquals(View.GONE, row(list2, 19).findViewById(R.id.chat_msg_iv_unread).getVisibility());
        assertEquals(View.VISIBLE, row(list2, 18).findViewById(R.id.chat_msg_iv_unread).getVisibility());
    }

    @Test
    public void typedTextIsSpokenEncodedAndSentAlsoOnASecondVisit() throws Exception {
        login();
        ActivityController<SmallTalkActivity> c = openChat();
        SmallTalkActivity chat = c.get();
        chat.findViewById(R.id.bt_switch).performClick();
        chat.findViewById(R.id.bt_send).performClick();
        host.idle();
        // Sending an empty field shows the must-not-be-empty toast.
        assertEquals(chat.getString(R.string.should_not_be_null), Host.lastToast().trim());

        ((EditText) chat.findViewById(R.id.et_text)).setText("你好呀");
        chat.findViewById(R.id.bt_send).performClick();
        // The send button stays disabled until the send finishes, and is enabled again once the
        // row appears and the field is cleared.
        assertFalse(chat.findViewById(R.id.bt_send).isEnabled());
        host.waitFor("the sent message", 20000, () -> count(list(chat)) == 1);
        assertTrue(rows(list(chat)).get(0).endsWith(UserManager.getInstance().getUserNickName() + "\n你好呀\n"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_text)).getText().toString());
        assertTrue(chat.findViewById(R.id.bt_send).isEnabled());
        // The voice is "<nickname>说<text>" spoken (a quarter second a character) as AMR.
        int spoken = (UserManager.getInstance().getUserNickName() + "说你好呀").length() * 2000;
        // An AMR frame covers 160 samples, and the count rounds up. For a 7-character phrase that
        // is 14000 samples and (14000 + 159) / 160 = 88 frames.
        assertEquals((spoken + 159) / 160, amrFrames(sentVoice("你好呀")));

        // Leaving the chat releases the speech engine; the next visit still speaks.
        ChatSupport.leave(c);
        SmallTalkActivity again = openChat().get();
        host.waitFor("the history", 20000, () -> count(list(again)) == 1);
        again.findViewById(R.id.bt_switch).performClick();
        ((EditText) again.findViewById(R.id.et_text)).setText("再来一次");
        again.findViewById(R.id.bt_send).performClick();
        host.waitFor("the second message", 20000, () -> count(list(again)) == 2);
        assertTrue(rows(list(again)).get(1).endsWith("\n再来一次\n"));
    }

    @Test
    public void heldVoiceIsRecognisedEncodedAndSentAndATapIsTooShort() throws Exception {
        login();
        SmallTalkActivity chat = openChat().get();
        View speak = chat.findViewById(R.id.btn_speak);
        // A 600 ms hold is below the recording minimum: the app shows the too-short toast and adds
        // no row.
        ChatSupport.hold(host, speak, 600);
        assertEquals(chat.getString(R.string.the_recording_time_is_too_short), Host.lastToast().trim());
        assertEquals(0, count(list(chat)));

        ChatSupport.hold(host, speak, 1600);
        host.waitFor("the voice message", 20000, () -> count(list(chat)) == 1);
        String row = rows(list(chat)).get(0);
        Matcher text = Pattern.compile("\n(语音\\d\\.\\d秒，音量(\\d+))\n$").matcher(row);
        assertTrue(row, text.find());
        // The tone fed by the microphone must produce a volume above 10.
        assertTrue(Integer.parseInt(text.group(2)) > 10);
        // The recording itself went out as AMR: more than a second (50 frames).
        assertTrue(amrFrames(sentVoice(text.group(1))) > 50);
    }

    @Test
    public void tappedVoiceIsDownloadedAndPlayed() throws Exception {
        String[] member = ChatSupport.secondMember(phone);
        // The voice data is the 6-byte AMR header followed by 50 zero-filled 32-byte frames, 1606
        // bytes in all.
        byte[] voice = new byte[6 + 32 * 50];
        System.arraycopy("#!AMR\n".getBytes(), 0, voice, 0, 6);
        // The login has to come first, because the robot id used to send the message is read from
        // RobotManager.
        login();
        String said = ChatSupport.say(member, RobotManager.getInstance().getmRobot().getRid(), "听听这个", voice);
        Matcher url = Pattern.compile("/files/chat/voice_\\w+\\.amr").matcher(said);
        assertTrue(said, url.find());
        SmallTalkActivity chat = openChat().get();
        host.waitFor("the message", 20000, () -> count(list(chat)) == 1);
        View row = row(list(chat), 0);
        row.findViewById(R.id.chat_msg_layout_voice).performClick();
        host.waitFor("playing", 20000, () -> LocalPlayerManager.getInstance().isPlaying());

        // Tapping the voice row downloads the file exactly once. The saved copy handed to
        // MediaPlayer must be byte-for-byte the data that was sent.
        assertEquals(1, Host.logLines("HTTP> ", "GET " + url.group()).size());
        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).matches(".*/chat_\\d+\\.arm"));
        assertArrayEquals(voice, java.nio.file.Files.readAllBytes(new java.io.File(played.get(0)).toPath()));
        assertTrue(((ImageView) row.findViewById(R.id.chat_msg_iv_voice)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void robotsLineCountsOnHomeAndShowsUnderTheBabysNameWithItsVoice() throws Exception {
        login();
        TextView badge = main.findViewById(R.id.main_home_chat_unread);
        String said = Host.post("/standin/robot/chat", "{\"rid\":" + RobotManager.getInstance().getmRobot().getRid() + ",\"text\":\"我想听故事\"}");
        // The robot's line raises the unread badge on Home to "1" without the chat screen being
        // opened.
        host.waitFor("the unread badge", 20000, () -> badge.isShown() && "1".contentEquals(badge.getText()));

        SmallTalkActivity chat = openChat().get();
        host.waitFor("the robot's line", 20000, () -> count(list(chat)) == 1);
        // A robot line is shown under the baby's name instead of a family member's name.
        assertTrue(rows(list(chat)).get(0), rows(list(chat)).get(0).endsWith("\n宝宝\n我想听故事\n"));
        Matcher url = Pattern.compile("/files/chat/\\w+\\.amr").matcher(said);
        assertTrue(said, url.find());
        // The returned url is a path, so URL_BASE is prepended to download it. The robot's voice
        // has 100 frames, which is 2 s.
        assertEquals(100, amrFrames(ChatSupport.download(Host.URL_BASE + url.group())));
    }

    @Test
    public void memberButtonOpensTheMembers() {
        login();
        SmallTalkActivity chat = openChat().get();
        chat.findViewById(R.id.action_bar_iv_btn).performClick();
        // The action bar button opens the member management screen within 10 s.
        host.await(MemberManagerActivity.class, 10000);
    }
}
