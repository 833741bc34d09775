// Stand-in for KOOM's MonitorConfig (memory monitor, not served): a monitor's settings, which configure the
// monitor they belong to and start its loop.
package com.kwai.koom.base

abstract class MonitorConfig {
    abstract fun applyTo(commonConfig: CommonConfig)

    abstract fun startLoop()
}
