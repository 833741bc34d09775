/*
 * Rewrites URLs for a fixed set of API paths from the api base to the static base.
 * replaceStaticDomain acts only on URLs that begin with DOMAIN_2_REPLACE and contain one of the
 * path fragments that the static initializer loads once into staticReplaceList. It then swaps the
 * scheme-and-host part for FORMAL_STATIC_DOMAIN_API_TV and keeps the port, path and query. Any
 * other URL is returned as passed in.
 */
package com.common.sdk.net.connect.http.interceptor;

import android.net.Uri;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.StringUtils;

public class StaticDomains {

	private static final String DOMAIN_2_REPLACE = "https://api.media.example";
	private static final String FORMAL_STATIC_DOMAIN_API_TV = "https://static.media.example";

	/**
	 * Fragments are tested with contains, not as path prefixes: "/mobile/channel/list.json" also
	 * matches a URL containing "/v4/mobile/channel/list.json", and a fragment inside the query
	 * string counts too. Every match leads to the same rewrite, so list order and the repeated
	 * "/v4/album/video_stream/" entry do not change the result.
	 */
	private static List<String> staticReplaceList = new ArrayList<String>();

	static {

		staticReplaceList.add("/mobile_user/sdk/get.json");

		staticReplaceList.add("/mobile_user/soversion/checkver.json");
		staticReplaceList.add("/mobile_user/version/checkver.json");
		staticReplaceList.add("/v4/mobile/feeling/list.json");
		staticReplaceList.add("/v4/mobile/share/aids.json");
		staticReplaceList.add("/v4/mobile/clarity/config.json");
		staticReplaceList.add("/v4/mobile/subject/api/list");
		staticReplaceList.add("/v4/mobile/intervene/hotkey.json");
		staticReplaceList.add("/v4/mobile/subject/html/list");
		staticReplaceList.add("/v5/mobile/classificationScreening/list.json");
		staticReplaceList.add("/v6/mobile/h5/helpList.json");
		staticReplaceList.add("/v4/mobile/coldStart/list.json");
		staticReplaceList.add("/v6/mobile/h5/helpContentList.json");
		staticReplaceList.add("/v4/mobile/hotApp/list.json");
		staticReplaceList.add("/v5/mobile/channel/list.json");
		staticReplaceList.add("/v4/mobile/searcher/hot.json");
		staticReplaceList.add("/v4/mobile/star/top.json");
		staticReplaceList.add("/v5/mobile/channelPageData/list.json");
		staticReplaceList.add("/mobile/channel/list.json");
		staticReplaceList.add("/v4/mobile/widget/list.json");
		staticReplaceList.add("/mobile/loading/list.json");
		staticReplaceList.add("/v4/mobile/stream/ad");
		staticReplaceList.add("/v4/mobile/channel/list.json");
		staticReplaceList.add("/v5/mobile/homePage/list.json");
		staticReplaceList.add("/v6/mobile/classificationScreening/list.json");
		staticReplaceList.add("/mobile/column/list.json");
		staticReplaceList.add("/v4/mobile/searcher/hotList.json");
		staticReplaceList.add("/v4/mobile/channelPageData/list.json");
		staticReplaceList.add("/v4/mobile/activity.json");
		staticReplaceList.add("/v4/mobile/plugin/list.json");
		staticReplaceList.add("/v4/mobile/column/list.json");
		staticReplaceList.add("/v4/mobile/loading/list.json");
		staticReplaceList.add("/v4/mobile/adv.json");
		staticReplaceList.add("/mobile/video/list.json");
		staticReplaceList.add("/v6/mobile/channel/list.json");
		staticReplaceList.add("/v4/mobile/control/switch.json");
		staticReplaceList.add("/mobile/control/switch.json");
		staticReplaceList.add("/v6/mobile/channelPageData/list.json");
		staticReplaceList.add("/v6/mobile/h5/list.json");
		staticReplaceList.add("/v4/mobile/video/list.json");
		// Entries ending in "/" cover every path beneath them, such as /v4/tag/video/tags/12.json.
		staticReplaceList.add("/v4/tag/video/tags/");
		staticReplaceList.add("/v4/video/pgc/rank/");
		staticReplaceList.add("/v4/user/info/");
		staticReplaceList.add("/v4/user/list.json");
		staticReplaceList.add("/v4/user/recommend/pgc.json");
		staticReplaceList.add("/v4/user/album.json");
		staticReplaceList.add("/v4/user/video.json");

		staticReplaceList.add("/v4/tag/album/tags/");
		staticReplaceList.add("/v4/search/hots.json");
		staticReplaceList.add("/v4/program/");
		staticReplaceList.add("/v4/search/black_tv_list");
		staticReplaceList.add("/v4/search/channel/hot");
		staticReplaceList.add("/v4/album/videos/");
		staticReplaceList.add("/v4/album/trailers/");
		staticReplaceList.add("/v4/album/zongyi/");
		staticReplaceList.add("/v4/star/fans_ranks.json");
		staticReplaceList.add("/v4/star/praise_info.json");
		staticReplaceList.add("/v4/star/works/video.json");
		staticReplaceList.add("/v4/star/info/");
		staticReplaceList.add("/v4/star/ranks.json");
		staticReplaceList.add("/v4/star/works/album.json");
		staticReplaceList.add("/v4/star/work/stars.json");


		staticReplaceList.add("/v4/search/top.json");
		staticReplaceList.add("/v4/album/batch/latest.json");
		staticReplaceList.add("/v4/search/channel.json");
		staticReplaceList.add("/v4/category/");
		staticReplaceList.add("/v4/search/stream/");
		staticReplaceList.add("/v4/search/stream/recommend.json");
		staticReplaceList.add("/v4/album/video_stream/");
		staticReplaceList.add("/v4/video/share.json");
		staticReplaceList.add("/v4/video/download_url/");
		staticReplaceList.add("/v4/video/info/");
		staticReplaceList.add("/v4/album/video_stream/");
		staticReplaceList.add("/v4/search/recommend/hot.json");
		staticReplaceList.add("/v4/search/recommend.json");
		staticReplaceList.add("/v4/search/recommend/cf.json");
		staticReplaceList.add("/v4/album/info/");
		staticReplaceList.add("/v4/search/channel/sub.json");

	}

	public static String replaceStaticDomain(String srcUrl) {
		if (!StringUtils.isBlank(srcUrl) && srcUrl.startsWith(DOMAIN_2_REPLACE)) {
			for (String s : staticReplaceList) {
				if (srcUrl.contains(s)) {
					LogUtils.d("StaticDomains", srcUrl);
					Uri uri = Uri.parse(srcUrl);
					String domain = uri.getHost();
					if (StringUtils.isBlank(domain)) {
						return srcUrl;
					}
					// 去掉尾部分割符
					if(domain.endsWith("/")) {
						domain = domain.substring(0, domain.length() - 1);
					}
					if (!domain.startsWith("https://")) {
						srcUrl = srcUrl.replace("https://" + domain, FORMAL_STATIC_DOMAIN_API_TV);
					} else {
						srcUrl = srcUrl.replace(domain, FORMAL_STATIC_DOMAIN_API_TV);
					}
					// Returns on the first matching fragment; later entries are not checked.
					return srcUrl;
				}
			}
		}
		// Reached when the URL is blank, starts with another base, or contains none of the
		// fragments.
		return srcUrl;
	}
}
