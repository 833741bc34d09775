package com.sohu.sohuvideo.assistant.system

import com.sohu.sohuvideo.assistant.net.ApiUtil
import app.log.AppLog
import app.upgrade.UpgradeManager

suspend fun requestUpgradeVersion() {
    try {
        val info = ApiUtil.getUpgradeService().requestUpgradeVersion(0)
        // Without a version the upgrade manager is left untouched and no manual check runs.
        if(info.version != null) {
            UpgradeManager.getInstance6().version = info.version
            UpgradeManager.getInstance6().checkUpgradeManually()
        }
    } catch (e: Exception) {
        AppLog.logThrowable(e)
    }
}
