/*
 * Keeps the sports-session state for one room, identified by this device, and reports each server
 * reply through SingleLiveEvent fields that observers read. All requests go through one
 * OkhttpManager and are asynchronous. Stopping starts at sendStopSportForRestart, which resets the
 * retry budget and calls tryStopSportForRestart; on failure the Handler calls it again after
 * retryInterval until the budget is spent. Settings are loaded from LiveSportsStore at
 * construction and are stored locally again only after the server answers 200. stopRequested is
 * shared state: requestStop and a successful switch set it, a successful stop clears it, and the
 * save request sends it along.
 */
package com.sohu.sohuvideo.assistant.viewmodel

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.Message
import app.log.AppLog
import app.prefs.LiveSportsStore
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.common.sdk.net.connect.http.OkhttpManager
import com.common.sdk.net.connect.http.cronet.model.Request
import com.common.sdk.net.connect.http.model.HttpError
import com.common.sdk.net.connect.http.model.OkHttpSession
import com.common.sdk.net.connect.interfaces.impl.DefaultResponseListener
import com.sohu.sohuvideo.assistant.model.LiveSportGetUserInfoModel
import com.sohu.sohuvideo.assistant.model.LiveSportsUserSettingsInfo
import com.sohu.sohuvideo.assistant.model.MessageModel
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.live.assisant.baselibrary.util.SingleLiveEvent
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParser
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import stats.StatsReporter

class LiveSportsViewModel : BaseViewModel() {

    /**
     * Read once at construction and passed as the room id to all four request builders below.
     */
    val roomId: String = AppInfo.getDeviceIdOrCreate()

    /**
     * Receives either the parsed server reply or, on transport failure, a locally built
     * MessageModel with status -70985.
     */
    val saveResultEvent = SingleLiveEvent<MessageModel>()
    val switchResultEvent = SingleLiveEvent<MessageModel>()
    /**
     * Carries only the status number: the server status on a parsed reply, or -70985 once all
     * retries have failed.
     */
    val stopResultEvent = SingleLiveEvent<Int>()
    /**
     * Receives isStarted from a parsed reply, and false for any other outcome.
     */
    val startedEvent = SingleLiveEvent<Boolean>()


    //计步器传感器
    var stepCounterAvailable: Boolean = false
        private set
    var sportActive: Boolean = false
        private set

    /**
     * Set true by requestStop, set to the requested flag by a successful switch, and cleared by a
     * stop that returns 200.
     */
    var stopRequested = false
        private set

    fun requestStop() {
        stopRequested = true
    }

    private val httpManager = OkhttpManager()

    private val tag = "LiveSportsViewModel"


    private val retryInterval: Long = 1000
    private val defaultStopRetryCount: Int = 2
    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * ViewModel, and delayed retries run on that thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_STOP_RETRY) {
                tryStopSportForRestart()
            }
        }
    }

    /**
     * 用户设置信息
     */
    var settingsInfo: LiveSportsUserSettingsInfo? = null
        private set

    /**
     * Counts the retries left in the current stop sequence. Only onFailure decrements it, and only
     * sendStopSportForRestart refills it.
     */
    private var stopRetryCount: Int = defaultStopRetryCount

    init {
        // Loaded before any request, so settingsInfo holds the stored copy until a successful save
        // replaces it. It may stay null, as its type allows.
        settingsInfo = LiveSportsStore.instance.getUserSettings()
    }

    /**
     * 发送停止运动请求
     */
    fun sendStopSportForRestart() {
        AppLog.logDebugTagged(
            tag,
            "Live_Sports:sendStopSportForRestart 停止继续运动"
        )
        // The refill must come first: handler retries call tryStopSportForRestart directly, so
        // they keep counting down from this value instead of starting over.
        stopRetryCount = defaultStopRetryCount
        tryStopSportForRestart()
    }

    /**
     * 切换运动状态
     */
    fun switchSportStatus(active: Boolean) {
        // Stored before the request is sent, so it keeps the caller's value whatever the server
        // answers.
        this.sportActive = active
        sendSwitchSportStatusRequest(false)
    }

    /**
     * Writes only to the store and leaves settingsInfo unchanged.
     */
    fun saveUserSettings(userSettings: LiveSportsUserSettingsInfo) {
        LiveSportsStore.instance.saveUserSettings(userSettings)
    }

    private fun tryStopSportForRestart() {
        AppLog.logDebugTagged(
            tag,
            "Live_Sports:tryStopSportForRestart 发送停止运动请求 retryCount = $stopRetryCount"
        )
        val request: Request =
            ApiRequests.buildSportsStatusUpdateRequest(roomId, false)
        httpManager.enqueue(
            request,
            object : DefaultResponseListener() {
                override fun onSuccess(model: Any?, responseData: OkHttpSession?) {
                    if (model is MessageModel) {
                        val result: MessageModel = model
                        // Only status 200 clears the flag and the stored activity. Any other
                        // parsed status is still posted below but is not retried, because retries
                        // happen only in onFailure.
                        if (result.status == 200) {
                            stopRequested = false
                            LiveSportsStore.instance.clearActivity();
                        }
                        AppLog.logDebugTagged(
                            tag,
                            "Live_Sports:tryStopSportForRestart 发送停止运动请求 成功 status =  " + result.status + ", retry = " + stopRetryCount
                        )
                        stopResultEvent.postValue(result.status)
                    }
                }

                override fun onFailure(error: HttpError?, responseData: OkHttpSession?) {
                    // With the default budget of 2: the first failure goes 2→1 and retries, the
                    // second goes 1→0 and retries, and the third finds 0 and posts -70985. That is
                    // three attempts with 1000 ms between them.
                    if (stopRetryCount > 0) {
                        stopRetryCount--
                        AppLog.logDebugTagged(
                            tag,
                            "Live_Sports:tryStopSportForRestart 发送停止运动请求 失败  retry = $stopRetryCount"
                        )
                        handler.sendEmptyMessageDelayed(MSG_STOP_RETRY, retryInterval)
                    } else {
                        AppLog.logDebugTagged(
                            tag,
                            "Live_Sports:tryStopSportForRestart 发送停止运动请求 失败  超出重试次数"
                        )
                        stopResultEvent.postValue(-70985)
                    }
                }
            },
            DefaultResultParserNoCheckStatus(MessageModel::class.java)
        )
    }

    /**
     * 保存用户设置信息
     */
    fun sendSaveUserInfoRequest(userSettingsInfo: LiveSportsUserSettingsInfo) {
        val request: Request =
            ApiRequests.buildSportsSettingsSaveRequest(userSettingsInfo, stopRequested, roomId)
        httpManager.enqueue(
            request,
            object : DefaultResponseListener() {
                override fun onSuccess(model: Any?, responseData: OkHttpSession?) {
                    if (model is MessageModel) {
                        val result: MessageModel = model
                        // Only on 200 is the passed object marked saved, kept as settingsInfo and
                        // persisted. That object is changed in place, so the caller sees isSaved
                        // change too.
                        if (result.status == 200) {
                            userSettingsInfo.isSaved = true
                            settingsInfo = userSettingsInfo
                            //保存用户设置
                            saveUserSettings(userSettingsInfo)
                        }
                        // Posted for every parsed reply, so observers must check status
                        // themselves.
                        saveResultEvent.postValue(result)
                    }
                }

                override fun onFailure(error: HttpError?, responseData: OkHttpSession?) {
                    LogUtils.e(tag, "sendSaveUserInfoRequest:${error?.desc}")

                    // A failed transport gives no reply, so a MessageModel is built locally with
                    // the same -70985 status used by the stop and switch paths.
                    val result = MessageModel()
                    result.status = -70985
                    saveResultEvent.postValue(result)
                }
            },
            DefaultResultParserNoCheckStatus(MessageModel::class.java)
        )
    }


    fun sendGetUserInfoRequest() {
        val request: Request = ApiRequests.buildSportsHealthGetRequest(roomId)
        // Unlike the other requests, this one is parsed with DefaultResultParser into
        // LiveSportGetUserInfoModel.
        val result: DefaultResultParser = DefaultResultParser(LiveSportGetUserInfoModel::class.java)

        httpManager.enqueue(request, object : DefaultResponseListener() {
            override fun onSuccess(model: Any?, responseData: OkHttpSession?) {
                if (model is LiveSportGetUserInfoModel) {
                    AppLog.logDebugTagged(
                        tag,
                        "sendGetUserInfoRequest success , sportStatus = ${model.data?.info?.sportsStatus}"
                    )

                    // Only a reply parsed as LiveSportGetUserInfoModel can post true; a reply of
                    // any other type and any failure post false.
                    startedEvent.postValue(model.isStarted)
                } else {
                    startedEvent.postValue(false)
                }
            }

            override fun onFailure(error: HttpError?, responseData: OkHttpSession?) {
                startedEvent.postValue(false)
            }
        }, result)
    }

    /**
     * sendSwitchSportStatusRequest
     * 发送切换运动状态请求
     *
     * @param sportActive boolean
     */
    fun sendSwitchSportStatusRequest(sportActive: Boolean) {
        val request: Request = ApiRequests.buildSportsStatusUpdateRequest(roomId, sportActive)
        httpManager.enqueue(request, object : DefaultResponseListener() {
            override fun onSuccess(model: Any?, responseData: OkHttpSession?) {
                if (model is MessageModel) {
                    val result: MessageModel = model
                    if (result.status == 200) {
                        // The flag follows the requested state: a successful start sets it true
                        // and a successful stop through this method clears it.
                        stopRequested = sportActive
                        //开始统计
                        if (sportActive) {
                            val userSettings: LiveSportsUserSettingsInfo? =
                                LiveSportsStore.instance.getUserSettings()
                            // The stats room id comes from the stored settings, not from the
                            // device-based roomId, and becomes "" when there are no settings or no
                            // roomId in them.
                            val strRoomId: String =
                                userSettings?.roomId ?: ""
                            StatsReporter.reportSportStart(strRoomId)
                        }
                    }
                    switchResultEvent.postValue(result)
                }
            }

            override fun onFailure(error: HttpError?, responseData: OkHttpSession?) {
                LogUtils.e(tag, "sendSwitchSportStatusRequest:${error?.desc}")
                val result = MessageModel()
                result.status = -70985
                switchResultEvent.postValue(result)
            }
        }, DefaultResultParserNoCheckStatus(MessageModel::class.java))
    }

    /**
     * Only the step counter changes state here; the pressure sensor is just logged. If there is no
     * SensorManager, or an exception is thrown, stepCounterAvailable keeps its previous value.
     */
    fun checkSensor(context: Context) {
        try {
            val sensorManager: SensorManager? =
                context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            if (null != sensorManager) {
                val pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
                val stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                stepCounterAvailable = (stepCounterSensor != null)
                LogUtils.d(
                    "Live_Sports:",
                    "checkSensor pressureSensor is ${pressureSensor?.name},stepCountSensor is ${stepCounterSensor?.name}"
                )
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "checkSensor", e)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes a pending retry so tryStopSportForRestart is not run again after the ViewModel
        // is cleared.
        handler.removeMessages(MSG_STOP_RETRY)
    }

    companion object {
        /**
         * The only message code the handler acts on; it marks a delayed stop retry.
         */
        private const val MSG_STOP_RETRY = 2100
    }

}
