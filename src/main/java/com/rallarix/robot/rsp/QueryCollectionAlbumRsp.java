/*
 * Response whose payload album_collection_list is kept as one raw string, with no parsing in this
 * class. toString prints it followed by cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

public class QueryCollectionAlbumRsp extends BaseRsp {

    /**
     * Null until set.
     */
    private String album_collection_list;

    public String getAlbum_collection_list() {
        return album_collection_list;
    }

    public void setAlbum_collection_list(String album_collection_list) {
        this.album_collection_list = album_collection_list;
    }

    @Override
    public String toString() {
        return "QueryCollectionAlbumRsp{" +
                "album_collection_list='" + album_collection_list + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
