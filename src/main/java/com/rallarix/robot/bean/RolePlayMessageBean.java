package com.rallarix.robot.bean;

/**
 * rp_id starts at -1: a row built locally (not from the server) keeps a negative id.
 */
public class RolePlayMessageBean {
    private long rp_id = -1;
    private String text;
    private String create_time;     // yyyy-MM-dd HH:mm:ss

    public long getRp_id() {
        return rp_id;
    }

    public void setRp_id(long rp_id) {
        this.rp_id = rp_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
