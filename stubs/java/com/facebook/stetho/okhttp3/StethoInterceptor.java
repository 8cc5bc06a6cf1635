/*
 * Local replacement of Stetho's OkHttp interceptor (com.facebook.stetho:stetho-okhttp3), written
 * from its caller HttpHelper. Stetho is never initialised by the app, so there is no inspector to
 * report to: the interceptor passes the chain on unchanged.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
