/*
 * Shared log tag for data requests, exposed to Java as static.
 */
package com.sohu.sohuvideo.assistant.system

object LogTag {
    @JvmStatic
    val TAG = "DataRequest"
}
