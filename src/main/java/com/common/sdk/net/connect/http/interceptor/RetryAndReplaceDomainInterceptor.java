/*
 * Application interceptor that makes up to three attempts: the original request, the same request
 * again if the first result failed, and then a copy aimed at the backup host from domainMap. The
 * first two attempts run through proceed, which turns socket errors into a null response, and
 * isResponseSuccess decides whether to go on; a failed response is closed before the next attempt.
 * A request whose host is already a backup value gets one attempt. Without setDomainMap, only the
 * two same-host attempts run.
 */
package com.common.sdk.net.connect.http.interceptor;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Map;

import app.config.StringUtils;
import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试，并且替换域名。请求不成功时先重试一次，仍不成功则替换为备用域名再请求一次。
 */
public class RetryAndReplaceDomainInterceptor extends ExceptionCatchedInterceptor {

	private static final String TAG = "RetryInterceptor";

	/**
	 * Copied into every RetryWrapper; realIntercept never reads isNeedReTry, so the number of
	 * attempts comes from its fixed steps, not from this value.
	 */
	private int maxRetry = 0;

	private Map<String, String> domainMap;

	private Context context;

	public RetryAndReplaceDomainInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public Response realIntercept(Chain chain) throws IOException {
		Request request = chain.request();
		RetryWrapper wrapper = proceed(chain);
		// Requests already on a backup host get one attempt only; a missing result is thrown as IOException.
		if (isRequestInSecondDomain(request, domainMap)) {
			// 已为备用域名，直接返回
			if (wrapper.response == null) {
				throw new IOException("no response for " + request.url());
			}
			return wrapper.response;
		} else {
			Response response = null;
			// Here success is any code from 200 to 399, which is wider than Response.isSuccessful:
			// a 304 or 302 ends the retries.
			if (isResponseSuccess(wrapper)) {
				response = wrapper.response;
			} else {
				// 上次请求不成功，再请求一次。
				if (wrapper.response != null) {
					// Closing releases the failed response's body and connection before the chain
					// is proceeded again.
					wrapper.response.close();
				}
				wrapper = proceed(chain);
				if (isResponseSuccess(wrapper)) {
					response = wrapper.response;
				} else {
					// 以上仍然不成功，换域名，在请求一次
					Request next = getSecondRequest(request, domainMap);
					// With no backup host mapped, the second attempt's response is returned; a
					// missing one is thrown as IOException.
					if (next == null) {
						if (wrapper.response == null) {
							throw new IOException("no response for " + request.url());
						}
						return wrapper.response;
					}
					if (wrapper.response != null) {
						wrapper.response.close();
					}
					// This attempt does not go through proceed(chain, ...), so socket errors
					// propagate as they are, and the response is returned whatever its code.
					response = chain.proceed(next);
				}
			}
			return response;
		}
	}

	private boolean isResponseSuccess(RetryWrapper wrapper) {
		Response response = wrapper.response;
		if (response == null) {
			return false;
		}
		int code = response.code();
		return code >= 200 && code < 400;
	}

	private RetryWrapper proceed(Chain chain)
			throws IOException {
		Request request = chain.request();
		// Each call builds a fresh wrapper from chain.request(), so the repeat attempt sends the
		// original request unchanged.
		RetryWrapper wrapper = new RetryWrapper(request, maxRetry);
		proceed(chain, request, wrapper);
		return wrapper;
	}

	public static Request getSecondRequest(Request request,
			Map<String, String> replaceMap) {
		if (request != null && request.url() != null && replaceMap != null) {
			String first = request.url().host();
			String second = replaceMap.get(first);
			if (StringUtils.isEmpty(second)) {
				return null;
			}
			// Replaces only the host of the URL; path and query are kept.
			HttpUrl url = request.url().newBuilder().host(second).build();
			return request.newBuilder().url(url).build();
		}
		return null;
	}

	public static boolean isRequestInSecondDomain(Request request,
			Map<String, String> replaceMap) {
		if (request != null && request.url() != null && replaceMap != null) {
			Collection<String> seconds = replaceMap.values();
			return seconds.contains(request.url().host());
		}
		return false;
	}

	public void setDomainMap(Map<String, String> domainMap) {
		this.domainMap = domainMap;
	}

	private void proceed(final Chain chain, final Request request, RetryWrapper wrapper)
			throws IOException {
		try {
			// Socket errors and timeouts are logged and swallowed, which leaves response null, so
			// the caller counts the attempt as failed.
			wrapper.setResponse(chain.proceed(request));
		} catch (SocketException e) {
			LogUtils.e(TAG, e);
		} catch(SocketTimeoutException e) {
			LogUtils.e(TAG, e);
		} catch(IllegalArgumentException e) {
			LogUtils.e(TAG, e);
			try{
				String msg = e.getMessage();
				// For an "unexpected url" error, files in the external DATACACHE directory whose
				// names contain OkHttp's cache key for this URL are deleted, and the method
				// returns with a null response. In every other case, including a failure while
				// deleting, the exception is rethrown.
				if(StringUtils.isNotEmpty(msg) && msg.contains("unexpected url")){
					if(context != null && request != null){
						File f = context.getExternalFilesDir(null);
						File datacache = new File(f,"DATACACHE");
						File[] cacheFiles = datacache.listFiles(new FilenameFilter() {
							
							@Override
							public boolean accept(File dir, String filename) {
								return filename != null && filename.contains(Cache.key(request.url()));
							}
						});
						// 删除网络请求相关的网络缓存
						if(cacheFiles != null && cacheFiles.length > 0){
							for (int i = 0; i < cacheFiles.length; i++) {
								FileUtils.deleteFile(cacheFiles[i].getPath());
							}
						}
						return;
					}
				}
			}catch(Exception ex){
				LogUtils.e(TAG, ex);
			}catch(Error ex){
				LogUtils.e(TAG, ex);
			}
			throw e;
		}
	}
	
	/**
	 * Holds one attempt's request and response. isNeedReTry is true only while the response is
	 * missing or outside 200–299 and retryNum is below maxRetry, so with the interceptor's
	 * maxRetry of 0 it is false.
	 */
	public static class RetryWrapper {

		public volatile int retryNum = 0;

		public Request request;

		public Response response;

		private int maxRetry;

		public RetryWrapper(Request request, int maxRetry) {
			this.request = request;
			this.maxRetry = maxRetry;
		}

		public boolean isNeedReTry() {
			return !isSuccessful() && retryNum < maxRetry;
		}

		public boolean isSuccessful() {
			return response != null && response.isSuccessful();
		}

		public Request request() {
			return request;
		}

		public Response response() {
			return response;
		}

		public void setMaxRetry(int maxRetry) {
			this.maxRetry = maxRetry;
		}

		public void setResponse(Response response) {
			this.response = response;
		}

		public void setRetryNum(int retryNum) {
			this.retryNum = retryNum;
		}
	}
}
