package com.rallarix.robot.bean;

/**
 * One question the child asked the robot, with its answer. text_url is the .spx voice.
 */
public class BabyTalkMessageBean {
    private long msg_id;
    private String text;
    private String answer;
    private String text_url;
    private String time;

    public long getMsg_id() {
        return msg_id;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }

    public String getText_url() {
        return text_url;
    }

    public String getTime() {
        return time;
    }
}
