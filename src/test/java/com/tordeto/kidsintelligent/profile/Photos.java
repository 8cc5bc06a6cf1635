package com.tordeto.kidsintelligent.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tordeto.kidsintelligent.Host;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** What the profile tests share: photos a user has, the crop screen, a screen coming back to the front. */
final class Photos {
    private Photos() {
    }

    /** A PNG photo of one colour. */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File pngFile(File dir, String name, int width, int height, int color) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), png(width, height, color));
        return file;
    }

    /** Runs the crop screen the activity started and hands its result back to the activity. */
    static Intent crop(Host host, Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        ActivityController<UCropActivity> c = Robolectric.buildActivity(UCropActivity.class, crop).setup();
        host.waitFor("the crop", 20000, () -> c.get().isFinishing());
        Intent result = shadowOf(c.get()).getResultIntent();
        shadow.receiveResult(crop, shadowOf(c.get()).getResultCode(), result);
        host.idle();
        return result;
    }

    /** The screen below comes back to the front after the one on top finished, as Android does. */
    static void backTo(Host host, Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        host.idle();
    }

    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest toast's text (a toast built on a view ends its text with a line break). */
    static String toast() {
        String text = Host.lastToast();
        return text == null ? null : text.trim();
    }

    static <T extends View> T inDialog(Class<T> cls) {
        return find(Host.lastDialog().getWindow().getDecorView(), cls);
    }

    /** The last line of the stand-in's log that holds all the given parts. */
    static String standinLine(String... parts) throws Exception {
        List<String> lines = Host.logLines(parts);
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
