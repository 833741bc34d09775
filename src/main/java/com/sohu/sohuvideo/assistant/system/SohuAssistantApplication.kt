package com.sohu.sohuvideo.assistant.system

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.toast.CompatToast
import app.toast.ToastUtils
import app.util.LauncherDisplayPolicy
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.common.sdk.net.connect.http.ImageRequestManager
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.control.receiver.NetStateChangeReceiver
import com.sohu.sohuvideo.assistant.koom.common.CommonInitTask
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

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
        // The key-value stores (upgrade, config, settings) open their files under this app.
        MMKV.initialize(this)
        // One day of log files, 5 MB each, written at once while debugging.
        LogUtils.initLog(this, LogUtils.isDebug(), 24 * 60 * 60L, 5 * 1024 * 1024L, !LogUtils.isDebug())
        ToastUtils.setNotificationCallback(CompatToast.getInstance())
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
        }
    }

    companion object {
        private lateinit var instance: SohuAssistantApplication

        @JvmStatic
        fun getInstance(): SohuAssistantApplication = instance
    }
}
