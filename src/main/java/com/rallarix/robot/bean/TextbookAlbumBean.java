/*
 * Holds one textbook album: an id and an image address as strings, a name, and an int play count.
 * The fields start as null and 0, and no value is checked.
 */
package com.rallarix.robot.bean;

public class TextbookAlbumBean {
    /**
     * The album id is stored as a String, so callers compare it as text.
     */
    private String album_id;
    private String album_img;  //图片地址
    private String album_name;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;    //播放次数

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_img(String album_img) {
        this.album_img = album_img;
    }

    public String getAlbum_img() {
        return album_img;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "TextbookAlbumBean{" +
                "album_id='" + album_id + '\'' +
                ", album_img='" + album_img + '\'' +
                ", album_name='" + album_name + '\'' +
                ", count=" + count +
                '}';
    }
}
