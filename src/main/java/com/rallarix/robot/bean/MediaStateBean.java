/*
 * Mutable snapshot of the robot player: the current track's id, name and address, plus play mode
 * and status codes. Every field has a plain getter and setter. The ints default to 0 and the
 * strings to null until they are set.
 */
package com.rallarix.robot.bean;

/**
 * Robot player state. mode 0..3, status 1 = playing.
 */
public class MediaStateBean {
    private int contentId;
    private String contentName;
    private String contentUrl;
    private int mode;
    private int status;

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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
