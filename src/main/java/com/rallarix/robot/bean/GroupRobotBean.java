package com.rallarix.robot.bean;

/**
 * A robot bound to the account. rid is primitive so it can be compared with ==.
 */
public class GroupRobotBean {
    private long rid;
    private String id;      // 序列号
    private long gid;       // 聊天群id
    private String rname;
    private String version;
    private boolean online;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getId() {
        return id;
    }

    public long getGid() {
        return gid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getVersion() {
        return version;
    }

    public boolean isOnline() {
        return online;
    }
}
