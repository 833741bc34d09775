/*
 * CronetException carrying an API status code that is also placed in the message, e.g. status 500
 * gives "api exception, status = 500"; the cause is null.
 */
package com.sohu.cronet.monitor.exceptions;

import org.chromium.net.CronetException;

/**
 * 接口业务异常，携带接口返回的错误码，随请求结束信息上报
 */
public class APIExceprion extends CronetException {
    private final int status;

    public APIExceprion(int status) {
        super("api exception, status = " + status, null);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
