/*
 * Response carrying Robots as a raw string plus a clear flag.
 */
package com.rallarix.robot.rsp;

import com.google.gson.annotations.SerializedName;

public class RobotsRsp extends BaseRsp {

    /**
     * Public field that Gson writes and reads under Robots, also accepting Robot when parsing.
     * Callers may use the field directly or go through the getter and setter.
     */
    @SerializedName(alternate = "Robot", value = "Robots")
    public String Robots;
    /**
     * Public boolean that is false when absent or never set.
     */
    public boolean clear;

    public String getRobots() {
        return Robots;
    }


    public void setRobots(String robots) {
        Robots = robots;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    public String toString() {
        return "RobotsRsp{" +
                "Robots='" + Robots + '\'' +
                ", clear=" + clear +
                ", msg='" + msg + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
