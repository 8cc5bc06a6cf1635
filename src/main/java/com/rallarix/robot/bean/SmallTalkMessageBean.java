package com.rallarix.robot.bean;

/**
 * One chat message. type "phone" means a phone user sent it. status is a local read flag.
 */
public class SmallTalkMessageBean {
    private long msg_id;
    private long gid;
    private long id;        // 发送者id
    private String type;
    private String text;
    private String url;     // 语音地址
    private String time;    // yyyy-MM-dd HH:mm:ss[.SSS]
    private int status;

    public long getMsg_id() {
        return msg_id;
    }

    public long getGid() {
        return gid;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
