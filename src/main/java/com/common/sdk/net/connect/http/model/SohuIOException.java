/*
 * Wraps any Throwable as the cause of an IOException, so code that catches IOException also
 * receives it.
 */
package com.common.sdk.net.connect.http.model;

import java.io.IOException;

/**
 * 拦截器中出现的非IO异常，包装为IOException抛出
 */
public class SohuIOException extends IOException {
    public SohuIOException(Throwable cause) {
        super(cause);
    }
}
