/*
 * Keeps one MQTT connection per user through the Paho Android service client and turns its events
 * into TcpCallback calls. init fixes the user id, the session and the per-user topics. connect
 * then builds a new client, connects with credentials, a kept session and a logout will, and on
 * success subscribes and reports onConnected. Arriving messages become TcpMessagePacket objects
 * passed to onResponse. Failed connects and lost links report onDisconnected. sendString publishes
 * from a background thread. Only a callback registered before connect sees the connect events.
 */
package com.rallarix.robot.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.rallarix.robot.call.TcpCallback;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient {

    /**
     * Holds the outer instance so that the anonymous listeners below can pass this SocketClient,
     * and not themselves, to TcpCallback.
     */
    private final SocketClient self = this;

    private MqttAndroidClient mqttClient;
    /**
     * Qos：
     * 0：最多一次，这个和用UDP协议来发送消息有点像，消息发送到就不管了，可能会丢包；
     * 1：最少一次，确保消息到达，但消息重复可能会发生；
     * 2：确保只有一次 ，确保消息到达一次，而且消息发送一次，会消耗更多的时间和流量；
     */
    private final int QoS = 1;
    /**
     * Sent as the username and password on every connect. See getMqttConnectionOptions.
     */
    private String mUserName = "YOUR_MQTT_USERNAME";
    private String mPassWord = "YOUR_MQTT_PASSWORD";
    /**
     * These defaults only last until init, which rebuilds both topics from the user id.
     */
    private String sendTopic = "yydapp/id/client";
    private String receivedTopic = "yydapp/id/server";

    private String mUserId = "";
    private String mSession = "";


    private TcpCallback tcpCallback;
    private Context mContext;

    public SocketClient(Context context, String userId, String session) {
        super();
        init(context, userId, session);
    }

    public void init(Context context, String userId, String session) {
        this.mContext = context;
        this.mUserId = userId;
        this.mSession = session;
        // The replacement works on the literal template, not on the current field, so calling init
        // again gives correct topics. With userId "42", the topics become "yydapp/42/client" and
        // "yydapp/42/server".
        sendTopic = "yydapp/id/client".replace("id", userId);
        receivedTopic = "yydapp/id/server".replace("id", userId);
    }

    /**
     * 启动Mqtt
     */
    public void connect(String addr) {
        // When offline, no client is created and the callback at once gets onDisconnected.
        if (NetworkUtils.isConnected()) {
            //只有网络开着才能登录mqtt得到长链接。
            String clientId = mUserId + "_" + DeviceUtils.getMacAddress();//客户端id
            startMqtt(mContext, addr, clientId);
            // The callback is set again after each connect, because startMqtt replaces mqttClient
            // with a new instance.
            mqttClient.setCallback(mqttCallback);

        } else {
            callbackDisconnect();
        }
    }

    /**
     * 设置报文
     *
     * @return MqttConnectOptions
     */
    private MqttConnectOptions getMqttConnectionOptions() {

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        //MQTT 3.1.1
        mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        //保留会话
        mqttConnectOptions.setCleanSession(false);
        // Paho takes both values in seconds: the connect attempt gives up after 10 s, and a ping
        // goes out when the link is idle for 20 s.
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setKeepAliveInterval(20);

        //用户名和密码
        mqttConnectOptions.setUserName(mUserName);
        mqttConnectOptions.setPassword(mPassWord.toCharArray());

        //设置遗嘱消息
        try {
            // If the link drops without a clean disconnect, the broker publishes this JSON on the
            // send topic, for example
            // {"user_id":"42","session":"…","action":"will","cmd":"/user/logout"}. It needs init
            // to have set sendTopic first.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", mUserId);
            jsonObject.put("session", mSession);
            jsonObject.put("action", "will");
            jsonObject.put("cmd", "/user/logout");

            String topic = sendTopic;
            byte[] message = jsonObject.toString().getBytes("utf-8");
            boolean retained = false;
            mqttConnectOptions.setWill(topic, message, QoS, retained);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // An encoding or JSON error only leaves the options without a will message, and the
            // connect still goes ahead.
            LogUtils.e("setClientWill Exception:", e.getMessage());
        }

        return mqttConnectOptions;
    }

    /**
     * These options are applied only inside the connect success listener. While disconnected, up
     * to 100 publishes are then kept and persisted. Once the buffer is full, new publishes are
     * refused, because the oldest are not deleted.
     */
    private DisconnectedBufferOptions getDisconnectedBufferOptions() {
        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
        disconnectedBufferOptions.setBufferEnabled(true);
        disconnectedBufferOptions.setBufferSize(100);
        disconnectedBufferOptions.setPersistBuffer(true);
        disconnectedBufferOptions.setDeleteOldestMessages(false);
        return disconnectedBufferOptions;
    }


    private void startMqtt(Context context, String mqttHost, String clientId) {

        // A client left from an earlier connect gives up its service binding and receiver; the
        // service's connection under the same host and client id is taken on by the new client.
        destroyMqtt();
        mqttClient = new MqttAndroidClient(context, mqttHost, clientId);
        // This second check only reports onDisconnected. The connect attempt below still runs.
        if (!NetworkUtils.isConnected()) {
            callbackDisconnect();
        }

        LogUtils.w("====startMqtt url =" + mqttHost + ",clientId=" + clientId);
        try {

            // The connect is asynchronous, so this method returns at once and the listener runs
            // when the broker answers or the 10 s timeout passes.
            mqttClient.connect(getMqttConnectionOptions()).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // We are connected

                    mqttClient.setBufferOpts(getDisconnectedBufferOptions());

                    LogUtils.e("connect onSuccess receivedTopic=" + receivedTopic);
                    try {
                        // onConnected fires as soon as the subscribe is requested, not when the
                        // broker acknowledges it. A failed subscribe is only logged.
                        subscribe(mqttClient, receivedTopic, QoS);
                        if (tcpCallback != null) {
                            tcpCallback.onConnected(self);
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }


                    asyncActionToken.setActionCallback(null);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Something went wrong e.g. connection timeout or firewall problems
                    LogUtils.e("mqtt connect onFailure:" + exception.toString());
                    asyncActionToken.setActionCallback(null);
                    // No retry happens here. A new attempt needs another call to connect.
                    callbackDisconnect();

                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }


    }

    private void callbackDisconnect() {
        if (tcpCallback != null) {
            tcpCallback.onDisconnected(self);
        }
    }

    /**
     * 订阅某个主题
     *
     * @param client MqttAndroidClient
     * @throws MqttException
     */
    public void subscribe(@NonNull final MqttAndroidClient client, @NonNull final String topic, int QoS) throws MqttException {

        // The result of the subscribe reaches the log only. Callers learn nothing of a failure.
        IMqttToken token = client.subscribe(topic, QoS);
        token.setActionCallback(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                LogUtils.d("Subscribe Successfully " + topic);
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                LogUtils.e("Subscribe Failed " + topic);
            }
        });
    }

    /**
     * 取消订阅
     *
     * @param client MqttAndroidClient
     * @throws MqttException
     */
    public void unSubscribe(@NonNull final MqttAndroidClient client, @NonNull final String topic) throws MqttException {
        IMqttToken token = client.unsubscribe(topic);
        token.setActionCallback(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                LogUtils.d("UnSubscribe Successfully " + topic);
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                LogUtils.e("UnSubscribe Failed " + topic);
            }
        });
    }

    public void disconnect() {
        try {
            // The request is sent only while the client is connected. After a clean MQTT
            // disconnect, the broker does not publish the will. The service binding stays until
            // destroyMqtt runs.
            if (mqttClient != null && mqttClient.isConnected()) {

                mqttClient.disconnect().setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtils.d("Successfully disconnected");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtils.d("Failed to disconnected " + throwable.toString());
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向tcp连接发送数据
     *
     * @param message 需要发送的消息
     */
    public void sendString(final String message) {

        // Each call starts its own thread, so two quick calls may publish in either order.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Empty messages, and any message given while the client is missing or
                    // disconnected, are dropped here with a log line, so they never reach the
                    // disconnected buffer.
                    if (TextUtils.isEmpty(message) || mqttClient == null || !mqttClient.isConnected()) {
                        LogUtils.w("sendMqttMessage client is null or client is disconnected");
                        return;
                    }

                    String topic = sendTopic;
                    LogUtils.w("sendMqttMessage= " + message + ",topic=" + topic);

                    // The message is published with QoS 1 (at least once) and not retained. The
                    // receiver may therefore see duplicates.
                    mqttClient.publish(topic, message.getBytes("utf-8"), QoS, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Only one callback is held: a new registration replaces the old one. The method returns this
     * so calls can be chained.
     */
    public SocketClient registerTcpCallback(TcpCallback callback) {
        this.tcpCallback = callback;
        return this;
    }

    public SocketClient unregisterTcpCallback() {
        this.tcpCallback = null;
        return this;
    }

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {
            //连接丢失
            LogUtils.e("=====mqtt connectionLost===");
            // No automatic reconnect is set up, so the owner must call connect again after
            // onDisconnected.
            callbackDisconnect();

        }

        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            //消息到达

            String msg = new String(mqttMessage.getPayload(), "utf-8");

            // The payload is decoded as UTF-8 text and stored as the packet's message.
            TcpMessagePacket packet = new TcpMessagePacket();
            packet.setMessage(msg);
            // A message that arrives while no callback is registered is discarded.
            if (tcpCallback != null) {
                tcpCallback.onResponse(self, packet);
            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            //发送消息成功
        }
    };

    public void destroyMqtt() {
        if (mqttClient != null) {
            // Releases the client's service binding and receiver. It neither disconnects nor
            // clears mqttClient, so isConnected may still be called on the old instance.
            mqttClient.unregisterResources();
        }
    }
}
