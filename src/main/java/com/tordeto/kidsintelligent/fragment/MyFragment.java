/*
 * Shows the signed-in user's avatar, nickname and identity label on a profile screen, and routes
 * taps on its entries to other activities. All displayed values come from UserManager through
 * notifyShow. notifyShow runs on init, on every onResume and whenever the fragment becomes visible
 * again after being hidden. queryUserInfo fetches user data from the SDK, stores it in UserManager
 * and redraws through the same notifyShow path.
 */
package com.tordeto.kidsintelligent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkConfig;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AboutUsActivity;
import com.tordeto.kidsintelligent.activity.ConfigInputActivity;
import com.tordeto.kidsintelligent.activity.DeviceManagerActivity;
import com.tordeto.kidsintelligent.activity.FeedbackActivity;
import com.tordeto.kidsintelligent.activity.SettingActivity;
import com.tordeto.kidsintelligent.activity.ShowWebActivity;
import com.tordeto.kidsintelligent.activity.UserInfoActivity;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

public class MyFragment extends BaseFragment {

    @BindView(R.id.main_my_iv_avatar)
    protected ImageView imageView;
    @BindView(R.id.main_my_tv_name)
    protected TextView tvName;
    @BindView(R.id.main_my_tv_identity)
    protected TextView tvIdentity;
    /**
     * Holds the callback last passed to the SDK by queryUserInfo. Each call replaces it with a new
     * one.
     */
    private RequestCallback queryUserInfoCb;

    /**
     * Draws the user data at once. The bound view fields must already be set when init runs,
     * because notifyShow dereferences them.
     */
    @Override
    protected void init() {
        notifyShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyShow();
    }

    /**
     * One handler serves all nine ids in the annotation. The switch tells them apart by the
     * clicked view's id, and an id with no case does nothing.
     */
    @OnClick({R.id.main_my_iv_avatar, R.id.main_my_iv_edit,
            R.id.main_my_layout_item1, R.id.main_my_layout_item2, R.id.main_my_layout_item3, R.id.main_my_layout_item4,
            R.id.main_my_layout_item5, R.id.main_my_layout_item6, R.id.main_my_layout_item7})
    void onClick(View view) {

        switch (view.getId()) {
            // 头像或编辑
            case R.id.main_my_iv_avatar:
            case R.id.main_my_iv_edit:
                ActivityUtils.startActivity(UserInfoActivity.class);
                break;
            case R.id.main_my_layout_item4:
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                // Server type 0 selects one host and any other value selects the second. Both lead
                // to the same page path.
                if (SdkHelper.getInstance().getServerType() == 0) {// 0测试
                    bundle.putString("url", "http://develop.robot-vendor.example/app/H5/MOON/index.html#/A1");
                } else {
                    bundle.putString("url", "http://devops.robot-vendor.example/app/H5/MOON/index.html#/A1");
                }
                // A non-null base URL from SdkConfig overrides the host chosen above, and the page
                // path is appended to that base instead.
                if (SdkConfig.getUrlBase() != null) bundle.putString("url", SdkConfig.getUrlBase() + "/app/H5/MOON/index.html#/A1");
                ActivityUtils.startActivity(bundle, ShowWebActivity.class);
                break;
            case R.id.main_my_layout_item5:// 意见反馈
                ActivityUtils.startActivity(FeedbackActivity.class);
                break;
            // 设备管理
            case R.id.main_my_layout_item1:
                // Device management needs a current robot. Without one the user gets a short toast
                // and no activity starts.
                if (RobotManager.getInstance().getmRobot() == null) {
                    ToastUtils.showShort("请先添加设备！");
                    return;
                }
                ActivityUtils.startActivity(DeviceManagerActivity.class);
                break;
            case R.id.main_my_layout_item2:
                ActivityUtils.startActivity(ConfigInputActivity.class);
                break;
            // 关于我们
            case R.id.main_my_layout_item6:
                ActivityUtils.startActivity(AboutUsActivity.class);
                break;
            // 设置
            case R.id.main_my_layout_item7:
                ActivityUtils.startActivity(SettingActivity.class);
                break;
        }
    }

    /**
     * Fragments switched with show and hide do not get onResume, so the data is redrawn here when
     * the fragment becomes visible. A fragment that is hidden skips the work.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            notifyShow();
        }
    }

    private void notifyShow() {
        // The default icon is used both while the avatar loads and if loading fails. dontAnimate
        // turns off Glide's transition, so the swap is immediate.
        RequestOptions options = RequestOptions.errorOf(R.drawable.default_user_icon).dontAnimate();
        options.placeholder(R.drawable.default_user_icon);
        GlideLoaderManager.getInstance().displayImage(getActivity(), UserManager.getInstance().getAvatarUrl(), imageView, options);
        tvName.setText(UserManager.getInstance().getUserNickName());

        // An empty identity also drops the padding, so the empty label takes no padded space.
        // Otherwise 5 dp left and right and 2 dp top and bottom are set, for example 10 and 4
        // pixels at a density of 2.
        if (TextUtils.isEmpty(UserManager.getInstance().getUserIdentity())) {
            tvIdentity.setText("");
            tvIdentity.setPadding(0, 0, 0, 0);
        } else {
            tvIdentity.setText(UserManager.getInstance().getUserIdentity());
            tvIdentity.setPadding(ConvertUtils.dp2px(5), ConvertUtils.dp2px(2), ConvertUtils.dp2px(5), ConvertUtils.dp2px(2));
        }
    }

    private void queryUserInfo() {
        queryUserInfoCb = new RequestCallback<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean bean) {
                UserManager.getInstance().setUserInfo(bean);
                notifyShow();
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.d("on fail");
            }
        };
        SdkHelper.getInstance().queryUserInfo(queryUserInfoCb);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_my;
    }
}
