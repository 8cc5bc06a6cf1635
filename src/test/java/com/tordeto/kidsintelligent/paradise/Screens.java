package com.tordeto.kidsintelligent.paradise;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Steps the Paradise tests share: opening the tab, finding rows by their texts, reading the stand-in's log. */
final class Screens {

    private Screens() {
    }

    /** Logs in, taps the Paradise tab and waits for the category grid and the recommendation groups. */
    static MainActivity openParadise(Host host, long phone, String pwd) {
        MainActivity main = host.login(phone, pwd);
        main.findViewById(R.id.main_rb_paradise).performClick();
        host.waitFor("the paradise tab", 10000, () -> main.findViewById(R.id.main_paradise_recycler_view) != null);
        View list = main.findViewById(R.id.main_paradise_recycler_view);
        host.waitFor("the paradise content", 30000, () -> Host.texts(list).contains("故事") && Host.texts(list).contains("睡前必听"));
        return main;
    }

    /**
     * Takes the test's screens off the display, as the end of the app's process does, so that the
     * next test's start lays out none of them.
     */
    static void close(Host host) {
        for (Activity a : host.started) {
            if (a.getWindow().getDecorView().isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            }
        }
    }

    /** The row (direct child of the list) that shows the given text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + text + " in " + Host.texts(list));
    }

    /** Scrolls the list until a row showing the text is laid out, and returns that row. */
    static View scrollTo(Host host, RecyclerView list, String text) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            host.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (TextView tv : textViews(child)) {
                    if (text.contentEquals(tv.getText())) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A finger pulling the view down from its top by 400 px. */
    static void pullDown(Host host, View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 420, 0));
        host.idle();
    }

    /**
     * Lets the refresh spinner's move to its place end, as the screen's frames would: Robolectric
     * draws no frames, so the end of that animation, which starts the refresh, never comes.
     */
    static void spinnerInPlace(Host host, ViewGroup swipe) {
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(swipe.getChildAt(i), "onAnimationEnd");
            }
        }
        host.idle();
    }

    /** The stand-in's log, read to its end; pass the length read earlier to get only what came since. */
    static String log(int from) throws Exception {
        String all = Host.standInLog();
        return from <= all.length() ? all.substring(from) : all;
    }

    static int logMark() throws Exception {
        return log(0).length();
    }
}
