/*
 * Reports whether the device runs Android 8.0 (API 26) or later.
 */
package com.sohu.sohuvideo.assistant.system

import android.os.Build

object SdkVersion {
    @JvmStatic
    val isAtLeastOreo: Boolean
        get() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }
}
