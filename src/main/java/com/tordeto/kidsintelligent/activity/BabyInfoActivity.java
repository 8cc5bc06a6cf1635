/*
 * Lets the user view and edit a child profile (nickname, sex, birth date and avatar) and save it
 * to the server for the current robot. init fills the private fields from the profile cached in
 * RobotManager and paints them. Each dialog then writes one field and calls its matching
 * notifyShow method, so those fields are what the save step reads. An avatar change goes from
 * album or camera to crop through onActivityResult, which leaves cropUri set. Saving is two
 * chained requests: updateBabyInfo, then on success setGameUserInfo, which closes the screen and
 * posts a change event.
 */
package com.tordeto.kidsintelligent.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BabyInfoRsp;
import com.rallarix.robot.rsp.SetGameUserInfoResp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.utils.PhotoUtils;
import com.tordeto.kidsintelligent.view.CircleImageView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import www.actiondialog.widget.ActionDialogEdit;
import www.actiondialog.widget.ActionDialogSheet;

public class BabyInfoActivity extends BaseBarActivity {

    @BindView(R.id.baby_info_iv_avatar)
    CircleImageView babyInfoIvAvatar;
    @BindView(R.id.baby_info_tv_name)
    TextView babyInfoTvName;
    @BindView(R.id.baby_info_tv_sex)
    TextView babyInfoTvSex;
    @BindView(R.id.baby_info_tv_date)
    TextView babyInfoTvDate;
    @BindView(R.id.baby_info_tv_advice)
    TextView babyInfoTvAdvice;
    @BindView(R.id.baby_info_btn)
    Button babyInfoBtn;

    private RequestOptions options;
    /**
     * Target file handed to the camera app. After RESULT_OK, onActivityResult sends this same Uri
     * to crop, which is why it is also kept across recreation.
     */
    private Uri cameraUri;
    /**
     * Set only after a successful crop. When it is non-null the avatar counts as changed, and
     * updateBabyInfo uploads this file instead of the bitmap currently shown.
     */
    private Uri cropUri;
    private String nickName;
    private String sex;
    private String birthdayDate;
    private String advice;
    private String iconUrl;
    /**
     * Read from the launching intent's "type" extra, defaulting to 1. A value of 1 picks the plain
     * title and the default baby placeholder; any other value picks the completion title and the
     * add-avatar placeholder.
     */
    private int type;
    private ActionDialogEdit dialogEdit;
    private ActionDialogSheet dialogSheet;
    /**
     * Both callbacks are rebuilt on every save. updateCb chains into setGameUserInfo only when the
     * first response has ret 0.
     */
    RequestCallback<BabyInfoRsp> updateCb;
    RequestCallback<SetGameUserInfoResp> setGameUserInfoCb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_baby_info;
    }

    @Override
    protected void init() {
        // With no cached profile every field becomes an empty string, so the empty checks below
        // show hints instead of values.
        BabyInfoBean babyBean = RobotManager.getInstance().getBabyInfo();
        if (babyBean == null) {
            nickName = "";
            sex = "";
            birthdayDate = "";
            advice = "";
            iconUrl = "";
        } else {
            nickName = babyBean.getNickName();
            sex = babyBean.getSex();
            birthdayDate = babyBean.getBirthdate();
            advice = babyBean.getAdvice();
            iconUrl = babyBean.getIconUrl();
            LogUtils.w("BabyInfoActivity iconUrl=" + iconUrl);
        }
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            appBar.setTvTitle("宝宝信息");//宝宝信息
            options = RequestOptions.placeholderOf(R.drawable.default_baby_icon);
            // These options are kept in a field because onActivityResult reuses them for the
            // cropped image, so both loads share the same placeholder and error fallback.
            options = options.error(R.drawable.default_baby_icon)
                    .dontAnimate();
        } else {
            appBar.setTvTitle("完善宝宝信息");//完善宝宝信息
            options = RequestOptions.placeholderOf(R.drawable.baby_info_add_avatar_img);
            options = options.error(R.drawable.baby_info_add_avatar_img)
                    .dontAnimate();
        }
        if (TextUtils.isEmpty(advice)) {
            babyInfoTvAdvice.setText("完善宝宝信息后，我们将为您的孩子推荐更加适合的内容");
        } else {
            babyInfoTvAdvice.setText(advice);
        }
        // The three notify methods and the avatar load run only after all fields are set, so the
        // first paint matches the cached profile.
        notifyShowNickName();
        notifyShowSex();
        notifyShowBirthday();
        GlideLoaderManager.getInstance().displayImage(this, iconUrl, babyInfoIvAvatar, options);
    }

    /**
     * 显示昵称
     */
    private void notifyShowNickName() {
        // Empty text gets a hint and a value clears it. notifyShowSex and notifyShowBirthday
        // follow the same pattern.
        if (TextUtils.isEmpty(nickName)) {
            babyInfoTvName.setText("");
            babyInfoTvName.setHint("请输入宝宝昵称");
        } else {
            babyInfoTvName.setText(nickName);
            babyInfoTvName.setHint("");
        }
    }

    /**
     * 显示宝宝性别
     */
    private void notifyShowSex() {
        if (TextUtils.isEmpty(sex)) {
            babyInfoTvSex.setText("");
            babyInfoTvSex.setHint("请选择宝宝性别");
        } else {
            //boy 小王子 girl 小公主
            babyInfoTvSex.setText(sex);
            babyInfoTvSex.setHint("");
        }
        // The avatar border follows sex: empty uses one colour, and each of the two labels set in
        // showSexDialog has its own. Any other non-empty value leaves the border as it was.
        if (TextUtils.isEmpty(sex)) {
            babyInfoIvAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_ffcc));
        } else {
            if ("小王子".equals(sex)) {
                babyInfoIvAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_4f));
            } else if ("小公主".equals(sex)) {
                babyInfoIvAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_ff4f));
            }
        }

    }

    /**
     * 显示宝宝出生日期
     */
    private void notifyShowBirthday() {
        if (TextUtils.isEmpty(birthdayDate)) {
            babyInfoTvDate.setText("");
            babyInfoTvDate.setHint("请选择宝宝出生日期");
        } else {
            babyInfoTvDate.setText(birthdayDate);
            babyInfoTvDate.setHint("");
        }
    }

    @OnClick({R.id.baby_info_iv_avatar, R.id.baby_info_layout_name,
            R.id.baby_info_layout_sex, R.id.baby_info_layout_date,
            R.id.baby_info_btn
    })
    protected void onClick(View view) {
        // Clicks reach this method only through the debouncing listeners set in
        // BabyInfoActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.baby_info_iv_avatar://切换头像
                showPhotoDialog();
                break;
            case R.id.baby_info_layout_name://宝宝昵称
                showUpdateDialog();
                break;
            case R.id.baby_info_layout_sex://宝宝性别
                showSexDialog();
                break;
            case R.id.baby_info_layout_date://出生日期
                showPickerDialog();
                break;
            // Sex and birth date must be set before saving. Nickname is not checked here because
            // updateBabyInfo substitutes a default.
            case R.id.baby_info_btn://完成/确定
                if (TextUtils.isEmpty(sex)) {
                    ToastUtils.showShort("请选择宝宝性别");
                    return;
                }
                if (TextUtils.isEmpty(birthdayDate)) {
                    ToastUtils.showShort("请选择宝宝出生日期");
                    return;
                }
                updateBabyInfo();
                break;
            default:
                break;
        }

    }

    /**
     * 显示拍照操作框
     */
    private void showPhotoDialog() {
        // dialogSheet is shared with showSexDialog, so the reused sheet is reset before this
        // method's items are added.
        if (dialogSheet == null) {
            dialogSheet = new ActionDialogSheet(this);
        } else {
            dialogSheet.reset();
        }
        dialogSheet.setTitle("请选择头像来源");//请选择头像来源
        dialogSheet.addSheetItem("相册", ContextCompat.getColor(this, R.color.color_52),
                new ActionDialogSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The album needs only storage permission. The sheet is dismissed only
                        // when permission is granted, so after a denial it stays open to retry.
                        new RxPermissions(BabyInfoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            PhotoUtils.startAlbum(BabyInfoActivity.this);
                                            dialogSheet.dismiss();
                                        } else {
                                            ToastUtils.showShort(R.string.no_write_permission);
                                        }
                                    }
                                });
                    }
                });
        dialogSheet.addSheetItem("拍照", ContextCompat.getColor(this, R.color.color_52),
                new ActionDialogSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        new RxPermissions(BabyInfoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            // A fresh Uri is made for each capture and stored
                                            // before the camera starts, so the camera result can
                                            // find the file.
                                            cameraUri = PhotoUtils.createCameraUri(BabyInfoActivity.this);
                                            PhotoUtils.startCamera(BabyInfoActivity.this, cameraUri);
                                            dialogSheet.dismiss();
                                        } else {
                                            ToastUtils.showShort("请允许拍照及存储权限");
                                        }

                                    }
                                });
                    }
                });
        dialogSheet.show();
    }

    /**
     * 设置昵称
     */
    private void showUpdateDialog() {
        // The edit dialog is created once. Its filter, text, hint, style and button listeners are
        // set again on every open.
        if (dialogEdit == null) {
            dialogEdit = new ActionDialogEdit(this);
        }
        //请设置宝宝昵称
        dialogEdit.setTitle("设置宝宝昵称");
        // Caps the nickname at 6 characters. The current nickname is then put in as the starting
        // text.
        dialogEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        dialogEdit.getEditText().setText(nickName);
        //请输入要设置的宝宝昵称
        dialogEdit.getEditText().setHint("请输入要设置的宝宝昵称");
        dialogEdit.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dialogEdit.getEditText().setTextColor(ContextCompat.getColor(this, R.color.color_52));
        dialogEdit.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                dialogEdit.dismiss();
            }
        });
        dialogEdit.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the field. The trimmed value is copied to the field only
                // after the empty check, so a blank entry keeps the old name and the dialog stays
                // open.
                String nickName = dialogEdit.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShort(getString(R.string.nickname_null));
                    return;
                }
                BabyInfoActivity.this.nickName = nickName;
                notifyShowNickName();
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                dialogEdit.dismiss();
            }
        });
        dialogEdit.show();
    }


    /**
     * 设置性别
     */
    private void showSexDialog() {
        if (dialogSheet == null) {
            dialogSheet = new ActionDialogSheet(this);
        } else {
            dialogSheet.reset();
        }
        dialogSheet.setTitle("请选择宝宝性别");//请选择宝宝性别
        dialogSheet.addSheetItem("小王子", ContextCompat.getColor(this, R.color.color_52),//小王子
                new ActionDialogSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // These exact labels are what notifyShowSex compares for the border colour
                        // and what updateBabyInfo sends as sex.
                        sex = "小王子";
                        notifyShowSex();
                        dialogSheet.dismiss();
                    }
                });
        dialogSheet.addSheetItem("小公主", ContextCompat.getColor(this, R.color.color_52),//小公主
                new ActionDialogSheet.OnSheetItemClickListener() {
                    public void onClick(int position) {
                        sex = "小公主";
                        notifyShowSex();
                        dialogSheet.dismiss();
                    }
                });
        dialogSheet.show();
    }

    /**
     * 时间选择器
     */
    private void showPickerDialog() {
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are 0-based, so this is 1970-01-01. With the upper bound set to now in
        // setRangDate, a future birth date cannot be picked.
        startDate.set(1970, 0, 1);
        //默认选中时间
        Calendar selectedDate = Calendar.getInstance();
        // birthdayDate is stored as yyyy-MM-dd. For example, "2018-05-20" splits into 2018, 5 and
        // 20, and the month shift makes that (2018, 4, 20), preselecting that day. An empty string
        // splits to one element, so today stays selected.
        String[] strArr = birthdayDate.split("-");
        if (strArr != null && strArr.length == 3) {
            int year = Integer.parseInt(strArr[0]);
            int month = Integer.parseInt(strArr[1]) - 1;
            int day = Integer.parseInt(strArr[2]);
            selectedDate.set(year, month, day);
        }
        OnTimeSelectListener selectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Written back in the same yyyy-MM-dd shape so that the split above can read it on
                // the next open.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                birthdayDate = format.format(date);
                notifyShowBirthday();
            }
        };
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, selectListener);
        //设置标题
        timePickerBuilder.setTitleText("选择宝宝出生日期");//选择宝宝出生日期
        timePickerBuilder.setTitleColor(ContextCompat.getColor(this, R.color.color_93));//标题颜色
        timePickerBuilder.setTextColorCenter(ContextCompat.getColor(this, R.color.color_52));//中间选中字体颜色
        timePickerBuilder.setTextColorOut(ContextCompat.getColor(this, R.color.color_bc));//两边未选中字体颜色
        timePickerBuilder.setCancelColor(ContextCompat.getColor(this, R.color.color_52));
        timePickerBuilder.isCenterLabel(true);//是否只显示中间选中项的label文字，false则每项item全部都带有label。
        timePickerBuilder.setDate(selectedDate);//默认选中的时间值
        timePickerBuilder.setRangDate(startDate, Calendar.getInstance());//时间范围
        timePickerBuilder.build().show();//最后build后show();
    }

    /**
     * 更新宝宝信息
     */
    private void updateBabyInfo() {
        // A bound robot is required because its rid addresses the update request.
        if (RobotManager.getInstance().getmRobot() == null) {
            ToastUtils.showShort("请添加设备");
            return;
        }
        updateCb = new RequestCallback<BabyInfoRsp>() {
            @Override
            public void onResponse(BabyInfoRsp result) {
                // On ret 0 the returned profile JSON replaces the cached profile in RobotManager
                // before the game-age request starts. The screen stays open until that second
                // request also succeeds.
                if (result.getRet() == 0) {
                    ToastUtils.showShort("修改宝宝信息成功！");
                    BabyInfoBean bbyBean = new Gson().fromJson(result.getBabyInfo(), BabyInfoBean.class);
                    RobotManager.getInstance().setBabyInfo(bbyBean);
                    setGameUserInfo();
                } else {
                    ToastUtils.showShort("修改宝宝信息失败：" + result.getMsg());
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showShort("修改宝宝信息异常：" + msg);
            }
        };
        if (NetworkUtils.isConnected()) {
            //上传头像
            String base64Avatar = "";
            // Avatar sent in order of preference: the newly cropped image, else the bitmap
            // currently shown once the server icon has loaded into it, else an empty string.
            Request shown = new DrawableImageViewTarget(babyInfoIvAvatar).getRequest();
            if (cropUri != null && !TextUtils.isEmpty(cropUri.toString())) {
                //本地已修改
                base64Avatar = PhotoUtils.uriToBase64String(BabyInfoActivity.this, cropUri);
            } else {
                //本地未修改
                if (!TextUtils.isEmpty(iconUrl) && shown != null && shown.isComplete()) {
                    //上传当前显示头像转换的base64
                    base64Avatar = PhotoUtils.bitmapToBase64String(babyInfoIvAvatar.getBitmap());
                }
            }
            // The field itself takes the default, so any later save in this screen sends the same
            // name.
            if (TextUtils.isEmpty(nickName)) {
                nickName = "宝宝";
            }
            SdkHelper.getInstance().updateBabyInfo(RobotManager.getInstance().getmRobot().getRid(),
                    nickName, sex, base64Avatar, birthdayDate, updateCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 直通游戏用户信息
     */
    private void setGameUserInfo() {
        // Sends an age level that AppUtils.getBabyAgeLevelInt derives from birthdayDate, keyed by
        // the robot's rid narrowed to int.
        setGameUserInfoCb = new RequestCallback<SetGameUserInfoResp>() {
            @Override
            public void onResponse(SetGameUserInfoResp result) {
                LogUtils.e("result=" + result);
                if (result.getRet() == 0) {
                    // finish runs before the event is posted, and subscribers receive the game
                    // response under POST_BABY_INFO_CHANGE.
                    finish();
                    EventBus.getDefault().post(new EventBusEvent<>(EventCode.POST_BABY_INFO_CHANGE, result));
                } else {
                    ToastUtils.showShort("闯关游戏年龄保存失败 msg:" + result.getMsg());
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showShort("闯关游戏年龄保存失败！");
                LogUtils.e("setGame bbyInfo fail");
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean robot = RobotManager.getInstance().getmRobot();
            LogUtils.e("network is connected set game user info");
            // If no robot is bound at this point, nothing is sent and no message is shown, so the
            // screen stays open.
            if (robot != null) {
                long rid = robot.getRid();
                SdkHelper.getInstance().setPassThroughGameUserInfo((int) rid, AppUtils.getBabyAgeLevelInt(birthdayDate), setGameUserInfoCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.w("onActivityResult requestCode= " + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            // The camera writes to cameraUri rather than returning a data Uri, so that stored Uri
            // is what goes to crop.
            case PhotoUtils.REQUEST_CODE_CAMERA://调用相机返回
                if (resultCode == RESULT_OK) {
                    LogUtils.e("摄像头拍照 uri=" + cameraUri);
                    PhotoUtils.startCrop(this, cameraUri);
                }
                break;
            case PhotoUtils.REQUEST_CODE_ALBUM://调用相册返回
                // The album result is checked by its data, not by resultCode. A result without a
                // data Uri is ignored.
                if (data != null && data.getData() != null) {
                    LogUtils.e("获得系统相册图片=" + data.getData().toString());
                    PhotoUtils.startCrop(this, data.getData());
                }
                break;
            case PhotoUtils.REQUEST_CODE_CROP://调用剪切返回
                if (resultCode == RESULT_OK) {
                    // Loads the cropped file into the avatar with the same options as init, so the
                    // placeholder and error fallback match the first load.
                    cropUri = UCrop.getOutput(data);
                    LogUtils.i("crop success uri= " + cropUri);
                    GlideLoaderManager.getInstance().displayImage(BabyInfoActivity.this, cropUri, babyInfoIvAvatar, options);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // A crop error is logged and a message is shown. cropUri keeps any earlier
                    // crop.
                    LogUtils.e("cropError=" + UCrop.getError(data).getMessage());
                    ToastUtils.showShort("剪切失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (type != 0) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may be in front long enough for this screen to be recreated.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the Uri saved in onSaveInstanceState, so a camera result that arrives after
        // recreation still crops the right file.
        cameraUri = savedInstanceState.getParcelable("cameraUri");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either dialog may never have been created, hence the null checks. Any that exist are
        // dismissed as the activity goes away.
        if (dialogEdit != null) {
            dialogEdit.dismiss();
        }
        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
    }
}
