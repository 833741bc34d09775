/*
 * Builds and caches Retrofit clients for each base URL. Each client gets its own OkHttpClient that
 * runs AuthHeaderInterceptor on every call and logs at BASIC level, and its base URL is first
 * rewritten by HostManager.instance.convertUrl. mainHostRetrofit is a separate lazy instance that
 * is not stored in the map.
 */
package com.sohu.sohuvideo.assistant.net

import host.HostManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiManager {

    private val retrofitMap: HashMap<String, Retrofit> by lazy {
        HashMap()
    }

    val mainHostRetrofit: Retrofit by lazy {
        buildRetrofit("https://api-live-test.hd.videoapp.example/")
    }

    private fun buildRetrofit(baseUrl: String): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthHeaderInterceptor())
            .addNetworkInterceptor(logging)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(HostManager.instance.convertUrl(baseUrl))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }

    fun getRetrofit(baseUrl: String): Retrofit {
        // The map is keyed by the URL as passed in, before host conversion, so URLs that differ
        // only by a trailing slash get separate clients.
        var retrofit = retrofitMap[baseUrl]
        if (retrofit == null) {
            retrofit = buildRetrofit(baseUrl)
            retrofitMap[baseUrl] = retrofit
        }
        return retrofit
    }
}
