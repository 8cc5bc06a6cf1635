/*
 * Resets the account password with an SMS verification code, in one of two modes set by the intent
 * extra "type". With 0 it is forgot-password; with any other value, default 1, it is
 * change-password, where the phone comes from UserManager and cannot be edited. The get-code
 * button runs checkAndVerify, which first asks the server whether the account exists and only then
 * calls getVerifyCode; a successful request starts a 60-second countdown that locks the button.
 * Confirm runs onConfirmClick, which checks the form and calls modifyPwd. Each request callback is
 * kept in a field so that onDestroy can unregister it and cancel the timer.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.CountDownTimer;
import android.os.Handler;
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppConstants;

public class ForgetPwdActivity extends BaseBarActivity {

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


    private String verify;
    private String pwd;
    private RequestCallback modifyPwdByVerifyCb;
    /**
     * 0 for forgot-password, anything else for change-password; read once in init and checked
     * again after a successful change.
     */
    private int type;
    private RequestCallback mCheckAccountExistCb;
    private RequestCallback mGetVerifyCodeCb;
    private CountDownTimer myCountDownTimer;
    /**
     * Digits-only phone number, written by both checkAndVerify and onConfirmClick; the
     * account-exist callback reads it when it fires.
     */
    private String phone;

    @Override
    public int getContentViewId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init() {
        // The formatting watcher inserts separators while the user types, which is why both
        // readers of this field strip non-digits before checking it.
        userEtPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        type = getIntent().getIntExtra("type", 1);

        if (type == 0) {
            appBar.setTvTitle("忘记密码");
        } else {
            appBar.setTvTitle("修改密码");
            // Set before the clearing watcher below is added, so that watcher never sees this text
            // and the clear icon stays hidden for the locked field.
            userEtPhone.setText(UserManager.getInstance().getUserPhone().toString());
            userEtPhone.setEnabled(false);
            userIvClear.setVisibility(View.GONE);
        }
        // Switches the password field between plain and masked text, then moves the cursor to the
        // end of the text.
        userCbEye.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //隐藏密码或显示密码
            if(isChecked){
                userEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                userEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //刷新
            userEtPwd.postInvalidate();
            //光标的位置操作
            Editable edit = userEtPwd.getText();
            if (edit instanceof Spannable) {
                Selection.setSelection(edit, edit.length());
            }
        });
        // Hidden at start; the watcher below shows it only while the phone field has text.
        userIvClear.setVisibility(View.GONE);
        userEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number cancels a running countdown and re-enables the get-code
                // button, so a code can be requested at once for the new number.
                userBtnGetVerify.setText("获取验证码");
                userBtnGetVerify.setEnabled(true);
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                userIvClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same behavior as the listener above, but it checks the Editable for null rather than for
        // Spannable before moving the cursor.
        userCbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    userEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //刷新密码
                userEtPwd.postInvalidate();
                //游标位置操作
                Editable editable = userEtPwd.getText();
                if (editable != null) {
                    //当前游标位置置于EditText输入内容的末尾
                    Selection.setSelection(editable, editable.length());
                }
            }
        });

    }

    @OnClick({R.id.user_iv_clear, R.id.user_btn_confirm, R.id.user_btn_get_verify})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_iv_clear:
                userEtPhone.setText("");
                break;
            case R.id.user_btn_get_verify:
                checkAndVerify();
                break;
            case R.id.user_btn_confirm:
                onConfirmClick();
                break;
        }
    }

    /**
     * 验证表单
     */
    private void onConfirmClick() {
        // Strips the separators added while typing, e.g. "12 34" becomes "1234", so the
        // exact-mobile check and Long.parseLong in modifyPwd see digits only.
        phone = userEtPhone.getText().toString().trim();
        phone = phone.replaceAll("\\D", "");
        verify = userEtVerify.getText().toString().trim();
        pwd = userEtPwd.getText().toString().trim();
        // Phone, password and code are checked for emptiness before any format check, so an empty
        // form reports the phone first.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.phone_number_not_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showShort(getString(R.string.verity_code_not_null));
            return;
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(getString(R.string.phone_number_wrong));
            return;
        }
        // The password must match AppConstants.REGEX_USER_PWD before any request is made.
        if (!RegexUtils.isMatch(AppConstants.REGEX_USER_PWD, pwd)) {
            ToastUtils.showShort(getString(R.string.please_check_password));
            return;
        }
        modifyPwd(phone, AppConstants.ROBOT_ACCOUNT_MODEL, verify, pwd);
    }

    /**
     * 修改密码
     *
     * @param telNum      手机号码
     * @param model       模块名称
     * @param verifyCode  验证码
     * @param newPassword 密码
     */
    private void modifyPwd(final String telNum, String model, String verifyCode, String newPassword) {
        // On success the stored phone becomes the one just used and the saved password is cleared.
        // After 500 ms the forgot flow returns result code 100 with the launching intent and
        // finishes, while the change flow logs out and goes to login.
        modifyPwdByVerifyCb = new RequestCallback<Integer>() {
            @Override
            public void onResponse(Integer rsp) {
                ToastUtils.showShort(getString(R.string.modify_password_successful));
                UserManager.getInstance().setUserPhone(Long.valueOf(telNum));
                UserManager.getInstance().setUserPwd("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            setResult(100, getIntent());
                            finish();
                        } else {
                            UserManager.getInstance().logoutAndToLogin(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Known error codes each get their own toast: -1 parameter error, 1 and 2 unknown
                // account, 3 empty new password, 5 wrong code. Any other code falls to the generic
                // failure text.
                switch (errorCode) {
                    case -1:
                        ToastUtils.showShort("修改失败，参数错误");
                        break;
                    case 1:
                    case 2:
                        ToastUtils.showShort("修改失败，帐号不存在");
                        break;
                    case 3:
                        ToastUtils.showShort("修改失败，新密码为空");
                        break;
                    case 5:
                        ToastUtils.showShort("修改失败，验证码错误");
                        break;
                    default:
                        ToastUtils.showShort(getString(R.string.modify_failed));
                        break;
                }
            }
        };
        // telNum holds digits only and has passed isMobileExact, so parsing it as a long does not
        // fail here.
        SdkHelper.getInstance().modifyPwdByVerify(Long.parseLong(telNum), model, verifyCode, newPassword, modifyPwdByVerifyCb);
    }

    /**
     * 检查手机号码并获取验证吗
     */
    private void checkAndVerify() {
        phone = userEtPhone.getText().toString().trim();
        phone = phone.replaceAll("\\D", "");

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.phone_number_not_null));
            return;
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(getString(R.string.phone_number_wrong));
            return;
        }
        // Return code 0 means the account exists and leads to the SMS request. Code 1 means not
        // registered, -1 shows a generic error, and any other code does nothing.
        mCheckAccountExistCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {
                switch (rsp.getRet()) {
                    case -1:
                        ToastUtils.showShort(R.string.error);
                        break;
                    case 0:
                        // The SMS model, country code 86 and code type 2 go to getVerifyCode.
                        getVerifyCode(phone, AppConstants.ROBOT_SMS_MODEL, "86", 2);
                        break;
                    case 1:
                        ToastUtils.showShort(getString(R.string.not_register));  //该手机号码未注册
                        break;
                }
            }

            @Override
            public void onFail(int errorCode, String reason) {
                ToastUtils.showShort(getString(R.string.request_failed_please_check_network));
            }
        };
        // phone was checked above as a digits-only mobile number, so Long.valueOf does not throw.
        SdkHelper.getInstance().checkAccountExist(Long.valueOf(phone), AppConstants.ROBOT_ACCOUNT_MODEL, mCheckAccountExistCb);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancelling the old timer first keeps only one countdown updating the button.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Runs 60 seconds and ticks each second; with 42,300 ms left the button reads "42s"
        // because of integer division.
        myCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on every tick so the button stays locked for the whole countdown.
                userBtnGetVerify.setEnabled(false);
                userBtnGetVerify.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Re-enabled with retry text once the 60 seconds end.
                userBtnGetVerify.setText("重新获取");
                userBtnGetVerify.setEnabled(true);
            }
        };
        myCountDownTimer.start();
    }

    /**
     * 获取验证码
     *
     * @param phone       手机号码
     * @param model       模块名称
     * @param countryCode areaCode（中国国码是86）
     * @param type        验证码的类型
     */
    private void getVerifyCode(String phone, String model, String countryCode, int type) {
        mGetVerifyCodeCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {
                LogUtils.i("getVerifyCode success: " + rsp.toString());
                // The countdown starts only after the server accepts the request; on failure the
                // button stays enabled for another try.
                startCountDown();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.i("getVerifyCode fail: " + errorCode + ", " + errorMsg);
                ToastUtils.showShort(getString(R.string.require_validate_code_fail));
            }
        };
        SdkHelper.getInstance().reqVerify(phone, model, true, countryCode, type, mGetVerifyCodeCb);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the three request callbacks from SdkHelper and stops the countdown, so ticks no
        // longer update the button once the screen is gone.
        SdkHelper.getInstance().unregisterCallback(mCheckAccountExistCb);
        SdkHelper.getInstance().unregisterCallback(mGetVerifyCodeCb);
        SdkHelper.getInstance().unregisterCallback(modifyPwdByVerifyCb);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
