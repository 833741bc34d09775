package com.sohu.sohuvideo.assistant.system

import android.content.Context
import app.util.LauncherDisplayPolicy

class ConnectivityChecker private constructor() {

    companion object {
        /**
         * The single shared instance, built through the holder object.
         */
        fun getInstance() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = ConnectivityChecker()
    }

    fun isWifiConnected(context: Context): Boolean {
        return LauncherDisplayPolicy.isWifiConnected(context)
    }
}
