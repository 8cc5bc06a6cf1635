/*
 * Holds one baby profile as a serializable bean. The string fields start as empty strings and the
 * id and load time start at 0. The icon getter adds the load time to the stored URL as a "t" query
 * parameter, so each load time gives a different URL.
 */
package com.rallarix.robot.bean;

import java.io.Serializable;

public class BabyInfoBean implements Serializable {
    private long rid;
    private String nickName = "";
    private String sex = "";
    private String iconUrl = "";
    private String birthdate = "";
    private String advice = "";
    /**
     * Read only by getLoadTime and getIconUrl. It is not printed by toString.
     */
    private long loadTime;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIconUrl() {
        // Returns a built URL, not the stored field, while toString prints the raw iconUrl. For
        // example, "a.png" with loadTime 5 gives "a.png?t=5".
        return addTimeToUrl(iconUrl, loadTime);
    }

    private String addTimeToUrl(String url, long time) {
        // Uses "&" when a query string is already present, so "a.png?s=1" with 5 gives
        // "a.png?s=1&t=5". If setIconUrl stored null, this call throws NullPointerException.
        if (url.contains("?")) {
            return url + "&t=" + time;
        } else {
            return url + "?t=" + time;
        }
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public String toString() {
        return "BabyInfoBean{" +
                "rid=" + rid +
                ", nickName='" + nickName + '\'' +
                ", sex='" + sex + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", advice='" + advice + '\'' +
                '}';
    }
}
