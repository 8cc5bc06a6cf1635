/*
 * Response that can carry both kinds of find result at once: page1 holds the tag result and page2
 * the resource result. Each one is null on its own when absent. toString prints both pages, then
 * cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.FindResourceBean;
import com.rallarix.robot.bean.FindTagBean;

public class FindTagOrResourceRsp extends BaseRsp {

    private FindTagBean page1;
    private FindResourceBean page2;

    public FindTagBean getPage1() {
        return page1;
    }

    public void setPage1(FindTagBean page1) {
        this.page1 = page1;
    }

    public FindResourceBean getPage2() {
        return page2;
    }

    public void setPage2(FindResourceBean page2) {
        this.page2 = page2;
    }

    @Override
    public String toString() {
        return "FindTagOrResourceRsp{" +
                "page1=" + page1 +
                ", page2=" + page2 +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
