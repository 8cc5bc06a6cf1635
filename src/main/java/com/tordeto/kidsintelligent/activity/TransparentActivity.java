/*
 * Shows a two-button dialog for a group invitation passed in the "inviteMessageBean" intent extra,
 * and sends the user's answer to the server. onCreate closes the screen at once when the extra is
 * missing; onNewIntent swaps in a newer invitation and redraws the same dialog. Either button
 * starts an agree or deny request through SdkHelper with the group id and finishes the activity
 * without waiting for the reply, whose callbacks only write to the log. onDestroy unregisters both
 * callbacks and dismisses the dialog.
 */
package com.tordeto.kidsintelligent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.InviteMessageBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.UserManager;

import www.actiondialog.widget.ActionDialog;

public class TransparentActivity extends Activity {

    /**
     * Invitation currently on screen; showInviteDialog reads it, and onNewIntent replaces it.
     */
    private InviteMessageBean mInviteMessageBean;
    private ActionDialog dialog;
    private final String TAG = TransparentActivity.class.getSimpleName();

    /**
     * Kept as fields so onDestroy can unregister them; each stays null until its button has been
     * pressed.
     */
    private RequestCallback<BaseRsp> denyInviteCb;
    private RequestCallback<BaseRsp> agreeInviteCb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is attached; this activity sets no layout of its own, so
        // only the dialog is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInviteMessageBean = (InviteMessageBean) getIntent().getSerializableExtra("inviteMessageBean");
        if (mInviteMessageBean == null) {
            finish();
        } else {
            showInviteDialog();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        InviteMessageBean messageBean = (InviteMessageBean) intent.getSerializableExtra("inviteMessageBean");
        // An intent without a bean leaves the current invitation and dialog as they are.
        if (messageBean != null) {
            this.mInviteMessageBean = messageBean;
            showInviteDialog();
        }
    }

    protected void showInviteDialog() {
        // One dialog instance is reused, so a later invitation overwrites its title, message and
        // both listeners.
        if (dialog == null) {
            dialog = new ActionDialog(this);
        }

        String invite_name = mInviteMessageBean.getInvite_name();
        String invite_identity = mInviteMessageBean.getInvite_identity();
        long invite_phone = mInviteMessageBean.getInvite_phone();
        String group_name = mInviteMessageBean.getGroup_name();
        // Final so the two click listeners capture the group id of this particular invitation.
        final long bindRid = mInviteMessageBean.getGid();

        // Null text parts become "" so the message never shows "null"; the phone is a primitive
        // long, so a zero value prints as "0".
        if (invite_name == null) {
            invite_name = "";
        }
        if (invite_identity == null) {
            invite_identity = "";
        }
        if (group_name == null) {
            group_name = "";
        }

        dialog.setTitle("邀请");
        dialog.setMessage(invite_name + "(" + invite_identity + ")" + invite_phone + "邀请您绑定加入" + group_name + "的微聊组，是否同意加入？");

        dialog.setNegativeButton(getString(R.string.ignore), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                denyInvite(bindRid);
                // Finishes straight after starting the request, so the outcome only reaches the
                // log.
                finish();
            }
        });

        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeInvite(bindRid);
                finish();
            }
        });

        dialog.show();
    }


    private void agreeInvite(long gid) {
        agreeInviteCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp baseRsp) {
                Log.e(TAG, "result is " + baseRsp.toString());
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
            }
        };
        // When offline, only a toast is shown and no request is sent; the click handler still
        // finishes the activity.
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().agreeInvite(gid, agreeInviteCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);

        }
    }

    private void denyInvite(long gid) {
        denyInviteCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp baseRsp) {
                Log.e(TAG, "result is " + baseRsp.toString());
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e(TAG, "ret:" + ret + " fail msg:" + msg);
            }
        };
        if (NetworkUtils.isConnected()) {
            // Unlike agreeInvite, the deny request also carries the current user's id from
            // UserManager.
            SdkHelper.getInstance().denyInvite(UserManager.getInstance().getUserId(), gid, denyInviteCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field is still null here if its button was never pressed.
        SdkHelper.getInstance().unregisterCallback(agreeInviteCb);
        SdkHelper.getInstance().unregisterCallback(denyInviteCb);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
