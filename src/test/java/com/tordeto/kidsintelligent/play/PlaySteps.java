package com.tordeto.kidsintelligent.play;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.PlayListActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;


import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the play tests: a fresh account whose robot plays, the play queue opened from Home, what the stand-in heard. */
public abstract class PlaySteps {
    static final String PWD = "pwd12345";
    Host host;
    MainActivity main;
    long rid;
    long uid;
    static final String LOG = "stubs/server/target/standin.log";
    long logMark;

    /** A fresh account whose robot plays an album (as the album screen asks it to), logged in on the main screen. */
    List<AlbumContentBean> robotPlaying(int albumId) throws Exception {
        logMark = Files.size(Paths.get(LOG));
        long phone = Host.newAccountWithRobot(PWD);
        host = new Host();
        main = host.login(phone, PWD);
        host.awaitRobot();
        rid = RobotManager.getInstance().getmRobot().getRid();
        uid = UserManager.getInstance().getUserId();
        return playAlbum(albumId);
    }

    /** The robot plays the album from its first track (index 0, as 播放全部 sends); returns its new queue. */
    List<AlbumContentBean> playAlbum(int albumId) {
        final List<AlbumContentBean> queue = new ArrayList<>();
        final boolean[] done = {false};
        SdkHelper.getInstance().sendPlayAlbum(rid, 0, albumId, new RequestCallback<List<AlbumContentBean>>() {
            public void onResponse(List<AlbumContentBean> list) {
                queue.addAll(list);
                done[0] = true;
            }

            public void onFail(int code, String msg) {
                throw new AssertionError("album play: " + code + " " + msg);
            }
        });
        host.waitFor("the album to play", 20000, () -> done[0]);
        return queue;
    }

    PlayListActivity openPlayList() {
        main.findViewById(R.id.action_iv_play).performClick();
        PlayListActivity play = host.await(PlayListActivity.class, 15000);
        host.waitFor("the queue", 20000, () -> !text(play, R.id.play_head_tv_music_name).isEmpty()
                && !text(play, R.id.play_head_tv_count).endsWith("（0首）"));
        return play;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The list row showing that text, scrolled into view (row 0 of the RecyclerView is a header when it has one). */
    static View row(Host host, RecyclerView rv, int textId, String text, int headers) {
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            rv.scrollToPosition(i + headers);
            host.idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i + headers);
            if (holder != null && text.contentEquals(((TextView) holder.itemView.findViewById(textId)).getText())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    View row(PlayListActivity play, String name) {
        return row(host, play.findViewById(R.id.recycler_view), R.id.play_list_tv_name, name, 1);
    }

    /** The latest toast's text. */
    static String toast() {
        String t = Host.lastToast();
        return t == null ? null : t.trim();
    }

    /** How many times this user sent that cmd to the stand-in's MQTT side during the test. */
    int sent(String cmd) throws Exception {
        byte[] all = Files.readAllBytes(Paths.get(LOG));
        int from = all.length >= logMark ? (int) logMark : 0;
        int n = 0;
        for (String line : new String(all, from, all.length - from, StandardCharsets.UTF_8).split("\n")) {
            if (line.contains(" MQTT> " + uid + " " + cmd + " ")) {
                n++;
            }
        }
        return n;
    }

    void waitTitle(PlayListActivity play, String title) {
        host.waitFor("title " + title, 20000, () -> title.equals(text(play, R.id.play_head_tv_music_name)));
    }

    /** Lets the buttons' click debounce and their rate limit (1.5 s of the real clock) pass. */
    void coolDown() {
        host.idle();
        Host.sleep(1600);
    }
}
