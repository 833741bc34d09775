/*
 * Wraps a call result: success means data is non-null, and a failure may carry the HTTP error
 * response.
 */
package com.sohu.sohuvideo.assistant.net

import retrofit2.Response

class ApiResponse<T>(val data: T? = null) {
    var failResponse: Response<T>? = null

    val isSuccess: Boolean
        get() = data != null

    override fun toString(): String {
        return "ApiResponse(isSuccess=$isSuccess, data=$data, failResponse=$failResponse)"
    }
}
