// Stand-in for KOOM's OOMMonitorConfig (memory monitor, not served): its Builder() sets the thread, fd, heap
// (ratio) and VSS (kB) thresholds, the max over-threshold count, the analysis max times and period (ms) per
// version, the loop interval (ms), whether to dump and analyse the hprof, the hprof and report uploaders; build.
package com.kwai.koom.javaoom.monitor

import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorConfig

class OOMMonitorConfig private constructor(builder: Builder) : MonitorConfig() {
    val threadThreshold = builder.threadThreshold
    val fdThreshold = builder.fdThreshold
    val heapThreshold = builder.heapThreshold
    val vssSizeThreshold = builder.vssSizeThreshold
    val maxOverThresholdCount = builder.maxOverThresholdCount
    val analysisMaxTimesPerVersion = builder.analysisMaxTimesPerVersion
    val analysisPeriodPerVersion = builder.analysisPeriodPerVersion
    val loopInterval = builder.loopInterval
    val enableHprofDumpAnalysis = builder.enableHprofDumpAnalysis
    val hprofUploader = builder.hprofUploader
    val reportUploader = builder.reportUploader

    override fun applyTo(commonConfig: CommonConfig) = OOMMonitor.init(commonConfig, this)

    override fun startLoop() = OOMMonitor.startLoop(true, false, 0)

    class Builder {
        // Every option starts at zero, false or null in this stub, so anything left unset has a
        // zero threshold and the hprof dump analysis stays off, while KOOM's builder fills in its
        // own nonzero defaults for the thresholds and the loop interval.
        internal var threadThreshold = 0
        internal var fdThreshold = 0
        internal var heapThreshold = 0f
        internal var vssSizeThreshold = 0
        internal var maxOverThresholdCount = 0
        internal var analysisMaxTimesPerVersion = 0
        internal var analysisPeriodPerVersion = 0
        internal var loopInterval = 0L
        internal var enableHprofDumpAnalysis = false
        internal var hprofUploader: OOMHprofUploader? = null
        internal var reportUploader: OOMReportUploader? = null

        fun setThreadThreshold(threadThreshold: Int) = apply { this.threadThreshold = threadThreshold }
        fun setFdThreshold(fdThreshold: Int) = apply { this.fdThreshold = fdThreshold }
        fun setHeapThreshold(heapThreshold: Float) = apply { this.heapThreshold = heapThreshold }
        fun setVssSizeThreshold(vssSizeThreshold: Int) = apply { this.vssSizeThreshold = vssSizeThreshold }
        fun setMaxOverThresholdCount(maxOverThresholdCount: Int) = apply { this.maxOverThresholdCount = maxOverThresholdCount }
        fun setAnalysisMaxTimesPerVersion(analysisMaxTimesPerVersion: Int) = apply { this.analysisMaxTimesPerVersion = analysisMaxTimesPerVersion }
        fun setAnalysisPeriodPerVersion(analysisPeriodPerVersion: Int) = apply { this.analysisPeriodPerVersion = analysisPeriodPerVersion }
        fun setLoopInterval(loopInterval: Long) = apply { this.loopInterval = loopInterval }
        fun setEnableHprofDumpAnalysis(enableHprofDumpAnalysis: Boolean) = apply { this.enableHprofDumpAnalysis = enableHprofDumpAnalysis }
        fun setHprofUploader(hprofUploader: OOMHprofUploader) = apply { this.hprofUploader = hprofUploader }
        fun setReportUploader(reportUploader: OOMReportUploader) = apply { this.reportUploader = reportUploader }
        fun build() = OOMMonitorConfig(this)
    }
}
