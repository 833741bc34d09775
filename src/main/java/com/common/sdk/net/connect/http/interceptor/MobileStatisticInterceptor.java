/*
 * Reports each request's URL and response body size to TrafficStatisticUtil after the rest of the
 * chain has run, then returns the response untouched; the body is not read, so the size is the
 * declared content length.
 */
package com.common.sdk.net.connect.http.interceptor;

import java.io.IOException;

import app.traffic.TrafficStatisticUtil;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MobileStatisticInterceptor extends ExceptionCatchedInterceptor {

    @Override
    public Response realIntercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // -1 is recorded when there is no body, which is the same value contentLength gives for an
        // unknown length.
        long length = -1L;
        if(body != null) {
            length = body.contentLength();
        }

        if(request != null && request.url() != null) {
            TrafficStatisticUtil.recordData(request.url().toString(), length);
        }
        return response;
    }
}
