package com.tordeto.kidsintelligent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.SplashActivity;
import com.tordeto.kidsintelligent.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the update check (J1) and staying signed in (J2). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void noNewerVersionCarriesOnToLogin() throws Exception {
        Host host = new Host();
        int mark = Steps.mark();
        SplashActivity splash = host.launch(SplashActivity.class);
        host.await(LoginActivity.class, 20000);
        assertTrue(Steps.log(mark).contains("POST /dir/getUpdateInfo"));
        assertNull("no update prompt", Host.lastDialog());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartLogsInByItself() throws Exception {
        long phone = Host.newAccount("abc12345");
        long userId = Host.userId(phone, "abc12345");
        int mark = Steps.mark();
        Host first = new Host();
        first.login(phone, "abc12345");
        // The second start: a new run of the app with its stored login state.
        first.end();
        Host host = new Host();
        SplashActivity splash = host.launch(SplashActivity.class);
        MainActivity main = host.await(MainActivity.class, 20000);
        assertEquals(1, main.getIntent().getIntExtra("type", 0));
        assertTrue(splash.isFinishing());
        assertEquals(2, Steps.log(mark).split("MQTT> " + userId + " /user/login ").length - 1);
    }

    @Test
    public void refusedStoredSessionGoesToLogin() throws Exception {
        long phone = Host.newAccount("abc12345");
        long userId = Host.userId(phone, "abc12345");
        Host host = new Host();
        UserManager.getInstance().setUserId(userId);
        UserManager.getInstance().setSession("expired");
        UserManager.getInstance().setLogin(true);
        int mark = Steps.mark();
        SplashActivity splash = host.launch(SplashActivity.class);
        // Well within the 15 s fallback of the looper's clock.
        host.await(LoginActivity.class, 12000);
        assertTrue(Steps.log(mark).contains("MQTT> " + userId + " /user/login "));
        assertTrue(splash.isFinishing());
        // Logging in there connects again: the start's bindings are released, one of each is left.
        host.login(phone, "abc12345");
        assertEquals(1, bindings(host, "com.rallarix.robot.net.SdkHelper"));
        assertEquals(1, bindings(host, "org.eclipse.paho.android.service.MqttAndroidClient"));
    }

    /** The service bindings the app holds whose connection is of the given class. */
    private static long bindings(Host host, String owner) {
        return shadowOf(host.app).getBoundServiceConnections().stream().filter(c -> c.getClass().getName().startsWith(owner)).count();
    }
}
