/*
 * Holds a category's id, name and image; only getters are declared, so nothing here changes them.
 */
package com.rallarix.robot.bean;

/**
 * One entry of the category grid.
 */
public class AlbumClassifyBean {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
