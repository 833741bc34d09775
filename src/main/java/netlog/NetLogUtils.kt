/*
 * Passes the tag and message, either possibly null, unchanged to AppLog.logInfo.
 */
package netlog

import app.log.AppLog

/**
 * 文件操作日志：删除等改动磁盘内容的操作留一条带标签的记录。
 */
object NetLogUtils {

    @JvmStatic
    fun sendLog(tag: String?, message: String?) {
        AppLog.logInfo(tag, message)
    }
}
