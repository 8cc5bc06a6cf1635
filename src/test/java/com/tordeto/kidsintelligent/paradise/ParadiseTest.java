/*
 * Checks MainActivity's Paradise tab: the content list's categories, recommendation groups and
 * games row, the banner, pull-to-refresh, and the screens each entry opens. Every test logs in
 * through open(), which returns once Screens.openParadise has seen the category and group texts.
 * Rows are then found by their visible texts with Screens.row, or by fixed positions in the
 * category grid. The refresh test marks the log before pulling so only the reload's request can
 * match, and the last test swaps in its own MainContentAdapter to check rendering with no
 * categories.
 */
package com.tordeto.kidsintelligent.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.rallarix.robot.bean.AlbumRecommendBean;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumListActivity;
import com.tordeto.kidsintelligent.activity.InteractiveGameListActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.RobotGameDetailActivity;
import com.tordeto.kidsintelligent.adapter.MainContentAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/** The Paradise tab (J27), its categories (J28), recommendation groups (J29) and robot games (J54, J55). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParadiseTest {

    private static final String PWD = "pwd12345";

    private final Host host = new Host();

    @After
    public void tearDown() {
        Screens.close(host);
    }

    /**
     * Logs in with the account from Host.newAccount and returns with the tab's content already
     * shown.
     */
    private MainActivity open() throws Exception {
        return Screens.openParadise(host, Host.newAccount(PWD), PWD);
    }

    @Test
    public void tabShowsBannerCategoriesGamesAndGroups_andPullReloads() throws Exception {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        // The games row can arrive after the texts openParadise waits for, so it gets its own,
        // longer wait before anything is read.
        host.waitFor("the games row", 30000, () -> Host.texts(list).contains("互动游戏"));
        String texts = Host.texts(list);
        for (String s : new String[]{"儿歌", "故事", "国学", "英语", "热门推荐", "睡前必听", "国学启蒙", "经典儿歌精选", "三字经",
                "成语接龙", "猜谜语", "动物叫声", "算术大挑战"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // 古诗接龙 appears on the full games screen (see gamesMoreListsAllGames), so its absence here
        // shows the row stops after four games: 成语接龙, 猜谜语, 动物叫声, 算术大挑战.
        assertFalse("only four games in the row", texts.contains("古诗接龙"));
        // the banner pages through its two pictures, each drawn by the loader
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.main_paradise_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // The pictures come through an asynchronous loader, so both of the pager's first two pages
        // are polled until each has a drawable.
        host.waitFor("the banner pictures", 15000, () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && ((ImageView) banner.getChildAt(1)).getDrawable() != null);
        Host.screenshot(main, "paradise-tab");

        // Marked before the pull so the reload's request is told apart from the one made when the
        // tab opened.
        int mark = Screens.logMark();
        SwipeRefreshLayout swipe = main.findViewById(R.id.main_paradise_swipe_refresh);
        // The pull only starts the spinner's move; spinnerInPlace then ends that animation so the
        // refresh actually runs.
        Screens.pullDown(host, swipe);
        assertTrue("the spinner shows", swipe.isRefreshing());
        Screens.spinnerInPlace(host, swipe);
        host.waitFor("the content reloaded", 20000, () -> {
            try {
                // Both are needed: the request shows the reload was made, and isRefreshing turning
                // false shows the screen finished handling it.
                return Screens.log(mark).contains("/res/app/res/listTagclassByCode") && !swipe.isRefreshing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The groups must still be shown after the reload has replaced the content.
        assertTrue(Host.texts(list).contains("睡前必听"));
    }

    @Test
    public void categoryOpensItsAlbums() throws Exception {
        MainActivity main = open();
        GridView grid = main.findViewById(R.id.category_grid);
        // Grid children match adapter positions here only because the grid has not scrolled; the
        // text check below confirms position 1 before clicking.
        int pos = 1; // 故事
        assertEquals("故事", Host.texts(grid.getChildAt(pos)).trim());
        // Passes the child view, its position and its id, as a real tap would hand them to the
        // grid's item listener.
        grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
        AlbumListActivity albums = host.await(AlbumListActivity.class, 15000);
        View root = albums.getWindow().getDecorView();
        host.waitFor("the category's albums", 20000, () -> Host.texts(root).contains("安徒生童话"));
        String texts = Host.texts(root);
        // Each album's count, 5个 or 4个, is checked next to the category title, and 经典儿歌精选, which
        // is not an album of this category, must be absent.
        assertTrue(texts, texts.contains("故事") && texts.contains("5个") && texts.contains("睡前小故事") && texts.contains("4个"));
        assertFalse(texts, texts.contains("经典儿歌精选"));
    }

    @Test
    public void groupMoreOpensTheGroupsAlbums() throws Exception {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        // The more link of the row titled 睡前必听 opens the same album list screen as a category
        // does.
        Screens.row(list, "睡前必听").findViewById(R.id.recommend_group_more).performClick();
        AlbumListActivity albums = host.await(AlbumListActivity.class, 15000);
        View root = albums.getWindow().getDecorView();
        host.waitFor("the group's albums", 15000, () -> Host.texts(root).contains("睡前小故事"));
        String texts = Host.texts(root);
        assertTrue(texts, texts.contains("睡前必听") && texts.contains("宝宝晚安儿歌") && texts.contains("4个"));
        assertFalse(texts, texts.contains("经典儿歌精选"));
    }

    @Test
    public void gamesMoreListsAllGames() throws Exception {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        host.waitFor("the games row", 30000, () -> Host.texts(list).contains("互动游戏"));
        Screens.row(list, "互动游戏").findViewById(R.id.robot_game_group_more).performClick();
        InteractiveGameListActivity games = host.await(InteractiveGameListActivity.class, 15000);
        View root = games.getWindow().getDecorView();
        // 古诗接龙 is the game the Paradise row leaves out, so seeing it shows the full list has
        // loaded.
        host.waitFor("the games", 20000, () -> Host.texts(root).contains("古诗接龙"));
        String texts = Host.texts(root);
        assertTrue(texts, texts.contains("成语接龙") && texts.contains("和小勇一起玩成语接龙，积累成语。")
                && texts.contains("我要玩成语接龙") && texts.contains("小勇念上句，宝宝接下句。"));
    }

    @Test
    public void gameOpensItsDetail() throws Exception {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        host.waitFor("the games row", 30000, () -> Host.texts(list).contains("互动游戏"));
        // Item 1 is the row's second game, 猜谜语, whose detail is checked below.
        Screens.row(list, "互动游戏").findViewById(R.id.robot_game_item_1).performClick();
        RobotGameDetailActivity detail = host.await(RobotGameDetailActivity.class, 15000);
        String texts = Host.texts(detail.getWindow().getDecorView());
        // Host.texts separates texts with line breaks, so 我要猜谜语 directly followed by 猜谜语 pins
        // their order on the screen; the open count 963 comes from the game's data.
        assertTrue(texts, texts.contains("猜谜语") && texts.contains("打开次数：963") && texts.contains("我要猜谜语\n猜谜语")
                && texts.contains("小勇出谜语，宝宝来猜谜底。"));
    }

    @Test
    public void gamesAndGroupsShowWhileTheCategoriesAreEmpty() throws Exception {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.main_paradise_recycler_view);
        AlbumRecommendBean group = new AlbumRecommendBean();
        group.setName("第一组");
        group.setAlbumBeanList(new ArrayList<>());
        // Gson leaves every field not in the JSON at its default, so the game has only a name.
        RobotGameInfoBean game = new Gson().fromJson("{\"name\":\"第一个游戏\"}", RobotGameInfoBean.class);
        // Replaces the loaded adapter with an empty category list, one game and one album-less
        // group, to show those rows still render without categories.
        list.setAdapter(new MainContentAdapter(main, new ArrayList<>(), Collections.singletonList(game), Collections.singletonList(group)));
        // Lets the list lay out the new adapter's rows before their texts are read.
        host.idle();
        String texts = Host.texts(list);
        assertTrue(texts, texts.contains("第一个游戏") && texts.contains("第一组"));
    }
}
