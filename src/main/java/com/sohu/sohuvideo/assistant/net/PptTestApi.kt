package com.sohu.sohuvideo.assistant.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface PptTestApi {

    /**
     * Downloads a converted page picture from its full URL.
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
