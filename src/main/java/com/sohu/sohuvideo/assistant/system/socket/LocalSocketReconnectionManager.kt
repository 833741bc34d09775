package com.sohu.sohuvideo.assistant.system.socket

import android.os.Handler
import android.os.Looper
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager

/**
 * Reconnects a LAN link that dropped on its own (read/write error, heartbeats unanswered): a new
 * attempt every RETRY_DELAY_MS, at most MAX_ATTEMPTS in a row. A disconnect the app asked for
 * (no exception) and a first connect that fails are left alone.
 */
class LocalSocketReconnectionManager : AbsReconnectionManager() {

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var reconnecting = false
    private var attempts = 0

    private val reconnectTask = Runnable {
        val manager = mConnectionManager
        if (!mDetach && manager != null && !manager.isConnect) {
            attempts++
            manager.connect()
        }
    }

    fun isReconnecting(): Boolean = reconnecting

    override fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {
        if (e != null && !mDetach) {
            reconnecting = true
            attempts = 0
            scheduleReconnect()
        }
    }

    override fun onSocketConnectionFailed(info: ConnectionInfo?, action: String?, e: Exception?) {
        if (reconnecting) {
            if (attempts < MAX_ATTEMPTS) {
                scheduleReconnect()
            } else {
                reconnecting = false
            }
        }
    }

    override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
        handler.removeCallbacks(reconnectTask)
        reconnecting = false
        attempts = 0
    }

    override fun detach() {
        handler.removeCallbacks(reconnectTask)
        reconnecting = false
        super.detach()
    }

    private fun scheduleReconnect() {
        handler.removeCallbacks(reconnectTask)
        handler.postDelayed(reconnectTask, RETRY_DELAY_MS)
    }

    companion object {
        private const val RETRY_DELAY_MS = 3000L
        private const val MAX_ATTEMPTS = 10
    }
}
