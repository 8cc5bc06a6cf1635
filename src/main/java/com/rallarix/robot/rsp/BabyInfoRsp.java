/*
 * Serializable response whose only own field is babyInfo, kept as an unparsed string. toString
 * shows it together with the inherited cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

import java.io.Serializable;

public class BabyInfoRsp extends BaseRsp implements Serializable{

    private String babyInfo;

    public String getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    @Override
    public String toString() {
        return "BabyInfoRsp{" +
                "babyInfo='" + babyInfo + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
