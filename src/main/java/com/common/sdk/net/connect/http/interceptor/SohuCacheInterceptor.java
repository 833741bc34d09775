/*
 * Makes an offline request be answered from cache: when NetworkUtil reports no connection and the
 * request's Cache-Control sets a positive max-stale, its cache control is replaced with
 * FORCE_CACHE (only-if-cached). Otherwise the request passes through unchanged.
 */
package com.common.sdk.net.connect.http.interceptor;

import android.content.Context;

import java.io.IOException;

import app.util.NetworkUtil;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

@Deprecated
public class SohuCacheInterceptor extends ExceptionCatchedInterceptor {

	private Context context;;

	public SohuCacheInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public Response realIntercept(Chain chain) throws IOException {
		Request request = chain.request();
		if (!NetworkUtil.isNetworkConnected(context)){
			if(request.cacheControl().maxStaleSeconds() > 0){
				request = request
					.newBuilder()
					.cacheControl(CacheControl.FORCE_CACHE)
					.build();
			}

		}
		return chain.proceed(request);
	}

}
