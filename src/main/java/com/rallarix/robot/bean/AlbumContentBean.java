/*
 * Serializable track record that also carries its album's id, name, cover and track count, so one
 * object is enough to play the track and show its album. AlbumContentPage and the play-album reply
 * carry lists of them. AlbumContentActivity lists them in its adapter and passes one to
 * MusicControlManager when a row or the row's function button is tapped.
 */
package com.rallarix.robot.bean;

import java.io.Serializable;

/**
 * One track, with the album it belongs to.
 */
public class AlbumContentBean implements Serializable {
    private int contentId;
    private String contentName;
    private String contentUrl;
    private int albumId;
    private String albumName;
    private String albumImg;
    private int albumCount;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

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
}
