/*
 * Serializable response wrapping one FindResourceBean under the key page. toString lists the page
 * first, then the inherited cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.FindResourceBean;

import java.io.Serializable;

public class FindResourceRsp extends BaseRsp implements Serializable {

    /**
     * Null until set; FindTagRsp uses the same field name page for a FindTagBean.
     */
    private FindResourceBean page;

    public FindResourceBean getPage() {
        return page;
    }

    public void setPage(FindResourceBean page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "FindResourceRsp{" +
                "page=" + page +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
