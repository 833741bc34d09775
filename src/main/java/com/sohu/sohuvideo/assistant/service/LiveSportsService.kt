/*
 * Runs a foreground location service that tracks a live workout, saves its progress locally and
 * uploads it to a server. A start intent creates or restores a SportActivityModel and starts the
 * location provider, whose fixes go to StepListener; it feeds them to SportDataManager and copies
 * each accepted result into the single shared sportData. A Handler drives three loops: an upload
 * of the latest snapshot every two seconds, a local broadcast of sportData every half second, and
 * delayed retries of queued snapshots. Snapshots that fail or find no network go into batchList
 * and are sent together later, after a delay, on reconnect, or at once when a stop intent arrives.
 * A stop intent halts locating and timers, flushes the batch and clears the saved activity unless
 * the stop is marked abnormal.
 */
package com.sohu.sohuvideo.assistant.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.sohu.sdk.common.toolbox.LogUtils
import com.common.sdk.net.connect.http.OkhttpManager
import com.common.sdk.net.connect.http.model.HttpError
import com.common.sdk.net.connect.http.model.OkHttpSession
import com.common.sdk.net.connect.interfaces.impl.DefaultResponseListener
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.MessageModel
import com.sohu.sohuvideo.assistant.model.SportActivityModel
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.NetworkChangedListener
import com.sohu.sohuvideo.assistant.system.SohuNetworkMonitor
import com.sohu.sohuvideo.assistant.ui.activity.LiveSportsActivity
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus

import app.util.NetworkUtil
import app.prefs.LiveSportsStore
import app.prefs.PaceSettingsStore
import app.log.AppLog
import app.location.AmapLocationProvider
import app.location.SportDataManager
import gpslog.GpsTrackWriter

import geo.LocationCallback
import geo.LocationInfo
import geo.LocationSource

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 实时运动服务
 *
 */
class LiveSportsService : Service() {
    private val tag = "LiveSportsService"

    /**
     * 前台通知渠道id
     */
    private val channelId = "sohu_assistant_live_sports"
    private val channelName = "live_sports_collect"
    private val notificationId = 13522

    /**
     * 用于打印调试日志
     */
    private val logWriter by lazy {
        // Created on first use, and both of its uses (writing a record and closing) run only when
        // LogUtils.isDebug() is true.
        GpsTrackWriter()
    }

    /**
     * Shared by the single-snapshot and batch uploads; both enqueue asynchronously and react in
     * listener callbacks.
     */
    private val httpClient = OkhttpManager()

    /**
     * 设备id
     */
    private var deviceId: String? = null
    /**
     * The workout being recorded; null before a start intent and after a normal stop, in which
     * case saveSportActivity writes nothing.
     */
    private var activity: SportActivityModel? = null

    /**
     * 数据收集器
     */
    private var collector = SportDataManager()

    /**
     * 待合并发送的数据
     */
    private val batchList: MutableList<SportDataModel> = ArrayList()
    /**
     * One mutable snapshot reused for the whole session: StepListener overwrites it, uploads send
     * a copy of it, and the broadcast loop and saveSportActivity pass this same instance.
     */
    private val sportData = SportDataModel()

    /**
     * 距离上次上传的数据是否准备好
     */
    private var dataReady: Boolean = false

    /**
     * 数据收集标识
     */
    private var running = false

    /**
     * 总的步数
     */
    private var stepCount = 0f

    /**
     * 计步传感器
     */
    private var sensor: Sensor? = null

    /**
     * 经纬度位置提供者
     */
    private var locator: LocationSource? = null

    /**
     * 上传数据间隔
     */
    private val updateIntervalMs: Long = 2 * 1000

    /**
     * 合并发送延迟
     */
    private val batchDelayMs: Long = 10 * 1000

    /**
     * 发送更新广播间隔
     */
    private val broadcastIntervalMs: Long = 500


    /**
     * Message codes handled by MessageHandler; cancelScheduledMessages removes all three, while
     * scheduleTimers restarts only the upload and broadcast loops.
     */
    private val MSG_UPLOAD = 11
    private val MSG_BATCH_UPLOAD = 12
    private val MSG_BROADCAST = 13
    private val messageHandler = MessageHandler()
    private val stepListener = StepListener()
    private var sensorListener = SensorListener()
    /**
     * Registered in onCreate and unregistered in onDestroy, so queued batches can be retried when
     * connectivity returns.
     */
    private val networkListener = NetworkListener()

    /**
     * 运动量
     */
    private var distance: Float = 0f

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Read once per service instance; every single and batch request and every new activity
        // carries this value.
        deviceId = AppInfo.deviceId
        // Custom collector thresholds are applied only in test mode; otherwise the collector keeps
        // the thresholds it was constructed with.
        initUserProfile()
        // startForeground runs in onCreate, before any start command is parsed; from Android Q the
        // service declares the location type for its continuous tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationId, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(notificationId, createNotification())
        }
        SohuNetworkMonitor.instance.register(networkListener)
        AppLog.logDebugTagged(tag, "onCreate: ")
    }

    private fun createNotification(): Notification {
        val builder: NotificationCompat.Builder
        // Android O and later need a channel before a notification can use its id; creating the
        // same channel again on a later start has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            builder = NotificationCompat.Builder(applicationContext, channelId)
        } else {
            builder = NotificationCompat.Builder(applicationContext)
        }
        // Tapping the ongoing notification opens LiveSportsActivity.
        builder.setContentIntent(
            PendingIntent.getActivity(
                this, 0, Intent(this, LiveSportsActivity::class.java),
                0
            )
        )
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText("运动中...")
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
            .setAutoCancel(false)
            .setPriority(Notification.PRIORITY_LOW)
        return builder.build().apply {
            defaults = Notification.DEFAULT_SOUND
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        )
    }

    /**
     * Stops the notification, location updates and network callbacks, then removes pending handler
     * messages so no upload, broadcast or batch send runs after the service is gone.
     */
    override fun onDestroy() {
        stopForeground(true)
        stopLocating()
        SohuNetworkMonitor.instance.unRegister(networkListener)
        super.onDestroy()
        cancelScheduledMessages()
        AppLog.logDebugTagged(tag, "onDestroy: ")
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        AppLog.logDebugTagged(tag, "onStart: ")
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.logDebugTagged(tag, "onStartCommand: ")
        if (intent != null) {
            parseIntent(intent, startId)
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a start intent is parsed again and collecting resumes.
        return START_REDELIVER_INTENT
    }

    private fun initLocator() {
        val locator = AmapLocationProvider()
        locator.setupPrivacy(this)
        // The provider is kept only when its client initialises; otherwise locator stays null and
        // startCollecting reports that no workout is running.
        if (locator.initClient(this)) {
            this.locator = locator
            // Every fix from the provider is delivered to StepListener.onLocationChanged.
            locator.setOutListener(stepListener)
        }
    }

    private fun initUserProfile() {
        if (AppInfo.isTestMode) {
            val store = PaceSettingsStore.instance
            collector.setThresholds(
                store.getFirstCount(),
                store.getBetweenSpeed(),
                store.getPaceMin(),
                store.getPaceMax(),
                store.getRouteCount()
            )
        }
    }

    /**
     * Intents without the start/stop key are ignored; true starts or resumes a workout, false
     * stops it.
     */
    private fun parseIntent(intent: Intent, startId: Int) {
        if (intent.hasExtra("key_oper_start_collect_data")) {
            val start = intent.getBooleanExtra("key_oper_start_collect_data", false)
            if (start) {
                LogUtils.d(
                    tag, "parserIntent start sport " + SimpleDateFormat.getDateTimeInstance()
                        .format(Date()) + " ===================="
                )
                // An activity carried in the intent means an interrupted session is resumed
                // instead of a new one being created and saved.
                val recoveredActivity =
                    intent.getParcelableExtra<SportActivityModel>("key_sport_activity_data")
                if (recoveredActivity == null) {
                    activity = createSportActivity()
                    saveSportActivity()
                } else {
                    LogUtils.d(tag, "Live_Sports: restart,${recoveredActivity}")
                    activity = recoveredActivity
                    sportData.copyForm(recoveredActivity.sportData)
                    val recoveredSport: SportDataModel? = recoveredActivity.sportData
                    if (recoveredSport != null) { // 设置已有的距离和步数值
                        // These recovered totals become fixed offsets that StepListener adds to
                        // every later collector result.
                        distance = recoveredSport.distance
                        stepCount = recoveredSport.stepCount.toFloat()
                        collector.pendingModel = recoveredSport
                    }
                }
                // Runs for both new and resumed sessions, before locating starts.
                collector.resetDistance()
                startCollecting()
            } else { // 停止计数
                // An abnormal stop keeps the locally saved activity; a normal stop clears both the
                // in-memory and the stored one.
                val isAbnormal = intent.getBooleanExtra("key_is_abnormal_stop_service", false)
                stopLocating()
                unregisterSensor()
                cancelScheduledMessages()
                // With delay false, a connected device cancels any pending delayed batch message
                // and sends the whole queue now; offline, nothing is sent.
                checkAndStartBatchUpload(false) // 直接上传保存的数据
                if (isAbnormal) { // 非正常停止
                    // 服务非正常停止时，不清除本地保存的数据
                    LogUtils.d(tag, "parserIntent stop sport 非用户主动停止不清除本地保存的运动数据")
                } else {
                    clearActivity()
                }
                if (LogUtils.isDebug()) {
                    logWriter.close()
                }
                LogUtils.d(
                    tag, "parserIntent stop sport " + SimpleDateFormat.getDateTimeInstance()
                        .format(Date()) + " ===================="
                )
                // stopSelf with this startId stops the service only if no later start command has
                // arrived since this one.
                stopSelf(startId)
            }
        }
    }

    /**
     * 发送数据到服务器
     */
    private fun sendUploadDataRequest() {
        // Skips the tick when the most recent fix was not accepted, so an idle period produces no
        // requests.
        if (!dataReady) {
            AppLog.logDebugTagged(tag, "sendUploadDataRequest data is null")
            return
        }
        // The copy freezes the current values, because sportData keeps changing while the request
        // is in flight or queued.
        val copy = SportDataModel(sportData)
        dataReady = false
        if (!NetworkUtil.isNetworkConnected(this)) {
            AppLog.logDebugTagged(tag, "sendUploadDataRequest 无网络，加入合并队列")
            addToBatch(copy)
            return
        }
        val request = ApiRequests.buildSportsDataRequest(deviceId, copy)
        val parser = DefaultResultParserNoCheckStatus(MessageModel::class.java)
        // Both onFailure and a non-200 status queue the copy for a batch retry; a response that is
        // not a MessageModel is neither logged nor queued.
        httpClient.enqueue(request, object : DefaultResponseListener() {
            override fun onFailure(error: HttpError?, session: OkHttpSession?) {
                AppLog.logErrorTagged(tag, "sendUploadDataRequest onFailure: $error,$session")
                AppLog.logDebugTagged(
                    tag, "sendUploadDataRequest 发送失败,是否有网了："
                            + NetworkUtil.isNetworkConnected(this@LiveSportsService)
                )
                addToBatch(copy)
            }

            override fun onSuccess(response: Any?, session: OkHttpSession?) {
                if (response is MessageModel) {
                    if (response.status == 200) {
                        AppLog.logDebugTagged(tag, "sendUploadDataRequest 发送成功")
                    } else {
                        AppLog.logDebugTagged(tag, "sendUploadDataRequest 发送失败,$response")
                        addToBatch(copy)
                    }
                }
            }
        }, parser)
    }

    /**
     * Creates the provider on first use; on success it starts locating, marks the session running,
     * starts the loops and broadcasts true, otherwise broadcasts false.
     */
    private fun startCollecting() {
        if (locator == null) {
            initLocator()
        }
        if (locator != null) {
            locator!!.startLocating()
            running = true
            scheduleTimers()
            // 广播状态：已在运动
            broadcastStatus(true)
        } else {
            running = false
            broadcastStatus(false) // 不在运动
        }
    }

    private fun scheduleTimers() {
        // Removing pending messages first keeps a repeated start intent from running two upload or
        // broadcast loops at once.
        messageHandler.removeMessages(MSG_UPLOAD)
        messageHandler.removeMessages(MSG_BROADCAST)
        messageHandler.sendEmptyMessageDelayed(MSG_UPLOAD, updateIntervalMs)
        // The first broadcast waits 2000 ms; after that MessageHandler repeats it every 500 ms.
        messageHandler.sendEmptyMessageDelayed(MSG_BROADCAST, 2000)
    }

    private fun stopLocating() {
        // Clearing running first makes StepListener ignore late fixes and stops the upload loop
        // from rescheduling itself.
        running = false
        if (locator != null) {
            locator!!.stopLocating()
        }
    }

    private fun unregisterSensor() {
        // Does nothing while sensor is null.
        if (sensor != null) {
            val sensorManager = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            sensorManager?.unregisterListener(sensorListener, sensor)
        }
    }

    private fun cancelScheduledMessages() {
        messageHandler.removeMessages(MSG_UPLOAD)
        messageHandler.removeMessages(MSG_BROADCAST)
        messageHandler.removeMessages(MSG_BATCH_UPLOAD)
    }

    /**
     * Local broadcast telling the UI whether a workout is running: true after locating starts,
     * false when no provider could be initialised.
     */
    private fun broadcastStatus(status: Boolean) {
        val intent = Intent("action_live_sports_status")
        intent.putExtra("key_sport_status", status)
        sendLocalBroadcast(intent)
    }

    private fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun broadcastDataUpdate() {
        val intent = Intent("action_live_sports_update_data")
        intent.putExtra("key_update_sport_data", sportData)
        sendLocalBroadcast(intent)
    }

    /**
     * Appends each failed or offline snapshot, then asks for a delayed batch send, which is
     * skipped if one is already pending.
     */
    private fun addToBatch(data: SportDataModel) {
        batchList.add(data)
        AppLog.logDebugTagged(tag, "addToBatchList size = " + batchList.size)
        checkAndStartBatchUpload(true)
    }

    /**
     * Cases: empty queue does nothing; delay true with a batch message already pending does
     * nothing, so repeated failures don't stack timers; offline does nothing and waits for
     * NetworkListener; otherwise delay true sends after 10 s and delay false sends at once.
     */
    private fun checkAndStartBatchUpload(delay: Boolean) {
        if (batchList.isEmpty()) {
            AppLog.logDebugTagged(tag, "checkAndStartBatchUpload 没有需要合并发送的消息")
            return
        }
        if (delay && messageHandler.hasMessages(MSG_BATCH_UPLOAD)) {
            AppLog.logDebugTagged(tag, "checkAndStartBatchUpload handler 中已有相同消息不在重复启动")
            return
        }
        if (NetworkUtil.isNetworkConnected(this)) {
            if (delay) {
                AppLog.logDebugTagged(tag, "checkAndStartBatchUpload send delay message")
                messageHandler.sendEmptyMessageDelayed(MSG_BATCH_UPLOAD, batchDelayMs)
            } else {
                AppLog.logDebugTagged(tag, "checkAndStartBatchUpload send request")
                messageHandler.removeMessages(MSG_BATCH_UPLOAD)
                sendBatchUploadRequest()
            }
        } else {
            AppLog.logDebugTagged(tag, "checkAndStartBatchUpload 无网络")
        }
    }

    private fun sendBatchUploadRequest() {
        if (batchList.isEmpty()) {
            AppLog.logDebugTagged(tag, "sendBatchUploadDataRequest all data is null")
            return
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            AppLog.logDebugTagged(tag, "sendBatchUploadDataRequest 无网络")
            return
        }
        // copyBatch records what was queued when this send started; only those items are removed
        // on success.
        val copyBatch: MutableList<SportDataModel> = ArrayList()
        copyBatch.addAll(batchList)
        AppLog.logDebugTagged(tag, "sendBatchUploadDataRequest 开始发送，数据个数：" + copyBatch.size)
        val request = ApiRequests.buildBatchGpsRequest(deviceId, batchList)
        val parser = DefaultResultParserNoCheckStatus(MessageModel::class.java)
        // A failure or non-200 status keeps the whole queue and schedules another attempt 10 s
        // later.
        httpClient.enqueue(request, object : DefaultResponseListener() {
            override fun onFailure(error: HttpError?, session: OkHttpSession?) {
                AppLog.logErrorTagged(tag, "sendBatchUploadDataRequest onFailure: $error,$session")
                AppLog.logDebugTagged(
                    tag, "sendBatchUploadDataRequest 发送失败,是否有网了："
                            + NetworkUtil.isNetworkConnected(this@LiveSportsService)
                )
                checkAndStartBatchUpload(true)
            }

            override fun onSuccess(response: Any?, session: OkHttpSession?) {
                if (response is MessageModel) {
                    if (response.status == 200) {
                        AppLog.logDebugTagged(tag, "sendBatchUploadDataRequest 发送成功")
                        // 发送成功从队列里删除
                        removeFromBatchList(copyBatch)
                    } else {
                        AppLog.logDebugTagged(tag, "sendBatchUploadDataRequest 发送失败")
                        checkAndStartBatchUpload(true)
                    }
                }
            }
        }, parser)
    }

    /**
     * 移除已发送成功的数据
     *
     */
    private fun removeFromBatchList(copyList: List<SportDataModel>) {
        val sendSize = copyList.size
        val size = batchList.size
        AppLog.logDebugTagged(tag, "addToBatchList before size = $size,remove size = $sendSize")
        // removeAll drops every queued element that equals any element of the sent list.
        batchList.removeAll(copyList)
        AppLog.logDebugTagged(tag, "addToBatchList after size = " + batchList.size)
    }

    private inner class StepListener : LocationCallback {
        override fun onLocationChanged(location: LocationInfo?) {
            // Fixes arriving before a start or after stopLocating are discarded.
            if (!running) { // 没在运动
                return
            }
            // Reflects only the latest fix: a null or rejected fix resets it, so an accepted fix
            // followed by a rejected one before the next tick is not uploaded.
            dataReady = location != null && collector.onLocationChanged(location)
            if (dataReady) {
                val dataModel = collector.dataModel
                if (dataModel != null) {
                    sportData.copyForm(dataModel)
                    // Adds the totals recovered at start to the values just copied from the
                    // collector: 1200 recovered plus a copied 300 gives 1500; in a new session
                    // both offsets stay 0.
                    sportData.distance += distance // 持久化运动量
                    sportData.stepCount += stepCount.toInt() // 持久化运动量
                }
                // Persists after every accepted fix, so a restarted service can resume from the
                // latest totals.
                saveSportActivity() // 保存最新数据
            }
            if (LogUtils.isDebug() && location != null) {
                // Debug-only trace: writes the previous collector location with the distance from
                // it to this fix.
                val last: LocationInfo? = collector.lastLocation
                if (last != null) {
                    // This local distance is the segment length, not the recovered total field; it
                    // is 0 when there is no provider.
                    val distance = if (locator == null) {
                        0f
                    } else {
                        locator!!.distanceBetween(
                            last.latitude, last.longitude,
                            location.latitude, location.longitude
                        )
                    }
                    logWriter.writeRecord(this@LiveSportsService, last, distance) // 上一个点到当前点的距离
                }
            }
        }
    }

    /**
     * Drops the activity in memory and in LiveSportsStore, so later saveSportActivity calls write
     * nothing.
     */
    private fun clearActivity() {
        activity = null
        LiveSportsStore.instance.clearActivity()
    }

    /**
     * Attaches the shared sportData instance to the activity and stores it; a null activity is
     * skipped.
     */
    private fun saveSportActivity() {
        if (activity != null) {
            val sportActivity = activity
            sportActivity!!.sportData = sportData
            LiveSportsStore.instance.saveActivity(sportActivity)
        }
    }

    private fun createSportActivity(): SportActivityModel {
        // A new activity carries only its start time and device id; its sportData is attached on
        // the next save.
        val sportActivity = SportActivityModel()
        val now = System.currentTimeMillis()
        sportActivity.startTime = now
        sportActivity.deviceId = deviceId
        return sportActivity
    }

    class SensorListener : SensorEventListener {
        /**
         * Both callbacks are empty, so any events delivered to this listener change nothing.
         */
        override fun onSensorChanged(event: SensorEvent?) {}
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    inner class LocalBinder : Binder()


    private inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The upload loop reschedules itself only while running, so after a stop it ends at
            // the next tick.
            if (msg.what == MSG_UPLOAD) { // 上传数据
                sendUploadDataRequest()
                if (running) {
                    // 启动下一次
                    sendEmptyMessageDelayed(MSG_UPLOAD, updateIntervalMs)
                }
            } else if (msg.what == MSG_BATCH_UPLOAD) { // 合并上传
                // Sends once; any further retry is scheduled by the request's failure or non-200
                // callback.
                sendBatchUploadRequest()
            } else if (msg.what == MSG_BROADCAST) { // 通知前台数据更新
                // Unlike uploads, the broadcast loop reschedules unconditionally and ends only
                // when its message is removed.
                broadcastDataUpdate()
                sendEmptyMessageDelayed(MSG_BROADCAST, broadcastIntervalMs)
            }
        }
    }

    /**
     * A switch to wifi or mobile schedules a delayed batch send if anything is queued.
     */
    private inner class NetworkListener : NetworkChangedListener {
        override fun onWifi() {
            AppLog.logDebugTagged(tag, "网络切换到 wifi")
            checkAndStartBatchUpload(true)
        }

        override fun onMobile() {
            AppLog.logDebugTagged(tag, "网络切换到 mobile")
            checkAndStartBatchUpload(true)
        }

        override fun onNoNetwork() {
            // Nothing to schedule: sends are skipped while offline, and queued items wait for the
            // next reconnect.
            AppLog.logDebugTagged(tag, "网络切换到 网络断开")
        }

        override fun onNetworkTypeChanged() {
        }
    }
}
