package com.rallarix.robot.net;

/**
 * One MQTT message as received: the UTF-8 payload text.
 */
public class TcpMessagePacket {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
