package com.tordeto.kidsintelligent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: the launcher activity of the manifest with the real Application,
 * handing on to the next screen; each screen reached is saved under target/screens/.
 * `mvn -q test -Dtest=StartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesTheLoginScreen() throws Exception {
        Host host = new Host();
        assertTrue(host.app instanceof KidsApplication);
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertNotNull(launcher);
        Activity splash = host.launch(SplashActivity.class, launcher);
        Host.screenshot(splash, "start-1-splash");
        LoginActivity login = host.await(LoginActivity.class, 20000);
        Host.screenshot(login, "start-2-login");
        assertTrue(login.findViewById(R.id.login_btn).isShown());
    }
}
