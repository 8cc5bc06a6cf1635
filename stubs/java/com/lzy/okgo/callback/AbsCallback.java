/*
 * Local replacement of OkGo's AbsCallback (com.lzy.okgo), written from its caller
 * ConfigRobotActivity: the main-thread callbacks of a request, and the conversion of the HTTP
 * response into the body type, which runs on OkHttp's thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** Before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** The request failed, was cancelled, answered with an HTTP error, or could not be converted. */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
