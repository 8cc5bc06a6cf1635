/*
 * Receives connect, disconnect and incoming-packet events from a socket client. Each method is
 * passed the SocketClient that raised the event, so one listener can serve several clients.
 */
package com.rallarix.robot.call;

import com.rallarix.robot.net.SocketClient;
import com.rallarix.robot.net.TcpMessagePacket;

/**
 * tcp连接(登录)、断开、服务器回复监听
 */
public interface TcpCallback {
    void onConnected(SocketClient socketClient);

    void onDisconnected(SocketClient socketClient);

    void onResponse(SocketClient socketClient,TcpMessagePacket response);  // 服务器主动推送消息或回复
}
