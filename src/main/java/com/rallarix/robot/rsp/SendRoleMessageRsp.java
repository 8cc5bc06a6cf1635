/*
 * Response adding only rp_id, a long that reads 0 until set; this class does not override
 * toString.
 */
package com.rallarix.robot.rsp;

public class SendRoleMessageRsp extends BaseRsp {

    private long rp_id;

    public long getRp_id() {
        return rp_id;
    }

    public void setRp_id(long rp_id) {
        this.rp_id = rp_id;
    }
}
