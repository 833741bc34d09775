/*
 * Lets the request, not the server, decide how a response may be cached: the response's caching
 * headers are rewritten from the request's own Cache-Control header, or stripped when the request
 * has none.
 */
package com.common.sdk.net.connect.http.interceptor;

import java.io.IOException;

import app.config.StringUtils;
import okhttp3.Request;
import okhttp3.Response;

public class SohuCacheNetInterceptor extends ExceptionCatchedInterceptor {
	@Override
	public Response realIntercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);
		if (StringUtils.isNotEmpty(request.header("Cache-Control"))) {
			// 用请求中的Cache-Control替换响应的缓存头，no-cache改为缓存300秒
			String cacheControl = request.header("Cache-Control");
			// Only an exact match is converted: "no-cache, no-store" is copied as it is.
			if ("no-cache".equals(cacheControl)) {
				cacheControl = "max-age=300";
			}
			// Expires is kept in this branch; under HTTP caching rules the Cache-Control max-age
			// set here overrides it.
			return response.newBuilder().removeHeader("Pragma")
					.removeHeader("Cache-Control")
					.header("Cache-Control", cacheControl).build();
		} else {
			// 请求中没有Cache-Control时，去掉响应中的缓存相关头
			return response.newBuilder().removeHeader("Pragma")
					.removeHeader("Cache-Control").removeHeader("Expires")
					.build();
		}
	}

}
