/*
 * Caches the device's network type and, when a broadcast shows that the type has changed, logs the
 * new type and sends the old and new types as a local broadcast. The constructor fills the cache,
 * so the first broadcast is compared with the state at creation time. Each call updates
 * NetworkStats before reading from it.
 */
package com.sohu.sohuvideo.assistant.control.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sohu.sohuvideo.assistant.system.AppInfo

import app.util.NetworkUtil as NetworkStats

import app.log.AppLog

class NetStateChangeReceiver(context: Context) : BroadcastReceiver() {

    private val TAG = "NetStateChangeReceiver"
    private var networkType: Int

    private val OLD_NETWORK_TYPE_KEY = "old_network_type"
    private val NEW_NETWORK_TYPE_KEY = "new_network_type"

    init {
        NetworkStats.instance.updateNetworkType(context)
        networkType = NetworkStats.instance.getNetworkType(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return

        val oldNetWorkType = networkType
        NetworkStats.instance.updateNetworkType(context)
        networkType = NetworkStats.instance.getNetworkType(context)
        // Broadcasts that leave the type the same stop here, so listeners see only real changes;
        // for example, 1 followed by 1 sends nothing.
        if (networkType == oldNetWorkType) return

        // 0 表示无网络
        if (networkType != 0) {
            AppLog.logDebugTagged(TAG, "当前用的是: ${NetworkStats.instance.getNetworkTypeName(networkType)}网络")
        } else {
            AppLog.logDebugTagged(TAG, "当前无网络")
        }

        // The broadcast carries both types under the two keys above and is delivered only within
        // this app's process.
        val intent = Intent(AppInfo.AppKeys.netStateAction)
        intent.putExtra(OLD_NETWORK_TYPE_KEY, oldNetWorkType)
        intent.putExtra(NEW_NETWORK_TYPE_KEY, networkType)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
