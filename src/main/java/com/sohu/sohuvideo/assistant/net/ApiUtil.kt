/*
 * Hands out Retrofit service proxies for each backend, each built from a client that ApiManager
 * caches, and wraps suspend calls in ApiResponse. A caller passes a service class to tryRequest,
 * which resolves it through getApi and then runs the given block on that proxy.
 */
package com.sohu.sohuvideo.assistant.net

import host.HostManager
import retrofit2.HttpException
import retrofit2.Response

class ApiUtil {

    companion object {
        fun getLinkApi(): LiveApi {
            return ApiManager.mainHostRetrofit.create(LiveApi::class.java)
        }

        fun getPptTestApi(): PptTestApi {
            return ApiManager.getRetrofit("https://api-live-test.hd.videoapp.example")
                .create(PptTestApi::class.java)
        }

        fun getConfigApi():SohuApi
        {
            return ApiManager.getRetrofit(domainUrl("https://api.tv.videoapp.example")).create(SohuApi::class.java)
        }

        fun getUpgradeApi(): UpgradeApi {
            return ApiManager.getRetrofit(
                domainUrl("https://api.tv.videoapp.example"))
                .create(UpgradeApi::class.java)
        }

        fun getUpgradeService(): UpgradeApi = getUpgradeApi()

        fun getConfigService(): SohuApi = getConfigApi()

        fun getPptUploadApi(): PptUploadApi {
            return ApiManager.getRetrofit("https://api-live-test.hd.videoapp.example/")
                .create(PptUploadApi::class.java)
        }

        fun getApi(): LiveApi = getApi(LiveApi::class.java)

        fun getUserApi(): UserApi {
            return ApiManager.getRetrofit("https://testapi.hd.videoapp.example/user_space/").create(UserApi::class.java)
        }

        // Lets the host manager map the default host to the currently configured one.
        private fun domainUrl(url: String): String {
            return HostManager.instance.convertUrl(url)
        }

        /**
         * Maps a service class to its proxy. LiveApi goes to the main host client, while UserApi
         * and any other class go to the user-space client, and the result is cast to R.
         */
        private fun <R> getApi(service: Class<R>): R {
            return when (service) {
                UserApi::class.java -> {
                    getUserApi()
                }
                LiveApi::class.java -> {
                    getLinkApi()
                }
                else -> {
                    getUserApi()
                }
            } as R
        }

        /**
         * An Exception thrown by the block yields an ApiResponse with null data, and only an
         * HttpException also sets failResponse to its Response.
         */
        suspend fun <T, R> tryRequest(service: Class<R>, block: suspend R.() -> T): ApiResponse<T> {
            val api = getApi(service)
            return try {
                // A block that returns null also ends with isSuccess false, because success checks
                // only whether data is non-null.
                ApiResponse(block.invoke(api))
            } catch (e: Exception) {
                val res = ApiResponse<T>()
                if (e is HttpException) {
                    res.failResponse = e.response() as? Response<T>
                }
                res
            }
        }


    }

}
