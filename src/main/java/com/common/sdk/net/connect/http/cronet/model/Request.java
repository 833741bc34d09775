/*
 * Request model for the Cronet path. The builder gathers base URL, query parameters, method,
 * headers, body and tag; build copies both maps into unmodifiable insertion-ordered maps, so later
 * builder changes never reach a built request. The full URL is assembled from baseUrl and params
 * on every url() call. Tag, cache control, request time and the sign-error flag stay mutable after
 * build, and newBuilder starts a modified copy from an existing request.
 */
package com.common.sdk.net.connect.http.cronet.model;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个请求：地址（不含参数的baseUrl加上查询参数）、方法、请求头与请求体
 */
public class Request {
    private final String baseUrl;
    private final Map<String, String> params;
    private final String method;
    private final Map<String, String> headers;
    private final RequestBody body;
    private Object tag;
    private CacheControl cacheControl;
    private long requestTime;
    private boolean serverSignError;

    private Request(Builder builder) {
        this.baseUrl = builder.baseUrl;
        // Copying before wrapping keeps insertion order and detaches the map from the builder,
        // which the caller may keep changing.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
        // With no tag set, the request itself becomes its tag, so tag() is never null right after
        // build.
        this.tag = builder.tag != null ? builder.tag : this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * 完整地址：baseUrl之后依次加上编码后的查询参数
     */
    public String url() {
        // A null baseUrl or an empty parameter map returns baseUrl unchanged, with no parsing.
        if (baseUrl == null || params.isEmpty()) {
            return baseUrl;
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public String host() {
        // Null when baseUrl is null or has no host part.
        return baseUrl == null ? null : Uri.parse(baseUrl).getHost();
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * 服务端返回401（签名校验失败）时记下
     */
    public void reportServerSignError() {
        serverSignError = true;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String baseUrl;
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Defaults to GET; only post() changes the method in this builder.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;
        private Object tag;

        public Builder() {
        }

        /**
         * Copies everything, including the tag; if the source had no explicit tag its tag is the
         * source request, so the new request's tag is that earlier object.
         */
        private Builder(Request request) {
            baseUrl = request.baseUrl;
            params.putAll(request.params);
            method = request.method;
            headers.putAll(request.headers);
            body = request.body;
            tag = request.tag;
        }

        public Builder url(String url) {
            this.baseUrl = url;
            return this;
        }

        public Builder addParam(String name, Object value) {
            // The value is stored as String.valueOf(value), so null becomes "null"; reusing a name
            // replaces the value but keeps its first position.
            params.put(name, String.valueOf(value));
            return this;
        }

        public Builder header(String name, String value) {
            // Reusing a header name replaces the earlier value; one value is kept per name.
            headers.put(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            // Sets method and body together, so a body never goes with the default GET through
            // this builder.
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
