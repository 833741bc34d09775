/*
 * Activity lifecycle hook for the whole app that stores the time the app enters the foreground
 * and, while activities exist, watches PPT conversion progress and network changes. The first
 * onActivityCreated builds a LiveEventBus observer that shows toasts for conversion errors, and a
 * network listener registered with SohuNetworkMonitor. Both are removed once the activity stack is
 * empty, and the next created activity makes them again. A network type change posts a message to
 * a Handler. When the Handler gets that message it restarts an unfinished conversion task, but
 * only if the device is online and no job is running.
 */
package com.sohu.sohuvideo.assistant.system.lifecycle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Observer
import app.convert.PPtConvertTask
import lifecycle.ActivityLifecycleAdapter
import app.lifecycle.SystemLifecycle
import app.livebus.LiveEventBus as LiveEventBusHub
import app.log.AppLog
import app.prefs.DeletedNoteStore
import app.toast.ToastUtils
import app.util.NetworkUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.system.NetworkChangedListener
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.system.SohuNetworkMonitor
import stats.StatsReporter
import partupload.PPtConvertManager

class MainAppLifeCycle : ActivityLifecycleAdapter() {

    private val tag = "MainAppLifeCycle"
    /**
     * The only message code the Handler acts on; any other what value is ignored.
     */
    private val MSG_NETWORK_CHANGED = 131
    /**
     * This field and networkObserver are non-null only from the first activity creation to the
     * destroy that empties the stack; the null checks in onActivityCreated keep just one of each.
     */
    var pptProgressObserver: Observer<PPtConvertTask?>? = null
    var networkObserver: NetworkChangedListener? = null

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs this
     * object, which must have one, so the restart check runs there and not inside the network
     * callback.
     */
    private val requestWork = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_NETWORK_CHANGED -> {
                    val isOnline = NetworkUtil.getInstance().isNetworkConnected(appContext)
                    val pPtConvertManager = PPtConvertManager
                    val isRunning = pPtConvertManager.hasRunningJobs()
                    AppLog.logDebugTagged(
                        this@MainAppLifeCycle.tag,
                        "note_file_convert_progress net_work_changed ,check worker isRunning = $isRunning ,isOnline = $isOnline"
                    )
                    // Example: online, no running job and an unfinished task restarts that task;
                    // offline, or a job already running, does nothing.
                    if (isOnline) {
                        if (!isRunning) {
                            val unfinishedTask = pPtConvertManager.unfinishedTask
                            if (unfinishedTask != null) {
                                AppLog.logDebugTagged(
                                    this@MainAppLifeCycle.tag,
                                    "note_file_convert_progress net_work_changed ,check worker , restart worker $unfinishedTask"
                                )
                                pPtConvertManager.restartCoverTask(
                                    this@MainAppLifeCycle.appContext,
                                    unfinishedTask
                                )
                            } else {
                                AppLog.logDebugTagged(
                                    this@MainAppLifeCycle.tag,
                                    "note_file_convert_progress net_work_changed ,check worker , task is empty}"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call returns a new object, and unRegister removes a listener only when given that same
     * instance, so it is kept in networkObserver.
     */
    fun createNetworkListener(): NetworkChangedListener {
        return object : NetworkChangedListener {
            override fun onNoNetwork() {
                AppLog.logDebugTagged(
                    tag,
                    "note_file_convert_progress,net_work_changed ,changedToNoNet"
                )
            }

            override fun onWifi() {
            }

            /**
             * The watcher calls this after every check even when the state did not change, so each
             * check posts one restart check.
             */
            override fun onNetworkTypeChanged() {
                requestWork.sendEmptyMessage(MSG_NETWORK_CHANGED)
            }

            override fun onMobile() {
                val hasRunningJobs = PPtConvertManager.hasRunningJobs()
                AppLog.logDebugTagged(
                    tag,
                    "note_file_convert_progress,net_work_changed ,changedToMobile , hadUnfinishedWork $hasRunningJobs"
                )
                // Warns that conversion will use mobile data only if a job is running when the
                // switch to mobile is seen.
                if (hasRunningJobs) {
                    ToastUtils.showToast(appContext, R.string.iot_ppt_create_use_traffic)
                }
            }
        }
    }

    fun createPptObserver(): Observer<PPtConvertTask?> {
        return Observer<PPtConvertTask?> {
            it?.let { task ->
                AppLog.logDebugTagged(tag, "ppt convert status = ${task.status} ,error = ${task.errorStatus}")
                // Errors are shown only if the task's note, keyed by its creation time, has not
                // been deleted.
                if (task.hasError() && !DeletedNoteStore.instance.isDeleted(task.noteCreateTime)) {
                    // Status -5 shows the iot_ppt_error_analyze text. Any other status shows the
                    // error tip with the status appended when online, or a network-loss text when
                    // offline; for example, status 3 while connected shows the tip followed by 3.
                    when (task.errorStatus) {
                        -5 -> {
                            ToastUtils.showToast(appContext, R.string.iot_ppt_error_analyze)
                        }

                        else -> {
                            val connected = NetworkUtil.getInstance()
                                .isNetworkConnected(appContext)
                            if (connected) {
                                val msg = appContext.getString(R.string.iot_ppt_note_create_error_tip) + task.errorStatus
                                ToastUtils.showToastMessage(appContext, msg)
                            } else {
                                ToastUtils.showToast(appContext, R.string.iot_ppt_error_net_work_loss)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Read from the application singleton on each access, so no activity context is held.
     */
    private val appContext: Context
        get() = SohuAssistantApplication.getInstance().applicationContext

    override fun onForegroundChanged(activity: Activity?, isEnterFromBackground: Boolean) {
        AppLog.logDebugTagged(tag, "onEnterForeground, isFirstEnter = $isEnterFromBackground")
        updateLastActiveTime()
        // Stats event 10036 is reported only when this foreground change is not a return from
        // background.
        if (isEnterFromBackground.not()) {
            StatsReporter.report(10036)
        }
    }

    override fun onBackgroundChanged(activity: Activity?) {
    }

    /**
     * Only logs the time spent; stayTimeMs is not used otherwise.
     */
    override fun dispatchBackgroundDuration(stayTimeMs: Long, activity: Activity?) {
        AppLog.logDebugTagged(
            tag,
            "onEnterBackground, fyf 查问题 stayTimeMs->${stayTimeMs}ms"
        )
    }

    /**
     * Stores the current time in epoch milliseconds, as a string, through setChannel on the
     * application.
     */
    private fun updateLastActiveTime() {
        // 更新进入应用的时间
        SohuAssistantApplication.getInstance().setChannel(
            System.currentTimeMillis().toString()
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (pptProgressObserver == null) {
            AppLog.logDebugTagged(tag, "observe ppt convert progress")
            pptProgressObserver = createPptObserver()
            LiveEventBusHub.getInstance()
                .getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
                .observeForever(pptProgressObserver!!)
        }
        if (networkObserver == null) {
            AppLog.logDebugTagged(tag, "observe net work")
            networkObserver = createNetworkListener()
            SohuNetworkMonitor.instance.register(networkObserver!!)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // Cleanup waits until no activities remain, so destroying one of several keeps both
        // observers; nulling the fields lets the next onActivityCreated register new ones.
        if (SystemLifecycle.getInstance().activityStackSize == 0) {
            AppLog.logDebugTagged(tag, "remove ppt convert progress observer")
            pptProgressObserver?.let {
                LiveEventBusHub.getInstance()
                    .getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
                    .removeObserver(it)
            }
            pptProgressObserver = null
            AppLog.logDebugTagged(tag, "remove net work observer")
            networkObserver?.let {
                SohuNetworkMonitor.instance.unRegister(it)
            }
            networkObserver = null
        }
    }

}
