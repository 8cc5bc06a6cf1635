/*
 * Drives the registration screen under Robolectric and checks each outcome by the toast that a
 * button tap produces. Each test gets a fresh Host, and phone numbers come from Steps.freshPhone,
 * so runs do not collide with accounts made earlier. The flow goes from typing into the EditText
 * fields, through tapping get-code or confirm, to waiting for the toast. It covers a full sign-up
 * followed by a real login, the order in which the client rejects bad fields, and the server
 * refusing a taken number or a wrong code.
 */
package com.tordeto.kidsintelligent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering with an SMS code (J7–J9). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A new Host is made before every test, so no launched activity or login carries over between
     * tests.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        // Registration is reached the way a user reaches it, through the register link on the
        // login screen, with up to 5000 ms for RegisterActivity to start.
        LoginActivity login = host.launch(LoginActivity.class);
        login.findViewById(R.id.login_tv_register).performClick();
        RegisterActivity reg = host.await(RegisterActivity.class, 5000);
        long phone = Steps.freshPhone();
        Steps.type(reg, R.id.user_et_phone, phone);
        // requestCode taps get-code, waits until the button shows a countdown such as "59s", and
        // then returns the code the server sent to this number, which is typed straight into the
        // code field.
        Steps.type(reg, R.id.user_et_verify, Steps.requestCode(host, reg, phone));
        Steps.type(reg, R.id.user_et_pwd, "abc12345");
        assertEquals("注册成功", Steps.toast(host, reg, R.id.user_btn_confirm));
        assertTrue(reg.isFinishing());
        // Logging in with the same number and password proves the account really exists on the
        // server.
        host.login(phone, "abc12345");
    }

    @Test
    public void registerChecksItsFieldsInOrder() throws Exception {
        // The mark is the current length of the server log, so the check at the end only looks at
        // what was logged during this test.
        int mark = Steps.mark();
        RegisterActivity reg = host.launch(RegisterActivity.class);
        assertEquals("手机号码不能为空", Steps.toast(host, reg, R.id.user_btn_get_verify));
        assertEquals("手机号码不能为空", Steps.toast(host, reg, R.id.user_btn_confirm));
        Steps.type(reg, R.id.user_et_phone, "12345678901");
        assertEquals("手机号码格式不正确", Steps.toast(host, reg, R.id.user_btn_get_verify));
        // Confirm checks that the code and password are filled in before it checks the phone
        // format, so this malformed number still gets the empty-code toast here and the format
        // toast only once all three fields are filled.
        assertEquals("验证码不能为空", Steps.toast(host, reg, R.id.user_btn_confirm));
        Steps.type(reg, R.id.user_et_verify, "123456");
        assertEquals("密码不能为空", Steps.toast(host, reg, R.id.user_btn_confirm));
        Steps.type(reg, R.id.user_et_pwd, "abc12345");
        assertEquals("手机号码格式不正确", Steps.toast(host, reg, R.id.user_btn_confirm));
        long phone = Steps.freshPhone();
        Steps.type(reg, R.id.user_et_phone, phone);
        Steps.type(reg, R.id.user_et_pwd, "abc");
        // A valid fresh number with a too-short password gets past the phone checks and fails on
        // the password rule.
        assertEquals("请输入正确的密码", Steps.toast(host, reg, R.id.user_btn_confirm));
        // The fresh number never appears in the log, which shows that every rejection above
        // happened on the client without a request.
        assertFalse("nothing sent", Steps.log(mark).contains(String.valueOf(phone)));
    }

    @Test
    public void serverRefusesATakenNumberAndAWrongCode() throws Exception {
        // This number already has an account, so get-code and confirm must each be refused by the
        // server with their own wording.
        long taken = Host.newAccount("abc12345");
        RegisterActivity reg = host.launch(RegisterActivity.class);
        Steps.type(reg, R.id.user_et_phone, taken);
        assertEquals("该用户已注册", Steps.toast(host, reg, R.id.user_btn_get_verify));
        Steps.type(reg, R.id.user_et_verify, "123456");
        Steps.type(reg, R.id.user_et_pwd, "abc12345");
        assertEquals("该手机号码已注册", Steps.toast(host, reg, R.id.user_btn_confirm));

        long phone = Steps.freshPhone();
        Steps.type(reg, R.id.user_et_phone, phone);
        String code = Steps.requestCode(host, reg, phone);
        // A code is chosen that cannot match the real one: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        Steps.type(reg, R.id.user_et_verify, code.equals("000000") ? "111111" : "000000");
        Steps.type(reg, R.id.user_et_pwd, "abc12345");
        assertEquals("验证码错误", Steps.toast(host, reg, R.id.user_btn_confirm));
        // A refused code leaves the screen open so the user can correct it.
        assertFalse(reg.isFinishing());
        // The fresh number is then looked up directly on the server, and the test requires the
        // answer to carry ret 1.
        assertTrue(Host.post("/account/qurey/exists/custom_models", "{\"phone\":\"" + phone + "\",\"model\":\"RS10\"}")
                .contains("\"ret\":1"));
    }
}
