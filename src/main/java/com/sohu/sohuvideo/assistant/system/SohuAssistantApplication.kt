package com.sohu.sohuvideo.assistant.system

import android.app.Application

class SohuAssistantApplication : Application() {

    /**
     * Sent with every statistics item: the time (epoch milliseconds) the app was last entered.
     */
    var startId: String = ""
        private set

    fun setChannel(lastActiveTime: String) {
        startId = lastActiveTime
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: SohuAssistantApplication

        @JvmStatic
        fun getInstance(): SohuAssistantApplication = instance
    }
}
