/*
 * Pairs a group title with a list of AlbumBean; both are set only through setters, and the list is
 * null until setAlbumBeanList runs.
 */
package com.rallarix.robot.bean;

import java.util.List;

/**
 * A named group of recommended albums, built locally.
 */
public class AlbumRecommendBean {
    private String name;
    private List<AlbumBean> albumBeanList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AlbumBean> getAlbumBeanList() {
        return albumBeanList;
    }

    public void setAlbumBeanList(List<AlbumBean> albumBeanList) {
        this.albumBeanList = albumBeanList;
    }
}
