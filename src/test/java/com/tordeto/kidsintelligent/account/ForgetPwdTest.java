package com.tordeto.kidsintelligent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.ForgetPwdActivity;
import com.tordeto.kidsintelligent.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new password by SMS code: forgot password from the login screen (J7, J10, J11) and the change mode. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new Host per test clears the static state the previous test's app left and registers
        // the service binders before any activity launches.
        host = new Host();
    }

    @Test
    public void forgotPasswordSetsANewOneByCode() throws Exception {
        long phone = Host.newAccount("old12345");
        LoginActivity login = host.launch(LoginActivity.class);
        login.findViewById(R.id.login_tv_forget).performClick();
        ForgetPwdActivity forget = host.await(ForgetPwdActivity.class, 5000);
        assertTrue(Host.texts(forget.getWindow().getDecorView()).contains("忘记密码"));
        Steps.type(forget, R.id.user_et_phone, phone);
        Steps.type(forget, R.id.user_et_verify, Steps.requestCode(host, forget, phone));
        Steps.type(forget, R.id.user_et_pwd, "new12345");
        assertEquals("密码修改成功", Steps.toast(host, forget, R.id.user_btn_confirm));
        // Moves the main looper's clock 600 ms so the screen's delayed finish runs before
        // isFinishing and the result code are checked.
        host.advance(600);
        assertTrue(forget.isFinishing());
        assertEquals(100, shadowOf(forget).getResultCode());

        // The login screen launched first is still alive, and the old password must now be
        // refused.
        Steps.type(login, R.id.login_et_phone, phone);
        Steps.type(login, R.id.login_et_pwd, "old12345");
        assertEquals("密码错误，请重试", Steps.toast(host, login, R.id.login_btn));
        host.login(phone, "new12345");
    }

    @Test
    public void forgotPasswordChecks() throws Exception {
        ForgetPwdActivity forget = host.launch(ForgetPwdActivity.class,
                new Intent(host.app, ForgetPwdActivity.class).putExtra("type", 0));
        // The toasts show the order of the checks: empty phone, empty password, empty code, then
        // phone format. Each field is filled only after its message appears, so the next check is
        // reached.
        assertEquals("手机号码不能为空", Steps.toast(host, forget, R.id.user_btn_confirm));
        Steps.type(forget, R.id.user_et_phone, "12345678901");
        assertEquals("密码不能为空", Steps.toast(host, forget, R.id.user_btn_confirm));
        Steps.type(forget, R.id.user_et_pwd, "abc");
        assertEquals("验证码不能为空", Steps.toast(host, forget, R.id.user_btn_confirm));
        Steps.type(forget, R.id.user_et_verify, "123456");
        assertEquals("手机号码格式不正确", Steps.toast(host, forget, R.id.user_btn_confirm));
        assertEquals("手机号码格式不正确", Steps.toast(host, forget, R.id.user_btn_get_verify));
        long unknown = Steps.freshPhone();
        Steps.type(forget, R.id.user_et_phone, unknown);
        // A well-formed but unregistered number passes the format check, so confirm now stops at
        // the password rule ("abc" is too short), while the code button reports the number as
        // unregistered.
        assertEquals("请检查密码，密码为6到16位字母或数字", Steps.toast(host, forget, R.id.user_btn_confirm));
        assertEquals("该手机号码未注册", Steps.toast(host, forget, R.id.user_btn_get_verify));

        long phone = Host.newAccount("old12345");
        Steps.type(forget, R.id.user_et_phone, phone);
        String code = Steps.requestCode(host, forget, phone);
        Steps.type(forget, R.id.user_et_verify, code.equals("000000") ? "111111" : "000000");
        Steps.type(forget, R.id.user_et_pwd, "new12345");
        assertEquals("修改失败，验证码错误", Steps.toast(host, forget, R.id.user_btn_confirm));
        assertFalse(forget.isFinishing());
        // A direct HTTP login with the old password still gets ret 0, so the refused code left the
        // password unchanged.
        assertTrue(Host.post("/account/login/custom_models", "{\"phone\":\"" + phone + "\",\"model\":\"RS10\",\"password\":\"old12345\"}")
                .contains("\"ret\":0"));
    }

    @Test
    public void changePasswordLogsOutToLogin() throws Exception {
        long phone = Host.newAccount("old12345");
        host.login(phone, "old12345");
        // With no type extra and after a login, the phone field is disabled and holds the
        // logged-in number, compared as digits only.
        ForgetPwdActivity change = host.launch(ForgetPwdActivity.class, new Intent(host.app, ForgetPwdActivity.class));
        assertTrue(Host.texts(change.getWindow().getDecorView()).contains("修改密码"));
        assertFalse(change.findViewById(R.id.user_et_phone).isEnabled());
        assertEquals(String.valueOf(phone), Steps.text(change, R.id.user_et_phone).replaceAll("\\D", ""));
        Steps.type(change, R.id.user_et_verify, Steps.requestCode(host, change, phone));
        Steps.type(change, R.id.user_et_pwd, "new12345");
        assertEquals("密码修改成功", Steps.toast(host, change, R.id.user_btn_confirm));
        host.advance(600);
        LoginActivity login = host.await(LoginActivity.class, 5000);
        assertEquals(String.valueOf(phone), Steps.text(login, R.id.login_et_phone).replaceAll("\\D", ""));
        assertEquals("", Steps.text(login, R.id.login_et_pwd));
        // end destroys the socket service, closing its MQTT connection. The next Host shares this
        // test's application, so it skips the static reset and only registers fresh binders before
        // logging in with the new password.
        host.end();
        new Host().login(phone, "new12345");
    }
}
