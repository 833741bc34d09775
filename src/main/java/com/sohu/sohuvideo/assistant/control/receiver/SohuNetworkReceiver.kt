/*
 * Passes broadcasts whose action equals AppInfo.AppKeys.netStateAction on to the watcher's
 * checkNetworkChange. Any other action is only logged, and a null context or intent is dropped
 * without logging.
 */
package com.sohu.sohuvideo.assistant.control.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.NetworkStateWatcher

import app.log.AppLog

class SohuNetworkReceiver(private val mNetworkChangeHelper: NetworkStateWatcher) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val action = intent.action
            AppLog.logDebugTagged("SohuNetworkReceiver", "onReceive: $action")
            if (AppInfo.AppKeys.netStateAction == action) {
                mNetworkChangeHelper?.checkNetworkChange()
            }
        }
    }
}
