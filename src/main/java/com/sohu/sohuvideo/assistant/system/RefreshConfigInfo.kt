/*
 * Fetches switch config 211216 and, when it carries a livetools entry, stores its width and height
 * as the draw board size in AppConfigStore; any failure is only logged and earlier values stay.
 */
package com.sohu.sohuvideo.assistant.system

import com.sohu.sohuvideo.assistant.net.ApiUtil
import app.log.AppLog
import app.prefs.AppConfigStore

suspend fun refreshConfigInfo() {
    try {
        val info = ApiUtil.getConfigService().getSwitchConfig(211216)
        info.configDataModel?.livetools?.let {
            AppLog.logDebugTagged(LogTag.TAG, "fyf-------refreshConfigInfo() call with: ${it.height}, ${it.width}")
            AppConfigStore.getInstance().setDrawBoardWidth(it.width)
            AppConfigStore.getInstance().setDrawBoardHeight(it.height)
        }
    } catch (e: Exception) {
        AppLog.logThrowable(e)
    }
}
