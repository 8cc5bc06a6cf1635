package com.rallarix.robot.bean;

/**
 * App update info. version is compared with versionCode; mode 1 forces the update.
 */
public class UpdateVersionBean {
    private int version;
    private int mode;
    private String remark;
    private String url;

    public int getVersion() {
        return version;
    }

    public int getMode() {
        return mode;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
