/*
 * Bound service that owns up to two WhiteBoardLocalSocketClient links and passes their events on
 * to registered LocalSocketListeners. The "main" client reports to the service itself. The "other"
 * client is opened while main is already connected, and once it connects it replaces main, and
 * connectInfo takes otherInfo. Connect and disconnect events also persist a LiveRoomLinkInfo
 * through UserInfoManager and play or pause linkMonitor; a disconnect also reports session stats.
 * Foreground mode is switched by Intents carrying a "startForeground" extra, which onStartCommand
 * handles.
 */
package com.sohu.sohuvideo.assistant.system.socket

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.log.AppLog
import app.util.ActivityNavigator
import app.util.NetworkUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.LiveRoomLinkInfo
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.MuteAudioHelper
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import socket.LocalSocketListener
import stats.StatsReporter

class LocalSocketService : BaseService(), LocalSocketListener {
    private val logTag = "LocalSocketService"

    /**
     * Lets a client in the same process get this service instance directly from the IBinder it
     * receives on binding.
     */
    inner class LocalBinder : Binder() {
        val service: LocalSocketService
            get() = this@LocalSocketService
    }

    private val notificationChannelId = "sohu_assistant_white_board"
    private val notificationChannelName = "white_board"

    private val binder = LocalBinder()

    /**
     * The link used by isMainConnected, sendText, sendImage and setSyncEnabled; its events arrive
     * at this service's own listener methods.
     */
    private var mainClient: WhiteBoardLocalSocketClient? = null
    /**
     * The replacement link, if any; it is null whenever no switch is in progress.
     */
    private var otherClient: WhiteBoardLocalSocketClient? = null

    private val listeners = mutableListOf<LocalSocketListener>()

    /**
     * Address of the main link; saveLinkData persists only when a connected ip and port match it.
     */
    private var connectInfo: WhiteBoardIPQRInfo? = null
    private var otherInfo: WhiteBoardIPQRInfo? = null
    /**
     * Set true when a connect starts and cleared by every connect, failure, error or disconnect
     * callback; isConnecting also checks whether mainClient is reconnecting.
     */
    private var connecting: Boolean = false

    private var syncEnabled: Boolean = true

    private var connectStartTime = 0L

    private val linkMonitor = MuteAudioHelper()

    /**
     * Together with connectStartTime, this marks the start of a session; reconnects and switches
     * do not move the start time until reportConnectionStats resets both.
     */
    private var startTimeUnset:Boolean = true

    private fun markConnectStart() {
        if (startTimeUnset) {
            connectStartTime = System.currentTimeMillis()
            startTimeUnset = false
        }
    }

    private fun saveLinkData(ip: String?, port: Int?) {
        connectInfo?.let {
            if (it.data != null && it.data.ip == ip && it.data.port == port) {
                val userInfoManager = UserInfoManager
                userInfoManager.saveIpQrInfo(it)
                val linkInfo = LiveRoomLinkInfo()
                linkInfo.linkType = 0
                linkInfo.isNormalDisconnect = false
                linkInfo.lastConnectedTime = System.currentTimeMillis()

                AppLog.logDebugTagged(logTag,"assistant_link saveLinkData $linkInfo")

                userInfoManager.saveLiveLinkInfo(linkInfo)
            }
        }
    }

    /**
     * Records that the link ended through a disconnect callback rather than an error or failure.
     */
    private fun saveNormalDisconnect() {
        val linkInfo = LiveRoomLinkInfo()
        linkInfo.linkType = 0
        linkInfo.isNormalDisconnect = true
        linkInfo.lastConnectedTime = System.currentTimeMillis()

        AppLog.logDebugTagged(logTag,"assistant_link saveNormalDisconnect $linkInfo")

        UserInfoManager.saveLiveLinkInfo(linkInfo)
    }

    /**
     * Refreshes the stored link timestamp whenever the main client reports onLinkUpdated.
     */
    private fun updateLinkedData() {
        val linkInfo = LiveRoomLinkInfo()
        linkInfo.linkType = 0
        linkInfo.isNormalDisconnect = false
        linkInfo.lastConnectedTime = System.currentTimeMillis()

        AppLog.logDebugTagged(logTag,"assistant_link updateLinkedData $linkInfo")

        UserInfoManager.saveLiveLinkInfo(linkInfo)
    }

    /**
     * Does nothing if no session start is recorded; stats are sent only when the source type is
     * above 0.
     */
    private fun reportConnectionStats() {
        val userInfoManager = UserInfoManager
        val currentSize = userInfoManager.getSourceType()
        if (connectStartTime > 0) {
            if (currentSize > 0) {
                // 连接时长
                val durationMs = Math.abs(System.currentTimeMillis() - connectStartTime)
                val durationS = (durationMs / 1000).toInt()
                // rssi
                val rssi = NetworkUtil.getWifiRssi()
                // 网络类型
                val networkType = NetworkUtil.getNetworkType(this)
                StatsReporter.logParams(
                    10007, mapOf("duration" to durationS.toString(),
                        "size" to currentSize.toString(), "netType" to networkType.toString(), "rssi" to rssi.toString())
                )

                // 重置sourceType
                userInfoManager.setSourceType(0)
            }
            // 重置开始时间
            startTimeUnset = true
            connectStartTime = 0L
        }
    }

    /**
     * Handles only failure and success of the replacement link; its other events are logged or
     * ignored.
     */
    private val otherSocketListener = object : LocalSocketListener {
        override fun onServiceConnected() {

        }

        override fun onSocketConnected(ip: String?, port: Int?) {
        }

        override fun onSocketConnectFailed(ip: String?, port: Int?, isReconnect:Boolean) {
            AppLog.logErrorTagged(logTag, "onSocketConnectionFailed: other")
            // The failed replacement is dropped and reported to listeners as an error, which also
            // clears connecting and pauses linkMonitor; the main link is left as it is.
            otherClient?.unregisterListener()
            otherClient = null
            this@LocalSocketService.onSocketError(ip, port)
        }

        override fun onSocketDisconnected(ip: String?, port: Int?) {
            AppLog.logErrorTagged(logTag, "onSocketDisconnection: other")
        }

        override fun onSocketConnectedWithFlag(ip: String?, port: Int?, isFloating: Boolean) {
            AppLog.logErrorTagged(logTag, "onSocketConnectionSuccess: other ,切换socket连接")
            mainClient?.apply {
                // The old main's listener is cleared before it disconnects, so its disconnect
                // never reaches the service: no normal-disconnect record, no stats report, and no
                // listener callbacks.
                socketListener = null
                disconnect()
                AppLog.logDebugWithCode(this@LocalSocketService.logTag, 4,"assistant_link mainSocket disconnect when otherSocket Connected")
            }
            mainClient = otherClient
            // From here on, the promoted client's events take the main path through this service.
            mainClient?.socketListener = this@LocalSocketService
            otherClient = null
            // This must happen before onSocketConnected, so that saveLinkData matches the new
            // address.
            connectInfo = otherInfo
            // Listeners get the plain onSocketConnected; the isFloating flag is not passed on.
            this@LocalSocketService.onSocketConnected(ip, port)
        }

        override fun onSyncStatus(enabled: Boolean) {
            AppLog.logErrorTagged(logTag, "onSyncStatus: other")
        }

        override fun onSocketError(ip: String?, port: Int?) {

        }

        override fun onLinkUpdated() {

        }

        override fun onServiceDisconnect() {

        }
    }

    override fun onBind(intent: Intent?): IBinder {
        AppLog.logErrorTagged(logTag, "onBind: ")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.logErrorTagged(logTag, "onCreate: ")
    }

    /**
     * Disconnects both clients and releases linkMonitor when the system destroys the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainClient?.disconnect()
        otherClient?.disconnect()
        linkMonitor.destroy()
        AppLog.logDebugWithCode(logTag, 4,"assistant_link allSocket when service destroy")
        AppLog.logErrorTagged(logTag, "onDestroy: ")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppLog.logErrorTagged(logTag, "onUnbind: ")
        return super.onUnbind(intent)
    }

    fun isSyncEnabled(): Boolean {
        return syncEnabled
    }

    fun isConnecting() = connecting || mainClient?.isReconnecting() ?: false

    /**
     * A duplicate registration is ignored, but the current main connection state is still pushed
     * to the listener as its sync status.
     */
    fun addSocketListener(listener: LocalSocketListener) {
        AppLog.logDebug("$logTag--addSocketListener--${listeners.size + 1}--${listener.hashCode()}")
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        listener.onSyncStatus(isMainConnected())
    }

    /**
     * Returns false if the listener was not registered.
     */
    fun removeSocketListener(listener: LocalSocketListener): Boolean {
        AppLog.logDebug("$logTag--removeSocketListener--${listeners.size}--${listener.hashCode()}")
        return listeners.remove(listener)
    }

    override fun onServiceConnected() {}

    /**
     * Also reached when the replacement link fails to connect.
     */
    override fun onSocketError(ip: String?, port: Int?) {
        connecting = false
        listeners.forEach { it.onSocketError(ip, port) }
        if (AppInfo.isDebug()) {
            NetworkUtil.logNetworkStatus()
        }

        linkMonitor.pause()
    }

    override fun onSyncStatus(enabled: Boolean) {
        listeners.forEach { it.onSyncStatus(enabled) }
    }

    override fun onLinkUpdated() {
        updateLinkedData()
    }

    override fun onSocketConnectFailed(ip: String?, port: Int?, isReconnect:Boolean) {
        connecting = false
        listeners.forEach { it.onSocketConnectFailed(ip, port, isReconnect) }
        if (AppInfo.isDebug()) {
            NetworkUtil.logNetworkStatus()
        }

        linkMonitor.pause()
    }

    /**
     * The order matters: the session start and the stored link are updated before listeners hear
     * of the connection, and monitoring then resumes.
     */
    override fun onSocketConnected(ip: String?, port: Int?) {
        markConnectStart()
        connecting = false
        saveLinkData(ip, port)
        listeners.forEach { it.onSocketConnected(ip, port) }

        linkMonitor.play(this)
    }

    /**
     * The disconnect is saved as normal before listeners are told; stats are reported afterwards
     * and the session start is cleared.
     */
    override fun onSocketDisconnected(ip: String?, port: Int?) {
        connecting = false
        saveNormalDisconnect()
        listeners.forEach { it.onSocketDisconnected(ip, port) }
        if (AppInfo.isDebug()) {
            NetworkUtil.logNetworkStatus()
        }

        reportConnectionStats()

        linkMonitor.pause()
    }

    override fun onSocketConnectedWithFlag(ip: String?, port: Int?, isFloating: Boolean) {
        markConnectStart()
        connecting = false
        saveLinkData(ip, port)
        listeners.forEach {
            AppLog.logDebug("$logTag--onSocketConnectionSuccess----${it.hashCode()}")
            it.onSocketConnectedWithFlag(ip, port, isFloating)
        }
        linkMonitor.play(this)
    }

    override fun onServiceDisconnect() {}

    /**
     * Reuses an existing main client, so a repeat call connects the same client to the new
     * address.
     */
    fun connectMain(ipInfo: WhiteBoardIPQRInfo, reconnect: Boolean) {
        connectInfo = ipInfo
        if (mainClient == null) {
            mainClient = createMainClient()
        }
        connecting = true
        mainClient?.connectTo(ipInfo.data.ip, ipInfo.data.port, reconnect)
    }

    /**
     * The replacement link always connects without auto-reconnect; a failure discards it.
     */
    fun connectOther(ipInfo: WhiteBoardIPQRInfo) {
        otherInfo = ipInfo
        if (otherClient == null) {
            otherClient = createOtherClient()
        }
        connecting = true
        otherClient?.connectTo(ipInfo.data.ip, ipInfo.data.port, false)
    }

    private fun createMainClient(): WhiteBoardLocalSocketClient {
        val client = WhiteBoardLocalSocketClient("main")
        client.socketListener = this
        return client
    }

    private fun createOtherClient(): WhiteBoardLocalSocketClient {
        val client = WhiteBoardLocalSocketClient("other")
        client.socketListener = otherSocketListener
        return client
    }


    fun sendText(text: String) {
        mainClient?.sendText(text)
    }

    fun sendImage(imageByteArray: ByteArray) {
        AppInfo.run {
            if (isDebug()) {
                NetworkUtil.logNetworkStatus()
            }
        }

        mainClient?.sendImage(imageByteArray)
    }

    /**
     * The other client is unregistered before it disconnects, so its events stop reaching the
     * service; the main client keeps its listener.
     */
    fun disconnectAll() {
        otherClient?.unregisterListener()
        otherClient?.disconnect()
        otherClient = null
        mainClient?.disconnect()
        linkMonitor.destroy()
    }

    fun isMainConnected(): Boolean {
        return mainClient?.isConnected() ?: false
    }

    /**
     * The peer is told first, then the local flag is stored; the flag updates even when there is
     * no main client.
     */
    fun setSyncEnabled(enabled: Boolean) {
        mainClient?.sendSwitchShow(enabled)
        syncEnabled = enabled
    }

    /**
     * Does not enter foreground here; it sends an Intent that onStartCommand acts on. On API 26
     * and above this uses startForegroundService.
     */
    fun startForeground(context: Context) {
        AppLog.logDebugTagged(logTag, "assistant_link call startForeground")
        val intent = Intent(context, LocalSocketService::class.java)
        intent.putExtra("startForeground", true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Sends the Intent with the flag set to false, so onStartCommand leaves foreground and removes
     * the notification.
     */
    fun stopForeground2(context: Context) {
        AppLog.logDebugTagged(logTag, "assistant_link call stopForeground")
        val intent = Intent(context, LocalSocketService::class.java)
        intent.putExtra("startForeground", false)
        context.startService(intent)
    }

    private fun buildNotification(): Notification {
        val builder = createNotificationBuilder(notificationChannelId, notificationChannelName)
        val intent = ActivityNavigator.createLauncherIntent(this)
        // Tapping the notification opens the launcher activity.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val icon = BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher)
        builder.setContentIntent(pendingIntent)
            .setLargeIcon(icon)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentText(getString(R.string.socket_service_report_title))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(false)
        val notification = builder.build()
        notification.defaults = NotificationCompat.DEFAULT_SOUND
        return notification
    }

    /**
     * Intents without the "startForeground" extra only reach super; true enters foreground with
     * this notification, and false leaves foreground and removes it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.logErrorTagged(logTag, "onStartCommand: ")

        intent?.let {
            if (it.hasExtra("startForeground")) {
                if (it.getBooleanExtra("startForeground", false)) {
                    AppLog.logDebugTagged(logTag, "assistant_link onStartCommand startForeground")
                    startForegroundCompat(13522, buildNotification())
                } else {
                    AppLog.logDebugTagged(logTag, "assistant_link onStartCommand stopForeground")
                    stopForeground(true)
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
