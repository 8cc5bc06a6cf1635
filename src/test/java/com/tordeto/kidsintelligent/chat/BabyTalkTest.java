/*
 * Checks the baby-talk log, the list of questions the child asked the robot and the robot's
 * answers, together with playback of a recording. setUp creates an account with a bound robot,
 * makes the server record 25 questions for that robot, and opens the screen from Home. It waits
 * until the first page of 20 rows is shown. The tests then check the row order, the loading of
 * older entries when the list is pulled, and that a tapped recording reaches MediaPlayer as a
 * decoded WAV file.
 */
package com.tordeto.kidsintelligent.chat;

import static com.tordeto.kidsintelligent.chat.ChatSupport.PWD;
import static com.tordeto.kidsintelligent.chat.ChatSupport.count;
import static com.tordeto.kidsintelligent.chat.ChatSupport.row;
import static com.tordeto.kidsintelligent.chat.ChatSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.BabyTalkActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

/** The baby-talk log (BabyTalkActivity), opened from Home's baby-talk entry: what the baby asked the robot. */
@RunWith(RobolectricTestRunner.class)
public class BabyTalkTest {

    /**
     * Set in setUp; it stays null if setUp fails before it is made, which is why tearDown checks
     * it.
     */
    private Host host;
    private BabyTalkActivity talk;
    private ListView list;
    /**
     * The paths handed to MediaPlayer, collected by the provider that ChatSupport.mediaPlayer
     * installs before the app starts.
     */
    private List<String> played;

    @Before
    public void setUp() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        played = ChatSupport.mediaPlayer();
        host = new Host();
        MainActivity main = host.login(phone, PWD);
        host.awaitRobot();
        long rid = RobotManager.getInstance().getmRobot().getRid();
        // The baby asks the robot 25 questions.
        for (int i = 1; i <= 25; i++) {
            // Each entry is stored on the server for this robot as question i with answer i, so
            // the entries run from 1 (oldest) to 25 (newest).
            String rsp = Host.post("/standin/robot/talk", "{\"rid\":" + rid + ",\"text\":\"问题" + i + "\",\"answer\":\"回答" + i + "\"}");
            assertTrue(rsp, rsp.contains("\"ret\":0"));
        }
        main.findViewById(R.id.main_home_baby_talk).performClick();
        talk = host.await(BabyTalkActivity.class, 15000);
        list = talk.findViewById(R.id.baby_talk_list);
        // The first page holds the 20 most recent entries.
        host.waitFor("the recent talk", 20000, () -> count(list) == 20);
    }

    /** Lets posted work run (ButterKnife re-enables clicks with a post), so the next test starts clean. */
    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.idle();
        }
    }

    @Test
    public void showsRecentQuestionsAndAnswersThenOlderOnes() throws Exception {
        // The page is listed oldest first: row 0 is entry 6 and row 19 is entry 25.
        assertTrue(rows(list).get(0).endsWith("\n问题6\n回答6\n"));
        assertTrue(rows(list).get(19).endsWith("\n问题25\n回答25\n"));

        ChatSupport.pull(talk.findViewById(R.id.baby_talk_refresh));
        host.waitFor("older talk", 20000, () -> count(list) > 20);
        // Older entries are inserted at the top, so their number is the row count minus 20. With
        // 25 rows, older is 5, entry 1 is at row 0 and entry 6 moves to row 5.
        int older = count(list) - 20;
        assertTrue(older >= 5);
        assertTrue(rows(list).get(older - 5).endsWith("\n问题1\n回答1\n"));
        assertTrue(rows(list).get(older).endsWith("\n问题6\n回答6\n"));
    }

    @Test
    public void recordingIsDownloadedDecodedAndPlayed() throws Exception {
        // Row 19 holds the newest entry.
        View row = row(list, 19);
        row.findViewById(R.id.play_audio).performClick();
        host.waitFor("playing", 20000, () -> LocalPlayerManager.getInstance().isPlaying());

        assertEquals(1, played.size());
        assertTrue(played.get(0), played.get(0).matches(".*/talk_\\d+\\.wav"));
        // The robot's 2 s Speex recording (8 kHz) decoded to 16-bit PCM behind a RIFF header.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(played.get(0)).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // In the 44-byte RIFF header, offset 24 holds the sample rate.
        assertEquals(8000, wav.getInt(24));
        // Offset 40 holds the data size: 2 s × 8000 samples × 2 bytes = 32000.
        assertEquals(2 * 8000 * 2, wav.getInt(40));
        // The whole file is the 44-byte header plus 32000 bytes of PCM, so 32044 bytes.
        assertEquals(44 + 2 * 8000 * 2, wav.capacity());
        assertTrue(((ImageView) row.findViewById(R.id.iv_anim_talking)).getDrawable() instanceof AnimationDrawable);
    }
}
