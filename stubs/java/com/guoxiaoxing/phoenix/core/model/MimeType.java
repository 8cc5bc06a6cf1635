/*
 * Local replacement of Phoenix's MimeType (com.guoxiaoxing.phoenix), written from its caller
 * FeedbackActivity: the file-type codes a picker request takes.
 */
package com.guoxiaoxing.phoenix.core.model;

public final class MimeType {
    public static final int ALL = 0;
    public static final int IMAGE = 1;

    private MimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }
}
