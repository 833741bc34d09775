/*
 * Three outcome callbacks; CronetRequestPool calls them on the main thread for enqueue and inline
 * for execute.
 */
package com.common.sdk.net.connect.interfaces;

import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;

/**
 * 请求结果的回调
 */
public interface IResponseListener {
    void onCancelled(OkHttpSession session);

    void onFailure(HttpError error, OkHttpSession session);

    void onSuccess(Object object, OkHttpSession session);
}
