/*
 * Response wrapping a single FindTagBean under the key page, the tag-side counterpart of
 * FindResourceRsp. toString prints page, cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.FindTagBean;

public class FindTagRsp extends BaseRsp {
    private FindTagBean page;

    public FindTagBean getPage() {
        return page;
    }

    public void setPage(FindTagBean page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "FindTagRsp{" +
                "page=" + page +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
