/*
 * Response wrapping one TextbookSubjectTabEntity under data. It overrides the msg and ret
 * accessors to read and write the inherited fields directly, and toString prints data, msg and ret
 * but leaves out cmd.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.TextbookSubjectTabEntity;

public class TextbookSubjectTabResp extends BaseRsp {

    /**
     * Null until set; getData returns the stored reference.
     */
    private TextbookSubjectTabEntity data;

    public void setData(TextbookSubjectTabEntity data) {
        this.data = data;
    }

    public TextbookSubjectTabEntity getData() {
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
        return "TextbookSubjectTabResp{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }
}
