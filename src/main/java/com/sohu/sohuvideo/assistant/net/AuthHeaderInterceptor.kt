/*
 * Adds the current user's session and app fields as query parameters to every outgoing request
 * URL, then passes the rewritten request down the chain.
 */
package com.sohu.sohuvideo.assistant.net

import com.sohu.sohuvideo.assistant.system.UserInfoManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
        UserInfoManager.getUserInfo().also { userInfo ->
            userInfo.user?.let { user ->
                url.addQueryParameter("token", user.token)
                url.addQueryParameter("gid", user.gid)
                url.addQueryParameter("appid", user.appId)
                url.addQueryParameter("ua", user.ua)
                url.addQueryParameter("poid", user.poid)
                url.addQueryParameter("sver", user.appVersion)
            }
            userInfo.getDeviceInfo()?.let {
                url.addQueryParameter("plat", it.plat)
            }
        }

        return chain.proceed(
            request.newBuilder()
                .url(url.build())
                .build()
        )
    }
}
