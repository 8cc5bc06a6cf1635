/*
 * Sends Wi-Fi credentials to a robot through the robot's own access point. startConfig remembers
 * the current SSID and starts a scan timer that runs every CHANGE_WIFI_INTERVAL ms. When the phone
 * is not yet on an SSID starting with ROBOT_SSID_PREFIX, the timer picks the first such network
 * from the scan results and joins it as an open network. Once the phone is on that network, the
 * scan timer is cancelled and a send timer opens a socket every SEND_SSID_INTERVAL ms and writes
 * the credentials line. When the robot replies "OK", stopConfig switches back to the original
 * network and clears the timers, the socket and the callback. The singleton's state is shared
 * between the caller thread, the timer threads and mHandler.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.rallarix.robot.net.SdkConfig;
import com.tordeto.kidsintelligent.utils.WifiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 热点配网
 */

public class APNetConfigManager {

    public static final String ROBOT_AP_HOST = "192.168.1.1";
    public static final int ROBOT_AP_PORT = 8888;
    public static final String ROBOT_SSID_PREFIX = "robot_ap_";
    /**
     * Period in milliseconds of the scan timer; the first tick runs without delay.
     */
    public static final int CHANGE_WIFI_INTERVAL = 2000;
    /**
     * Period in milliseconds between send attempts; each attempt opens a new socket.
     */
    public static final int SEND_SSID_INTERVAL = 1000;
    /**
     * Read timeout in milliseconds; readLine then throws SocketTimeoutException, which is an
     * IOException, so the attempt is reported as failed and the next tick retries.
     */
    public static final int SOCKET_TIMEOUT = 5000;

    /**
     * Each Timer runs its tasks on its own background thread, so the scan and send code never runs
     * on the main thread.
     */
    private Timer mScanTimer;
    private Timer mSendTimer;
    /**
     * SSID in use when configuration started; stopConfig reconnects to it.
     */
    private String mStartSSID;
    private NetConfigCallback mCallback;
    /**
     * Bound to the Looper of the thread that first calls getInstance, because that call creates
     * the singleton.
     */
    private Handler mHandler = new Handler();
    /**
     * The most recent socket; closed before a new one is opened and by closeSocket.
     */
    private Socket mSocket;
    private WifiManager wifiManager;
    /**
     * 未加密
     */
    private final int WIFI_CIPHER_NOPASS = 0;
    /**
     * wep加密
     */
    private final int WIFI_CIPHER_WEP = 1;
    /**
     * wpa/wpa2加密
     */
    private final int WIFI_CIPHER_WPA = 2;


    private APNetConfigManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily and under the class-loading lock.
     */
    private static class InstanceHolder {
        private static final APNetConfigManager sInstance = new APNetConfigManager();
    }

    public static APNetConfigManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * startScan only starts an asynchronous scan; its results are read later by
     * WifiUtils.getWifiList on timer ticks. mCallback is set before doTimerScan because the first
     * tick runs at once.
     */
    public void startConfig(Context context, final String hotSSID, final String hotPsd, final String account,
                            NetConfigCallback callback) {
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        mStartSSID = WifiUtils.getCurrentSSID(context);
        LogUtils.i("startConfig: " + hotSSID + ", " + account+",mStartSSID:"+mStartSSID);
        mCallback = callback;
        doTimerScan(context, hotSSID, hotPsd, account);
    }

    /**
     * Nulling mCallback turns any failure runnable already posted to mHandler into a no-op, since
     * each one checks mCallback before use.
     */
    public void stopConfig() {
        LogUtils.e("stopConfig");
        changeRouterWifi(mStartSSID);
        mCallback = null;
        stopTimer();
        closeSocket();
    }

    private void closeSocket() {
        try {
            // Reads the field once into a local, then nulls the field only after the close
            // succeeds.
            Socket socket = mSocket;
            if(socket!=null){
                if (!socket.isClosed()) {
                    socket.close();
                }
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopTimer() {
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    /**
     * 定时扫描wifi
     */
    private void doTimerScan(final Context context, final String hotSSID, final String hotPsd, final String account) {
        // Cancels timers left by an earlier startConfig, so repeated calls do not stack scan
        // tasks.
        stopTimer();

        mScanTimer = new Timer();
        mScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final String ssid = WifiUtils.getCurrentSSID(context);
                // An empty SSID, such as when no network is connected, skips the tick without
                // reporting anything.
                if (TextUtils.isEmpty(ssid)) {
                    return;
                }
                LogUtils.w("startSendSSID getCurrentSSID=" + ssid);
                // Already on the robot network: success is reported and sending starts. Because
                // doTimerSend cancels the scan timer, this branch runs at most once per scan
                // timer.
                if (ssid.startsWith(ROBOT_SSID_PREFIX)) {
                    if (mCallback != null) {
                        mCallback.scanRobotApSuccess(ssid);
                        mCallback.onConnectRobotApSuccess();
                    }
                    doTimerSend(hotSSID, hotPsd, account);
                } else {
                    List<ScanResult> wifiList = WifiUtils.getWifiList(context);
                    // An empty or missing scan list reports failure on this tick; scanning
                    // continues on the next one.
                    if(wifiList==null || wifiList.isEmpty()) {
                        if (mCallback != null) {
                            mCallback.scanRobotApFailed();
                        }
                        return;
                    }
                    ScanResult scanResult = null;
                    // The first scan result with the prefix wins, in the order the list returns
                    // them.
                    for(ScanResult wifi: wifiList){
                        if(wifi.SSID.startsWith(ROBOT_SSID_PREFIX)){
                            scanResult = wifi;
                            break;
                        }
                    }
                    if(scanResult!=null){
                        if (mCallback != null) {
                            mCallback.scanRobotApSuccess(scanResult.SSID);
                        }
                        // The return value is ignored, because a failure is reported through the
                        // callback inside. A successful join is detected on a later tick by the
                        // SSID check above.
                        changeRobotWifi(scanResult.SSID);
                    }else{
                        if (mCallback != null) {
                            mCallback.scanRobotApFailed();
                        }
                    }
                }
            }
        }, 0, CHANGE_WIFI_INTERVAL);

    }

    /**
     * socket连接机器人AP，发送相关信息
     */
    private void doTimerSend(final String hotSSID, final String hotPsd, final String account) {
        // Cancelling from inside the scan task is allowed; the running task finishes, and no
        // further scan ticks run.
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        mSendTimer = new Timer();
        mSendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.e("======doTimerSend=========");
                sendSocketData(hotSSID, hotPsd, account);
            }
        }, 0, SEND_SSID_INTERVAL);
    }

    private void sendSocketData(final String hotSSID, final String hotPsd, final String account) {
        PrintWriter writer = null;
        BufferedReader reader = null;
        Socket socket = null;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
            // The host is taken from SdkConfig's URL base when it is set, otherwise ROBOT_AP_HOST
            // is used; the port is always ROBOT_AP_PORT.
            socket = mSocket = new Socket(SdkConfig.getUrlBase() != null ? java.net.URI.create(SdkConfig.getUrlBase()).getHost() : ROBOT_AP_HOST, ROBOT_AP_PORT);
            socket.setSoTimeout(SOCKET_TIMEOUT);
            String data = getSocketData(hotSSID, hotPsd, account);
            LogUtils.i("sendSocketData ssid="+hotSSID);
            writer = new PrintWriter(socket.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // println ends the payload with the platform line separator, followed by an explicit
            // flush.
            writer.println(data );
            writer.flush();
            String line;
            // Lines are read until "OK" or end of stream; a stream that ends without "OK" reports
            // neither success nor failure, and the next tick tries again.
            while ((line = reader.readLine()) != null) {
                LogUtils.e("sendSocketData response: " + line);
                if ("OK".equals(line)) {
                    if (mCallback != null) {
                        mCallback.onSendSSIDSuccess();
                    }
                    // stopConfig cancels mSendTimer and closes mSocket, which is this same socket,
                    // so no further send ticks follow.
                    stopConfig();
                    writer.close();
                    break;
                }
            }
        } catch (UnknownHostException e) {
            LogUtils.e("sendSocketData UnknownHostException=" + e.getMessage());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSendSSIDFailed();
                    }
                }
            });
        } catch (IOException e) {
            LogUtils.e("sendSocketData IOException=" + e.getMessage());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSendSSIDFailed();
                    }
                }
            });
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    // Closing an already closed socket has no effect, so running this after
                    // stopConfig's closeSocket is harmless.
                    socket.close();
                    mSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Values are inserted unchanged, e.g. ("Home", "pw123", "acc1") gives "[Home]<pw123>{acc1}".
     */
    private String getSocketData(String hotSSID, String hotPsd, String account) {
        return String.format("[%1$s]<%2$s>{%3$s}", hotSSID, hotPsd, account);
    }


    /**
     * 切回配网前连接的wifi
     */
    private void changeRouterWifi(String ssid) {
        // Reconnects only when a saved configuration with this SSID exists; otherwise the phone
        // stays on its current network.
        WifiConfiguration existWifi = existWifi(ssid);
        if (existWifi != null) {
            wifiManager.enableNetwork(existWifi.networkId, true);
        }
    }

    /**
     * Reuses a saved configuration when there is one, otherwise adds an open network. Failure is
     * reported only when enableNetwork returns false, because actual association is confirmed
     * later by the scan timer.
     */
    private boolean changeRobotWifi(String ssid) {
        boolean connected = false;
        WifiConfiguration wifiConfig;
        int netID;
        WifiConfiguration existWifi = existWifi(ssid);
        if (existWifi != null) {
            connected = wifiManager.enableNetwork(existWifi.networkId, true);
            LogUtils.e("changeRobotWifi exitWifi="+ssid+",networkId="+existWifi.networkId+",enabled="+connected);
        } else {
            wifiConfig = createWifiConfiguration(ssid, "", WIFI_CIPHER_NOPASS);
            if (wifiConfig == null) {
                LogUtils.e("changeRobotWifi wifiConfig is null!");
                connected = false;
            }else {
                netID = wifiManager.addNetwork(wifiConfig);
                LogUtils.e("changeRobotWifi addNetwork netID=" + netID);
                connected = wifiManager.enableNetwork(netID, true);
                LogUtils.e("changeRobotWifi createWifi="+ssid+",enabled="+connected);
                LogUtils.e("changeRobotWifi connected=" + wifiManager.reconnect());
            }
        }
        if (mCallback != null && !connected) {
            mCallback.onConnectRobotApFailed();
        }
        return connected;
    }

    private void disableAll(String ssid) {
    }


    private WifiConfiguration createWifiConfiguration(String ssid,
                                                      String password, int cipherType) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // Android expects an ASCII SSID wrapped in double quotes, the same form existWifi compares
        // against.
        config.SSID = ("\"" + ssid + "\"");
        if (cipherType == WIFI_CIPHER_NOPASS) {
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (cipherType == WIFI_CIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                if (isHexWepKey(password))
                    config.wepKeys[0] = password;
                else {
                    // A WEP key of 10, 26 or 58 hex digits is stored raw; any other key is quoted
                    // so it is read as ASCII.
                    config.wepKeys[0] = ("\"" + password + "\"");
                }
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (cipherType == WIFI_CIPHER_WPA) {
            config.preSharedKey = ("\"" + password + "\"");
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    private WifiConfiguration existWifi(String ssid) {
        WifiConfiguration wifiConfig;
        // getConfiguredNetworks can return null, for example while Wi-Fi is off, which is treated
        // as no match.
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (Iterator<WifiConfiguration> iterator = existingConfigs
                .iterator(); iterator.hasNext(); ) {
            wifiConfig = iterator.next();
            if (wifiConfig.SSID.equals("\"" + ssid + "\"")) {
                return wifiConfig;
            }
        }
        return null;
    }

    private static boolean isHexWepKey(String wepKey) {
        int len = wepKey.length();
        // E.g. "0123456789" (10 hex digits) passes, while "012345678g" has the right length but
        // fails the hex check.
        if ((len != 10) && (len != 26) && (len != 58))
            return false;
        return isHex(wepKey);
    }

    private static boolean isHex(String key) {
        for (int i = key.length() - 1; i >= 0; i--) {
            char c = key.charAt(i);
            if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'F'))
                    && ((c < 'a') || (c > 'f'))) {
                return false;
            }
        }

        return true;
    }

    private int getCipherType(ScanResult scan) {
        // Capabilities look like "[WPA2-PSK-CCMP][ESS]", which contains "WPA" and so maps to
        // WIFI_CIPHER_WPA; empty capabilities map to WIFI_CIPHER_NOPASS.
        String cap = scan.capabilities;
        if (!TextUtils.isEmpty(cap)) {
            if (cap.contains("WPA") || cap.contains("wpa")) {
                return WIFI_CIPHER_WPA;
            } else if (cap.contains("WEP") || cap.contains("wep")) {
                return WIFI_CIPHER_WPA;
            } else {
                return WIFI_CIPHER_NOPASS;
            }
        } else {
            return WIFI_CIPHER_NOPASS;
        }
    }

    /**
     * Scan and connect callbacks and onSendSSIDSuccess arrive on the timer threads, while
     * onSendSSIDFailed arrives through mHandler; implementations must switch threads themselves
     * before touching views.
     */
    public interface NetConfigCallback {
        void scanRobotApSuccess(String ssid);

        void scanRobotApFailed();

        void onConnectRobotApSuccess();

        void onConnectRobotApFailed();

        void onSendSSIDSuccess();

        void onSendSSIDFailed();

    }

}
