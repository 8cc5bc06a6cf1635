/*
 * Shows the selected robot's model, serial number, Wi-Fi name and MAC address. The serial comes
 * from the id of the robot held by RobotManager, and the model is derived from that id. Wi-Fi and
 * MAC come from the device-info JSON cached in RobotManager. init fills the views from the cache
 * and then asks the robot to push fresh info; a POST_PUSH_DEVICE_INFO event stores that JSON in
 * the cache and fills the views again.
 */
package com.tordeto.kidsintelligent.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.EventBusEvent;
import com.rallarix.robot.call.EventCode;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends BaseBarActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @BindView(R.id.device_info_tv1)
    TextView deviceInfoTv1;

    @BindView(R.id.device_info_tv2)
    TextView deviceInfoTv2;

    @BindView(R.id.device_info_tv3)
    TextView deviceInfoTv3;

    @BindView(R.id.device_info_tv4)
    TextView deviceInfoTv4;

    /**
     * The request callback ignores both outcomes, because the result arrives as an EventBus event
     * instead.
     */
    private RequestCallback pushQueryDeviceInfoCb;

    @Override
    protected void init() {
        notifyShow();

        pushQueryDeviceInfo();
    }

    private void notifyShow(){
        // Model and serial are always rewritten; with no robot selected they show "未知型号" and an
        // empty string.
        deviceInfoTv1.setText(getDeviceModel());
        deviceInfoTv3.setText(getDeviceSn());
        JSONObject devInfo = RobotManager.getInstance().getDevInfo();
        if (devInfo != null) {
            try {
                // Only keys present in the JSON are written, so a missing "wifi" or "mac" leaves
                // the earlier text in place.
                if (devInfo.has("wifi")) {
                    deviceInfoTv2.setText(devInfo.getString("wifi"));
                }

                if (devInfo.has("mac")) {
                    deviceInfoTv4.setText(devInfo.getString("mac"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sticky, so an info event posted before this screen subscribed is still delivered when it
     * opens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRobotEvent(EventBusEvent event) {
        if (event.getEventCode() == EventCode.POST_PUSH_DEVICE_INFO) {
            // The payload is cast directly, so data that is not a JSONObject would throw here.
            JSONObject jsonObject = (JSONObject) event.getEventData();
            RobotManager.getInstance().setDevInfo(jsonObject);
            notifyShow();
        }
    }

    private void pushQueryDeviceInfo() {
        pushQueryDeviceInfoCb = new RequestCallback() {
            @Override
            public void onResponse(Object object) {

            }

            @Override
            public void onFail(int status, String msg) {

            }
        };

        // With no robot selected there is nothing to ask; the cached fields stay as they are.
        if (RobotManager.getInstance().getmRobot() == null) {
            return;
        }
        // Without a connection the query is skipped and only a toast is shown; the views keep
        // their cached values.
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance()
                    .robotPushQueryDeviceInfo(
                            RobotManager.getInstance().getmRobot().getRid()
                            , UserManager.getInstance().getUserId()
                            , pushQueryDeviceInfoCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 获取设备型号
     */
    private String getDeviceModel() {

        // getDeviceSn returns "" when no robot is selected, so the model falls through to the
        // unknown label. An id such as "MOON01" yields "MOON".
        String deviceId = getDeviceSn();
        if (deviceId.startsWith("MOON")) {
            return "MOON";
        }
        return "未知型号";
    }

    /**
     * Serial number of the robot selected in RobotManager, or "" when none is selected.
     */
    private String getDeviceSn() {
        GroupRobotBean mRobot = RobotManager.getInstance().getmRobot();
        if (mRobot != null) {
            return mRobot.getId();
        }
        return "";
    }

}
