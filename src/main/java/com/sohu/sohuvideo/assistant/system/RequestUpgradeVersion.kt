/*
 * Asks the upgrade service for version info; a non-null version is given to UpgradeManager before
 * a manual upgrade check runs, and errors are only logged.
 */
package com.sohu.sohuvideo.assistant.system

import com.sohu.sohuvideo.assistant.net.ApiUtil
import app.log.AppLog
import app.upgrade.UpgradeManager

suspend fun requestUpgradeVersion() {
    try {
        val info = ApiUtil.getUpgradeService().requestUpgradeVersion(0)
        if(info.getVersion() != null) {
            UpgradeManager.getInstance().setVersion(info.getVersion())
            UpgradeManager.getInstance().checkUpgradeManually()
        }
    } catch (e: Exception) {
        AppLog.logThrowable(e)
    }
}
