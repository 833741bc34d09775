/*
 * Base for the interceptors here: subclasses put their logic in realIntercept, and intercept makes
 * sure that only IOException leaves the chain. IOExceptions are rethrown as they are; any other
 * Exception is logged with the request and wrapped in SohuIOException, while Errors pass through
 * uncaught.
 */
package com.common.sdk.net.connect.http.interceptor;

import com.common.sdk.net.connect.http.center.tools.HttpLog;
import com.common.sdk.net.connect.http.model.SohuIOException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public abstract class ExceptionCatchedInterceptor implements Interceptor {
    private static final String TAG = "ExceptionCatchedInterceptor";

    public abstract Response realIntercept(Chain chain) throws IOException;

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return realIntercept(chain);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw e;
            }
            HttpLog.error(chain.request(), "Get Exception In Interceptor : " + e.getMessage(), e);
            SohuIOException ioException = new SohuIOException(e);
            throw ioException;
        }
    }
}
