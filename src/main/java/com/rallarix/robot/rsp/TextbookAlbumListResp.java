/*
 * Response carrying a list of TextbookAlbumBean under dataList. The msg and ret accessors are
 * overridden to read and write the inherited fields directly. toString prints dataList, msg and
 * ret, but not cmd.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.TextbookAlbumBean;

import java.util.List;

public class TextbookAlbumListResp extends BaseRsp {

    /**
     * The setter stores the caller's list reference as it is, so later changes to that list show
     * through getDataList.
     */
    private List<TextbookAlbumBean> dataList;

    public void setDataList(List<TextbookAlbumBean> dataList) {
        this.dataList = dataList;
    }

    public List<TextbookAlbumBean> getDataList() {
        return dataList;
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
        return "TextbookAlbumListResp{" +
                "dataList=" + dataList +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }
}
