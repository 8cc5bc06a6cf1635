/*
 * Shows the members bound to the current robot in a two-column grid and lets the user invite,
 * call, promote or remove them. loadSmalltalkMembersData queries the list through SdkHelper. Its
 * callback puts the admin first, appends an invite placeholder while there are fewer than seven
 * members, inserts a baby entry at index 1, and installs a new adapter whose click listener
 * decides what each row does. A successful admin change or removal reloads the list, and so does
 * an invite-agreed event from the event bus. The four request callbacks are kept in fields so
 * onDestroy can unregister them, and several prompts share one ActionDialog.
 */
package com.tordeto.kidsintelligent.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.rallarix.robot.rsp.SmalltalkMembersResp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.SmalltalkMemberListAdapter;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppConstants;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.actiondialog.widget.ActionDialog;
import www.actiondialog.widget.ActionDialogEdit;
import www.actiondialog.widget.ActionDialogSheet;

public class MemberManagerActivity extends BaseBarActivity {

    @BindView(R.id.smalltalk_members_recycler_view)
    RecyclerView membersRecyclerView;

    private SmalltalkMemberListAdapter memberListAdapter;

    /**
     * Each request method puts a new callback in its field before sending, so each field holds the
     * latest callback of its kind, and that is the one onDestroy unregisters.
     */
    private RequestCallback<SmalltalkMembersResp> querySmalltalkMembersCb;
    private RequestCallback<BaseRsp> setAdminCb;
    private RequestCallback<BaseRsp> removeMemberCb;
    private RequestCallback<BaseRsp> inviteMemberCb;

    /**
     * Built on first use and shared by the limit, phone, set-admin and remove-member prompts; the
     * edit and sheet dialogs are also created lazily.
     */
    private ActionDialog dialog;
    private ActionDialogEdit dialogEdit;
    private ActionDialogSheet dialogSheet;


    private final String TAG = MemberManagerActivity.class.getSimpleName();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_manager;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Override
    protected void init() {
        // Members are fetched as soon as the screen initialises, and the grid stays empty until
        // the query callback installs an adapter.
        loadSmalltalkMembersData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A field whose request method was never called is still null when it is passed here.
        SdkHelper.getInstance().unregisterCallback(querySmalltalkMembersCb);
        SdkHelper.getInstance().unregisterCallback(setAdminCb);
        SdkHelper.getInstance().unregisterCallback(removeMemberCb);
        SdkHelper.getInstance().unregisterCallback(inviteMemberCb);

    }

    /**
     * Runs on the main thread, so it can show toasts and dialogs and rebuild the grid directly.
     * Event codes other than the two handled below are ignored.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {

        if (event.getEventCode() == EventCode.POST_INVITE_AGREED_MESSAGE) {

            Toast.makeText(MemberManagerActivity.this, "收到微聊组成员变更信息", Toast.LENGTH_SHORT).show();
            loadSmalltalkMembersData();
        } else if (event.getEventCode() == EventCode.POST_MEMBER_LIMIT_MESSAGE) {
            // The limit event opens a dialog only when its payload is a UserInfoBean, and that
            // bean's identity and phone name the admin to contact.
            if (event.getEventData() instanceof UserInfoBean) {
                showLimitMsgDialog((UserInfoBean) event.getEventData());
            }
        }
    }

    protected void showLimitMsgDialog(UserInfoBean bean) {
        if (dialog == null) {
            dialog = new ActionDialog(this);

        }
        // The message is built from the payload's identity and phone number, not from the current
        // member list.
        String identity = bean.getIdentity();
        long phone = bean.getPhone();
        dialog.setTitle("无法绑定")
                .setMessage("绑定数量已超出，无法绑定，请联系管理员(" + identity + ") " + phone)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    private void loadSmalltalkMembersData() {

        // A new callback is built for every load. The response carries the admin id and the member
        // list as a JSON string.
        querySmalltalkMembersCb = new RequestCallback<SmalltalkMembersResp>() {
            @Override
            public void onResponse(SmalltalkMembersResp rsp) {
                int adminId = rsp.getAdmin_id();
                Gson gson = new Gson();
                // Gson needs a TypeToken to deserialize into a generic List, and it produces a
                // mutable list, which the swap and the inserts below rely on.
                List<UserInfoBean> userInfoBeans = gson.fromJson(rsp.getUsers(), new TypeToken<List<UserInfoBean>>() {
                }.getType());
                Log.e(TAG, "adminId:" + adminId + " userInfoBeans:" + userInfoBeans);
                // Example: members [A, B, C] with C as admin become [C, B, A]. The invite
                // placeholder gives [C, B, A, invite], and the baby entry then gives [C, baby, B,
                // A, invite].
                userInfoBeans = sortUserInfos(userInfoBeans, adminId);
                // The placeholder is added only while there are fewer than seven real members, so
                // the invite cell disappears at seven. It also makes an empty member list
                // non-empty before insertBabyInfo adds at index 1.
                if (userInfoBeans.size() < 7) {
                    UserInfoBean bean = new UserInfoBean();
                    bean.setIdentity("邀请");
                    bean.setNickname("邀请新成员");
                    userInfoBeans.add(bean);
                }
                userInfoBeans = insertBabyInfo(userInfoBeans);
                // The layout manager and adapter are replaced on every load, so a reload after an
                // admin change or removal redraws the grid from the new list. The adapter also
                // receives adminId.
                membersRecyclerView.setLayoutManager(new GridLayoutManager(MemberManagerActivity.this, 2));
                memberListAdapter = new SmalltalkMemberListAdapter(MemberManagerActivity.this,
                        userInfoBeans, R.layout.item_member_manager, adminId);
                membersRecyclerView.setAdapter(memberListAdapter);

                //点击监听
                final List<UserInfoBean> finalUserInfoBeans = userInfoBeans;
                memberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The invite placeholder is recognised by its identity string. This check
                        // runs before the position check, so tapping the placeholder always opens
                        // the invite dialog.
                        if ("邀请".equals(finalUserInfoBeans.get(position).getIdentity())) {
                            showAddDialog();
                        } else {
                            // Index 1 always holds the baby entry added by insertBabyInfo.
                            if (position == 1) {
                                ActivityUtils.startActivity(MemberManagerActivity.this, BabyInfoActivity.class);
                                return;
                            }

                            // A non-admin user can only view and call a member's phone. The admin
                            // gets the promote/remove sheet for other members, and tapping their
                            // own entry does nothing.
                            if (UserManager.getInstance().getUserId() != adminId) {
                                showPhoneDialog(finalUserInfoBeans.get(position));
                            } else {
                                if (finalUserInfoBeans.get(position).getId() != adminId) {
                                    showSheetDialog(finalUserInfoBeans.get(position));
                                }

                            }
                        }
                    }
                });

            }

            @Override
            public void onFail(int ret, String msg) {
                // A failed query is only logged, and the grid keeps whatever adapter it already
                // had.
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
            }
        };
        // With no connection only a toast appears. With a connection but no current robot, no
        // request is sent and nothing is shown.
        if (NetworkUtils.isConnected()) {

            GroupRobotBean groupRobotBean = RobotManager.getInstance().getmRobot();
            if (groupRobotBean != null) {
                long rid = groupRobotBean.getRid();
                SdkHelper.getInstance().querySmalltalkMembers(UserManager.getInstance().getUserId(), rid, querySmalltalkMembersCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Transfers admin rights on the current robot to newMemberId. On success the list is reloaded,
     * so the new admin moves to the first cell and the click rules use the new adminId. On failure
     * the server message is shown.
     */
    private void setMemberAdmin(int newMemberId) {

        setAdminCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {
                Log.e(TAG, "result is " + rsp.toString());
                loadSmalltalkMembersData();
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
                ToastUtils.showShort(msg);
            }
        };
        if (NetworkUtils.isConnected()) {

            GroupRobotBean groupRobotBean = RobotManager.getInstance().getmRobot();
            if (groupRobotBean != null) {
                long rid = groupRobotBean.getRid();
                SdkHelper.getInstance().setMemberAdmin(UserManager.getInstance().getUserId(), rid, newMemberId, setAdminCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }


    }

    /**
     * Unbinds memberId from the current robot in the same way as setMemberAdmin: reload on
     * success, toast the message on failure.
     */
    private void removeMember(int memberId) {
        removeMemberCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {
                Log.e(TAG, "result is " + rsp.toString());
                loadSmalltalkMembersData();
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
                ToastUtils.showShort(msg);
            }
        };
        if (NetworkUtils.isConnected()) {

            GroupRobotBean groupRobotBean = RobotManager.getInstance().getmRobot();
            if (groupRobotBean != null) {
                long rid = groupRobotBean.getRid();
                SdkHelper.getInstance().removeMember(UserManager.getInstance().getUserId(), rid, memberId, removeMemberCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }

    }

    /**
     * Sends an invitation for the current robot to the given phone number. Return codes 0 and 3
     * each get a toast, and a successful response with any other code shows nothing. The list is
     * not reloaded here; that happens only when an invite-agreed event arrives.
     */
    private void inviteMember(long phone, String msg) {
        inviteMemberCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp rsp) {

                if (rsp.getRet() == 0) {
                    ToastUtils.showShort("发送邀请成功");
                } else if (rsp.getRet() == 3) {
                    ToastUtils.showShort("该用户未注册");
                }

            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
                ToastUtils.showShort(msg);
            }
        };
        if (NetworkUtils.isConnected()) {
            GroupRobotBean groupRobotBean = RobotManager.getInstance().getmRobot();
            if (groupRobotBean != null) {
                long rid = groupRobotBean.getRid();
                SdkHelper.getInstance().inviteSmalltalkUser(rid, phone, AppConstants.ROBOT_ACCOUNT_MODEL, msg, inviteMemberCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    protected void showAddDialog() {
        if (dialogEdit == null) {
            dialogEdit = new ActionDialogEdit(this);

        }
        dialogEdit.setTitle("邀请新成员")
                .setMessage("邀请的新成员将会绑定设备，查看使用APP相关功能。未注册的手机号将不会收到消息。");
        // Limits input to 11 characters; the format is checked only when the user taps the invite
        // button.
        dialogEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        dialogEdit.getEditText().setHint("+86 请输入手机号");
        dialogEdit.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dialogEdit.getEditText().setTextColor(ContextCompat.getColor(this, R.color.color_52));
        dialogEdit.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                dialogEdit.dismiss();
            }
        })
                .setPositiveButton("邀请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneStr = dialogEdit.getEditText().getText().toString().trim();
                        // When a check fails the method returns before dismiss, so the dialog
                        // stays open for correction. Only a string that passes both the empty
                        // check and RegexUtils.isMobileExact reaches Long.parseLong.
                        if (TextUtils.isEmpty(phoneStr)) {
                            ToastUtils.showShort(getString(R.string.phone_null));
                            return;
                        }
                        if (!RegexUtils.isMobileExact(phoneStr)) {
                            ToastUtils.showShort(R.string.phone_number_wrong);
                            return;
                        }
                        long phone = Long.parseLong(phoneStr);
                        // The invitation message is fixed, and the dialog closes right after
                        // sending, before any response arrives.
                        inviteMember(phone, "hello");
                        KeyboardUtils.hideSoftInput(dialogEdit.getEditText());
                        dialogEdit.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a member's nickname and phone number with a call button. If the shared dialog already
     * exists, it is reset first.
     */
    protected void showPhoneDialog(final UserInfoBean userInfo) {
        if (dialog == null) {
            dialog = new ActionDialog(this);
        } else {
            dialog.reset();
        }
        String title = userInfo.getIdentity();
        // A member with no identity gets a default title.
        if (TextUtils.isEmpty(title)) {
            title = "妈妈";
        }
        dialog.setTitle(title)
                .setMessage(userInfo.getNickname() + "的手机号：" + userInfo.getPhone())
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The phone is stored as a long, so it is turned into a digit string for the tel:
                // URI.
                callPhone(String.valueOf(userInfo.getPhone()));
            }
        });
        dialog.show();

    }

    /**
     * Asks for CALL_PHONE at runtime through RxPermissions. If it is granted, starts an
     * ACTION_CALL intent that dials phoneNum directly; if refused, only a toast asks the user to
     * enable the permission.
     */
    private void callPhone(final String phoneNum) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws SecurityException {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            ToastUtils.showShort("请开启拨打电话权限");
                        }
                    }
                });
    }

    /**
     * Menu the admin sees for another member. One item opens the transfer-admin confirmation and
     * the other the removal confirmation. Each item dismisses the sheet after opening its
     * follow-up dialog.
     */
    protected void showSheetDialog(final UserInfoBean userInfo) {
        if (dialogSheet == null) {
            dialogSheet = new ActionDialogSheet(this);

        } else {
            dialogSheet.reset();
        }
        dialogSheet.addSheetItem("更改为管理员", ContextCompat.getColor(this, R.color.color_52),
                new ActionDialogSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showSetManagerDialog(userInfo);
                        dialogSheet.dismiss();
                    }
                })
                .addSheetItem("移除成员", ContextCompat.getColor(this, R.color.color_4378),
                        new ActionDialogSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showRemoveMemberDialog(userInfo);
                                dialogSheet.dismiss();

                            }
                        }).show();

    }

    /**
     * Confirmation before transferring admin rights. Only the positive button sends the request,
     * using the member's id.
     */
    protected void showSetManagerDialog(final UserInfoBean userInfo) {

        if (dialog == null) {
            dialog = new ActionDialog(this);

        }
        dialog.setTitle("提示")
                .setMessage("您确认将管理员转移给" + userInfo.getNickname() + "吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMemberAdmin(userInfo.getId());
                    }
                })
                .show();
    }

    /**
     * Same confirmation pattern for unbinding a member: the positive button calls removeMember
     * with the member's id.
     */
    protected void showRemoveMemberDialog(final UserInfoBean userInfo) {

        if (dialog == null) {
            dialog = new ActionDialog(this);

        }
        dialog.setTitle("提示")
                .setMessage("您确认将成员" + userInfo.getNickname() + "移除当前设备的绑定吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMember(userInfo.getId());
                    }
                })
                .show();
    }

    /**
     * Moves the admin to index 0 by swapping, not shifting, so the member who was first takes the
     * admin's old slot. If the admin is already first, or no id matches, index stays 0 and the
     * list comes back unchanged. The list is changed in place and returned.
     */
    private List<UserInfoBean> sortUserInfos(List<UserInfoBean> userInfoBeans, int adminId) {
        int index = 0;
        for (int i = 0; i < userInfoBeans.size(); i++) {
            if (userInfoBeans.get(i).getId() == adminId) {
                index = i;
                break;

            }
        }
        if (index == 0) {
            return userInfoBeans;
        }
        Collections.swap(userInfoBeans, 0, index);

        return userInfoBeans;

    }

    /**
     * Inserts a baby entry at index 1, right after the admin. It takes the baby's nickname and
     * icon when RobotManager has baby info, and otherwise carries only the identity label. The
     * list must hold at least one entry, which the member list or the invite placeholder provides.
     */
    private List<UserInfoBean> insertBabyInfo(List<UserInfoBean> userInfoBeans) {

        UserInfoBean bean = new UserInfoBean();
        BabyInfoBean babyInfoBean = RobotManager.getInstance().getBabyInfo();
        if (babyInfoBean != null) {
            bean.setNickname(babyInfoBean.getNickName());
            bean.setIconUrl(babyInfoBean.getIconUrl());
        }
        bean.setIdentity("宝宝");
        userInfoBeans.add(1, bean);
        return userInfoBeans;
    }
}
