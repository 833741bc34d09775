/*
 * Plain data holder for one failed API call, with its name, error text, status code, request
 * address, parameters and response. fastjson serializes it with its keys in the fixed order set by
 * the JSONType annotation. Two constructors fill the values, and getters and setters expose each
 * one.
 */
package com.sohu.cronet.monitor.model;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * The orders list makes fastjson write the keys in this sequence instead of its default ordering,
 * so the output starts with urlName and ends with response.
 */
@JSONType(orders = {"urlName", "error", "status", "urlString", "param", "response"})
public class APIExceptionModel {
    private String urlName;   //接口名称
    private String error;     //错误信息
    private int status;        // 接口错误码
    private String urlString; //  接口请求地址
    private String param;    //请求参数
    private String response;        // 返回结果

    // This form leaves param null, so call setParam afterwards if the request parameters are
    // known. In the argument list, status comes before error.
    public APIExceptionModel(String urlName, int status, String error, String urlString, String response) {
        this.urlName = urlName;
        this.status = status;
        this.error = error;
        this.urlString = urlString;
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public String getParam() {
        return param;
    }

    public String getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    // This full form also fills param. The arguments follow the five-argument constructor, with
    // param placed just before response.
    public APIExceptionModel(String urlName, int status, String error, String urlString, String param, String response) {
        this.urlName = urlName;
        this.status = status;
        this.error = error;
        this.urlString = urlString;
        this.param = param;
        this.response = response;
    }
}
