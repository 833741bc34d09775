/*
 * Binds to LocalSocketService as soon as it is constructed and forwards connection, sync, image
 * and foreground requests to the bound instance. A connect request that arrives before the binder
 * is returned is queued as a ServiceReadyCallback in pendingCallbacks. onServiceConnected runs the
 * queued callbacks in order, then tells socketListener that the service is connected. While
 * unbound, the status properties return false and the other forwarding calls do nothing. As a
 * lifecycle observer, it detaches socketListener from the service when its owner is destroyed.
 */
package com.sohu.sohuvideo.assistant.system.socket

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.log.AppLog
import app.log.LogReporter
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import socket.LocalSocketListener

class LocalSocketManager(val context: Context, val socketListener: LocalSocketListener) : LifecycleObserver {
    private val logTag = "LocalSocketManager"

    /**
     * Stays null until onServiceConnected receives a LocalBinder, so any call made before then
     * sees null here.
     */
    var service: LocalSocketService? = null

    /**
     * Holds the result of bindService, which blocks a second bind while the first is outstanding;
     * if bindService returns false, the flag stays false and the next call tries to bind again.
     */
    private var bindPending = false
    /**
     * Callbacks waiting for the binding; they are drained in onServiceConnected.
     */
    private val pendingCallbacks = mutableListOf<ServiceReadyCallback>()

    init {
        initServiceIfNeed(null)
    }

    private fun logWithContext(msg: String) {
        AppLog.logDebugTagged(logTag, "$msg, context = ${context?.javaClass?.name}")
    }

    /**
     * When already bound, the listener runs at once on the caller's thread; otherwise it is
     * queued, and a bind starts only if none is in flight.
     */
    private fun initServiceIfNeed(listener: ServiceReadyCallback?) {
        if (service == null) {
            listener?.let { pendingCallbacks.add(it) }
            if (bindPending) return
            val intent = Intent(context, LocalSocketService::class.java)
            bindPending = context.bindService(intent, object : ServiceConnection {
                // Only notifies the listener; the service field keeps its value, so hasService()
                // still returns true.
                override fun onServiceDisconnected(name: ComponentName?) {
                    logWithContext("onServiceDisconnected")
                    socketListener.onServiceDisconnect()
                }

                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                    // Any binder other than LocalBinder leaves service null and the queued
                    // callbacks waiting.
                    if (binder is LocalSocketService.LocalBinder) {
                        service = binder.service
                        // addSocketListener immediately calls the listener's onSyncStatus, so that
                        // call arrives before onServiceConnected.
                        service?.addSocketListener(socketListener)
                        // Takes a snapshot and clears the list before running the callbacks, so
                        // the loop never walks a list that changes under it.
                        val ready = pendingCallbacks.toList()
                        pendingCallbacks.clear()
                        ready.forEach { it.onReady() }
                        socketListener.onServiceConnected()
                    }
                }
            }, Context.BIND_AUTO_CREATE)
        } else {
            listener?.onReady()
        }
    }

    /**
     * Connects the main link if it is down; otherwise it opens a second link that the service
     * swaps in as main once it connects. autoReconnect only applies to the main link.
     */
    fun connectTo(ipInfo: WhiteBoardIPQRInfo, autoReconnect: Boolean) {
        initServiceIfNeed(object : ServiceReadyCallback {
            override fun onReady() {
                service?.apply {
                    if (!isMainConnected()) {
                        val msg = "assistant_link connectTo : start connect ${ipInfo}"
                        logWithContext(msg)
                        LogReporter.logMessage(4, msg)
                        connectMain(ipInfo, autoReconnect)
                    } else {
                        val msg = "assistant_link connectTo : isConnected = true ${ipInfo}"
                        logWithContext(msg)
                        LogReporter.logMessage(4, msg)
                        connectOther(ipInfo)
                    }
                }
            }
        })
    }

    fun disconnect() {
        service?.disconnectAll()
    }

    /**
     * Returns false while unbound; otherwise it reports the main client's connection state.
     */
    val isConnected: Boolean get() {
        var result = false
        service?.apply {
            result = isMainConnected()
        }
        return result
    }

    val isConnecting: Boolean get() {
        var result = false
        service?.apply {
            result = isConnecting()
        }
        return result
    }

    val isSyncEnabled: Boolean get() {
        var result = false
        service?.apply {
            result = isSyncEnabled()
        }
        return result
    }

    fun sendImage(imageByteArray: ByteArray) {
        service?.apply {
            sendImage(imageByteArray)
        }
    }

    fun hasService(): Boolean {
        return service != null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    /**
     * Stops socketListener from receiving further socket events after the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        service?.removeSocketListener(socketListener)
    }

    fun setSyncEnabled(enabled: Boolean) {
        service?.apply {
            setSyncEnabled(enabled)
        }
    }

    /**
     * Does nothing unless bound; the service then sends itself an Intent that onStartCommand
     * handles.
     */
    fun startForeground() {
        service?.let {
            it.startForeground(SohuAssistantApplication.getInstance().applicationContext)
        }
    }

    fun stopForeground() {
        service?.let {
            it.stopForeground2(SohuAssistantApplication.getInstance().applicationContext)
        }
    }

    interface ServiceReadyCallback {
        fun onReady()
    }
}
