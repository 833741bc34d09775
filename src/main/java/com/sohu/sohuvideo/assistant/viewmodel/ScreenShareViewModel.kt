/*
 * Tracks how long the screen has been shared, counted in wall-clock milliseconds. resetShareTime
 * starts a new count, and each updateShareTime call stores the time elapsed since startShareTime
 * as allShareTime. If the clock has moved back, so the elapsed time is below the stored total, the
 * start time is moved instead and the total never drops. lastUpdateTime and isSharing are plain
 * values set by callers.
 */
package com.sohu.sohuvideo.assistant.viewmodel

import app.log.AppLog

class ScreenShareViewModel : BaseViewModel() {
    private val tag = "ScreenShareViewModel"

    /**
     * Stays 0 until resetShareTime or setStartShareTime is called, so an earlier update measures
     * from the epoch.
     */
    private var startShareTime: Long = 0
    var allShareTime: Long = 0
        private set

    var lastUpdateTime: Long = System.currentTimeMillis()
        private set

    var isSharing: Boolean = false
        private set


    /**
     * 重置直播分享时间
     */
    fun resetShareTime() {
        AppLog.logDebugTagged(tag, "Share_Timer resetShareTime")
        setStartShareTime(System.currentTimeMillis())
        setAllShareTime(0)
    }

    /**
     * 更新累计分享时间，时间回退时改为修正开始时间
     */
    fun updateShareTime() {
        val allShareTime: Long = System.currentTimeMillis() - startShareTime
        // Example: total 60000 and start 1000000, then the clock falls back to 1030000. Elapsed is
        // 30000, which is below 60000, so the start becomes 1030000 − 60000 = 970000 and the total
        // stays 60000. An update at 1035000 then gives 65000.
        if (allShareTime < this.allShareTime) {
            AppLog.logErrorTagged(
                tag,
                "Share_Timer updateShareTime error time = $allShareTime ,allShareTime = ${this.allShareTime} ,startShareTime = $startShareTime"
            )
            AppLog.logErrorTagged(tag, "Share_Timer updateShareTime 更新分享开始时间")
            setStartShareTime(System.currentTimeMillis() - this.allShareTime)
        } else {
            setAllShareTime(allShareTime)
        }
    }

    fun setStartShareTime(startShareTime: Long) {
        this.startShareTime = startShareTime
        AppLog.logDebugTagged(
            tag,
            "Share_Timer setStartShareTime = $startShareTime"
        )
    }

    fun setAllShareTime(allShareTime: Long) {
        this.allShareTime = allShareTime
        AppLog.logDebugTagged(
            tag,
            "Share_Timer setAllShareTime = $allShareTime"
        )
    }

    fun setLastUpdateTime(lastUpdateTime: Long) {
        this.lastUpdateTime = lastUpdateTime
    }


    fun setSharing(sharing: Boolean) {
        isSharing = sharing
        AppLog.logDebugTagged(
            tag,
            "Share_Timer set isSharing = $isSharing"
        )
    }
}
