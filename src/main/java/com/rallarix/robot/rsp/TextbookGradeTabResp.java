/*
 * Response wrapping one TextbookGradeTabEntity under data. Like the other textbook responses, it
 * overrides the msg and ret accessors to read and write the inherited fields directly. toString
 * prints data, msg and ret only.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.TextbookGradeTabEntity;

public class TextbookGradeTabResp extends BaseRsp {

    /**
     * Null until set.
     */
    private TextbookGradeTabEntity data;

    public void setData(TextbookGradeTabEntity data) {
        this.data = data;
    }

    public TextbookGradeTabEntity getData() {
        return data;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        return "TextbookGradeTabResp{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }
}
