/*
 * Exercises the play queue screen against a robot set up by robotPlaying(1). The header's title,
 * album, count and button drawables are read through the inherited text and image helpers, and
 * compared with expected strings and drawable resource ids. Controls are clicked, and the test
 * polls the header until the robot's state changes it. coolDown between clicks lets the debounce
 * and the rate limit pass, and sent then counts the commands logged for this user.
 */
package com.tordeto.kidsintelligent.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The robot's play queue (PlayListActivity), reached from Home's play button. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest extends PlaySteps {

    @Test
    public void queueShowsTheRobotsQueueAndFollowsItsPushes() throws Exception {
        robotPlaying(1);
        PlayListActivity play = openPlayList();
        // The header shows album 1's first track, its album name and its six-track queue.
        assertEquals("小星星", text(play, R.id.play_head_tv_music_name));
        assertEquals("专辑：经典儿歌精选", text(play, R.id.play_head_tv_album));
        assertEquals("播放列表（6首）", text(play, R.id.play_head_tv_count));
        // The pause drawable shows while the robot plays, and the order drawable is the starting
        // mode.
        assertEquals(R.drawable.selector_btn_music_pause, image(play, R.id.play_head_iv_play_pause));
        assertEquals(R.drawable.selector_btn_music_order, image(play, R.id.play_head_iv_mode));
        // row throws when the title is missing, so this checks that the second track is listed; it
        // skips one header row.
        row(play, "两只老虎");

        // the robot starts another album (from another screen): its state push updates the header
        playAlbum(2);
        // The header title changes to album 2's first track without any action on this screen.
        waitTitle(play, "摇篮曲");
    }

    @Test
    public void controlsReachTheRobotAndTheHeaderFollows() throws Exception {
        robotPlaying(1);
        PlayListActivity play = openPlayList();

        // Each click is checked by waiting for the header's new title rather than the command's
        // reply.
        play.findViewById(R.id.play_head_iv_next).performClick();
        waitTitle(play, "两只老虎");
        // Without coolDown, the next click would be swallowed by the debounce or refused by the
        // rate limit.
        coolDown();
        play.findViewById(R.id.play_head_iv_prev).performClick();
        waitTitle(play, "小星星");
        coolDown();
        play.findViewById(R.id.play_head_iv_play_pause).performClick();
        host.waitFor("paused", 20000, () -> image(play, R.id.play_head_iv_play_pause) == R.drawable.selector_btn_music_play);
        coolDown();
        play.findViewById(R.id.play_head_iv_mode).performClick();
        host.waitFor("loop mode", 20000, () -> image(play, R.id.play_head_iv_mode) == R.drawable.selector_btn_music_loop);
        // Next, prev, play/pause and mode: four control commands.
        assertEquals(4, sent("/playlist/control"));
    }

    @Test
    public void controlsAreRateLimitedAndBlockedDuringAGame() throws Exception {
        robotPlaying(1);
        PlayListActivity play = openPlayList();
        play.findViewById(R.id.play_head_iv_next).performClick();
        host.idle();
        // A second next inside the rate window is refused with a toast and sends no command.
        play.findViewById(R.id.play_head_iv_next).performClick();
        assertEquals("请勿频繁控制", toast());

        // a through-game starts on the robot: only the mode may still change
        SdkHelper.getInstance().robotPushGameThroughCommand(rid, uid, 1, 1, null);
        host.waitFor("the game", 20000, () -> "start".equals(RobotManager.getInstance().getGameState(rid).getState()));
        // The first next, sent before the game, still lands on the second track.
        waitTitle(play, "两只老虎");
        coolDown();
        // During the game, next is refused with a toast.
        play.findViewById(R.id.play_head_iv_next).performClick();
        assertEquals("宝宝正在游戏中", toast());
        coolDown();
        play.findViewById(R.id.play_head_iv_mode).performClick();
        host.waitFor("loop mode", 20000, () -> image(play, R.id.play_head_iv_mode) == R.drawable.selector_btn_music_loop);
        // Only the first next and the mode change were sent; the rate-limited click and the
        // game-blocked click sent nothing.
        assertEquals(2, sent("/playlist/control"));
    }

    @Test
    public void queuedTrackPlaysAndTheQueueIsEdited() throws Exception {
        robotPlaying(1);
        PlayListActivity play = openPlayList();
        // Tapping a queued row plays it on the robot, logging one robot-play command.
        row(play, "拔萝卜").performClick();
        waitTitle(play, "拔萝卜");
        assertEquals(1, sent("/playlist/content/robot/play"));

        // Deleting a row first asks for confirmation with "删除歌曲", then the count drops from 6 to
        // 5.
        row(play, "两只老虎").findViewById(R.id.play_list_iv_del).performClick();
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("删除歌曲"));
        host.clickDialog("确定");
        host.waitFor("5 tracks", 20000, () -> "播放列表（5首）".equals(text(play, R.id.play_head_tv_count)));

        // The action-bar button clears the whole queue after its own confirmation; on an empty
        // queue it only shows a toast.
        play.findViewById(R.id.action_bar_iv_btn).performClick();
        assertTrue(Host.texts(Host.lastDialog().getWindow().getDecorView()).contains("清空播放列表"));
        host.clickDialog("确定");
        // Both the header count and the list's empty text must show the empty queue.
        host.waitFor("an empty queue", 20000, () -> "播放列表（0首）".equals(text(play, R.id.play_head_tv_count))
                && Host.texts(play.findViewById(R.id.recycler_view)).contains("播放列表为空"));
        play.findViewById(R.id.action_bar_iv_btn).performClick();
        assertEquals("播放列表为空", toast());
    }

    @Test
    public void currentTrackIsAddedToAndRemovedFromFavourites() throws Exception {
        robotPlaying(1);
        PlayListActivity play = openPlayList();
        // The drawable reads uncheck before, check after the add, and uncheck after the removal;
        // each step waits on its toast first.
        assertEquals(R.drawable.play_list_uncheck_favorites_img, image(play, R.id.play_head_iv_collection));
        play.findViewById(R.id.play_head_iv_collection).performClick();
        host.waitFor("added", 20000, () -> "添加收藏成功".equals(toast()));
        assertEquals(R.drawable.play_list_check_favorites_img, image(play, R.id.play_head_iv_collection));
        play.findViewById(R.id.play_head_iv_collection).performClick();
        host.waitFor("removed", 20000, () -> "取消收藏成功".equals(toast()));
        assertEquals(R.drawable.play_list_uncheck_favorites_img, image(play, R.id.play_head_iv_collection));
        // The add and the removal each log exactly one command.
        assertEquals(1, sent("/collectionList/contents/add"));
        assertEquals(1, sent("/collectionList/content/del"));
    }

    @Test
    public void queueLeftBeforeItsAnswerHearsNoMore() throws Exception {
        robotPlaying(1);
        // closed before the main thread takes the queue's answer: the cancelled call reports nothing
        Robolectric.buildActivity(PlayListActivity.class).create().destroy();
        // There is no assertion: the test passes as long as advancing the clock 3 s past the
        // destroy throws nothing.
        host.advance(3000);
    }
}
