/*
 * Declares the switch-config request, which sends plat as a query parameter and returns a
 * ConfigModel.
 */
package com.sohu.sohuvideo.assistant.net

import com.sohu.sohuvideo.assistant.model.ConfigModel
import retrofit2.http.GET
import retrofit2.http.Query

interface SohuApi {

    @GET("v4/mobile/control/switch.json")
    suspend fun getSwitchConfig(
        @Query("plat") plat: Int
    ): ConfigModel
}
