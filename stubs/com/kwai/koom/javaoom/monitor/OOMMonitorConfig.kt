// Stand-in for KOOM's OOMMonitorConfig (memory monitor, not served), under the minified names the app calls:
// Builder().m thread, g fd, h heap ratio, n VSS (kB), k max over-threshold count, d analysis max times per
// version, e analysis period per version (ms), j loop interval (ms), f enable hprof dump, i hprof uploader,
// l report uploader, c build.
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
        internal var reportUploader: b_2? = null

        fun m(threadThreshold: Int) = apply { this.threadThreshold = threadThreshold }
        fun g(fdThreshold: Int) = apply { this.fdThreshold = fdThreshold }
        fun h(heapThreshold: Float) = apply { this.heapThreshold = heapThreshold }
        fun n(vssSizeThreshold: Int) = apply { this.vssSizeThreshold = vssSizeThreshold }
        fun k(maxOverThresholdCount: Int) = apply { this.maxOverThresholdCount = maxOverThresholdCount }
        fun d(analysisMaxTimesPerVersion: Int) = apply { this.analysisMaxTimesPerVersion = analysisMaxTimesPerVersion }
        fun e(analysisPeriodPerVersion: Int) = apply { this.analysisPeriodPerVersion = analysisPeriodPerVersion }
        fun j(loopInterval: Long) = apply { this.loopInterval = loopInterval }
        fun f(enableHprofDumpAnalysis: Boolean) = apply { this.enableHprofDumpAnalysis = enableHprofDumpAnalysis }
        fun i(hprofUploader: OOMHprofUploader) = apply { this.hprofUploader = hprofUploader }
        fun l(reportUploader: b_2) = apply { this.reportUploader = reportUploader }
        fun c() = OOMMonitorConfig(this)
    }
}
