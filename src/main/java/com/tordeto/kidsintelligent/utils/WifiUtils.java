/*
 * Static helpers around WifiManager: checking and switching Wi-Fi, listing visible networks and
 * reading the current SSID. getWifiList drops scan results that have no name and then passes the
 * rest through filterScanResult, which keeps one entry per SSID. getCurrentSSID reads the network
 * name from ConnectivityManager on API 27 and from WifiManager on other versions, and removes the
 * surrounding quotes.
 */
package com.tordeto.kidsintelligent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class WifiUtils {

    private WifiUtils() {

    }

    /**
     * 获取wifi管理工具
     *
     * @param context context
     * @return WifiManager
     */
    public static WifiManager getWifiManager(Context context) {
        // Asks the application context for the service, so the returned manager is not tied to the
        // caller's Activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * wifi是否可用
     *
     * @param context context
     * @return 是否可用
     */
    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    /**
     * 设置wifi是否可用
     *
     * @param context context
     * @param enable  是否可用
     */
    public static void setWifiEnable(Context context, boolean enable) {
        WifiManager manager = getWifiManager(context);
        manager.setWifiEnabled(enable);
    }

    /**
     * 获取wifi列表
     *
     * @param context context
     * @return wifi列表
     */
    public static List<ScanResult> getWifiList(Context context) {
        WifiManager manager = getWifiManager(context);
        // Returns the results of the last scan; this call does not start a new scan.
        List<ScanResult> results = manager.getScanResults();
        Iterator<ScanResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            ScanResult result = iterator.next();
            if (result == null || TextUtils.isEmpty(result.SSID)) {
                // Removes null entries and networks with an empty SSID, such as hidden ones,
                // before they are grouped by name.
                iterator.remove();
            }
        }

        return filterScanResult(results);
    }

    /**
     * 重复的wifi只取信号最强的
     *
     * @param list wifi列表
     * @return 过滤后的wifi列表
     */
    public static List<ScanResult> filterScanResult(List<ScanResult> list) {
        // Keyed by SSID, so a name seen again only replaces the stored entry if its level is
        // higher, while the entry keeps its first-seen position. Example: [A at -70, B at -60, A
        // at -50] becomes [A at -50, B at -60].
        LinkedHashMap<String, ScanResult> infoLinkedHashMap = new LinkedHashMap<>(list.size());
        for (ScanResult result : list) {
            if (infoLinkedHashMap.containsKey(result.SSID)) {
                if (result.level > infoLinkedHashMap.get(result.SSID).level) {
                    infoLinkedHashMap.put(result.SSID, result);
                }
            } else {
                infoLinkedHashMap.put(result.SSID, result);
            }
        }
        // The input list is cleared and refilled in place, so the caller's list object is changed
        // and is also the one returned.
        list.clear();
        list.addAll(infoLinkedHashMap.values());
        return list;
    }

    public static String getCurrentSSID(Context context) {
        String ssid = "";
        // Only API 27 (O_MR1) meets both bounds. API 26 and API 28 and above take the WifiManager
        // branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            //Android 8.1机型不能直接用wifiInfo.getSSID()获取wifi名称
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager mCm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mCm != null) {
                    NetworkInfo mNetworkInfo = mCm.getActiveNetworkInfo();
                    if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                        if (mNetworkInfo.getExtraInfo() != null) {
                            // The active network's extra info holds the quoted SSID, and the
                            // quotes are removed. If there is no connected network, or it has no
                            // extra info, the method falls through and returns the empty string.
                            return mNetworkInfo.getExtraInfo().replace("\"", "");
                        }
                    }
                }
            }
        } else {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wifiInfo = wm.getConnectionInfo();
                // Below KITKAT the SSID is returned exactly as the system gives it, without
                // removing quotes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    ssid = wifiInfo.getSSID();
                } else {
                    ssid = wifiInfo.getSSID().replace("\"", "");
                }
            }
        }
        return ssid;
    }
}
