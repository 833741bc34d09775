/*
 * Abstract request body. Subclasses supply media type, length, raw bytes, a Cronet
 * UploadDataProvider for sending and a text form for logging; CronetRequestPool uses contentType
 * and convertUploadProvider when it builds a request.
 */
package com.common.sdk.net.connect.http.cronet.model;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.chromium.net.UploadDataProvider;

/**
 * 请求体：上传的字节、类型与用于日志的文本
 */
public abstract class RequestBody {

    protected static final Charset UTF_8 = StandardCharsets.UTF_8;

    public abstract MediaType contentType();

    public abstract long contentLength() throws IOException;

    public abstract byte[] getUploadBytes();

    public abstract UploadDataProvider convertUploadProvider();

    public abstract String bodyString();
}
