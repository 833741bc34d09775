/*
 * Returns the content string as it is and ignores the Response; null content comes back as null.
 */
package com.common.sdk.net.connect.interfaces.impl;

import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.interfaces.IResultParser;

/**
 * 不解析，原样返回响应文本
 */
public class NoThingToDoParser implements IResultParser {
    @Override
    public Object parse(Response response, String content) {
        return content;
    }
}
