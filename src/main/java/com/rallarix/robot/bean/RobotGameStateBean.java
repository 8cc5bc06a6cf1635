package com.rallarix.robot.bean;

/**
 * state "start" means a game is running on the robot.
 */
public class RobotGameStateBean {
    private long rid;
    private String state;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
