// Stand-in for KOOM's MonitorManager (memory monitor, not served), under the minified names the app calls:
// e = initCommonConfig, a = addMonitorConfig, g = onApplicationCreate (starts the added monitors' loops).
package com.kwai.koom.base

object MonitorManager {
    private var commonConfig: CommonConfig? = null
    private val monitorConfigs = mutableListOf<MonitorConfig>()
    private var applicationCreated = false

    @Synchronized
    fun e(commonConfig: CommonConfig): MonitorManager = apply { this.commonConfig = commonConfig }

    @Synchronized
    fun a(config: MonitorConfig): MonitorManager = apply {
        config.applyTo(checkNotNull(commonConfig) { "common config not set" })
        monitorConfigs.add(config)
        if (applicationCreated) {
            config.startLoop()
        }
    }

    @Synchronized
    fun g() {
        applicationCreated = true
        monitorConfigs.forEach { it.startLoop() }
    }
}
