/*
 * Response holding one AlbumContentPage next to the inherited cmd, ret and msg. toString prints
 * the page first and then those three fields, for logging.
 */
package com.rallarix.robot.rsp;

public class AlbumContentRsp extends BaseRsp {
    private AlbumContentPage page;

    public AlbumContentPage getPage() {
        return page;
    }

    public void setPage(AlbumContentPage page) {
        this.page = page;
    }


    @Override
    public String toString() {
        return "AlbumContentRsp{" +
                "page=" + page +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
