// Stand-in for KOOM's MonitorManager (memory monitor, not served): initCommonConfig, addMonitorConfig, and
// onApplicationCreate, which starts the added monitors' loops.
package com.kwai.koom.base

object MonitorManager {
    private var commonConfig: CommonConfig? = null
    private val monitorConfigs = mutableListOf<MonitorConfig>()
    private var applicationCreated = false

    @Synchronized
    fun initCommonConfig(commonConfig: CommonConfig): MonitorManager = apply { this.commonConfig = commonConfig }

    @Synchronized
    fun addMonitorConfig(config: MonitorConfig): MonitorManager = apply {
        config.applyTo(checkNotNull(commonConfig) { "common config not set" })
        monitorConfigs.add(config)
        if (applicationCreated) {
            config.startLoop()
        }
    }

    @Synchronized
    fun onApplicationCreate() {
        applicationCreated = true
        monitorConfigs.forEach { it.startLoop() }
    }
}
