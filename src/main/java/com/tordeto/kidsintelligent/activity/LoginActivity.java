package com.tordeto.kidsintelligent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Selection;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkConfig;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.HttpLoginRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppConstants;

import www.actiondialog.widget.ActionDialogSheet;

/**
 * Login screen. It fills in the phone and password saved in UserManager, then validates the input.
 * It logs in by phone and password through the SDK, and on success opens a socket with the
 * returned id and session. Only when the socket connects does it record the user info, tag crash
 * reports with the phone number, open the main screen and finish itself. Ten quick taps on a
 * hidden button open a sheet that switches between the test and production servers and
 * re-initialises the SDK.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_btn)
    Button btnLogin;
    @BindView(R.id.login_iv_clear)
    ImageView ivClear;
    @BindView(R.id.login_cb_eye)
    CheckBox cbEye;
    @BindView(R.id.login_et_phone)
    EditText etPhone;
    @BindView(R.id.login_et_pwd)
    EditText etPwd;

    /**
     * Counts taps on the hidden button that each came under 500 ms after the one before; a slower
     * tap resets it to 0.
     */
    private int mHiddenBtnClickCount;
    /**
     * Time of the previous hidden-button tap in milliseconds; 0 means there has been no tap yet.
     */
    private long mLastHiddenBtnClickTime;

    /**
     * Built on first use and reset on later opens, so one sheet instance is reused.
     */
    private ActionDialogSheet dialogSheet;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance that receives a new intent refreshes the fields from UserManager,
        // so it does not show stale credentials.
        initUserTextShow();
    }

    private void initUserTextShow() {
        Long phone = UserManager.getInstance().getUserPhone();
        // A stored phone of 0 means there is no saved user, so both fields are cleared.
        if(phone != 0){
            etPhone.setText(String.valueOf(phone));
            String pwd = UserManager.getInstance().getUserPwd();
            etPwd.setText(pwd);
            etPwd.setSelection(pwd.length());
        }else{
            etPhone.setText("");
            etPwd.setText("");
        }
    }

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.color_ffcc).keyboardEnable(true)
                .statusBarDarkFont(true).init();

        // The formatting watcher inserts separators as the user types; login strips every
        // non-digit before validating.
        etPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the phone field has text; tapping it
                // empties both fields.
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initUserTextShow();

        //设置显示密码切换
        cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码，设置transformationMethod为HideReturnsTransformationMethod
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码，设置transformationMethod为PasswordTransformationMethod
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPwd.postInvalidate();
                //切换后光标移到末尾
                Editable text = etPwd.getText();
                if (text != null) {
                    Selection.setSelection(text, text.length());
                }
            }
        });
    }

    @OnClick({R.id.login_btn, R.id.login_tv_register, R.id.login_tv_forget, R.id.login_iv_clear, R.id.login_hide_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_tv_register:
                ActivityUtils.startActivity(RegisterActivity.class);
                break;
            case R.id.login_tv_forget:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                // Request code 100 is the one onActivityResult checks before reloading the saved
                // credentials.
                ActivityUtils.startActivityForResult(bundle, this, ForgetPwdActivity.class, 100);
                break;
            case R.id.login_iv_clear:
                etPhone.setText("");
                etPwd.setText("");
                break;
            case R.id.login_hide_btn:
                long curr = System.currentTimeMillis();
                long between = curr - mLastHiddenBtnClickTime;
                // The first tap only records its time, because there is no earlier tap to measure
                // against.
                if(mLastHiddenBtnClickTime != 0){
                    if(between < 500){
                        mHiddenBtnClickCount++;
                    } else {
                        mHiddenBtnClickCount = 0;
                    }
                }
                mLastHiddenBtnClickTime = curr;
                // Example: taps at 0, 300, 600 … 3000 ms. The first tap only stores its time, and
                // each of the next ten adds one, so the eleventh quick tap reaches 10, resets the
                // count and opens the sheet.
                if(mHiddenBtnClickCount == 10){
                    mHiddenBtnClickCount = 0;
                    showServerTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showServerTypeDialog() {
        if(dialogSheet == null) {
            dialogSheet = new ActionDialogSheet(this);
        } else {
            // A reused sheet is reset before the title and the two items are added to it again.
            dialogSheet.reset();
        }
        // 0: test server, 1: production server
        int type = SPUtils.getInstance().getInt(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEFAULT);
        // Any stored value other than SERVER_TYPE_DEBUG is shown as the production server.
        if(type == SdkConfig.SERVER_TYPE_DEBUG){
            dialogSheet.setTitle("请选择服务器(当前测试服)");
        } else {
            dialogSheet.setTitle("请选择服务器(当前正式服)");
        }
        dialogSheet.addSheetItem("测试服", ContextCompat.getColor(this, R.color.color_52), new ActionDialogSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                dialogSheet.dismiss();
                // The true flag makes SPUtils commit the write immediately rather than apply it
                // later. The SDK is then re-initialised with the application context.
                SPUtils.getInstance().put(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_DEBUG, true);
                SdkHelper.getInstance().init(getApplicationContext());
            }
        });
        dialogSheet.addSheetItem("正式服", ContextCompat.getColor(this, R.color.color_52), new ActionDialogSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                dialogSheet.dismiss();
                SPUtils.getInstance().put(SdkConfig.SP_KEY_SERVER_TYPE, SdkConfig.SERVER_TYPE_RELEASE, true);
                SdkHelper.getInstance().init(getApplicationContext());
            }
        });
        // With cancelling turned off, the sheet closes only when one of the two servers is picked.
        dialogSheet.setCancelable(false);
        dialogSheet.setCanceledOnTouchOutside(false);
        dialogSheet.show();
    }

    private void login() {
        // Removes the separators added by the formatting watcher; for example, "138-0013-8000"
        // becomes "13800138000".
        String phone = etPhone.getText().toString().trim().replaceAll("\\D","");
        String pwd = etPwd.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty phone, empty password, a phone
        // that fails RegexUtils.isMobileExact, then a password that does not match
        // AppConstants.REGEX_USER_PWD.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.phone_number_not_null);
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.password_not_null);
            return;
        }else if (!RegexUtils.isMobileExact(phone)){
            ToastUtils.showShort(R.string.phone_number_wrong);
            return;
        } else if (!RegexUtils.isMatch(AppConstants.REGEX_USER_PWD, pwd)) {
            ToastUtils.showShort(getString(R.string.please_check_password));
            return;
        }
        startLogin(phone, pwd);
    }

    private void startLogin(final String phone, final String pwd) {

        // The progress stays visible through both the login and the socket step. It is hidden on
        // either failure or once the socket connects.
        showProgress("正在登录中...");
        RequestCallback loginCallback = new RequestCallback<HttpLoginRsp>()
        {
            @Override
            public void onResponse(HttpLoginRsp rsp) {
                LogUtils.d(rsp.toString());
                UserManager.getInstance().setUserId(rsp.getId());
                // phone holds only digits that passed the mobile-number check, so parseLong gets a
                // plain digit string.
                UserManager.getInstance().setUserPhone(Long.parseLong(phone));
                UserManager.getInstance().setUserPwd(pwd);
                UserManager.getInstance().setSession(rsp.getSession());
                UserManager.getInstance().setLogin(true);
                // Progress is deliberately left visible here; startConnectSocket hides it when the
                // socket step ends.
                startConnectSocket(rsp.getId(), rsp.getSession(), phone);
            }

            @Override
            public void onFail(int code, String message) {
                hideProgress();
                LogUtils.d("登录失败："+code+"--->"+message);

                // -3 shows a network-error toast, -1 and 2 show nothing, 1 shows the
                // not-registered message and 3 the wrong-password message. Any other code shows
                // the server's message.
                switch (code) {
                    case -3:
                        ToastUtils.showShort("网络连接异常");
                        break;
                    case -1:
                    case 2:
                        break;
                    case 1:
                        ToastUtils.showShort(R.string.not_register);
                        break;
                    case 3:
                        ToastUtils.showShort("密码错误，请重试");
                        break;
                    default:
                        ToastUtils.showShort("登录失败:" + message);
                        break;
                        }
            }
        };
        SdkHelper.getInstance().userPwdLogin(phone, pwd, AppConstants.ROBOT_ACCOUNT_MODEL, loginCallback);
    }

    private void startConnectSocket(final long accountId, final String session, final String phone) {
        SdkHelper.getInstance().connectSocket(accountId, session, new RequestCallback<UserInfoBean>() {

            @Override
            public void onResponse(UserInfoBean rsp) {
                hideProgress();
                UserManager.getInstance().setUserInfo(rsp);
                // The phone number from the socket's user info replaces the one typed in, and the
                // crash-report user id is built from that value.
                UserManager.getInstance().setUserPhone(rsp.getPhone());
                CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUserPhone()));
                ActivityUtils.startActivity(MainActivity.class);
                // Finishing takes the login screen off the back stack, so Back on the main screen
                // does not return here.
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                LogUtils.d("socket连接失败");
                hideProgress();
                // Code -2 fails without a toast; every other code shows the generic retry message.
                if(code != -2)
                    ToastUtils.showShort(R.string.login_failed_try_again);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar set up in init, and dismisses the server sheet if it was ever
        // created.
        ImmersionBar.with(this).destroy();
        if(dialogSheet!=null){
            dialogSheet.dismiss();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 from the forgot-password request reloads the saved
        // credentials; other results leave the fields unchanged.
        if(requestCode == 100 && resultCode == 100)
            initUserTextShow();
    }
}
