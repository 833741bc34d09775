/*
 * Declares the link endpoints on the main host. Both take the room id as a query parameter, and
 * Gson parses the JSON body into a model.
 */
package com.sohu.sohuvideo.assistant.net

import com.sohu.sohuvideo.assistant.model.ApplyLinkModel
import com.sohu.sohuvideo.assistant.model.CheckLinkStateModel
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveApi {

    @GET("link/r/wb/v1/apply.android")
    suspend fun applyLink(
        @Query("roomId") roomId: Long
    ): ApplyLinkModel

    @GET("link/r/wb/v1/check.android")
    suspend fun checkLink(
        @Query("roomId") roomId: Long,
        @Query("asistentSver") sver: String
    ): CheckLinkStateModel
}
