/*
 * Response wrapping one TextbookVersionTabEntity under data. It overrides the msg and ret
 * accessors to read and write the inherited fields directly, and toString prints data, msg and ret
 * only.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.TextbookVersionTabEntity;

public class TextbookVersionTabResp extends BaseRsp {

    private TextbookVersionTabEntity data;

    public void setData(TextbookVersionTabEntity data) {
        this.data = data;
    }

    public TextbookVersionTabEntity getData() {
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

    /**
     * The printed label is TextbookTabResp, so log searches for this class must use that label.
     */
    @Override
    public String toString() {
        return "TextbookTabResp{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }
}
