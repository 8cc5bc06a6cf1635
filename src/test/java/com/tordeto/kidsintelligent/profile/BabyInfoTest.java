/*
 * Tests the baby profile screen. One test fills in the name, sex, birthday and avatar through
 * their dialogs and saves. It then checks the logged update request and game-age query, and waits
 * for Home's baby card. The other test checks the save's validation toasts, in order, for an
 * account with no robot. click drains the main looper after each click so a dialog is showing
 * before the next step.
 */
package com.tordeto.kidsintelligent.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.BabyInfoActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The baby's profile (BabyInfoActivity), opened from the baby card on Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyInfoTest {
    private static final String PWD = "pwd12345";

    private final Host host = new Host();

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets any dialog it opens appear before the caller looks for it.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.idle();
    }

    /** Picks the day four years before today in the date picker; returns it as "yyyy-MM-dd". */
    private String pickBirthday(BabyInfoActivity baby) {
        click(baby, R.id.baby_info_layout_date);
        // The returned date is today moved back four years in the default time zone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -4);
        // Only the year picker is set, so the returned date relies on the picker opening on
        // today's month and day; the assertion on the shown date checks this.
        Photos.inDialog(NumberPicker.class).setValue(day.get(Calendar.YEAR));
        host.clickDialog("确定");
        // Formats in the same "yyyy-MM-dd" shape as the screen's date label, which the test
        // compares against.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void babyProfileIsSavedWithItsGameAgeAndShownOnHome() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        // External-storage write is granted up front so the avatar step is not held up by a
        // permission prompt.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = host.login(phone, PWD);
        host.awaitRobot();
        long rid = RobotManager.getInstance().getmRobot().getRid();
        // Home's first baby card opens the profile screen.
        click(main, R.id.main_home_layout_baby0);
        BabyInfoActivity baby = host.await(BabyInfoActivity.class, 10000);

        click(baby, R.id.baby_info_layout_name);
        Photos.inDialog(EditText.class).setText("豆豆");
        host.clickDialog("确定");
        click(baby, R.id.baby_info_layout_sex);
        host.clickDialog("小公主");
        String birthday = pickBirthday(baby);
        click(baby, R.id.baby_info_iv_avatar);
        host.clickDialog("相册");
        // "相册" starts a pick intent for a result; the test answers it itself with a 640x480 PNG
        // file URI.
        Intent album = shadowOf(baby).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = Photos.pngFile(host.app.getCacheDir(), "baby.png", 640, 480, 0xFFFF8800);
        shadowOf(baby).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.idle();
        // Photos.crop completes the crop step that follows the pick.
        Photos.crop(host, baby);
        assertEquals("豆豆", text(baby, R.id.baby_info_tv_name));
        assertEquals("小公主", text(baby, R.id.baby_info_tv_sex));
        assertEquals(birthday, text(baby, R.id.baby_info_tv_date));

        click(baby, R.id.baby_info_btn);
        // A successful save finishes the activity, so isFinishing serves as the completion signal.
        host.waitFor("the save", 20000, baby::isFinishing);
        assertEquals("修改宝宝信息成功！", Photos.toast());
        // Finds the logged HTTP request to the update path for this rid; the quotes are
        // backslash-escaped in the pattern because the body appears in the log as an escaped JSON
        // string.
        String saved = Photos.standinLine("HTTP<", "/babyInfo/update", "\\\"rid\\\":" + rid + ",");
        assertNotNull(saved);
        assertTrue(saved, saved.contains("豆豆") && saved.contains("小公主") && saved.contains(birthday)
                && saved.contains("/files/avatar/baby_" + rid));
        // four years old: the game's second age band (3-4岁)
        assertNotNull(Photos.standinLine("HTTP>", "/moon/player?userIdentify=" + rid + "&ageLevel=2"));

        host.waitFor("the baby card", 20000, () -> main.findViewById(R.id.main_home_layout_baby1).isShown());
        String card = Host.texts(main.findViewById(R.id.main_home_layout_baby1));
        // The card's text begins with the name, then the age "4岁" derived from the birthday four
        // years back.
        assertTrue(card, card.startsWith("豆豆\n4岁\n"));
        assertTrue(main.findViewById(R.id.main_home_iv_baby_sex).isShown());
    }

    @Test
    public void saveNeedsSexBirthdayAndARobot() throws Exception {
        // This account has no robot.
        long phone = Host.newAccount(PWD);
        host.login(phone, PWD);
        // Every entry to this screen needs a robot, so it is opened here directly.
        BabyInfoActivity baby = host.launch(BabyInfoActivity.class);
        click(baby, R.id.baby_info_layout_name);
        // A single space counts as an empty name: the dialog is refused with a toast and stays
        // open until it is cancelled.
        Photos.inDialog(EditText.class).setText(" ");
        host.clickDialog("确定");
        assertEquals("昵称不能为空", Photos.toast());
        host.clickDialog("取消");

        // Save checks sex, then birthday, then robot, each toast appearing only once the earlier
        // field is filled.
        click(baby, R.id.baby_info_btn);
        assertEquals("请选择宝宝性别", Photos.toast());
        click(baby, R.id.baby_info_layout_sex);
        host.clickDialog("小王子");
        click(baby, R.id.baby_info_btn);
        assertEquals("请选择宝宝出生日期", Photos.toast());
        pickBirthday(baby);
        click(baby, R.id.baby_info_btn);
        // With every field filled, the missing robot is the last check that fails.
        assertEquals("请添加设备", Photos.toast());
    }
}
