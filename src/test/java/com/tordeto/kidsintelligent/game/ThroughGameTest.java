/*
 * Walks the through-game from the home screen: the scene list, a scene's stage path, and the stage
 * dialog that starts a game on the robot. openScenes creates a family with a robot and a
 * four-year-old over HTTP, logs the app in, and waits until RobotManager has both robot and baby.
 * It then taps the home's through-game entry. openStages opens the first scene, and tapStage
 * brings up a stage's dialog by its fragment tag. Icons are checked by the resource id each
 * drawable was created from, and robot commands through Host's log lines filtered by the saved
 * userId.
 */
package com.tordeto.kidsintelligent.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.ThroughGameSceneActivity;
import com.tordeto.kidsintelligent.activity.ThroughGameStoryActivity;
import com.tordeto.kidsintelligent.Others;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The through-game (Home → through-game "more"): the scenes for the baby's age, a scene's stages
 * and starting a stage on the robot, against the stand-ins' seeded scenes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h1600dp")
public class ThroughGameTest {
    private static final String PWD = "pwd12345";

    private Host host;
    /**
     * Set by openScenes and used to match this user's MQTT pushes in the log.
     */
    private long userId;

    /** A family with a robot and a four-year-old, in the app's scene list. */
    private ThroughGameSceneActivity openScenes() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        JsonObject me = Others.login(phone, PWD);
        userId = me.get("id").getAsLong();
        long rid = Others.robot(me.get("session").getAsString()).get("rid").getAsLong();
        // The baby is exactly four years old, which puts it in the 3-4 band the scene title shows.
        Others.setBaby(me.get("session").getAsString(), rid, "豆豆", "小王子", LocalDate.now().minusYears(4).toString());
        host = new Host();
        MainActivity main = host.login(phone, PWD);
        // The baby info must be present too, because the scene list follows the baby's age.
        host.waitFor("the robot's baby", 20000, () -> RobotManager.getInstance().getmRobot() != null
                && RobotManager.getInstance().getmRobot().getRid() == rid && RobotManager.getInstance().getBabyInfo() != null);
        main.findViewById(R.id.main_through_game_more).performClick();
        return host.await(ThroughGameSceneActivity.class, 10000);
    }

    /** The rows of a list once it shows that many. */
    private List<View> rows(RecyclerView list, int count) {
        // Waits until every row is laid out, so findViewHolderForAdapterPosition returns a holder
        // for each position on the tall screen.
        host.waitFor(count + " rows", 15000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View v) {
        return Host.texts(v).trim().replace('\n', ' ');
    }

    private static int drawn(View row, int id) {
        // The drawable's shadow reports the resource id it was loaded from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ThroughGameStoryActivity openStages(ThroughGameSceneActivity scenes) {
        // The first scene row is the one opened.
        rows(scenes.findViewById(R.id.rlv_scene), 3).get(0).performClick();
        return host.await(ThroughGameStoryActivity.class, 10000);
    }

    /** Taps a stage of the path; its dialog comes up. */
    private View tapStage(ThroughGameStoryActivity stages, List<View> path, int position) {
        path.get(position).findViewById(R.id.game_story_layout).performClick();
        host.idle();
        // The dialog is found by its tag; if the tap showed no dialog, this lookup is null.
        DialogFragment dialog = (DialogFragment) stages.getSupportFragmentManager().findFragmentByTag("storyDataDialog");
        return dialog.getView();
    }

    private static String toast() {
        String t = Host.lastToast();
        return t == null ? null : t.trim();
    }

    @Test
    public void scenesForTheBabysAgeWithTheCurrentScene() throws Exception {
        ThroughGameSceneActivity scenes = openScenes();

        assertEquals("3-4岁宝宝的安全大闯关", ((TextView) scenes.findViewById(R.id.textView)).getText().toString());
        List<View> rows = rows(scenes.findViewById(R.id.rlv_scene), 3);
        // The first scene's 5/18 agrees with its path: stars of 3, 2 and 0 on stages 1 to 3 add up
        // to 5, and six stages at up to three stars make 18.
        assertEquals("马路安全 5/18 学习过马路和交通规则。", text(rows.get(0)));
        assertEquals("居家安全 0/24 认识家里的危险，保护自己。", text(rows.get(1)));
        assertEquals("户外安全 0/15 出门游玩时的安全知识。", text(rows.get(2)));
        // The header shows the current scene, which here is the first one.
        assertEquals("学习过马路和交通规则。", ((TextView) scenes.findViewById(R.id.tv_play_scene_intro)).getText().toString());
        assertEquals("5", ((TextView) scenes.findViewById(R.id.tv_play_scene_score)).getText().toString());
    }

    @Test
    public void aSceneShowsItsStagesAlongThePath() throws Exception {
        ThroughGameStoryActivity stages = openStages(openScenes());

        assertEquals("马路安全", ((TextView) stages.findViewById(R.id.tv_scene_title)).getText().toString());
        // the path runs from the last stage at the top down to the first
        List<View> path = rows(stages.findViewById(R.id.recycler_view), 6);
        for (int i = 0; i < 3; i++) {
            // Position i shows stage 6 - i, so positions 0 to 2 are stages 6, 5 and 4, all locked
            // with no stars.
            assertEquals("stage " + (6 - i) + " is locked", R.drawable.story_lock, drawn(path.get(i), R.id.iv_state));
            assertEquals(R.drawable.story_score_0, drawn(path.get(i), R.id.iv_score));
        }
        // Stage 3 is the first open stage and has no stars; stages 2 and 1 show their numbers with
        // 2 and 3 stars.
        assertEquals(R.drawable.story_number_3, drawn(path.get(3), R.id.iv_state));
        assertEquals(R.drawable.story_score_0, drawn(path.get(3), R.id.iv_score));
        assertEquals(R.drawable.story_number_2, drawn(path.get(4), R.id.iv_state));
        assertEquals(R.drawable.story_score_2, drawn(path.get(4), R.id.iv_score));
        assertEquals(R.drawable.story_number_1, drawn(path.get(5), R.id.iv_state));
        assertEquals(R.drawable.story_score_3, drawn(path.get(5), R.id.iv_score));
    }

    @Test
    public void aPlayableStageStartsOnTheRobotAndALockedOneDoesNot() throws Exception {
        ThroughGameStoryActivity stages = openStages(openScenes());
        List<View> path = rows(stages.findViewById(R.id.recycler_view), 6);

        // Position 2 is stage 4, which is locked: its dialog shows the lock and hides the start
        // button.
        View locked = tapStage(stages, path, 2);
        assertEquals("Level 4 第4关 不在马路上玩 和小勇一起学习：不在马路上玩。", text(locked));
        assertTrue(locked.findViewById(R.id.iv_game_lock).isShown());
        assertFalse(locked.findViewById(R.id.iv_start_game).isShown());
        // Cancelled before the next tap so that the tag lookup finds the new dialog.
        locked.findViewById(R.id.iv_cancel).performClick();
        host.idle();

        // Position 3 is stage 3, the first one that can be played.
        View playable = tapStage(stages, path, 3);
        assertEquals("Level 3 第3关 看清车辆 和小勇一起学习：看清车辆。", text(playable));
        assertFalse(playable.findViewById(R.id.iv_game_lock).isShown());
        playable.findViewById(R.id.iv_start_game).performClick();
        host.waitFor("the robot's answer", 15000, () -> "开启游戏成功".equals(toast()));
        // Scene 1 and story 3 appear escaped because they sit inside the push's string payload.
        // Scene 1 is the first row opened above.
        assertEquals(1, Host.logLines("MQTT> " + userId + " /user/push/robot", "startGameThrough",
                "\\\"scene\\\":1", "\\\"story\\\":3").size());

        // while that game runs, the robot refuses another
        tapStage(stages, path, 3).findViewById(R.id.iv_start_game).performClick();
        // The robot answers the second start with the in-progress toast, polled because it comes
        // from the robot's reply.
        host.waitFor("the robot's answer", 15000, () -> "游戏进行中".equals(toast()));
    }
}
