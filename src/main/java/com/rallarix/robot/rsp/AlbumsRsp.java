/*
 * Response carrying albums in two forms: as a raw string and as a typed AlbumBean list. toString
 * prints only the string with cmd, ret and msg, so the list does not appear in that output.
 */
package com.rallarix.robot.rsp;

import com.google.gson.annotations.SerializedName;
import com.rallarix.robot.bean.AlbumBean;

import java.util.List;

public class AlbumsRsp extends BaseRsp {
    /**
     * Gson writes and reads this field under the key albums, but it also accepts album when
     * parsing.
     */
    @SerializedName(alternate = "album", value = "albums")
    private String albums;

    private List<AlbumBean> list;

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public List<AlbumBean> getList() {
        return list;
    }

    public void setList(List<AlbumBean> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        return "AlbumsRsp{" +
                "albums='" + albums + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
