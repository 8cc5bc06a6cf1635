/*
 * Drives the recently played screen. Each test builds a play history on the robot through SDK
 * calls, opens the screen from the play queue's header and polls the adapter's data size until the
 * expected rows arrive. next sends one play-control command and blocks until it is answered.
 * network swaps the shadow connectivity manager's active network so a page load can be made to
 * fail and then retried. rows reads the list adapter's backing data, and the inherited row scrolls
 * to a titled row before the test taps it or its item button.
 */
package com.tordeto.kidsintelligent.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.PlayLatestActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Recently played (PlayLatestActivity), reached from the play queue's header. */
@RunWith(RobolectricTestRunner.class)
public class PlayLatestTest extends PlaySteps {

    /** The robot moves on to its next track, as its header button asks it to. */
    void next() {
        // A one-element array so the callback can flip the flag that waitFor polls.
        final boolean[] done = {false};
        // Blocks below until the robot answers; a failure fails the test with the code and
        // message.
        SdkHelper.getInstance().sendPlayControl(rid, 3, 1, 0, null, null, new RequestCallback() {
            public void onResponse(Object rsp) {
                done[0] = true;
            }

            public void onFail(int code, String msg) {
                throw new AssertionError("next: " + code + " " + msg);
            }
        });
        host.waitFor("the next track", 20000, () -> done[0]);
    }

    /** The phone's network goes (null) or comes back (the info it had); returns the info it had. */
    NetworkInfo network(NetworkInfo info) {
        // Robolectric's shadow sets the active network directly; passing null makes the app see no
        // network.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current info is read before it is replaced, so the caller can restore it by passing
        // it back in.
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /**
     * openPlayList waits until the queue has loaded before the header's recent entry is tapped.
     */
    PlayLatestActivity openLatest() {
        PlayListActivity play = openPlayList();
        play.findViewById(R.id.play_head_tv_latest).performClick();
        return host.await(PlayLatestActivity.class, 15000);
    }

    static List<?> rows(PlayLatestActivity latest) {
        // Reads the adapter's data list, so rows not yet laid out still count.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) latest.findViewById(R.id.play_latest_rv)).getAdapter()).getData();
    }

    @Test
    public void recentTracksComeInPagesOf20AndPlayOnTheRobot() throws Exception {
        robotPlaying(1);
        // Album 1's first track plus five next commands make six plays of album 1.
        for (int i = 0; i < 5; i++) {
            next();
        }
        // Each pair is an album id and a play count: playAlbum plays the first track and album[1]
        // - 1 next calls play the rest. That gives 5 + 6 + 4 + 4 = 19 plays, which with the six
        // above makes the 25 rows across two pages.
        int[][] albums = {{3, 5}, {6, 6}, {2, 4}, {4, 4}};
        for (int[] album : albums) {
            playAlbum(album[0]);
            for (int i = 1; i < album[1]; i++) {
                next();
            }
        }
        PlayLatestActivity latest = openLatest();
        // Pages hold 20, so the first load stops at 20 of the 25 plays.
        host.waitFor("the first page", 20000, () -> rows(latest).size() == 20);
        RecyclerView rv = latest.findViewById(R.id.play_latest_rv);
        // Offline at the bottom the page fails; back online, the bottom asks for that page again.
        NetworkInfo online = network(null);
        // Reaching the last loaded row asks for the next page; idle lets that request fail and its
        // toast show.
        rv.scrollToPosition(19);
        host.idle();
        assertEquals(latest.getString(R.string.network_is_not_available), toast());
        network(online);
        // Returns to the top and scrolls down one row at a time, running the looper after each
        // step, until the last row is reached again.
        rv.scrollToPosition(0);
        for (int i = 0; i < 20; i++) {
            rv.scrollToPosition(i);
            host.idle();
        }
        // 20 + 5 = 25 once the second page appends the remaining five plays.
        host.waitFor("the second page", 20000, () -> rows(latest).size() == 25);

        // the first track played is the oldest, at the end of the second page
        row(host, rv, R.id.my_favorite_tv, "小星星", 0).performClick();
        PlayListActivity play = host.await(PlayListActivity.class, 20000);
        waitTitle(play, "小星星");
        // Tapping a row asks the robot to play that track, which logs one robot-play command.
        assertEquals(1, sent("/playlist/content/robot/play"));
    }

    @Test
    public void trackSheetPlaysOnThePhoneAndTogglesTheFavourite() throws Exception {
        AlbumContentBean track = robotPlaying(1).get(0);
        // Registers a 60 s duration and no preparation delay for the track's URL, so Robolectric's
        // media player shadow can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getContentUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayLatestActivity latest = openLatest();
        // Only the single track from robotPlaying has been played, so the log holds one row.
        host.waitFor("the log", 20000, () -> rows(latest).size() == 1);
        RecyclerView rv = latest.findViewById(R.id.play_latest_rv);

        row(host, rv, R.id.my_favorite_tv, "小星星", 0).findViewById(R.id.my_favorite_ib).performClick();
        // Before the track is added, the sheet offers "添加收藏".
        Dialog sheet = Host.lastDialog();
        assertTrue(Host.texts(sheet.getWindow().getDecorView()).contains("添加收藏"));
        Host.clickText(sheet.getWindow().getDecorView(), "使用手机播放");
        // Phone playback shows a loading dialog first; advancing the clock 1 s lets the player
        // prepare and start.
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("加载中"));
        host.advance(1000);
        assertTrue(LocalPlayerManager.getInstance().isPlaying());
        assertEquals(track.getContentUrl(), LocalPlayerManager.getInstance().getPlayingUrl());
        // The sheet is dismissed by hand before the next tap opens a new one.
        sheet.dismiss();

        row(host, rv, R.id.my_favorite_tv, "小星星", 0).findViewById(R.id.my_favorite_ib).performClick();
        host.clickDialog("添加收藏");
        host.waitFor("added", 20000, () -> "添加收藏成功".equals(toast()));
        // The app's favourites state now holds the track's content id.
        assertTrue(MusicControlManager.getInstance().isInCollectionContent(track.getContentId()));

        row(host, rv, R.id.my_favorite_tv, "小星星", 0).findViewById(R.id.my_favorite_ib).performClick();
        host.clickDialog("取消收藏");
        host.waitFor("removed", 20000, () -> "取消收藏成功".equals(toast()));
        // Exactly one content-delete command reached the log for this user.
        assertEquals(1, sent("/collectionList/content/del"));
    }
}
