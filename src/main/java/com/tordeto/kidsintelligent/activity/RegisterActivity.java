/*
 * Registers a new account from a phone number, an SMS code and a password. The get-code button
 * first asks SdkHelper whether the number is already an account, and requests an SMS code only
 * when it is not. A successful code request starts a 60-second countdown that locks the button,
 * and editing the phone number cancels that countdown and unlocks the button. The confirm button
 * validates all three inputs locally, calls userRegister, saves the phone on success and closes
 * the screen. Each request's callback is kept in a field so onDestroy can detach it.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppConstants;

public class RegisterActivity extends BaseBarActivity {

    @BindView(R.id.user_et_phone)
    EditText userEtPhone;
    @BindView(R.id.user_iv_clear)
    ImageView userIvClear;
    @BindView(R.id.user_btn_get_verify)
    Button userBtnGetVerify;
    @BindView(R.id.user_et_verify)
    EditText userEtVerify;
    @BindView(R.id.user_et_pwd)
    EditText userEtPwd;
    @BindView(R.id.user_cb_eye)
    CheckBox userCbEye;

    /**
     * Shared by startCountDown, the phone watcher and onDestroy. It stays null until the first
     * code request succeeds.
     */
    private CountDownTimer myCountDownTimer;
    /**
     * Each request callback is kept here only so onDestroy can unregister it.
     */
    private RequestCallback mCheckAccountExistCb;
    private RequestCallback mReqVerifyCb;
    /**
     * telNum, verify and pwd are refilled by register() on every confirm tap.
     */
    private String telNum;
    private RequestCallback mRegisterCb;
    private String verify;
    private String pwd;

    @Override
    protected void init() {
        // Formats the number as it is typed; getPhone strips the separators again before any
        // check.
        userEtPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        userCbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                if (isChecked) {
                    userEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                userEtPwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = userEtPwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        userIvClear.setVisibility(View.GONE);
        userEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number resets the button and stops the countdown, so a changed
                // number can request a code straight away.
                userBtnGetVerify.setText("获取验证码");
                userBtnGetVerify.setEnabled(true);
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                // The clear icon appears only while the field holds at least one character.
                userIvClear.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.user_btn_get_verify, R.id.user_btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_btn_get_verify:
                // Clears any previously entered code before asking for a new one.
                userEtVerify.setText("");
                checkAndVerify();
                break;
            case R.id.user_btn_confirm:
                register();
                break;
        }
    }

    /**
     * 校验手机号是否存在
     */
    private void checkAndVerify() {
        final String phone = getPhone();
        // The emptiness and isMobileExact checks run before any network call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.phone_number_not_null);
        } else if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(R.string.phone_number_wrong);
        } else {
            mCheckAccountExistCb = new RequestCallback<BaseRsp>() {
                @Override
                public void onResponse(BaseRsp rsp) {
                    // 检查结果 -1：参数不合法 0 已经存在 1 不存在
                    switch (rsp.getRet()) {
                        case -1:
                            ToastUtils.showShort(R.string.error);
                            break;
                        case 0:
                            ToastUtils.showShort("该用户已注册");
                            break;
                        case 1:
                            // Only an unregistered number gets a code, requested with area code
                            // "86".
                            getVerifyCode(phone, AppConstants.ROBOT_SMS_MODEL, "86", 1);
                            break;
                    }

                }

                @Override
                public void onFail(int errorCode, String message) {
                    ToastUtils.showShort(getString(R.string.request_failed_please_check_network));
                }
            };
            // The number is sent as a long; it has already passed the empty and isMobileExact
            // checks above.
            SdkHelper.getInstance().checkAccountExist(Long.valueOf(phone), AppConstants.ROBOT_ACCOUNT_MODEL, mCheckAccountExistCb);
        }
    }

    private void startCountDown() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // 构造CountDownTimer对象
        myCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 禁止Button操作
                userBtnGetVerify.setEnabled(false);
                userBtnGetVerify.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // 设置Button显示内容
                userBtnGetVerify.setText("重新获取");
                // 确保Button可以点击
                userBtnGetVerify.setEnabled(true);
            }
        };
        myCountDownTimer.start();
    }

    /**
     * 去除特殊字符后，获取手机号
     */
    @NonNull
    private String getPhone() {
        String s = userEtPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            // Removes every non-digit, so "123 4567 8901" becomes "12345678901". An empty field
            // returns the empty string.
            return s.replaceAll("\\D", "");
        }
        return s;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String phone, String smsModel, String areaCode, int type) {
        mReqVerifyCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {
                // The countdown starts only after the code request succeeds, so a failed request
                // leaves the button usable.
                startCountDown();
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showShort(R.string.require_validate_code_fail);
            }
        };
        SdkHelper.getInstance().reqVerify(phone, smsModel, true, areaCode, type, mReqVerifyCb);
    }

    /**
     * 注册
     */

    private void register() {

        telNum = getPhone();
        verify = userEtVerify.getText().toString().trim();
        pwd = userEtPwd.getText().toString().trim();
        // Checks run in this order: empty phone, empty code, empty password, phone format,
        // password pattern. Only the first failure is shown.
        if (TextUtils.isEmpty(telNum)) {
            ToastUtils.showShort(R.string.phone_number_not_null);
        } else if (TextUtils.isEmpty(verify)) {
            ToastUtils.showShort(R.string.verity_code_not_null);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.password_not_null);
        } else if (!RegexUtils.isMobileExact(telNum)) {
            ToastUtils.showShort(R.string.phone_number_wrong);
        } else if (!RegexUtils.isMatch(AppConstants.REGEX_USER_PWD, pwd)) {
            ToastUtils.showShort(getString(R.string.please_input_corrent_password));
        } else {
            // The account name is the phone digits after a "YYD" prefix, for example
            // "YYD12345678901"; the phone is also passed on its own as telNum.
            register("YYD" + telNum, telNum, AppConstants.ROBOT_ACCOUNT_MODEL, pwd, verify);
        }


    }

    /**
     * 注册接口
     */
    private void register(String account, final String telNum, String accountModel, String pwd, String verify) {
        mRegisterCb = new RequestCallback() {
            @Override
            public void onResponse(Object rsp) {
                ToastUtils.showShort(getString(R.string.register_success));
                // 从本地保存手机号
                UserManager.getInstance().setUserPhone(Long.parseLong(telNum));
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e(code + "----" + message);
                // Codes -1, 1, 2 and 3 each map to a toast; any other code is only logged.
                switch (code) {
                    case -1:
                        ToastUtils.showShort(getString(R.string.argument_wrong));
                        break;
                    case 1:
                        ToastUtils.showShort(getString(R.string.validate_code_dated));
                        break;
                    case 2:
                        ToastUtils.showShort(getString(R.string.validate_code_wrong));
                        break;
                    case 3:
                        ToastUtils.showShort(getString(R.string.account_already_exist));
                        break;
                }
            }
        };
        SdkHelper.getInstance().userRegister(account, telNum, accountModel, pwd, verify, mRegisterCb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Detaches the three request callbacks from SdkHelper.
        SdkHelper.getInstance().unregisterCallback(mCheckAccountExistCb);
        SdkHelper.getInstance().unregisterCallback(mReqVerifyCb);
        SdkHelper.getInstance().unregisterCallback(mRegisterCb);
        // Stops the countdown so its ticks no longer update the button after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }
}
