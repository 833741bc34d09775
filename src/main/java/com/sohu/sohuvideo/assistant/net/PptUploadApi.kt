package com.sohu.sohuvideo.assistant.net

import com.sohu.sohuvideo.assistant.model.UploadFileResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PptUploadApi : PptTestApi {

    /**
     * Uploads an office file whole, with the device id, the file's MD5, the time and the sign of the three.
     */
    @Multipart
    @POST("wb/v1/file/upload.android")
    fun uploadPptResult(
        @Part("did") did: RequestBody,
        @Part("fileSig") fileSig: RequestBody,
        @Part("ts") ts: RequestBody,
        @Part("sign") sign: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<UploadFileResponseModel>
}
