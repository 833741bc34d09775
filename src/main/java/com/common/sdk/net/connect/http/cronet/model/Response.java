/*
 * Accumulates one response from Cronet callbacks. readBytes starts reading with one 32 KiB direct
 * buffer, and writeBytes copies each filled chunk into a byte stream and reads again into the same
 * buffer, so that buffer is reused until the body ends. Response info is kept separately, and
 * body() decodes all collected bytes as UTF-8.
 */
package com.common.sdk.net.connect.http.cronet.model;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * 一个请求的响应：Cronet回调中累积的响应信息与响应体
 */
public class Response {
    private static final int READ_BUFFER_SIZE = 32 * 1024;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private UrlResponseInfo responseInfo;
    private long responseTime;

    /**
     * 开始读取响应体，读到的数据由onReadCompleted交给writeBytes
     */
    public void readBytes(UrlRequest request) {
        request.read(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
    }

    /**
     * 保存读到的一段数据，并继续读取下一段
     */
    public void writeBytes(UrlRequest request, ByteBuffer byteBuffer) {
        // Cronet leaves the buffer position after the written data; flip makes exactly that
        // written range readable.
        byteBuffer.flip();
        byte[] chunk = new byte[byteBuffer.remaining()];
        byteBuffer.get(chunk);
        bytes.write(chunk, 0, chunk.length);
        // Clearing before the next read lets Cronet fill the full 32 KiB again instead of only the
        // space after the last chunk.
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    public void updateResponseInfo(UrlResponseInfo info) {
        // A null update is ignored, so earlier info is kept.
        if (info != null) {
            responseInfo = info;
        }
    }

    public UrlResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * 响应体文本（UTF-8）；未收到响应时为null
     */
    public String body() {
        // Without response info the result is null, even if some bytes were collected.
        if (responseInfo == null) {
            return null;
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public int httpState() {
        // 0 means no response info has been recorded yet.
        return responseInfo == null ? 0 : responseInfo.getHttpStatusCode();
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
