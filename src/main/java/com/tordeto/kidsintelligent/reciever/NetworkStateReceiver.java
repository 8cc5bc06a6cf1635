/*
 * Shows a short toast when a connectivity-change broadcast arrives and NetworkUtils reports no
 * connection. Other actions, and changes that leave the device connected, are ignored.
 */
package com.tordeto.kidsintelligent.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tordeto.kidsintelligent.R;

/**
 * Tells the user when connectivity is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public NetworkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared first, so the connectivity query runs only for connectivity
        // broadcasts.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }
}
