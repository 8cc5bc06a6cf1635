/*
 * Drives the album screen reached from the Paradise tab's first recommended album in Robolectric:
 * it logs in, taps the recommendation, waits for the track list, then checks the requests in the
 * log read by Screens.log and the screens and dialogs that follow. A log offset from
 * Screens.logMark is taken before each action so only requests made afterwards can match. Robot
 * tests use an account made with a robot and wait for it before reading its rid; the track-sheet
 * test uses a plain account and drives ShadowMediaPlayer instead. tearDown detaches every started
 * screen through Screens.close.
 */
package com.tordeto.kidsintelligent.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumContentActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An album opened from Paradise (J30): its tracks pushed to the robot, and the track sheet (J43). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumContentTest {

    /**
     * The same value must reach both account creation and Screens.openParadise, or the login
     * fails.
     */
    private static final String PWD = "pwd12345";

    /**
     * JUnit builds a new test instance per test method, so each test has its own host and its own
     * list of started screens for tearDown.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        // Runs after failing tests too, so a failure still leaves no screen laid out when the next
        // test starts.
        Screens.close(host);
    }

    /**
     * Taps item 0 of the row showing 热门推荐 and returns only once 小星星 is shown, so callers can read
     * the list at once; the waits fail after 15 s for the screen or 20 s for the tracks.
     */
    private AlbumContentActivity openFirstRecommendedAlbum(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        Screens.row(list, "热门推荐").findViewById(R.id.recommend_item_0).performClick();
        AlbumContentActivity album = host.await(AlbumContentActivity.class, 15000);
        View root = album.getWindow().getDecorView();
        host.waitFor("the album's tracks", 20000, () -> Host.texts(root).contains("小星星"));
        return album;
    }

    @Test
    public void albumShowsItsTracks_andATappedTrackIsPushedToTheRobot() throws Exception {
        MainActivity main = Screens.openParadise(host, Host.newAccountWithRobot(PWD), PWD);
        host.awaitRobot();
        // Read only after awaitRobot, so the rid the play request is matched against is the
        // robot's.
        long rid = RobotManager.getInstance().getmRobot().getRid();
        // Offset into the log before the album opens; Screens.log(mark) then returns only text
        // appended later, so requests from login and the tab load cannot match.
        int mark = Screens.logMark();
        AlbumContentActivity album = openFirstRecommendedAlbum(main);
        String texts = Host.texts(album.getWindow().getDecorView());
        assertTrue(texts, texts.contains("经典儿歌精选") && texts.contains("6首") && texts.contains("小星星"));
        // (?s) lets .* cross lines, while [^\n]* keeps pageNum on the same logged line as
        // listResByTag, so the album's first page must be requested as pageNum 0.
        assertTrue(Screens.log(mark).matches("(?s).*listResByTag \\{[^\\n]*\"pageNum\":\"0\".*"));

        RecyclerView tracks = album.findViewById(R.id.album_content_rv);
        // Scrolling to 数鸭子 first lays out the list that far before the adapter's data is counted
        // against the 6首 in the header.
        Screens.scrollTo(host, tracks, "数鸭子");
        assertEquals(6, ((BaseQuickAdapter) tracks.getAdapter()).getData().size());
        Screens.scrollTo(host, tracks, "拔萝卜").performClick();
        host.waitFor("the play request", 20000, () -> {
            try {
                // The two patterns accept the track name and the rid in either order within one
                // logged line of the play request.
                return Screens.log(mark).matches("(?s).*/playlist/content/robot/play[^\\n]*拔萝卜[^\\n]*\"rid\":" + rid + ".*")
                        || Screens.log(mark).matches("(?s).*/playlist/content/robot/play[^\\n]*\"rid\":" + rid + "[^\\n]*拔萝卜.*");
            } catch (Exception e) {
                // Screens.log declares a checked exception that the condition lambda cannot throw,
                // so it is rethrown unchecked and fails the test with its cause.
                throw new AssertionError(e);
            }
        });
        host.waitFor("the play queue screen", 20000, () -> {
            // peekNextStartedActivity leaves the intent queued, so each poll sees the same next
            // intent rather than consuming it.
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && PlayListActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void playAllStartsTheAlbumFromItsFirstTrackInTheRobotsPlayMode() throws Exception {
        MainActivity main = Screens.openParadise(host, Host.newAccountWithRobot(PWD), PWD);
        host.awaitRobot();
        openFirstRecommendedAlbum(main).findViewById(R.id.album_content_btn_play_all).performClick();
        PlayListActivity play = host.await(PlayListActivity.class, 20000);
        TextView title = play.findViewById(R.id.play_head_tv_music_name);
        // The title follows the robot's reported state, which arrives later, so it is polled
        // rather than read once.
        host.waitFor("the robot's state", 20000, () -> "小星星".contentEquals(title.getText()));
        ImageView mode = play.findViewById(R.id.play_head_iv_mode);
        // getCreatedFromResId gives the resource the drawable was loaded from, so this checks
        // which mode image is shown, not just that one is.
        assertEquals(R.drawable.selector_btn_music_order, shadowOf(mode.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void trackSheetPlaysOnThePhoneAndTogglesTheFavourite() throws Exception {
        // Any source not set up below gets a 60000 ms duration and a preparation delay of 0, so
        // the phone player prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A plain account, with no robot, is used here.
        MainActivity main = Screens.openParadise(host, Host.newAccount(PWD), PWD);
        AlbumContentActivity album = openFirstRecommendedAlbum(main);
        View track = Screens.scrollTo(host, album.findViewById(R.id.album_content_rv), "两只老虎");

        track.findViewById(R.id.item_album_content_function).performClick();
        // Lets the track sheet show before clickDialog looks for its option.
        host.idle();
        host.clickDialog("添加收藏");
        // String.valueOf turns a missing toast into "null", so the check is false instead of
        // throwing before any toast shows.
        host.waitFor("the favourite added", 20000, () -> "添加收藏成功".equals(String.valueOf(Host.lastToast()).trim()));

        // The same row's button is tapped again; after the add, the sheet offers 取消收藏 instead.
        track.findViewById(R.id.item_album_content_function).performClick();
        host.idle();
        host.clickDialog("取消收藏");
        host.waitFor("the favourite removed", 20000, () -> "取消收藏成功".equals(String.valueOf(Host.lastToast()).trim()));

        // A track the phone cannot open, and one whose loading fails: either way the loading closes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.URL_BASE + "/files/audio/101.wav"), new IOException("unsupported"));
        // A preparation delay of -1 is ShadowMediaPlayer's setting for a preparation that does not
        // complete on its own, so only the error listener fired below ends that loading.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.URL_BASE + "/files/audio/103.wav"), new ShadowMediaPlayer.MediaInfo(60000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player created from here on, so the last entry belongs to the most recent
        // phone-play tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String name : new String[]{"小星星", "拔萝卜"}) {
            Screens.scrollTo(host, album.findViewById(R.id.album_content_rv), name).findViewById(R.id.item_album_content_function).performClick();
            host.idle();
            host.clickDialog("使用手机播放");
            if (name.equals("拔萝卜")) {
                // The error is fired on the newest player with an IO cause, as a failed stream
                // load would report it.
                players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            // Checked with no wait, so the loading dialog must already be gone once the tap, and
            // for 拔萝卜 the error, have run.
            assertFalse(name, Host.lastDialog().isShowing());
        }

        // Looked up again because the scrolls above may have reused the earlier row's view for
        // another track.
        track = Screens.scrollTo(host, album.findViewById(R.id.album_content_rv), "两只老虎");
        track.findViewById(R.id.item_album_content_function).performClick();
        host.idle();
        host.clickDialog("使用手机播放");
        // Playback starts asynchronously, so the URL is polled by its ending, then compared in
        // full with Host.URL_BASE below.
        host.waitFor("the phone playing", 10000, () -> LocalPlayerManager.getInstance().getPlayingUrl().endsWith("/files/audio/102.wav"));
        assertEquals(Host.URL_BASE + "/files/audio/102.wav", LocalPlayerManager.getInstance().getPlayingUrl());
    }
}
