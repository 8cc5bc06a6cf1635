/*
 * Shows and edits the settings of the current robot held by RobotManager: its name and version,
 * the baby profile, a back light toggle, renaming and unbinding. Back light reads and writes are
 * one-way pushes through SdkHelper. Their result comes back later as a sticky EventBus event
 * handled by onRobotEvent. A 10 second Handler message acts as a fallback if no reply arrives.
 * showBackLightStatus is the one place that moves the toggle, progress bar and tip text between
 * states. Rename and unbind keep their RequestCallback objects in fields so onDestroy can
 * unregister them.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.RobotsRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.view.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import www.actiondialog.widget.ActionDialog;
import www.actiondialog.widget.ActionDialogEdit;

public class DeviceManagerActivity extends BaseBarActivity {

    @BindView(R.id.device_manager_tv_name)
    TextView tvName;
    @BindView(R.id.device_manager_tv_version)
    TextView tvVersion;
    @BindView(R.id.device_manager_tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.device_manager_iv_baby_sex)
    ImageView ivBabySex;
    @BindView(R.id.device_manager_tv_baby_age)
    TextView tvBabyAge;
    @BindView(R.id.device_manager_iv_baby_avatar)
    CircleImageView ivBabyAvatar;
    @BindView(R.id.robot_manager_toggle)
    ToggleButton toggleButton;
    @BindView(R.id.robot_manager_pb)
    ProgressBar pb;
    @BindView(R.id.device_manager_tv_back_light)
    TextView tvBackLight;

    /**
     * Shared by the unbind confirmation and the data clear prompt; each show method rewrites its
     * title, message and buttons before showing it.
     */
    private ActionDialog dialog;
    private ActionDialogEdit dialogEdit;
    /**
     * Kept so onDestroy can unregister it from SdkHelper; a new callback replaces it on each
     * rename or unbind request.
     */
    private RequestCallback modifyRobotCb;
    private RequestCallback unBindRobotCb;

    /**
     * Message codes for the two timeouts; pushBackLight posts one with a 10 second delay, and
     * onRobotEvent removes it when the reply arrives.
     */
    private final int msgSetBackLight = 100;
    private final int msgGetBackLight = 200;
    // Fallback when the robot does not answer a back light push in time
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A set that timed out leaves the toggle at its previous checked state (status 3); a
            // query that timed out hides the toggle and shows a tip instead.
            if (msg.what == msgSetBackLight) {
                showBackLightStatus(3, "");
            } else if (msg.what == msgGetBackLight) {
                showBackLightStatus(-1, "未获取屏幕开关状态");
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_manager;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    /**
     * Fills in the name and version once, with empty values shown as empty text, then starts a
     * back light query so the toggle shows the robot's real state rather than the layout default.
     */
    @Override
    protected void init() {
        GroupRobotBean curRobot = RobotManager.getInstance().getmRobot();

        if (curRobot != null) {
            String name = curRobot.getRname();
            tvName.setText(TextUtils.isEmpty(name) ? "" : name);
            tvVersion.setText(TextUtils.isEmpty(curRobot.getVersion()) ? "" : curRobot.getVersion());
        }

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses go on; programmatic setChecked calls, such as those in
                // showBackLightStatus, also fire this listener and are ignored here.
                if (!buttonView.isPressed()) {
                    return;
                }

                // Undoes the user's flip at once so the toggle keeps showing the last confirmed
                // state; the new state appears only when the robot's reply reaches onRobotEvent as
                // status 0 or 1.
                toggleButton.setChecked(!isChecked);

                if (RobotManager.getInstance().getmRobot() == null) {
                    ToastUtils.showShort("请添加设备！");
                    return;
                }

                // Checked after the press means turn on (1); unchecked means turn off (0).
                if (isChecked) {
                    pushBackLight(1);
                } else {
                    pushBackLight(0);
                }
            }
        });

        // -1 requests a query, not a set.
        pushBackLight(-1);

    }

    // 0/1: off/on, 2: loading, 3: toggle without state change, other: show tip
    private void showBackLightStatus(int status, String tip) {
        switch (status) {
            case 0:
            case 1:
                toggleButton.setVisibility(View.VISIBLE);
                // Within this case a nonzero status can only be 1, so checked means on.
                toggleButton.setChecked(status != 0);
                tvBackLight.setText("");
                pb.setVisibility(View.GONE);
                break;
            // Hiding the toggle while a request is pending stops the user from sending a second
            // one.
            case 2:
                toggleButton.setVisibility(View.GONE);
                tvBackLight.setText("");
                pb.setVisibility(View.VISIBLE);
                break;
            // Keeps whatever checked state the toggle had, which after the revert in the listener
            // is the state from before the user's press.
            case 3:
                toggleButton.setVisibility(View.VISIBLE);
                tvBackLight.setText("");
                pb.setVisibility(View.GONE);
                break;
            // Covers -1 and any value outside 0 to 3, including such a value coming back from the
            // robot.
            default:
                toggleButton.setVisibility(View.GONE);
                tvBackLight.setText(tip);
                pb.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A negative status asks the robot for its back light state; 0 or 1 sets it. It returns
     * without touching the UI when there is no robot or its rid is 0. Example: pushBackLight(1)
     * with the robot online and a network connection shows the progress bar, queues
     * msgSetBackLight for 10 s and sends the set push with no callback. The result is then known
     * only from onRobotEvent or the timeout.
     */
    private void pushBackLight(int status) {
        GroupRobotBean curBean = RobotManager.getInstance().getmRobot();
        if (curBean == null || curBean.getRid() == 0) {
            return;
        }
        if (curBean.isOnline()) {
            if (NetworkUtils.isConnected()) {
                showBackLightStatus(2, "");
                if (status < 0) {
                    //查询
                    handler.sendEmptyMessageDelayed(msgGetBackLight, 10 * 1000);
                    SdkHelper.getInstance().robotPushGetBackLight(curBean.getRid(), UserManager.getInstance().getUserId(), null);
                } else {
                    //设置
                    handler.sendEmptyMessageDelayed(msgSetBackLight, 10 * 1000);
                    SdkHelper.getInstance().robotPushSetBackLight(curBean.getRid(), UserManager.getInstance().getUserId(), status, null);
                }
            } else {
                // An offline robot and a lost network end in the same tip; only the network case
                // adds a toast.
                showBackLightStatus(-1, "设备已离线");
                ToastUtils.showShort(R.string.network_is_not_available);
            }
        } else {
            showBackLightStatus(-1, "设备已离线");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBabyInfo();
    }

    private void showBabyInfo() {
        BabyInfoBean babyInfo = RobotManager.getInstance().getBabyInfo();
        // With no profile, no birthdate or no sex, this shows a default avatar with a fixed border
        // color, a placeholder name and an empty age.
        if (babyInfo == null || TextUtils.isEmpty(babyInfo.getBirthdate()) || TextUtils.isEmpty(babyInfo.getSex())) {
            RequestOptions errorRequest = RequestOptions.errorOf(R.drawable.default_baby_icon).dontAnimate();
            GlideLoaderManager.getInstance().displayImage(this, R.drawable.default_baby_icon, ivBabyAvatar, errorRequest);
            ivBabyAvatar.setBorderWidth(ConvertUtils.dp2px(2));
            ivBabyAvatar.setBorderOverlay(true);
            ivBabyAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_ffcc));
            ivBabySex.setVisibility(View.GONE);
            tvBabyName.setText("宝宝");
            tvBabyAge.setText("");
        } else {
            RequestOptions errorRequest = RequestOptions.errorOf(R.drawable.default_baby_icon).dontAnimate();
            // The error option falls back to the default avatar if the icon URL fails to load.
            GlideLoaderManager.getInstance().displayImage(this, babyInfo.getIconUrl(), ivBabyAvatar, errorRequest);
            tvBabyName.setText(babyInfo.getNickName());
            tvBabyAge.setText(AppUtils.getBabyAgeString(babyInfo.getBirthdate()));
            if (TextUtils.isEmpty(babyInfo.getSex())) {
                ivBabyAvatar.setBorderWidth(ConvertUtils.dp2px(2));
                ivBabyAvatar.setBorderOverlay(true);
                ivBabyAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_ffcc));
                ivBabySex.setVisibility(View.GONE);
                tvBabyAge.setBackgroundResource(R.drawable.shape_bg_baby_sex2);
            } else {
                // Each of the two recognised sex strings picks its own border color, sex icon and
                // age background; any other non-empty value leaves those views as they were.
                if ("小王子".equals(babyInfo.getSex())) {
                    ivBabyAvatar.setBorderWidth(ConvertUtils.dp2px(2));
                    ivBabyAvatar.setBorderOverlay(true);
                    ivBabyAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_4f));
                    ivBabySex.setVisibility(View.VISIBLE);
                    ivBabySex.setImageResource(R.drawable.baby_sex_img1);
                    tvBabyAge.setBackgroundResource(R.drawable.shape_bg_baby_sex1);
                } else if ("小公主".equals(babyInfo.getSex())) {
                    ivBabyAvatar.setBorderWidth(ConvertUtils.dp2px(2));
                    ivBabyAvatar.setBorderOverlay(true);
                    ivBabyAvatar.setBorderColor(ContextCompat.getColor(this, R.color.color_ff4f));
                    ivBabySex.setVisibility(View.VISIBLE);
                    ivBabySex.setImageResource(R.drawable.baby_sex_img0);
                    tvBabyAge.setBackgroundResource(R.drawable.shape_bg_baby_sex0);
                }
            }
        }
    }

    /**
     * One handler for every click wired by the binding class. The back light tip text is
     * clickable, so the user can run the query again after a timeout or offline tip.
     */
    @OnClick({R.id.device_manager_tv_back_light, R.id.robot_manager_btn, R.id.device_manager_layout_name,
            R.id.robot_manager_layout_member, R.id.robot_manager_layout_info, R.id.robot_manager_layout_version,
            R.id.robot_manager_layout_baby})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.device_manager_layout_name:
                showUpdateDialog();
                break;
            case R.id.device_manager_tv_back_light:
                pushBackLight(-1);
                break;
            case R.id.robot_manager_layout_member:
                ActivityUtils.startActivity(this, MemberManagerActivity.class);
                break;
            case R.id.robot_manager_layout_info:
                ActivityUtils.startActivity(this, DeviceInfoActivity.class);
                break;
            case R.id.robot_manager_layout_version:
                break;
            case R.id.robot_manager_layout_baby:
                ActivityUtils.startActivity(BabyInfoActivity.class);
                break;
            case R.id.robot_manager_btn:
                showUnbindDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Reuses the shared dialog. Confirming sends the unbind request and closes the dialog at once,
     * before the reply comes back; it does nothing if the current robot is gone.
     */
    private void showUnbindDialog() {
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }

        dialog.setTitle("解除绑定");
        dialog.setMessage("您确认要解除当前设备的绑定吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("解除绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RobotManager.getInstance().getmRobot() == null) {
                    return;
                }
                unbindRobot();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The edit dialog is reused, so every setting is applied again each time, and the field is
     * filled with the name on screen. The filter caps typed input at 6 characters. On confirm, the
     * trimmed name must be non-empty and pass AppUtils.checkRobotName before the keyboard is
     * hidden and the rename is sent.
     */
    private void showUpdateDialog() {
        if (dialogEdit == null) {
            dialogEdit = new ActionDialogEdit(this);
        }

        dialogEdit.setTitle("修改设备名称");
        dialogEdit.getEditText().setText(tvName.getText());
        dialogEdit.getEditText().setHint("请输入设备名称");
        dialogEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        dialogEdit.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dialogEdit.getEditText().setTextColor(ContextCompat.getColor(this, R.color.color_52));
        dialogEdit.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
            }
        });

        dialogEdit.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialogEdit.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(getString(R.string.nickname_null));
                    return;
                }
                if (!AppUtils.checkRobotName(name)) {
                    ToastUtils.showShort(getString(R.string.nickname_too_long));
                    return;
                }
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                modifyRobotNickName(name);
                dialogEdit.dismiss();
            }
        });

        dialogEdit.show();
    }


    /**
     * On success there are two paths. If the reply asks for clearing, the clear prompt is shown
     * and its buttons finish the activity. Otherwise the robot is removed and the activity
     * finishes at once.
     */
    private void unbindRobot() {
        unBindRobotCb = new RequestCallback<RobotsRsp>() {
            @Override
            public void onResponse(RobotsRsp result) {
                LogUtils.d("unbind robot success");
                ToastUtils.showShort(R.string.unbind_success);
                if (result.isClear()) {
                    // The rid comes from the current robot, so it is read here, before
                    // removeCurRobot runs on the next line.
                    showClearDialog(RobotManager.getInstance().getmRobot().getRid());
                    RobotManager.getInstance().removeCurRobot();
                } else {
                    RobotManager.getInstance().removeCurRobot();
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("unbind robot onFail");
                ToastUtils.showShort(R.string.unbind_fail);
            }
        };

        // The dialog's positive button checks getmRobot for null just before calling this.
        SdkHelper.getInstance().unbindRobot(RobotManager.getInstance().getmRobot().getRid(), unBindRobotCb);
    }

    /**
     * Reconfigures the shared dialog that held the unbind prompt. Both buttons finish the
     * activity. Only the positive one sends clearRobotData for the given rid, and it passes no
     * callback, so the result is never reported.
     */
    private void showClearDialog(final long rid) {
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }

        dialog.setTitle("数据清除提醒");
        dialog.setMessage("是否清除宝贝说说、微聊记录、游戏记录等数据？数据一旦清除则无法恢复。");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SdkHelper.getInstance().clearRobotData(rid, null);
                finish();
            }
        });

        dialog.show();
    }


    /**
     * The callback is built even when offline but is used only with a connection. On success the
     * new name goes to both the name view and the cached robot in RobotManager.
     */
    private void modifyRobotNickName(final String nickName) {
        if (RobotManager.getInstance().getmRobot() == null) {
            return;
        }
        modifyRobotCb = new RequestCallback<GroupRobotBean>() {
            @Override
            public void onResponse(GroupRobotBean result) {
                tvName.setText(nickName);
                RobotManager.getInstance().getmRobot().setRname(nickName);
                ToastUtils.showShort(R.string.modify_success);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(R.string.modify_failed);
            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().modifyRobotName(RobotManager.getInstance().getmRobot().getRid(), nickName, modifyRobotCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Sticky with main-thread delivery: an event posted before this activity registered is still
     * delivered, and the UI updates run on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {
        if (event.getEventCode() == EventCode.POST_PUSH_SET_BACK_LIGHT
                || event.getEventCode() == EventCode.POST_PUSH_GET_BACK_LIGHT) {
            // Removes both pending timeouts, so a reply to either request cancels the fallback.
            handler.removeCallbacksAndMessages(null);
            JSONObject jsonData = (JSONObject) event.getEventData();
            try {
                // ret 0 means success, and 'value' is passed straight through as the status, so 0
                // or 1 sets the toggle. Example: ret 0 with value 1 shows the toggle checked.
                int ret = jsonData.getInt("ret");
                if (ret == 0) {
                    showBackLightStatus(jsonData.getInt("value"), "");
                } else {
                    // A failed set keeps the previous toggle state; a failed query hides the
                    // toggle behind a tip.
                    if (event.getEventCode() == EventCode.POST_PUSH_SET_BACK_LIGHT) {
                        showBackLightStatus(3, "");
                    } else {
                        showBackLightStatus(-1, "未获取到屏幕开关状态");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHelper.getInstance().unregisterCallback(unBindRobotCb);
        SdkHelper.getInstance().unregisterCallback(modifyRobotCb);
        if (dialogEdit != null) {
            dialogEdit.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
