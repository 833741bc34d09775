/*
 * Declares the version-check request, where only automatic must be passed and every other query
 * parameter has a default.
 */
package com.sohu.sohuvideo.assistant.net

import app.upgrade.VersionModel
import app.util.DeviceConstants
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import retrofit2.http.GET
import retrofit2.http.Query

interface UpgradeApi {

    /**
     * Defaults are evaluated on every call, so partner, sver and sysver are read at request time,
     * and a null release version is sent as an empty string.
     */
    @GET("mobile_user/version/checkver.json")
    suspend fun requestUpgradeVersion(
        @Query("automatic") automatic: Int,
        @Query("api_key") api_key: String = "1",
        @Query("plat") plat: Int = 0,
        @Query("poid") poid: Int = 60,
        @Query("partner") partner: String = AppInfo.ChannelNo.getChannelNo(),
        @Query("sver") sver: String = DeviceConstants.getAppVersionName(
            SohuAssistantApplication.getInstance().applicationContext
        ),
        @Query("sysver") sysver: String = DeviceConstants.getReleaseVersion(
            SohuAssistantApplication.getInstance().applicationContext
        ) ?: ""
    ): VersionModel

}
