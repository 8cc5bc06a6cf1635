/*
 * Response carrying smalltalk messages as one raw string; toString prints it with cmd, ret and
 * msg.
 */
package com.rallarix.robot.rsp;

import com.google.gson.annotations.SerializedName;

public class SmallTalkMessageRsp extends BaseRsp {

    /**
     * Gson uses smalltalk_messages as the key but also reads the singular smalltalk_message into
     * this field.
     */
    @SerializedName(alternate = "smalltalk_message", value = "smalltalk_messages")
    private String smalltalk_messages;

    public String getSmalltalk_messages() {
        return smalltalk_messages;
    }

    public void setSmalltalk_messages(String smalltalk_messages) {
        this.smalltalk_messages = smalltalk_messages;
    }

    @Override
    public String toString() {
        return "ChatMessageRsp{" +
                "smalltalk_messages='" + smalltalk_messages + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
