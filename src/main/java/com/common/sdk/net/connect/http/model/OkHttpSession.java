/*
 * Mutable record of one request: the Request, the Response, the returned JSON and the status,
 * message and error code read from it. CronetRequestPool's failure path reads getRequest to choose
 * a backup-domain retry. Code, message and error code have setters only and are read back just in
 * toString.
 */
package com.common.sdk.net.connect.http.model;

import com.common.sdk.net.connect.http.cronet.model.Request;
import com.common.sdk.net.connect.http.cronet.model.Response;

/**
 * 一次请求的记录：请求、响应、返回的json及其中的status/statusText/errorCode
 */
public class OkHttpSession {
    private Request request;
    private Response response;
    private String json;
    private int code;
    private String msg;
    private int errorCode;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // url() rebuilds the full URL with its parameters each time; a session without a request
        // prints url=null.
        return "OkHttpSession{url=" + (request == null ? null : request.url()) + ", code=" + code + ", msg='" + msg
                + "', errorCode=" + errorCode + ", json='" + json + "'}";
    }
}
