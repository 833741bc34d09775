/*
 * IResponseListener whose three callbacks do nothing, so a subclass overrides only what it needs,
 * and a plain instance serves when results are to be ignored.
 */
package com.common.sdk.net.connect.interfaces.impl;

import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;
import com.common.sdk.net.connect.interfaces.IResponseListener;

/**
 * 空实现，调用方只覆盖关心的回调
 */
public class DefaultResponseListener implements IResponseListener {
    @Override
    public void onCancelled(OkHttpSession session) {
    }

    @Override
    public void onFailure(HttpError error, OkHttpSession session) {
    }

    @Override
    public void onSuccess(Object object, OkHttpSession session) {
    }
}
