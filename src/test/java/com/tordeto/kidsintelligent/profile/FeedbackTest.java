/*
 * Tests the feedback screen opened from the My tab. One test writes text, picks ten photos through
 * a content picker answered with ClipData, removes one, and checks that an offline submit is
 * refused. It then submits, reads the logged note, and checks the text and that a stored photo URL
 * serves the same bytes. The other test checks that blank text and a missing robot block the
 * submit. pickPhotos taps the last grid tile and answers the started intent through Robolectric's
 * shadow activity.
 */
package com.tordeto.kidsintelligent.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.FeedbackActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Feedback with photos (FeedbackActivity), opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
    private static final String PWD = "pwd12345";

    private final Host host = new Host();

    /**
     * Switches the main screen to the My tab and idles, so the tab's items exist before item5 is
     * clicked.
     */
    private FeedbackActivity openFromMyTab(long phone) {
        MainActivity main = host.login(phone, PWD);
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        main.findViewById(R.id.main_my_layout_item5).performClick();
        return host.await(FeedbackActivity.class, 10000);
    }

    /** Taps the add tile and answers the picker with the given photos. */
    private void pickPhotos(FeedbackActivity feedback, File... photos) {
        RecyclerView grid = feedback.findViewById(R.id.feedback_recyclerView);
        // The add tile sits after the photos, so it is the last adapter position.
        int last = grid.getAdapter().getItemCount() - 1;
        grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.feedback_iv_picture).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The first URI creates the ClipData and the rest are appended, so photos must hold at
        // least one file.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Returns the clip as the picker's result; idle lets the grid redraw with the new photos.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, data);
        host.idle();
    }

    private File[] photos(int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            // Width and gray level vary with i so every file has distinct bytes; e.g. i = 1 gives
            // a 41x30 image filled with 0xFF141414.
            files[i] = Photos.pngFile(host.app.getCacheDir(), "feedback" + i + ".png", 40 + i, 30, 0xFF000000 + i * 0x141414);
        }
        return files;
    }

    @Test
    public void feedbackWithPhotosReachesTheBackend() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        FeedbackActivity feedback = openFromMyTab(phone);
        // The submit needs a robot, so the test waits for it once the screen is open.
        host.awaitRobot();
        ((EditText) feedback.findViewById(R.id.feedback_edt)).setText("声音有点小");
        // The counter shows characters typed out of 500, and "声音有点小" is five characters.
        assertEquals("5/500", ((TextView) feedback.findViewById(R.id.feedback_tv_count)).getText().toString());

        File[] photos = photos(10);
        pickPhotos(feedback, photos);
        RecyclerView grid = feedback.findViewById(R.id.feedback_recyclerView);
        // Ten photos were picked but the grid holds 9 items; after one delete it is eight photos
        // plus the add tile, so the pick kept nine photos and showed no add tile.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Removing position 0 drops the first file, so photos[1] becomes the first one uploaded;
        // this is checked at the end.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedback_iv_del).performClick();
        host.idle();
        // eight photos and the add tile again
        assertEquals(9, grid.getAdapter().getItemCount());

        // Clears the active network so the submit is refused, keeping the old info to restore
        // afterwards.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.feedback_btn_confirm).performClick();
        assertEquals("网络不可用，请检查网络设置", Photos.toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        feedback.findViewById(R.id.feedback_btn_confirm).performClick();
        // A successful submit finishes the activity.
        host.waitFor("the submit", 20000, feedback::isFinishing);
        assertEquals("反馈提交成功！", Photos.toast());
        // The NOTE log line for this phone carries the stored feedback as JSON, starting at its
        // first brace.
        String note = Photos.standinLine("NOTE", " feedback ", "\"phone\":\"" + phone + "\"");
        assertNotNull(note);
        JsonObject held = JsonParser.parseString(note.substring(note.indexOf('{'))).getAsJsonObject();
        assertEquals("声音有点小", held.get("text").getAsString());
        JsonArray urls = held.getAsJsonArray("photos");
        // Eight photos remain after the delete.
        assertEquals(8, urls.size());
        String first = urls.get(0).getAsString();
        // Downloads the first stored URL and compares its bytes with photos[1], the file that
        // moved to the front.
        okhttp3.Request get = new okhttp3.Request.Builder().url(first).build();
        try (okhttp3.Response rsp = new okhttp3.OkHttpClient().newCall(get).execute()) {
            assertArrayEquals(Files.readAllBytes(photos[1].toPath()), rsp.body().bytes());
        }
    }

    @Test
    public void submitNeedsTextAndARobot() throws Exception {
        long phone = Host.newAccount(PWD);
        FeedbackActivity feedback = openFromMyTab(phone);
        EditText text = feedback.findViewById(R.id.feedback_edt);
        // Text of only spaces is refused as empty.
        text.setText("   ");
        feedback.findViewById(R.id.feedback_btn_confirm).performClick();
        assertEquals("请输入反馈内容！", Photos.toast());

        text.setText("不能连网");
        // the text alone goes on to the submit
        feedback.findViewById(R.id.feedback_btn_confirm).performClick();
        // With text present, the robot check fails next, and adding a photo does not change that.
        assertEquals("请添加设备", Photos.toast());
        pickPhotos(feedback, photos(1));
        feedback.findViewById(R.id.feedback_btn_confirm).performClick();
        assertEquals("请添加设备", Photos.toast());
        // No submit succeeded, so the screen stays open.
        assertTrue(!feedback.isFinishing());
    }
}
