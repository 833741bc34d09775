/*
 * Registers KOOM's Java OOM monitor with thresholds from a JSON string in AppConfigStore, falling
 * back to KoomConfig defaults. init resolves the config and hands it to startMonitor, which builds
 * the OOMMonitorConfig with hprof dump analysis switched on and two uploader callbacks. Both
 * callbacks log what they receive, then copy the file into the app log directory through the
 * shared handleFile.
 */
package com.sohu.sohuvideo.assistant.koom.javaleak

import android.app.Application
import com.google.gson.Gson
import com.kwai.koom.base.MonitorManager
import com.kwai.koom.base.MonitorLog
import com.kwai.koom.javaoom.monitor.OOMHprofUploader
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig
import com.kwai.koom.javaoom.monitor.OOMReportUploader
import com.sohu.sohuvideo.assistant.model.KoomConfig
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.util.FileUtils
import app.util.LogDirProvider
import app.util.TextUtil
import app.util.TimeGap
import java.io.File
import app.prefs.AppConfigStore
import app.log.AppLog

object OOMMonitorInitTask {
    private val TAG: String = "OOMMonitorInitTask"

    fun init(application: Application) {
        // Resolved on its first read at startMonitor(koomConfig). A blank string and JSON that
        // Gson rejects both give a KoomConfig with default values.
        val koomConfig: KoomConfig by lazy {
            val configJson = AppConfigStore.getInstance().koomConfig
            if (TextUtil.isNotBlank(configJson)) {
                try {
                    AppLog.logDebugTagged(TAG, "dev-------init() call with: 使用本地配置, $configJson")
                    // Every KoomConfig parameter has a default, so a no-arg constructor exists and
                    // Gson keeps the default for any field the JSON omits.
                    val parsed: KoomConfig = Gson().fromJson(configJson, KoomConfig::class.java)
                    parsed
                } catch (ex: Exception) {
                    AppLog.logErrorWithThrowable(
                        TAG,
                        "dev-------init() call with: Gson().fromJson FAILED!",
                        ex
                    )
                    KoomConfig()
                }
            } else {
                AppLog.logDebugTagged(TAG, "dev-------init() call with: 使用默认配置")
                KoomConfig()
            }
        }
        startMonitor(koomConfig)
    }

    fun startMonitor(config: KoomConfig) {
        // Copies each KoomConfig field into the builder one-to-one. Hprof analysis and both
        // uploaders are set no matter what the config holds.
        MonitorManager.addMonitorConfig(
            OOMMonitorConfig.Builder()
                .setThreadThreshold(config.threadThreshold)
                .setFdThreshold(config.fdThreshold)
                .setHeapThreshold(config.heapThreshold)
                .setVssSizeThreshold(config.vssSizeThreshold)
                .setMaxOverThresholdCount(config.maxOverThresholdCount)
                .setAnalysisMaxTimesPerVersion(config.analysisMaxTimesPerVersion)
                .setAnalysisPeriodPerVersion(config.analysisPeriodPerVersion)
                .setLoopInterval(config.loopInterval)
                .setEnableHprofDumpAnalysis(true)
                .setHprofUploader(HprofUploader())
                .setReportUploader(ReportUploader())
                .build()
        )
    }

    /**
     * Handles each dumped hprof file by logging its path and type, then copying it into the log
     * directory.
     */
    class HprofUploader : OOMHprofUploader {
        override fun upload(file: File, type: OOMHprofUploader.HprofType) {
            AppLog.logDebugTagged(
                TAG,
                "dev-------Hprof upload() call with:" + TimeGap.tracer.getGap() + ",  " + file.path
            )
            MonitorLog.i("OOMMonitor", "todo, upload ${type.name} hprof ${file.path} if necessary")
            handleFile(file)
        }
    }

    /**
     * Handles each analysis report by logging its text content at debug level, then copying the
     * file the same way as the hprof.
     */
    class ReportUploader : OOMReportUploader {
        override fun upload(file: File, content: String) {
            AppLog.logDebugTagged(
                TAG,
                "dev-------Report upload() call with:" + TimeGap.tracer.getGap() + ",  " + file.path +
                    ", " + content
            )
            MonitorLog.d("OOMMonitor", content)
            MonitorLog.i("OOMMonitor", "todo, upload report ${file.path} if necessary")
            handleFile(file)
        }
    }

    /**
     * The destination keeps the source file name, so two files with the same name target one path
     * in the log directory.
     */
    private fun handleFile(file: File) {
        FileUtils.instance.copyFile(file, File(LogDirProvider.getLogDirPath(SohuAssistantApplication.getInstance().applicationContext), file.name))
    }
}
