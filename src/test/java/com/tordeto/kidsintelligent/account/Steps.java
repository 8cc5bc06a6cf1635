package com.tordeto.kidsintelligent.account;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;

import org.robolectric.shadows.ShadowToast;


/** The account tests' shared steps: a fresh number, typing, a tap that ends in a toast, an SMS code, the stand-in's log. */
final class Steps {

    private Steps() {
    }

    /** A number no account has yet (Host.newAccount uses 139…). */
    static long freshPhone() {
        return 13700000000L + (System.nanoTime() / 1000) % 100000000L;
    }

    static void type(Activity activity, int id, Object text) {
        ((EditText) activity.findViewById(id)).setText(String.valueOf(text));
    }

    /** Taps the view and returns the toast it leads to. */
    static String toast(Host host, Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        host.waitFor("a toast", 20000, () -> Host.lastToast() != null);
        return Host.lastToast().trim();
    }

    /** Taps "get code" on the register / password screen and reads the code the stand-in texted. */
    static String requestCode(Host host, Activity activity, long phone) throws Exception {
        Button get = activity.findViewById(R.id.user_btn_get_verify);
        get.performClick();
        host.waitFor("the code countdown", 20000, () -> !get.isEnabled());
        if (!get.getText().toString().matches("\\d+s")) {
            throw new AssertionError("countdown shows " + get.getText());
        }
        return Host.smsCode(phone);
    }

    /** The stand-in's log (stubs/server/target/standin.log) from the given mark on; mark() is where it ends now. */
    static String log(int mark) throws Exception {
        String log = Host.standInLog();
        return log.substring(Math.min(mark, log.length()));
    }

    static int mark() throws Exception {
        return log(0).length();
    }

    static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return ((EditText) v).getText().toString();
    }
}
