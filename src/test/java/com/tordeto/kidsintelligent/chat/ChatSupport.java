package com.tordeto.kidsintelligent.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.Others;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-side support for the chat tests: a microphone and a media framework for Robolectric, a
 * second family member talking through the stand-in, and reading rows and the stand-in's log.
 */
final class ChatSupport {

    static final String PWD = "pwd12345";

    private ChatSupport() {
    }

    /** A microphone hearing a 440 Hz tone, delivering samples in real time (8 kHz 16-bit mono). */
    static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                Host.sleep(Math.max(1, size / 16));
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    int s = (int) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                    buf[offset + i] = (byte) s;
                    buf[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    /** The media framework: any file plays for 3 s; the paths handed to MediaPlayer are collected. */
    static List<String> mediaPlayer() {
        final List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            try {
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                played.add((String) path.get(dataSource));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        return played;
    }

    /** Presses the view, holds it for the given real time (the recorder measures wall time) and releases it. */
    static void hold(Host host, View view, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host.idle();
            Host.sleep(20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        host.idle();
    }

    /** Launches the next started activity of that class and keeps its controller (to leave the screen later). */
    static <T extends Activity> ActivityController<T> open(Host host, Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host.idle();
            Intent intent = shadowOf(host.app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
                host.idle();
                return c;
            }
            if (intent == null) {
                Host.sleep(50);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started within " + millis + " ms");
    }

    /** Leaves a screen the way the back key does. */
    static void leave(ActivityController<?> c) {
        c.get().finish();
        c.pause().stop().destroy();
    }

    /** Pulls the list down: the refresh layout shows its spinner and tells its listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A list row as the user sees it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of all rows, one string a row. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(Host.texts(row(list, i)));
        }
        return out;
    }

    /** Logs in over HTTP (as another phone would) and returns {user id, session}. */
    static String[] httpLogin(long phone) throws Exception {
        JsonObject me = Others.login(phone, PWD);
        return new String[]{me.get("id").getAsString(), me.get("session").getAsString()};
    }

    /**
     * A second family member for the account's robot: a new account that sets up the same robot
     * (same Wi-Fi), which puts it in the robot's chat group. Returns its {user id, session}.
     */
    static String[] secondMember(long phoneOfFirst) throws Exception {
        long phone = Host.newAccount(PWD);
        Host.bindRobot(Host.userId(phone, PWD), "Home" + phoneOfFirst);
        return httpLogin(phone);
    }

    /** The robot that member shares with the first one. */
    static long sharedRobot(String[] member) throws Exception {
        return Others.robot(member[1]).get("rid").getAsLong();
    }

    /** A chat message from that member (text, and voice bytes or null) through the backend. */
    static String say(String[] member, long rid, String text, byte[] voice) throws Exception {
        String b64 = voice == null ? "" : java.util.Base64.getEncoder().encodeToString(voice);
        String rsp = Host.post("/smalltalk/message/user/send", "{\"session\":\"" + member[1] + "\",\"user_id\":\"" + member[0]
                + "\",\"rid\":\"" + rid + "\",\"text\":\"" + text + "\",\"voiceBase64Str\":\"" + b64 + "\"}");
        if (!rsp.contains("\"ret\":0")) {
            throw new AssertionError("send: " + rsp);
        }
        return rsp;
    }

    /** GETs a file from the stand-in. */
    static byte[] download(String url) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }
}
