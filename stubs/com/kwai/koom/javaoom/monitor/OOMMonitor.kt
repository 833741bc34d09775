// Stand-in for KOOM's OOMMonitor (memory monitor, not served): a loop on its own thread that samples the
// process (Java heap use against the max heap, threads, open fds, and on 32-bit the virtual size) against the
// configured thresholds; once over a threshold maxOverThresholdCount samples in a row, it dumps the heap
// (if enabled and the per-version quota allows), hands the hprof and a JSON report to the uploaders and stops.
package com.kwai.koom.javaoom.monitor

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorLog
import com.sun.management.HotSpotDiagnosticMXBean
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.management.ManagementFactory

object OOMMonitor {
    private const val TAG = "OOMMonitor"

    @Volatile
    private var commonConfig: CommonConfig? = null

    @Volatile
    private var config: OOMMonitorConfig? = null
    private var overThresholdCount = 0

    private val handler by lazy { Handler(HandlerThread("koom-oom-loop").apply { start() }.looper) }

    private val loop: Runnable = object : Runnable {
        override fun run() {
            val current = config ?: return
            val reasons = sample(current)
            overThresholdCount = if (reasons.length() > 0) overThresholdCount + 1 else 0
            if (overThresholdCount >= current.maxOverThresholdCount) {
                overThresholdCount = 0
                dumpAndReport(current, reasons)
                return
            }
            handler.postDelayed(this, current.loopInterval)
        }
    }

    internal fun init(commonConfig: CommonConfig, config: OOMMonitorConfig) {
        this.commonConfig = commonConfig
        this.config = config
    }

    fun startLoop(clearQueue: Boolean, postAtFront: Boolean, delayMillis: Long) {
        if (clearQueue) {
            handler.removeCallbacks(loop)
        }
        if (postAtFront) {
            handler.postAtFrontOfQueue(loop)
        } else {
            handler.postDelayed(loop, delayMillis)
        }
    }

    fun stopLoop() {
        handler.removeCallbacks(loop)
    }

    /** The thresholds passed in this sample, each with its value and limit. */
    private fun sample(config: OOMMonitorConfig): JSONArray {
        val reasons = JSONArray()
        fun check(name: String, value: Number, limit: Number) {
            if (value.toDouble() > limit.toDouble()) {
                reasons.put(JSONObject().put("type", name).put("value", value).put("threshold", limit))
            }
        }
        val runtime = Runtime.getRuntime()
        check("heap", (runtime.totalMemory() - runtime.freeMemory()).toFloat() / runtime.maxMemory(), config.heapThreshold)
        val status = readProcStatus()
        check("thread", status["Threads"] ?: Thread.activeCount().toLong(), config.threadThreshold)
        check("fd", File("/proc/self/fd").list()?.size ?: 0, config.fdThreshold)
        // A 64-bit address space makes the virtual size meaningless as an OOM signal.
        if (!System.getProperty("os.arch", "").contains("64")) {
            check("vss", status["VmSize"] ?: 0L, config.vssSizeThreshold)
        }
        return reasons
    }

    /** Numeric fields of /proc/self/status (sizes in kB); empty where there is no such file. */
    private fun readProcStatus(): Map<String, Long> {
        val file = File("/proc/self/status")
        if (!file.canRead()) return emptyMap()
        return file.readLines().mapNotNull { line ->
            val parts = line.split(':', limit = 2)
            val number = parts.getOrNull(1)?.trim()?.substringBefore(' ')?.toLongOrNull()
            if (number == null) null else parts[0] to number
        }.toMap()
    }

    private fun dumpAndReport(config: OOMMonitorConfig, reasons: JSONArray) {
        val common = commonConfig ?: return
        val version = common.versionNameInvoker()
        val quota = common.application.getSharedPreferences("koom_oom_analysis", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val times = quota.getInt("${version}_times", 0)
        val first = quota.getLong("${version}_first", now)
        if (!config.enableHprofDumpAnalysis || times >= config.analysisMaxTimesPerVersion ||
            now - first > config.analysisPeriodPerVersion) {
            MonitorLog.i(TAG, "over threshold $reasons, no dump (times $times of version $version)")
            return
        }
        quota.edit().putInt("${version}_times", times + 1).putLong("${version}_first", first).apply()
        val dir = File(common.application.filesDir, "koom").apply { mkdirs() }
        val hprof = File(dir, "$now.hprof")
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java).dumpHeap(hprof.path, true)
        config.hprofUploader?.upload(hprof, OOMHprofUploader.HprofType.ORIGIN)
        val content = JSONObject().put("version", version).put("time", now).put("reasons", reasons)
            .put("hprof", hprof.path).toString()
        val report = File(dir, "$now.json").apply { writeText(content) }
        config.reportUploader?.upload(report, content)
    }
}
