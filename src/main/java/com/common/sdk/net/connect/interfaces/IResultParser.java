/*
 * Turns a Response and its text body into an object, and may throw any Exception.
 */
package com.common.sdk.net.connect.interfaces;

import com.common.sdk.net.connect.http.cronet.model.Response;

/**
 * 把响应解析为业务对象，返回null视为解析失败
 */
public interface IResultParser {
    Object parse(Response response, String content) throws Exception;
}
