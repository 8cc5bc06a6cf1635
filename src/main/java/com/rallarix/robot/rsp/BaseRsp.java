/*
 * Base of the reply classes, holding the command name, result code and message that every reply
 * shares. The fields are protected so subclasses can read and set them directly. toString builds a
 * new Gson on each call.
 */
package com.rallarix.robot.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Common reply fields. ret 0 means success.
 */
public class BaseRsp implements Serializable {
    protected String cmd;
    protected int ret;
    protected String msg;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * JSON of the whole object, subclass fields included.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
