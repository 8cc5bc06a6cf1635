/*
 * Pairs negative integer error codes with display messages for three cases: network failure,
 * one-way server connection failure and server disconnection. Each ERR_CODE constant has a
 * matching ERR_MSG constant.
 */
package com.rallarix.robot.call;

public class ErrorMsg {
    /**
     * 网络异常
     */
    public static final int ERR_CODE_NET_EXCEPTION = -100;
    /**
     * 网络异常
     */
    public static final String ERR_MSG_NET_EXCEPTION = "网络异常";

    /**
     * 服务器单向连接异常
     */
    public static final int ERR_CODE_TCP_NOT_LOGIN = -102;
    /**
     * 服务器单向连接异常
     */
    public static final String ERR_MSG_TCP_NOT_LOGIN = "服务器连接异常";

    /**
     * 服务器断开连接
     */
    public static final int ERR_CODE_SERVER_DISCONNECTED = -101;

    /**
     * 服务器断开连接
     */
    public static final String ERR_MSG_SERVER_DISCONNECTED = "服务器断开连接";
}
