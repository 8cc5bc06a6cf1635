/*
 * Local replacement of OkGo's Progress (com.lzy.okgo), written from its caller ConfigRobotActivity:
 * how much of a download has arrived.
 */
package com.lzy.okgo.model;

public class Progress {
    /** Share of the total received, 0 to 1; 0 while the total is unknown. */
    public float fraction;
    public long currentSize;
    /** Total size in bytes, or -1 when the server does not tell it. */
    public long totalSize = -1;
}
