/*
 * Turns invite events from the default EventBus into screens. The service registers in onCreate
 * and unregisters in onDestroy, so invites are shown only while it runs. Each matching event
 * starts TransparentActivity with the invite under the "inviteMessageBean" extra. onBind returns
 * null, so binding yields no interface.
 */
package com.tordeto.kidsintelligent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rallarix.robot.bean.InviteMessageBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.tordeto.kidsintelligent.activity.TransparentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While running, shows each group invite pushed by SocketService (POST_INVITE_MESSAGE, posted
 * non-sticky) in TransparentActivity.
 */
public class InvitedService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteEvent(EventBusEvent event) {
        // Both the code and the payload type are checked, so an event with this code but another
        // payload is skipped instead of failing the cast.
        if (event.getEventCode() == EventCode.POST_INVITE_MESSAGE && event.getEventData() instanceof InviteMessageBean) {
            Intent intent = new Intent(this, TransparentActivity.class);
            intent.putExtra("inviteMessageBean", (InviteMessageBean) event.getEventData());
            // A Service context has no task to join, and starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering to a destroyed
        // service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
