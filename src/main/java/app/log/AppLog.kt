/*
 * AppLog sends every call to LogUtils at the debug, info, warn or error level, and turns a null
 * message into empty text. Most entries are aliases that forward to a small set of core methods,
 * so a change to a core method reaches all of its aliases. The *WithCode methods and logHttpError
 * also forward the content and an event id to LogReporter, so one call writes a local log line and
 * produces a report. The object holds no mutable state, only the TAG constant.
 */
package app.log

import android.util.Log
import app.toast.ListUtils
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.common.sdk.net.connect.http.model.HttpError
import com.common.sdk.net.connect.http.model.OkHttpSession

/**
 * 统一日志封装类
 */
object AppLog {
    @JvmField
    val TAG = "LogUtils"

    @JvmStatic
    fun logDebug(message: String?) {
        // An empty string is passed as the tag, so these lines carry no tag of their own.
        logDebugTagged("", message)
    }

    @JvmStatic
    fun logDebugTagged(tag: String?, message: String?) {
        LogUtils.d(tag, message ?: "")
    }

    @JvmStatic
    fun logDebugDetailed(tag: String?, message: String?, subMessage: String?, extra: String?) {
        // Joins the three parts as "message : subMessage - extra" after null coalescing, so ("a",
        // null, "c") logs "a :  - c".
        LogUtils.d(tag, "${message ?: ""} : ${subMessage ?: ""} - ${extra ?: ""}")
    }

    @JvmStatic
    fun logDebugWithTrace(tag: String?, message: String?, tr: Throwable?) {
        val content = buildString {
            append(message ?: "").append('\n')
            // The newline is appended before the null check, so a null throwable still leaves a
            // trailing newline after the message.
            append(tr?.let { Log.getStackTraceString(it) } ?: "")
        }
        LogUtils.d(tag, content)
    }

    @JvmStatic
    fun logError(message: String?) {
        // Unlike the other methods, a null message becomes "NO msg" rather than empty text.
        LogUtils.e("", message ?: "NO msg")
    }

    @JvmStatic
    fun logErrorTagged(tag: String?, content: String?) {
        LogUtils.e(tag, content ?: "")
    }

    @JvmStatic
    fun logErrorDetailed(tag: String?, message: String?, detail: String?, content: String?) {
        LogUtils.e(tag, "${message ?: ""} : ${detail ?: ""} - ${content ?: ""}")
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String?, message: String?, throwable: Throwable?) {
        LogUtils.e(tag, message ?: "", throwable)
    }

    @JvmStatic
    fun logErrorThrowable(tag: String?, throwable: Throwable?) {
        LogUtils.e(tag, throwable)
    }

    @JvmStatic
    fun logThrowable(tr: Throwable?) {
        LogUtils.e(tr)
    }

    @JvmStatic
    fun logInfo(tag: String?, message: String?) {
        LogUtils.i(tag, message ?: "")
    }

    @JvmStatic
    fun logDebugIfEnabled(tag: String, msg: String) {
        // When LogUtils reports debug as off, the message is not forwarded at all.
        if (LogUtils.isDebug()) {
            logDebugTagged(tag, msg)
        }
    }

    @JvmStatic
    fun <T> printList(prefix: String, list: List<T>) {
        // An empty list logs one line without the prefix and returns before the start and end
        // markers.
        if (ListUtils.isEmpty(list)) {
            logDebugTagged(TAG, "print lists is EMPTY ! ")
            return
        }
        logDebugTagged(TAG, "print lists start $prefix")
        // Logs one line per element using its toString(), so a three-element list produces five
        // lines including the start and end markers.
        for (t in list) {
            logDebugTagged(TAG, "print lists $prefix : $t, ")
        }

        logDebugTagged(TAG, "print lists $prefix end ")
    }

    @JvmStatic
    fun logDebugWithCode(tag: String?, eventId: Int, logContent: String?) {
        LogUtils.d(tag, logContent ?: "")
        // LogReporter receives logContent as given, so it may be null while the local log gets an
        // empty string.
        LogReporter.logMessage(eventId, logContent)
    }

    @JvmStatic
    fun logErrorWithCode(tag: String?, eventId: Int, logContent: String?) {
        LogUtils.e(tag, logContent ?: "")
        LogReporter.logMessage(eventId, logContent)
    }

    @JvmStatic
    fun logWarnWithCode(tag: String?, eventId: Int, logContent: String?) {
        LogUtils.w(tag, logContent ?: "")
        LogReporter.logMessage(eventId, logContent)
    }

    @JvmStatic
    fun logWarn(tag: String?, content: String?) {
        LogUtils.w(tag, content ?: "")
    }

    @JvmStatic
    fun logWarnDetailed(tag: String?, message: String?, detail: String?, content: String?) {
        LogUtils.w(tag, "${message ?: ""} : ${detail ?: ""} - ${content ?: ""}")
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) = logDebugTagged(tag, message)

    @JvmStatic
    fun logDebug(tag: String?, message: String?) = logDebugTagged(tag, message)

    /**
     * This takes only a message and resolves to the one-argument logDebug, which logs with an
     * empty tag.
     */
    @JvmStatic
    fun logDebugTag(message: String?) = logDebug(message)

    @JvmStatic
    fun log_debug_with_tag(tag: String?, message: String?) = logDebugTagged(tag, message)

    @JvmStatic
    fun logDebugWithThrowable(tag: String?, message: String?, tr: Throwable?) = logDebugWithTrace(tag, message, tr)

    @JvmStatic
    fun warn(tag: String?, message: String?) = logWarn(tag, message)

    @JvmStatic
    fun moduleInfo(tag: String?, module: String?, method: String?, message: String?) =
        logDebugDetailed(tag, module, method, message)

    @JvmStatic
    fun moduleWarn(tag: String?, module: String?, method: String?, message: String?) =
        logWarnDetailed(tag, module, method, message)

    @JvmStatic
    fun logError(tag: String?, message: String?) = logErrorTagged(tag, message)

    @JvmStatic
    fun logError(tag: String?, throwable: Throwable?) = logErrorThrowable(tag, throwable)

    @JvmStatic
    fun logError(tag: String?, message: String?, throwable: Throwable?) = logErrorWithThrowable(tag, message, throwable)

    /**
     * This resolves to the single-argument logError, so a null message is logged as "NO msg".
     */
    @JvmStatic
    fun e(message: String?) = logError(message)

    /** A time in epoch milliseconds, given as text, for a log line: "yyyy-MM-dd HH:mm:ss" ("0" and non-numbers as given). */
    @JvmStatic
    fun formatTime(time: String?): String {
        // If the text is null or not a number, it is returned as given, or as "" when null. For
        // example, "abc" stays "abc", while "1000" is formatted in the device's default time zone.
        val millis = time?.toLongOrNull()
        return if (millis == null || millis == 0L) time ?: "" else
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(millis))
    }

    @JvmStatic
    fun error(message: String?) = logError(message)

    @JvmStatic
    fun errorWithCause(tag: String?, message: String?, throwable: Throwable?) =
        logErrorWithThrowable(tag, message, throwable)

    @JvmStatic
    fun logException(tr: Throwable?) = logThrowable(tr)

    @JvmStatic
    fun logException(tag: String?, tr: Throwable?) = logErrorThrowable(tag, tr)

    @JvmStatic
    fun isDebug(): Boolean = LogUtils.isDebug()

    @JvmStatic
    fun isEnabled(): Boolean {
        // Returns true regardless of LogUtils.isDebug(), unlike isDebug() above.
        return true
    }

    fun logHttpError(
        TAG: String,
        eventId: Int,
        msg: String,
        httpError: HttpError?,
        session: OkHttpSession?
    ) {
        AppLog.logDebugTagged(
            TAG,
            "$msg ,HttpError = $httpError ,session = $session"
        )
        // Kotlin's nullable toString() gives the text "null" for a missing error or session, so
        // both map entries are always present.
        LogReporter.logEvent(
            eventId,
            mapOf(
                "HttpError" to (httpError.toString()),
                "session" to session.toString()
            ),
            msg
        )
    }
}
