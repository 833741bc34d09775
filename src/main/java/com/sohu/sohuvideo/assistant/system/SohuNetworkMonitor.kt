/*
 * Process-wide hub that fans network callbacks out to registered listeners. Its private
 * constructor wraps a NetworkStateWatcher around an internal dispatcher and hands the watcher to a
 * SohuNetworkReceiver. It then registers that receiver on the local broadcast manager for the
 * app's network-state action. Listeners sit in a copy-on-write list, so they can register or
 * unregister while a dispatch is looping over them.
 */
package com.sohu.sohuvideo.assistant.system

import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.AppLog
import com.sohu.sohuvideo.assistant.control.receiver.SohuNetworkReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * ### 网络状态监听器
 */
class SohuNetworkMonitor {

    companion object {
        val instance = SingletonHolder.instance
    }

    private val broadcastManager: LocalBroadcastManager =
        LocalBroadcastManager.getInstance(SohuAssistantApplication.getInstance())

    private var listeners = CopyOnWriteArrayList<NetworkChangedListener>()

    /**
     * Forwards each watcher callback to every registered listener in registration order, logging
     * how many there are.
     */
    private val dispatcher = object : NetworkChangedListener {
        override fun onNoNetwork() {
            AppLog.logDebugTagged("SohuNetworkMonitor", "changedToNoNet: ${listeners.size}")
            listeners.forEach {
                it.onNoNetwork()
            }
        }

        override fun onWifi() {
            AppLog.logDebugTagged("SohuNetworkMonitor", "changedToWifi: ${listeners.size}")
            listeners.forEach {
                it.onWifi()
            }
        }

        override fun onNetworkTypeChanged() {
            AppLog.logDebugTagged("SohuNetworkMonitor", "changedNetworkType: ${listeners.size}")
            listeners.forEach {
                it.onNetworkTypeChanged()
            }
        }

        override fun onMobile() {
            AppLog.logDebugTagged("SohuNetworkMonitor", "changedToMobile: ${listeners.size}")
            listeners.forEach {
                it.onMobile()
            }
        }
    }

    /**
     * Listening starts only when the singleton is built, so nothing is received until instance is
     * first used.
     */
    private constructor() {

        val sohuNetworkReceiver = SohuNetworkReceiver(NetworkStateWatcher(dispatcher))

        broadcastManager.registerReceiver(
            sohuNetworkReceiver,
            IntentFilter(AppInfo.AppKeys.netStateAction)
        )
    }

    /**
     * Registering the same listener twice keeps one entry, so it is called once per event.
     */
    fun register(networkChangedListener: NetworkChangedListener) {
        if (listeners.contains(networkChangedListener).not())
            listeners.add(networkChangedListener)
    }

    fun unRegister(networkChangedListener: NetworkChangedListener) {
        listeners.remove(networkChangedListener)
    }

    private object SingletonHolder {
        val instance = SohuNetworkMonitor()
    }
}
