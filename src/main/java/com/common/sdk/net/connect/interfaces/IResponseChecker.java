/*
 * Inspects a finished request and returns APIExceptionInfo entries; the failure variant also
 * receives the HttpError, the success variant the parsed object.
 */
package com.common.sdk.net.connect.interfaces;

import com.common.sdk.net.connect.http.model.APIExceptionInfo;
import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;

import java.util.List;

/**
 * 按业务规则检查请求结果，返回需要上报的接口异常
 */
public interface IResponseChecker {
    List<APIExceptionInfo> checkExceptionOnFailure(HttpError error, OkHttpSession session);

    List<APIExceptionInfo> checkExceptionOnSuccess(Object object, OkHttpSession session);
}
