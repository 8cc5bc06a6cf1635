package com.tordeto.kidsintelligent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in with phone and password (J4). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        long phone = Host.newAccount("abc12345");
        long userId = Host.userId(phone, "abc12345");
        LoginActivity login = host.launch(LoginActivity.class);
        Steps.type(login, R.id.login_et_phone, phone);
        Steps.type(login, R.id.login_et_pwd, "wrong999");
        assertEquals("密码错误，请重试", Steps.toast(host, login, R.id.login_btn));
        // Only the phone changes, so the password kept from above now meets an unregistered
        // number.
        Steps.type(login, R.id.login_et_phone, Steps.freshPhone());
        assertEquals("该手机号码未注册", Steps.toast(host, login, R.id.login_btn));
        assertFalse(login.isFinishing());

        Steps.type(login, R.id.login_et_phone, phone);
        Steps.type(login, R.id.login_et_pwd, "abc12345");
        // The mark taken just before the click limits the log check below to what this login
        // produced.
        int mark = Steps.mark();
        login.findViewById(R.id.login_btn).performClick();
        host.await(MainActivity.class, 20000);
        assertTrue(login.isFinishing());
        assertTrue(Steps.log(mark).contains("MQTT> " + userId + " /user/login "));
    }

    @Test
    public void loginChecksItsFieldsFirst() throws Exception {
        int mark = Steps.mark();
        LoginActivity login = host.launch(LoginActivity.class);
        // The checks run in order: empty phone, empty password, phone format, then the 6-to-16
        // letters-or-digits rule, which "abc 123!" fails through its space and "!".
        Steps.type(login, R.id.login_et_phone, "");
        Steps.type(login, R.id.login_et_pwd, "abc12345");
        assertEquals("手机号码不能为空", Steps.toast(host, login, R.id.login_btn));
        Steps.type(login, R.id.login_et_phone, "12345678901");
        Steps.type(login, R.id.login_et_pwd, "");
        assertEquals("密码不能为空", Steps.toast(host, login, R.id.login_btn));
        Steps.type(login, R.id.login_et_pwd, "abc12345");
        assertEquals("手机号码格式不正确", Steps.toast(host, login, R.id.login_btn));
        long phone = Steps.freshPhone();
        Steps.type(login, R.id.login_et_phone, phone);
        Steps.type(login, R.id.login_et_pwd, "abc 123!");
        assertEquals("请检查密码，密码为6到16位字母或数字", Steps.toast(host, login, R.id.login_btn));
        // The fresh phone never reaches the log, so every refusal above was decided in the app
        // without a request.
        assertFalse("nothing sent", Steps.log(mark).contains(String.valueOf(phone)));
    }
}
