/*
 * Reports progress as an amount against a total, with a flag that marks completion.
 */
package com.rallarix.robot.call;

public interface ProgressListener {
    public void onProgress(long progress, long total, boolean done);
}
