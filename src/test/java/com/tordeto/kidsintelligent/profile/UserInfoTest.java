/*
 * Drives UserInfoActivity against a real account. Each test makes a fresh account and stores an
 * avatar for it through Others.post before the app logs in, so the app receives that avatar's URL
 * at login. openFromMyTab then opens the profile, and edits are made through dialogs reached with
 * Photos.inDialog and confirmed with host.clickDialog. A save is checked in three ways: the toast,
 * the last logged HTTP line that Photos.standinLine matches for this account's phone, and
 * afterwards the My tab or a reopened profile. The main field keeps the MainActivity from
 * openFromMyTab so a test can bring it back to the front later.
 */
package com.tordeto.kidsintelligent.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.Others;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.UserInfoActivity;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Base64;

/** The parent's own profile (UserInfoActivity), opened from the avatar on the My tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest {
    /**
     * Every account here is created and logged in with this one password.
     */
    private static final String PWD = "pwd12345";

    private final Host host = new Host();
    /**
     * Set only by openFromMyTab; it stays null in a test that never calls it.
     */
    private MainActivity main;

    /**
     * The avatar view sits on the My tab, so the tab is clicked and the queue idled before the
     * avatar click; await then waits up to 10 s for the profile screen.
     */
    private UserInfoActivity openFromMyTab(long phone) {
        main = host.login(phone, PWD);
        main.findViewById(R.id.main_rb_my).performClick();
        host.idle();
        main.findViewById(R.id.main_my_iv_avatar).performClick();
        return host.await(UserInfoActivity.class, 10000);
    }

    /**
     * Casts the view to TextView, so an id that is missing or is not a TextView fails here rather
     * than in an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameAndIdentityAreSavedAndShown() throws Exception {
        long phone = Host.newAccount(PWD);
        // a stored avatar that can't be shown
        byte[] stored = "not a picture".getBytes();
        // The session comes from a separate login, so the avatar is stored on the server before
        // the app's own login at openFromMyTab.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("session", Others.login(phone, PWD).get("session").getAsString());
        earlier.addProperty("icon", Base64.getEncoder().encodeToString(stored));
        Others.post("/user/info/update", earlier);
        UserInfoActivity info = openFromMyTab(phone);

        info.findViewById(R.id.user_info_layout_name).performClick();
        host.idle();
        // Two spaces count as empty, and the toast is expected; the same dialog is then looked up
        // again, so it must still be open after the refusal.
        Photos.inDialog(EditText.class).setText("  ");
        host.clickDialog("确定");
        assertEquals("昵称不能为空", Photos.toast());
        Photos.inDialog(EditText.class).setText("小明妈妈");
        host.clickDialog("确定");
        info.findViewById(R.id.user_info_layout_identity).performClick();
        host.idle();
        // Picker index 1 is expected to read "爸爸" once confirmed.
        Photos.inDialog(NumberPicker.class).setValue(1);
        host.clickDialog("确定");
        assertEquals("小明妈妈", text(info, R.id.user_info_tv_name));
        assertEquals("爸爸", text(info, R.id.user_info_tv_identity));

        info.findViewById(R.id.user_info_btn).performClick();
        host.waitFor("the save", 20000, info::isFinishing);
        assertEquals("修改用户信息成功！", Photos.toast());
        // The request body is logged as an escaped string inside the line, hence \\\" for each
        // quote; matching the phone picks this account's update among others.
        String saved = Photos.standinLine("HTTP<", "/user/info/update", "\\\"phone\\\":" + phone);
        assertTrue(saved, saved.contains("\\\"nickname\\\":\\\"小明妈妈\\\"") && saved.contains("\\\"identity\\\":\\\"爸爸\\\""));
        // no new picture was chosen and the stored one never showed: it stays as it was
        String kept = UserManager.getInstance().getUserInfo().getIconUrl();
        // Downloads whatever the kept icon URL serves and compares it byte for byte with the
        // upload, so the unreadable picture must not have been re-encoded or replaced by the save.
        try (okhttp3.Response rsp = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(kept).build()).execute()) {
            assertArrayEquals(stored, rsp.body().bytes());
        }

        // Pausing and resuming main is what makes the My tab pick up the saved name and identity.
        Photos.backTo(host, main);
        assertEquals("小明妈妈", text(main, R.id.main_my_tv_name));
        assertEquals("爸爸", text(main, R.id.main_my_tv_identity));
        // This time the edit icon opens the profile instead of the avatar, so both entry points
        // are covered.
        main.findViewById(R.id.main_my_iv_edit).performClick();
        UserInfoActivity again = host.await(UserInfoActivity.class, 10000);
        assertEquals("小明妈妈", text(again, R.id.user_info_tv_name));
        assertEquals("爸爸", text(again, R.id.user_info_tv_identity));
    }

    @Test
    public void avatarFromTheCameraIsCroppedShownAndSaved() throws Exception {
        long phone = Host.newAccount(PWD);
        // an avatar saved before (on another phone): the app keeps its URL from the login
        JsonObject earlier = new JsonObject();
        earlier.addProperty("session", Others.login(phone, PWD).get("session").getAsString());
        // A plain 40×40 red PNG; only its URL matters later.
        earlier.addProperty("icon", Base64.getEncoder().encodeToString(Photos.png(40, 40, 0xFFCC3333)));
        Others.post("/user/info/update", earlier);
        UserInfoActivity info = openFromMyTab(phone);
        String kept = UserManager.getInstance().getUserInfo().getIconUrl();
        // kept is read right after login, before any edit, so the later save can be compared
        // against it.
        assertTrue(kept, kept.contains("/files/avatar/user_"));

        info.findViewById(R.id.user_info_iv_avatar).performClick();
        host.idle();
        host.clickDialog("拍照");
        host.answerPermissions(info, true);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo to the Uri it was given
        Uri photoUri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = Photos.png(800, 600, 0xFF3366CC);
        shadowOf(host.app.getContentResolver()).registerInputStreamSupplier(photoUri, () -> new ByteArrayInputStream(photo));
        // the screen is recreated while the camera is in front
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(info, state);
        // The rebuilt activity gets the result with null data, so it can find the photo only
        // through what it put into the Bundle.
        info = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup(state).get();
        // 5001 is the request code the activity used for the camera, and the result is delivered
        // to the new instance.
        shadowOf(info).callOnActivityResult(5001, Activity.RESULT_OK, null);
        host.idle();

        // Photos.crop runs the crop screen to its end and passes the result back; getOutput reads
        // the cropped file's Uri from that result.
        Uri cropped = UCrop.getOutput(Photos.crop(host, info));
        Bitmap square;
        try (FileInputStream in = new FileInputStream(cropped.getPath())) {
            square = BitmapFactory.decodeStream(in);
        }
        // The 800×600 photo comes out as a 300×300 square; as the photo is one colour, the centre
        // pixel (150, 150) keeps it.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals(0xFF3366CC, square.getPixel(150, 150));
        ImageView avatar = info.findViewById(R.id.user_info_iv_avatar);
        // The avatar is loaded asynchronously, so this polls until the ImageView holds a bitmap
        // whose pixel (1, 1) is the cropped blue.
        host.waitFor("the cropped avatar", 15000, () -> {
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == 0xFF3366CC;
        });

        info.findViewById(R.id.user_info_btn).performClick();
        host.waitFor("the save", 20000, info::isFinishing);
        assertEquals("修改用户信息成功！", Photos.toast());
        // (Robolectric answers MediaStore.Images.Media.getBitmap with a blank image, so only the
        // avatar's arrival is checked here, not its pixels.)
        String saved = Photos.standinLine("HTTP<", "/user/info/update", "\\\"phone\\\":" + phone);
        // A null here means no update request was logged for this phone at all.
        assertNotNull(saved);
        // the new picture stands at the URL the app keeps
        assertTrue(saved, saved.contains("\"iconUrl\":\"" + kept + "\""));
        // no identity was chosen: the save sends the default one
        assertTrue(saved, saved.contains("\\\"identity\\\":\\\"妈妈\\\""));
    }
}
