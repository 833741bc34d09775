package com.sohu.sohuvideo.assistant.system

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.toast.CompatToast
import app.lifecycle.SystemLifecycle
import app.mmkv.MmkvManager
import app.traffic.TrafficStatisticUtil
import app.toast.ToastUtils
import app.util.LauncherDisplayPolicy
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.common.sdk.net.connect.http.ImageRequestManager
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.control.receiver.NetStateChangeReceiver
import com.sohu.sohuvideo.assistant.koom.common.CommonInitTask
import com.sohu.sohuvideo.assistant.koom.javaleak.OOMMonitorInitTask
import com.sohu.sohuvideo.assistant.system.lifecycle.MainAppLifeCycle
import com.sohu.sohuvideo.sdk.android.statistic.StatisticManager
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import partupload.PPtConvertManager

class SohuAssistantApplication : Application() {

    /**
     * Sent with every statistics item: the time (epoch milliseconds) the app was last entered.
     */
    var startId: String = ""
        private set

    fun setChannel(lastActiveTime: String) {
        startId = lastActiveTime
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // One day of log files, 5 MB each, written at once while debugging.
        LogUtils.initLog(this, LogUtils.isDebug(), 24 * 60 * 60L, 5 * 1024 * 1024L, !LogUtils.isDebug())
        ToastUtils.setNotificationCallback(CompatToast.getInstance())
        // The MMKV stores (opened, old preference files moved in) before anything reads them; then the
        // account and link info kept in them.
        MmkvManager.getInstance(this, true)
        UserInfoManager.init(this)
        TrafficStatisticUtil.initialize(this)
        StatisticManager.initStatisticManager(this, LogUtils.isDebug())
        // Foreground/background and the activity stack, heard by MainAppLifeCycle (start statistic, PPT
        // conversion resumed on network changes).
        registerActivityLifecycleCallbacks(SystemLifecycle.getInstance())
        SystemLifecycle.getInstance().addListener(MainAppLifeCycle())
        // Conversion rows of notes deleted lately are dropped.
        PPtConvertManager.checkDeletedRecords(this)
        // The request pool every API call goes through, and the image pipeline the note and PPT views draw with.
        OkhttpManager.init(this)
        ImageRequestManager.getInstance().initialize(this, LogUtils.isDebug(), AppInfo.ChannelNo.getChannelNo())
        // The one receiver of the system connectivity broadcast, seeded with the network at start; it
        // rebroadcasts real changes locally to SohuNetworkMonitor.
        registerReceiver(NetStateChangeReceiver(this), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Once per start: the switch config (the whiteboard size) and the version check (its dialog and download).
        GlobalScope.launch {
            refreshConfigInfo()
            requestUpgradeVersion()
        }
        // Outside SDKs start only once the privacy protocol is agreed; on the first start the agree path of
        // PrivacyProtocolFragment queues the same SdkInitTask.
        if (LauncherDisplayPolicy.isPrivacyAgreed(this)) {
            ThreadPoolManager.getInstance().addNormalTask(SdkInitTask())
            CommonInitTask.init(this)
            OOMMonitorInitTask.init(this)
        }
    }

    companion object {
        private lateinit var instance: SohuAssistantApplication

        @JvmStatic
        fun getInstance(): SohuAssistantApplication = instance
    }
}
