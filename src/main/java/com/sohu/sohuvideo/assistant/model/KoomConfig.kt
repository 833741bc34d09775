/*
 * OOM monitor thresholds with defaults. analysisPeriodPerVersion is 15 days in milliseconds,
 * 1,296,000,000, which still fits in an Int.
 */
package com.sohu.sohuvideo.assistant.model

data class KoomConfig(
    var threadThreshold: Int = 50,
    var fdThreshold: Int = 300,
    var heapThreshold: Float = 0.9f,
    var vssSizeThreshold: Int = 1000_000,
    var maxOverThresholdCount: Int = 1,
    var analysisMaxTimesPerVersion: Int = 3,
    var analysisPeriodPerVersion: Int = 15 * 86400_000,
    var loopInterval: Long = 5000L
)
