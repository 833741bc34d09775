/*
 * Singleton that reports whether Wi-Fi is connected by delegating to LauncherDisplayPolicy;
 * callers reach it through instance, or through instanceOf() from Java.
 */
package com.sohu.sohuvideo.assistant.system

import android.content.Context
import app.util.LauncherDisplayPolicy

class ConnectivityChecker private constructor() {

    companion object {
        val instance = SingletonHolder.instance
        @JvmName("instanceOf")
        fun getInstance(): ConnectivityChecker = instance
    }

    private object SingletonHolder {
        val instance = ConnectivityChecker()
    }

    fun isWifiConnected(context: Context): Boolean {
        return LauncherDisplayPolicy.isWifiConnected(context)
    }
}
