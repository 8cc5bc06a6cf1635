/*
 * Lets the signed-in user edit their nickname, family role and avatar, then submits all three in
 * one request. init loads the stored values from UserManager into fields, and the nickname dialog,
 * role picker and avatar flow change only those fields; nothing goes to the server until the
 * submit button calls updateUserInfo. The avatar path runs album or camera, then onActivityResult,
 * then a crop, whose result uri becomes the image sent on submit. cameraUri survives recreation
 * through the saved instance state. A successful reply writes nickname and role back into the
 * cached user info and closes the screen.
 */
package com.tordeto.kidsintelligent.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.PhotoUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.actiondialog.widget.ActionDialogEdit;
import www.actiondialog.widget.ActionDialogSheet;

public class UserInfoActivity extends BaseBarActivity {

    @BindView(R.id.user_info_iv_avatar)
    ImageView userInfoIvAvatar;
    @BindView(R.id.user_info_tv_name)
    TextView userInfoTvName;
    @BindView(R.id.user_info_tv_identity)
    TextView userInfoTvIdentity;
    @BindView(R.id.user_info_tv_phone)
    TextView userInfoTvPhone;

    /**
     * Working copies of nickname and role, seeded in init, changed by the dialogs and sent by
     * updateUserInfo.
     */
    private String nickName;
    private String identity;
    private String iconUrl;  //原有的头像url
    /**
     * 1 means plain viewing; any other value switches the title and the fallback image to the
     * "complete your info" mode.
     */
    private int type;
    private ActionDialogSheet dialogSheet;
    private ActionDialogEdit dialogEdit;
    /**
     * Holds the error placeholder picked in init; the cropped avatar is loaded with the same
     * options.
     */
    private RequestOptions options;
    /**
     * Set just before the camera starts and read back when the REQUEST_CODE_CAMERA result arrives.
     */
    private Uri cameraUri;
    /**
     * Set only by a successful crop; once set, it takes priority over the original avatar on
     * submit.
     */
    private Uri cropUri;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init() {

        UserManager userManager = UserManager.getInstance();
        nickName = userManager.getUserNickName();
        identity = userManager.getUserIdentity();
        iconUrl = userManager.getAvatarUrl();

        userInfoTvPhone.setText(String.valueOf(userManager.getUserPhone()));

        // Defaults to 1 when the extra is absent.
        type = getIntent().getIntExtra("type", 1);

        if (type == 1) {
            appBar.setTvTitle("用户信息");
            options = RequestOptions.errorOf(R.drawable.default_user_icon).dontAnimate();
        } else {
            appBar.setTvTitle("完善用户信息");
            options = RequestOptions.errorOf(R.drawable.baby_info_add_avatar_img).dontAnimate();
        }

        LogUtils.w("UserInfoActivity iconUrl=" + iconUrl);
        // If iconUrl is empty or fails to load, the placeholder from options is shown instead.
        GlideLoaderManager.getInstance().displayImage(this, iconUrl, userInfoIvAvatar, options);
        notifyShow();
    }

    //刷新UI显示
    private void notifyShow() {

        //昵称及描述
        if (TextUtils.isEmpty(nickName)) {
            // The hint appears only when the value is empty and is cleared otherwise, so text and
            // hint never show together.
            userInfoTvName.setText("");
            userInfoTvName.setHint("请输入昵称");
        } else {
            userInfoTvName.setText(nickName);
            userInfoTvName.setHint("");
        }

        //身份及描述
        if (TextUtils.isEmpty(identity)) {
            userInfoTvIdentity.setText("");
            userInfoTvIdentity.setHint("请选择身份");
        } else {
            userInfoTvIdentity.setText(identity);
            userInfoTvIdentity.setHint("");
        }
    }

    @OnClick({R.id.user_info_iv_avatar, R.id.user_info_layout_name, R.id.user_info_layout_identity, R.id.user_info_btn})
    protected void onClick(View view) {
        // Each case matches one of the four view ids bound in the @OnClick annotation.
        switch (view.getId()) {
            case R.id.user_info_iv_avatar:
                showChooseDialog();
                break;

            case R.id.user_info_layout_identity:
                showWheelDialog();
                break;

            case R.id.user_info_layout_name:
                showUpdateDialog();
                break;

            case R.id.user_info_btn:
                updateUserInfo();
                break;

            default:
                break;
        }


    }

    //选择头像
    private void showChooseDialog() {
        // The sheet is reused across clicks after reset(), and both items are added again on each
        // call.
        if (dialogSheet == null) {
            dialogSheet = new ActionDialogSheet(this);
        } else {
            dialogSheet.reset();
        }
        //choose avatar
        dialogSheet.setTitle("请选择头像来源");
        dialogSheet.addSheetItem("相册", ContextCompat.getColor(this, R.color.color_52), new ActionDialogSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The album needs only storage permission; when it is refused, a toast appears and
                // the sheet stays open.
                new RxPermissions(UserInfoActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    PhotoUtils.startAlbum(UserInfoActivity.this);
                                    dialogSheet.dismiss();
                                } else {
                                    ToastUtils.showShort(R.string.no_write_permission);
                                }
                            }
                        });
            }
        });

        dialogSheet.addSheetItem("拍照", ContextCompat.getColor(this, R.color.color_52), new ActionDialogSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                new RxPermissions(UserInfoActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                // RxPermissions emits a single true only when storage and camera
                                // are both granted.
                                if (granted) {
                                    // The uri must be stored before the camera starts because
                                    // onActivityResult reads this field, not the result intent.
                                    cameraUri = PhotoUtils.createCameraUri(UserInfoActivity.this);
                                    PhotoUtils.startCamera(UserInfoActivity.this, cameraUri);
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

    //选择身份
    private void showWheelDialog() {
        // Fixed role list; the chosen string itself is stored, not its index.
        String[] stringItems = {"妈妈", "爸爸", "爷爷", "奶奶", "姥姥", "姥爷",
                "哥哥", "姐姐", "弟弟", "妹妹", "叔叔", "阿姨"};

        final List<String> optionsItems = new ArrayList<>(Arrays.asList(stringItems));
        OptionsPickerView identityOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                identity = optionsItems.get(options1);
                notifyShow();
            }
        })
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_4f))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_52))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_52))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_bc))
                .setTitleColor(ContextCompat.getColor(this, R.color.color_93))
                .setTitleText("请选择身份")
                .setCyclic(true, true, true)
                .build();

        //当前选中项
        if (optionsItems.contains(identity)) {
            // Preselects the current role when it is one of the twelve entries; any other value
            // leaves the picker at its default position.
            identityOptions.setSelectOptions(optionsItems.indexOf(identity));
        }
        identityOptions.setPicker(optionsItems);
        identityOptions.show();
    }

    private void showUpdateDialog() {

        if (dialogEdit == null) {
            dialogEdit = new ActionDialogEdit(this);
        }
        dialogEdit.setTitle("设置用户昵称");
        //最多输入6个字
        dialogEdit.getEditText().setFilters(new InputFilter[]{(new InputFilter.LengthFilter(6))});
        //如果是修改昵称，将原来的昵称显示在输入框
        dialogEdit.getEditText().setText(nickName);
        dialogEdit.getEditText().setHint("请输入要设置的昵称");
        dialogEdit.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dialogEdit.getEditText().setTextColor(ContextCompat.getColor(this, R.color.color_52));
        //cancel
        dialogEdit.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this listener, Cancel only hides the keyboard; nickName is left untouched.
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
            }
        });
        //confirm
        dialogEdit.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改昵称
                String newName = dialogEdit.getEditText().getText().toString().trim();
                // After trimming, a blank name gives a toast and returns early, so the dialog
                // stays open and nickName is unchanged.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showShort(getString(R.string.nickname_null));
                    return;
                }
                // Changes the local field only; the server sees it once the submit button is
                // pressed.
                UserInfoActivity.this.nickName = newName;
                notifyShow();

                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                dialogEdit.dismiss();
            }
        });
        dialogEdit.show();
    }


    //修改用户信息
    private void updateUserInfo() {
        // The callback reads nickName and identity when the reply arrives, by which time they
        // include any defaults filled in below.
        RequestCallback<BaseRsp> updateUserInfoCallback = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp baseRsp) {
                // Ret 0 means success; any other value shows the server's message, and the screen
                // stays open.
                if (baseRsp.getRet() == 0) {
                    ToastUtils.showShort("修改用户信息成功！");

                    //修改本地userInfo
                    UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                    // Only the cached nickname and role are updated here; the avatar in the cache
                    // is not changed.
                    userInfo.setNickname(nickName);
                    userInfo.setIdentity(identity);
                    //记录更新的时间
                    UserManager.getInstance().setLoadTime(System.currentTimeMillis());

                    finish();
                } else {
                    ToastUtils.showShort("修改用户信息失败：" + baseRsp.getMsg());
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                ToastUtils.showShort("修改用户信息异常：" + msg);
            }
        };

        if (NetworkUtils.isConnected()) {
            //头像信息
            String base64Avatar = "";
            // Avatar priority: the cropped image first, then whatever the ImageView currently
            // shows once the original avatar has loaded into it, otherwise an empty string.
            Request shown = new DrawableImageViewTarget(userInfoIvAvatar).getRequest();
            // cropUri is non-null only after a crop has succeeded in onActivityResult.
            if (cropUri != null && !TextUtils.isEmpty(cropUri.toString())) {
                //头像数据不为空，将Uri-->base64
                base64Avatar = PhotoUtils.uriToBase64String(this, cropUri);
            } else if (!TextUtils.isEmpty(iconUrl) && shown != null && shown.isComplete()) {
                //原始头像的url不为空，将bitMap转成base64
                userInfoIvAvatar.setDrawingCacheEnabled(true);
                // Captures the avatar as it is drawn in the view, at the view's size, rather than
                // the original file.
                Bitmap bitmap = Bitmap.createBitmap(userInfoIvAvatar.getDrawingCache());
                userInfoIvAvatar.setDrawingCacheEnabled(false);
                base64Avatar = PhotoUtils.bitmapToBase64String(bitmap);
            }

            // Defaults are written back into the fields, so an empty nickname becomes the phone
            // number as a string, and it is kept even if the request fails.
            if (TextUtils.isEmpty(nickName)) {
                //如果为空，设置手机号为默认昵称
                nickName = UserManager.getInstance().getUserPhone().toString();
            }
            if (TextUtils.isEmpty(identity)) {
                // An empty role falls back to the first entry of the picker list.
                identity = "妈妈";
            }
            // base64Avatar stays "" when there is neither a crop nor a fully loaded original.
            SdkHelper.getInstance().updateUserInfo(nickName, identity, base64Avatar, updateUserInfoCallback);

        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            //拍照
            case PhotoUtils.REQUEST_CODE_CAMERA:
                // On success, the photo saved at cameraUri is sent to cropping; after recreation,
                // the uri comes from onRestoreInstanceState.
                if (resultCode == RESULT_OK) {
                    //拍照成功，裁剪照片
                    LogUtils.e("cameraUri=" + cameraUri);
                    PhotoUtils.startCrop(this, cameraUri);
                }
                break;

            //相册
            case PhotoUtils.REQUEST_CODE_ALBUM:
                // The album branch checks the returned data rather than resultCode, so a cancelled
                // pick, which carries no uri, is ignored.
                if (data != null && data.getData() != null) {
                    //获得图片,裁剪
                    LogUtils.d("获得系统相册图片=" + data.getData().toString());
                    PhotoUtils.startCrop(this, data.getData());
                }
                break;

            //裁剪
            case PhotoUtils.REQUEST_CODE_CROP:
                if (resultCode == RESULT_OK) {
                    //crop ok,set avatar img
                    cropUri = UCrop.getOutput(data);
                    LogUtils.e("crop resultUri= " + cropUri);
                    Glide.with(this)
                            .load(cropUri)
                            .apply(options)
                            .into(userInfoIvAvatar);
                }
                break;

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
        // Restores the uri saved above so a camera result that arrives after recreation can still
        // be cropped.
        cameraUri = savedInstanceState.getParcelable("cameraUri");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither outlives the activity's window.
        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
        if (dialogEdit != null) {
            dialogEdit.dismiss();
        }
    }
}
