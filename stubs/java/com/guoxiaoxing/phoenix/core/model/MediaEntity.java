/*
 * Local replacement of Phoenix's MediaEntity (com.guoxiaoxing.phoenix), written from its callers
 * FeedbackActivity and FeedbackAdapter: a picked medium, known by its local file path.
 */
package com.guoxiaoxing.phoenix.core.model;

import java.io.Serializable;

public class MediaEntity implements Serializable {
    private String localPath;

    public MediaEntity() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
