/*
 * Serializable album record with id, name, cover image, track count and category name.
 * AlbumContentActivity receives one as the "album" extra. classifyName has a getter but no setter,
 * so nothing shown here assigns it.
 */
package com.rallarix.robot.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {
    private int albumId;
    private String albumName;
    private String albumImg;
    /**
     * Shown by AlbumContentActivity as the count label, followed by "首".
     */
    private int albumCount;
    private String classifyName;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public String getClassifyName() {
        return classifyName;
    }
}
