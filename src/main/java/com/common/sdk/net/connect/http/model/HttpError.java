/*
 * Immutable failure record pairing an ErrorType with a description and an optional cause;
 * CronetRequestPool reads the type to decide whether to retry on a backup domain.
 */
package com.common.sdk.net.connect.http.model;

import com.common.sdk.net.connect.http.center.ErrorType;

/**
 * 请求失败的信息：失败类型、描述与原因
 */
public class HttpError {
    private final ErrorType errorType;
    private final String desc;
    private final Throwable cause;

    /**
     * The cause is left null.
     */
    public HttpError(ErrorType errorType, String desc) {
        this(errorType, desc, null);
    }

    public HttpError(ErrorType errorType, String desc, Throwable cause) {
        this.errorType = errorType;
        this.desc = desc;
        this.cause = cause;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // The cause prints through its own toString, or as null when absent.
        return "HttpError{errorType=" + errorType + ", desc='" + desc + "', cause=" + cause + '}';
    }
}
