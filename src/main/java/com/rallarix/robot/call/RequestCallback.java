/*
 * Receives either a typed result or an integer error code with a message.
 */
package com.rallarix.robot.call;

public interface RequestCallback<T> {
    void onResponse(T data);

    void onFail(int errCode, String errMsg);
}
