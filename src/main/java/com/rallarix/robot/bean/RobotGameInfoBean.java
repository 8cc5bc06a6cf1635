package com.rallarix.robot.bean;

import java.io.Serializable;

/**
 * A robot game. command is a list in text form, e.g. "[a,b]".
 */
public class RobotGameInfoBean implements Serializable {
    private String name;
    private String img;
    private String info;
    private String command;
    private int count;      // 打开次数

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }

    public String getCommand() {
        return command;
    }

    public int getCount() {
        return count;
    }
}
