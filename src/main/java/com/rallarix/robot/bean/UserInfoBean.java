/*
 * Account profile: numeric id, phone number stored as a long, nickname, identity and avatar
 * address. id and phone have getters only. nickname, identity and iconUrl can also be changed
 * through setters.
 */
package com.rallarix.robot.bean;

public class UserInfoBean {
    private int id;
    private long phone;
    private String nickname;
    private String identity;
    /**
     * Starts as "", never null, so callers may append to it.
     */
    private String iconUrl = "";

    public int getId() {
        return id;
    }

    public long getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
