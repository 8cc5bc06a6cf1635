/*
 * Tests the search screen opened from the Paradise tab: a query's album and track results, further
 * pages of each until the last, the older SearchActivity, and what tapping a result does. search()
 * types a key, presses search and returns once the result list has rows; logHas then matches
 * requests logged after a Screens.logMark offset. The paging test edits the box after searching to
 * show that later pages reuse the key that was searched. The last test needs an account with a
 * robot so that a track can be pushed to it.
 */
package com.tordeto.kidsintelligent.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumContentActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.activity.SearchActivity;
import com.tordeto.kidsintelligent.activity.SearchActivityNew;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Search from the Paradise tab (J31), more results page by page (J32), acting on a result (J33). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    private static final String PWD = "pwd12345";

    private final Host host = new Host();

    @After
    public void tearDown() {
        Screens.close(host);
    }

    /**
     * The id main_paradise_search is the search entry on MainActivity and the input box on
     * SearchActivityNew, so it is looked up on each screen in turn.
     */
    private SearchActivityNew search(MainActivity main, String key) {
        main.findViewById(R.id.main_paradise_search).performClick();
        SearchActivityNew search = host.await(SearchActivityNew.class, 15000);
        ((EditText) search.findViewById(R.id.main_paradise_search)).setText(key);
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        // The adapter null check comes first so the wait can begin before any results are set.
        host.waitFor("the results", 20000, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return search;
    }

    /**
     * Wraps the pattern in (?s).* so it matches anywhere in the log, across lines; Screens.log's
     * checked exception becomes an AssertionError so the helper can be used inside waitFor
     * conditions.
     */
    private static boolean logHas(int mark, String regex) {
        try {
            return Screens.log(mark).matches("(?s).*" + regex + ".*");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchShowsMatchingAlbumsAndTracks() throws Exception {
        MainActivity main = Screens.openParadise(host, Host.newAccount(PWD), PWD);
        int mark = Screens.logMark();
        // The key is typed as " 小 ", and the logged request must carry "小", so the screen must
        // trim the key before sending it.
        SearchActivityNew search = search(main, " 小 ");
        String texts = Host.texts(search.findViewById(R.id.search_recycler_view));
        // 专辑 and 内容 are section headings, and 睡前小故事 followed by 4个 ties the album to its count.
        assertTrue(texts, texts.contains("专辑\n") && texts.contains("睡前小故事\n4个") && texts.contains("内容\n")
                && texts.contains("小星星") && texts.contains("小燕子"));
        assertTrue(logHas(mark, "findTagOrResource \\{[^\\n]*\"key\":\"小\""));
    }

    @Test
    public void moreAlbumsAndMoreTracksUntilTheLastPage() throws Exception {
        MainActivity main = Screens.openParadise(host, Host.newAccount(PWD), PWD);
        int mark = Screens.logMark();
        // An empty key still returns results, giving enough pages of albums and tracks to page
        // through.
        SearchActivityNew search = search(main, "");
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        // Text edited but not searched: the pages still follow the search shown.
        ((EditText) search.findViewById(R.id.main_paradise_search)).setText("小燕子");

        Screens.scrollTo(host, list, "更多专辑").performClick();
        // Each page request carries its number, so the first extra album page shows as pageNum 1.
        host.waitFor("the second album page", 20000, () -> logHas(mark, "findTag \\{[^\\n]*\"pageNum\":\"1\""));
        Screens.scrollTo(host, list, "英语启蒙故事");
        // Once 英语启蒙故事 from the second page is shown, the footer reads 没有更多专辑, and tapping it only
        // raises a toast.
        Screens.scrollTo(host, list, "没有更多专辑").performClick();
        assertEquals("没有更多专辑", Host.lastToast().trim());

        for (int page = 1; page <= 3; page++) {
            // Copied because the wait's lambda needs an effectively final value.
            int p = page;
            Screens.scrollTo(host, list, "更多内容").performClick();
            host.waitFor("track page " + page, 20000, () -> logHas(mark, "findResource \\{[^\\n]*\"pageNum\":\"" + p + "\""));
            // Lets the new page's rows be laid out before the next scroll looks for the footer.
            host.idle();
        }
        Screens.scrollTo(host, list, "The Three Little Pigs");
        Screens.scrollTo(host, list, "没有更多内容").performClick();
        assertEquals("没有更多内容", Host.lastToast().trim());
        // No request may carry the text typed after the search, so every page used the searched
        // key.
        assertFalse(logHas(mark, "\"key\":\"小燕子\""));
    }

    /** The older search screen (nothing starts it) shows what it finds too. */
    @Test
    public void olderSearchScreenShowsItsResults() throws Exception {
        Screens.openParadise(host, Host.newAccount(PWD), PWD);
        // Launched directly, since no button opens this screen.
        SearchActivity search = host.launch(SearchActivity.class);
        ((EditText) search.findViewById(R.id.main_paradise_search)).setText("小");
        search.findViewById(R.id.tv_search).performClick();
        View list = search.findViewById(R.id.search_recycler_view);
        host.waitFor("the results", 20000, () -> Host.texts(list).contains("睡前小故事") && Host.texts(list).contains("小燕子"));
    }

    @Test
    public void aTrackIsPushedOrOpenedInTheSheet_andAnAlbumOpens() throws Exception {
        MainActivity main = Screens.openParadise(host, Host.newAccountWithRobot(PWD), PWD);
        host.awaitRobot();
        long rid = RobotManager.getInstance().getmRobot().getRid();
        int mark = Screens.logMark();
        SearchActivityNew search = search(main, "小");
        RecyclerView list = search.findViewById(R.id.search_recycler_view);

        // Tapping rl_left on a track row pushes it to the robot, as the play request below shows.
        Screens.scrollTo(host, list, "小燕子").findViewById(R.id.rl_left).performClick();
        host.waitFor("the play request", 20000, () -> logHas(mark, "/playlist/content/robot/play[^\\n]*小燕子")
                && logHas(mark, "/playlist/content/robot/play[^\\n]*\"rid\":" + rid));
        host.waitFor("the play queue screen", 20000, () -> {
            // getNextStartedActivity removes each intent it returns, so every poll moves past
            // earlier started screens until PlayListActivity comes up.
            Intent next = shadowOf(host.app).getNextStartedActivity();
            return next != null && PlayListActivity.class.getName().equals(next.getComponent().getClassName());
        });

        Screens.scrollTo(host, list, "三只小猪").findViewById(R.id.item_album_content_function).performClick();
        host.idle();
        // Tapping a track's function button shows its sheet, whose options are read from the
        // dialog's window.
        String sheet = Host.texts(Host.lastDialog().getWindow().getDecorView());
        assertTrue(sheet, sheet.contains("使用手机播放") && sheet.contains("添加收藏"));
        // Dismissed so the next tap reaches the result list rather than the sheet.
        Host.lastDialog().dismiss();

        // Tapping an album row opens its album screen, whose tracks include 三只小猪.
        Screens.scrollTo(host, list, "睡前小故事").performClick();
        AlbumContentActivity album = host.await(AlbumContentActivity.class, 15000);
        View root = album.getWindow().getDecorView();
        host.waitFor("the album's tracks", 20000, () -> Host.texts(root).contains("三只小猪"));
        assertTrue(Host.texts(root).contains("睡前小故事"));
    }
}
