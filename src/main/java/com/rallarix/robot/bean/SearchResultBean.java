/*
 * Wraps one search hit, which may hold an album bean or an album content bean, together with a
 * flag and an int id. Nothing in the class checks that the flag agrees with which bean is set.
 */
package com.rallarix.robot.bean;

import java.io.Serializable;

/**
 * @info：搜索结果
 */
public class SearchResultBean implements Serializable {
    /**
     * Because the field is named isAlbum, its accessors are isAlbum() and setAlbum(boolean).
     */
    private boolean isAlbum;

    private AlbumBean albumBean;

    private AlbumContentBean albumContentBean;

    private int id;

    public boolean isAlbum() {
        return isAlbum;
    }

    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    public void setAlbumBean(AlbumBean albumBean) {
        this.albumBean = albumBean;
    }

    public AlbumContentBean getAlbumContentBean() {
        return albumContentBean;
    }

    public void setAlbumContentBean(AlbumContentBean albumContentBean) {
        this.albumContentBean = albumContentBean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Leaves id out of the printed text.
        return "SearchResultBean{" +
                "isAlbum=" + isAlbum +
                ", albumBean=" + albumBean +
                ", albumContentBean=" + albumContentBean +
                '}';
    }
}
