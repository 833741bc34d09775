/*
 * Builds log records as JSON and hands them on for upload. Each record gets a sequence number from
 * a shared counter, a millisecond timestamp and the device id, then the event code, non-empty
 * custom parameters and a message. createLogInfo passes the new model to MonitorManager's delegate
 * before any content is set, and CronetMonitor uploads it after the JSON is stored as its backup.
 */
package app.log;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.http.info.CronetMonitor;

import com.google.gson.JsonObject;
import com.sohu.cronet.monitor.model.LogInfoModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志信息上报工具类
 */
public class LogReporter {
    /**
     * Shared by every thread; because incrementAndGet runs before use, the first number after
     * start or resetLogNum is 1.
     */
    public static final AtomicInteger counter = new AtomicInteger(0);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    public static LogInfoModel createLogInfo() {
        LogInfoModel data = new LogInfoModel();
        MonitorManager.getInstance().reportLog(data);
        return data;
    }

    public static void addCommonProperties(JsonObject json) {
        json.addProperty("logNum", nextLogNum());
        json.addProperty("logTime", getLogTime());
        json.addProperty("did", MonitorManager.getInstance().getDeviceId());
    }

    public static String getLogTime() {
        // The lock keeps callers from using the shared SimpleDateFormat at the same time; output
        // is 17 digits, from year down to milliseconds.
        synchronized (timeFormat) {
            return timeFormat.format(new Date());
        }
    }

    public static int nextLogNum() {
        return counter.incrementAndGet();
    }

    public static void resetLogNum() {
        counter.set(0);
    }

    /**
     * 上报 App 基本信息，包括 App 版本号、BuildNumber，无参数。
     */
    public static void reportAppInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("appVer", MonitorManager.getInstance().getAppVersion());
        params.put("bNo", MonitorManager.getInstance().getBuildNumber());
        // Event code 1; when no delegate is set both values are "", and logEvent then leaves them
        // out as empty.
        logEvent(1, params, null);
    }

    /**
     * 上报 LogEvent 类型日志信息
     *
     * @param logEvent LogEvent 类型
     * @param logMsg   上报日志信息
     */
    public static void logMessage(int logEvent, @Nullable String logMsg) {
        logEvent(logEvent, null, logMsg);
    }

    /**
     * 上报 LogEvent 类型日志信息
     *
     * @param logEvent LogEvent 类型
     * @param params   上报 key-value 格式的参数
     */
    public static void logParams(int logEvent, Map<String, String> params) {
        logEvent(logEvent, params, null);
    }

    /**
     * 上报 LogEvent 类型日志信息
     *
     * @param logEvent LogEvent 类型
     * @param params   上报 key-value 格式的参数
     * @param logMsg   上报日志信息
     */
    public static void logEvent(int logEvent, @Nullable Map<String, String> params, @Nullable String logMsg) {
        LogInfoModel data = createLogInfo();
        JsonObject json = new JsonObject();
        addCommonProperties(json);

        // 上报 LogEvent
        json.addProperty("logEvent", logEvent);

        // 上报自定义参数
        if (params != null && !params.isEmpty()) {
            // Parameters are added after the common fields and logEvent, so a key such as "logNum"
            // replaces that value; entries with a null or empty value are skipped.
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    json.addProperty(key, value);
                }
            }
        }

        // 是否有上报信息
        if (logMsg != null) {
            json.addProperty("logMsg", logMsg);
        } else {
            json.addProperty("logMsg", "");
        }

        data.setBackup(json.toString());

        // 日志上报
        CronetMonitor.uploadLogInfo(data);
    }
}
