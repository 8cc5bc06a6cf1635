/*
 * Drives the favourites screen end to end. Each test first has a fresh account's robot play album
 * 1 through robotPlaying, adds one favourite through the SDK and waits on the shared added
 * callback. It then opens the screen from Home and polls the tab label until its count shows the
 * item. Next it taps the row's item button and the "取消收藏" dialog entry, and waits for the count to
 * drop to zero. tab reads a RadioButton's label, list finds the RecyclerView inside the attached
 * fragment of a given class, and the inherited row scrolls a titled row into view.
 */
package com.tordeto.kidsintelligent.play;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MyFavoritesActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.fragment.CollectionAlbumFragment;
import com.tordeto.kidsintelligent.fragment.CollectionContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** My favourites (MyFavoritesActivity), reached from Home: the tracks tab and the albums tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesTest extends PlaySteps {

    /**
     * A one-element array lets the anonymous callback set the flag. As a field it starts false for
     * each test instance, and the waitFor lambdas poll it.
     */
    final boolean[] done = {false};
    /**
     * Both tests pass this to their add calls: a success sets done, and a failure throws an
     * AssertionError carrying the code and message.
     */
    final RequestCallback added = new RequestCallback() {
        public void onResponse(Object rsp) {
            done[0] = true;
        }

        public void onFail(int code, String msg) {
            throw new AssertionError("favourite: " + code + " " + msg);
        }
    };

    /**
     * Clicks through the main activity that robotPlaying stores, so robotPlaying must run first;
     * waits up to 15 s for the favourites activity.
     */
    MyFavoritesActivity openFavorites() {
        main.findViewById(R.id.main_home_my_favorites).performClick();
        return host.await(MyFavoritesActivity.class, 15000);
    }

    /**
     * Tab labels carry the item count in parentheses, so tests compare the whole label, e.g.
     * "单曲(1)" once one track is added.
     */
    static String tab(MyFavoritesActivity fav, int id) {
        return ((RadioButton) fav.findViewById(id)).getText().toString();
    }

    /**
     * Scans the fragments the activity's fragment manager holds for one of the given class and
     * returns its list view; throws naming the class when none is found.
     */
    static RecyclerView list(MyFavoritesActivity fav, Class<? extends Fragment> cls) {
        for (Fragment f : fav.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(R.id.collection_list_rv);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void favouriteTracksPlayOnTheRobotAndAreRemoved() throws Exception {
        // Index 1 is the second track of album 1's queue; the rows below find it by its title
        // "两只老虎".
        AlbumContentBean track = robotPlaying(1).get(1);
        // The content-favourite call takes the list as a JSON string, while the album call further
        // down takes the bean list itself.
        SdkHelper.getInstance().addCollectionContentList(new Gson().toJson(Collections.singletonList(track)), added);
        host.waitFor("the favourite", 20000, () -> done[0]);

        MyFavoritesActivity fav = openFavorites();
        // The favourites load after the screen opens, so the tab label is polled until its count
        // reads 1.
        host.waitFor("one track", 20000, () -> "单曲(1)".equals(tab(fav, R.id.my_favorite_rb_content)));
        RecyclerView rv = list(fav, CollectionContentFragment.class);
        // headers is 0 because this list has no header row.
        row(host, rv, R.id.my_favorite_tv, "两只老虎", 0).performClick();
        PlayListActivity play = host.await(PlayListActivity.class, 20000);
        waitTitle(play, "两只老虎");

        // Looks the row up again, scrolling it into view, then taps its item button to open the
        // dialog answered next.
        row(host, rv, R.id.my_favorite_tv, "两只老虎", 0).findViewById(R.id.my_favorite_ib).performClick();
        host.clickDialog("取消收藏");
        host.waitFor("removed", 20000, () -> "单曲(0)".equals(tab(fav, R.id.my_favorite_rb_content)));
        assertEquals("取消收藏成功", toast());
    }

    @Test
    public void favouriteAlbumsLoadAndAreRemoved() throws Exception {
        // Only the account and robot are needed here; the returned queue is ignored.
        robotPlaying(1);
        // The album bean is built by hand with album 1's id; its name is the text the list row is
        // matched on.
        AlbumBean album = new AlbumBean();
        album.setAlbumId(1);
        album.setAlbumName("经典儿歌精选");
        album.setAlbumCount(6);
        SdkHelper.getInstance().addCollectionAlbumList(Collections.singletonList(album), added);
        host.waitFor("the favourite", 20000, () -> done[0]);

        MyFavoritesActivity fav = openFavorites();
        // Switches to the album tab before the album fragment is searched for.
        fav.findViewById(R.id.my_favorite_rb_album).performClick();
        host.waitFor("one album", 20000, () -> "专辑(1)".equals(tab(fav, R.id.my_favorite_rb_album)));
        // The track tab stays at zero: favouriting an album does not add its tracks.
        assertEquals("单曲(0)", tab(fav, R.id.my_favorite_rb_content));
        RecyclerView rv = list(fav, CollectionAlbumFragment.class);
        row(host, rv, R.id.my_favorite_tv, "经典儿歌精选", 0).findViewById(R.id.my_favorite_ib).performClick();
        host.clickDialog("取消收藏");
        host.waitFor("removed", 20000, () -> "专辑(0)".equals(tab(fav, R.id.my_favorite_rb_album)));
        assertEquals("取消收藏成功", toast());
        // sent counts log lines from this test's start, so exactly one album-delete command went
        // out for this user.
        assertEquals(1, sent("/collectionList/albums/del"));
    }
}
