/*
 * Data holder for one API exception report: URL name, status, error text and a memo map. Only
 * error has a setter in this class; the others keep their defaults, null or 0, here.
 */
package com.common.sdk.net.connect.http.model;

import java.util.Map;

/**
 * 接口异常信息，由IResponseChecker按业务规则给出
 */
public class APIExceptionInfo {
    private String urlName;
    private int status;
    private String error;
    private Map<String, Object> memos;

    public String getUrlName() {
        return urlName;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Map<String, Object> getMemos() {
        return memos;
    }
}
