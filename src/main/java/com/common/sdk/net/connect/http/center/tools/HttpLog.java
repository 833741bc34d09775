/*
 * Writes error entries to the Android log under one tag, prefixing the request's method and full
 * URL when a request is given.
 */
package com.common.sdk.net.connect.http.center.tools;

import android.util.Log;

import okhttp3.Request;

/**
 * 网络请求相关的日志
 */
public class HttpLog {
    private static final String TAG = "HttpLog";

    public static void error(Request request, String msg, Throwable throwable) {
        Log.e(TAG, (request == null ? "" : request.method() + " " + request.url() + " : ") + msg, throwable);
    }
}
