/*
 * Null-tolerant string checks, a longest-substring lookup over nested maps, and two helpers that
 * move a Cronet Request between a primary host and its backup host. getSecondRequest looks the
 * request's host up as a key of replaceMap and rebuilds the base URL with the mapped value.
 * isRequestInSecondDomain tells whether a host is already one of those mapped values, so callers
 * can stop swapping once a backup is in use.
 */
package com.common.sdk.net.connect.http.cronet.utils;

import android.net.Uri;
import android.util.Pair;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.common.sdk.net.connect.http.cronet.model.Request;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import app.config.StringUtils;

public class CronetUtils {
	private static final String TAG = "StringUtils";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * non-empty and non-whitespace
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * empty or whitespace
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 找到keys中与str最佳匹配（最长）的一项
	 */
	public static Pair<String, String> findMostMatchPair(String str, Map<String, Map<String, String>> keys) {
		// Both start empty, so the first matching non-blank key is always longer and replaces
		// them; with no match, or with null or empty keys, a pair of two empty strings is
		// returned.
		String rs = "";
		String key = "";
		if (keys != null && !keys.isEmpty()) {

				for (String k : keys.keySet()) {
					LogUtils.d(TAG, "key:" + k);
					Map<String, String> m = keys.get(k);
					for(String mKey : m.keySet()){
						String mValue = m.get(mKey);
						LogUtils.d(TAG, "key->value:" + mKey + "->" + mValue);
						if(isNotBlank(mKey) && str.contains(mKey)){
							if(isNotBlank(mValue)){
								// Only a strictly longer key wins, so ties keep the key seen
								// first: for str "a.b.com/x" with keys "b.com" and "a.b.com",
								// "a.b.com" and its value are returned.
								if(mKey.length() > key.length()){
									key = mKey;
									rs = m.get(mKey);
								}
							}
						}
					}
					
				}


		} 
		return Pair.create(key, rs);
	}

	/**
	 * 如果arg——null 则返回“null”
	 */
	public static String format(String pattern, Object... args) {
		return String.format(Locale.US, pattern, args);
	}
	
	/**
	 * 获取用于重试的request
	 * @param replaceMap domainFirst, domainSecond
	 */
	public static Request getSecondRequest(Request request,	Map<String, String> replaceMap) {
		if (request != null && request.baseUrl() != null && replaceMap != null) {
			String first = request.host();
			if (first == null) {
				return null;
			}
			String second = replaceMap.get(first);
			if (StringUtils.isEmpty(second)) {
				return null;
			}
			// Only the host in the authority is swapped; path and query are kept.
			Uri uri = Uri.parse(request.baseUrl());
			// String.replace swaps every occurrence of the host inside the authority and keeps any
			// port: authority "api.x:8080" with api.x mapped to bak.x becomes "bak.x:8080".
			String url = uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replace(first, second)).build().toString();
			return request.newBuilder().url(url).build();
		}
		return null;
	}

	/**
	 * 判断给定的请求是否属于备用域
	 * @param replaceMap domainFirst, domainSecond
	 * @return true, 该请求已是重试请求并且替换了域名为：domainSecond. false 非重试请求或者重试未替换域名
	 */
	public static boolean isRequestInSecondDomain(Request request, Map<String, String> replaceMap) {
		if (request != null && request.baseUrl() != null && replaceMap != null) {
			Collection<String> seconds = replaceMap.values();
			String host = request.host();
			if(host != null){
				// Only map values are checked, so a host that appears solely as a key counts as a
				// primary host.
				return seconds.contains(host);
			}
		}
		return false;
	}
}
