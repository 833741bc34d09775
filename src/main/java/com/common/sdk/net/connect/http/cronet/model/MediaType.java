/*
 * Wraps a trimmed media-type string so it can be carried with a body and written back out as the
 * Content-Type value through toString.
 */
package com.common.sdk.net.connect.http.cronet.model;

/**
 * 请求体的类型，如 application/x-www-form-urlencoded
 */
public final class MediaType {
    private final String mediaType;

    private MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType parse(String string) {
        // A null input yields null; any other string is accepted with no validation.
        return string == null ? null : new MediaType(string.trim());
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
