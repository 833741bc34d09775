/*
 * Collects app-wide identifiers used by requests. These are a fixed package name and broadcast
 * action, a build tag fixed on first read, a channel number taken from SharedPreferences or else
 * an asset file, and a device id kept in AppConfigStore. fetchDeviceKey ties them together: it
 * ensures a device id, checks it with NewUidTools, then passes platform, partner number, app
 * version, channel number and device id to DCHelper.getKey. The build tag, channel number, device
 * id and device key are cached in memory once obtained, so later calls skip storage.
 */
package com.sohu.sohuvideo.assistant.system

import android.content.ContentResolver
import android.content.Context
import android.text.TextUtils
import com.sohu.sohuvideo.sdk.android.deviceinfo.NewUidTools
import com.sohu.sohuvideo.sdk.android.jni.DCHelper
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants
import app.log.AppLog
import app.prefs.AppConfigStore
import app.config.StringUtils
import app.util.TextUtil
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class AppInfo {

    object AppKeys {
        val packageName = "com.sohu.sohuvideo.assistant"
        val netStateAction = "${packageName}.NETSTATECHANGE"
        /**
         * The getter fills the backing field once: a non-blank cached value is returned as is,
         * otherwise the literal is used, and only a blank literal falls back to the current time
         * as MMddHHmm (5 July 09:30 gives "07050930").
         */
        var buildTag: String? = null
            get() {
                if (TextUtil.isNotBlank(field)) {
                    return field
                }
                val tag = "03191547"

                field = if (TextUtil.isBlank(tag)) {
                    val simpleDateFormat = SimpleDateFormat("MMddHHmm")
                    simpleDateFormat.format(Date(System.currentTimeMillis()))
                } else {
                    tag
                }
                return field
            }
    }

    object FileUriPrefix {
        /**
         * Exposes the object itself as a static field so Java callers can write
         * FileUriPrefix.instance.
         */
        @JvmField
        val instance: FileUriPrefix = this

        val fileUriPrefix = "${ContentResolver.SCHEME_FILE}://"
    }

    object ChannelNo {
        private var channelNo: String? = null

        /**
         * Resolution order: in-memory cache, then loadChannelNo (saved preference, else asset
         * file), then the literal "93"; the winner is cached so later calls touch no storage.
         */
        fun getChannelNo(): String {
            if (TextUtil.isNotBlank(channelNo)) {
                return channelNo!!
            }
            val context = SohuAssistantApplication.getInstance().applicationContext
            channelNo = loadChannelNo(context)
            if (TextUtil.isNotBlank(channelNo)) {
                return channelNo!!
            }
            channelNo = "93"
            return "93"
        }

        /**
         * 加载渠道号
         * 先读取本地保存的渠道号，如果读取不到再从本地assets中读取
         */
        private fun loadChannelNo(context: Context): String {
            var channelNo = readSavedChannelNo(context)
            // "0000" is the default passed to getString, so it stands for nothing saved; any other
            // stored string, even a blank one, is returned as is.
            if ("0000" != channelNo) {
                return channelNo
            }
            channelNo = readChannelFromAssets(context)
            // The asset result is written back so the next launch takes the preference path; a
            // missing asset gives "" from readAssetText, which becomes "93" and is stored.
            saveChannelNo(context, channelNo)
            return channelNo
        }

        /**
         * 获取保存的渠道号
         */
        private fun readSavedChannelNo(context: Context): String {
            var channelNo = "0000"
            try {
                channelNo = context.getSharedPreferences("PartnerNoProperties", Context.MODE_PRIVATE)
                    .getString(getPrefsKey(), channelNo).toString()
            } catch (e: Exception) {
                AppLog.logThrowable(e)
            }
            return channelNo
        }

        /**
         * 通过assets文件读取渠道号
         */
        private fun readChannelFromAssets(context: Context): String {
            val channelNo = readAssetText(context, "sohuvideoChannel")
            AppLog.logDebugTag("从assets中读取渠道号读取成功，渠道号为:$channelNo")
            return if (TextUtils.isEmpty(channelNo)) {
                "93"
            } else {
                channelNo
            }
        }

        /**
         * 读取assets下指定文件中的文本
         *
         * @param context 必须的
         * @param fileName 必须的
         */
        fun readAssetText(context: Context, fileName: String?): String {
            var result = ""
            var `is`: InputStream? = null
            try {
                val am = context.assets
                `is` = am.open(fileName!!)
                val length = `is`!!.available()
                val buffer = ByteArray(length)
                `is`.read(buffer)
                result = String(buffer, charset("utf-8"))
            } catch (e: IOException) {
                AppLog.logThrowable(e)
            } finally {
                // Close is guarded on its own so a close failure is only logged and does not
                // discard text already read.
                try {
                    if (`is` != null) {
                        `is`.close()
                    }
                } catch (e: Exception) {
                    AppLog.logThrowable(e)
                }

            }
            return result
        }

        /**
         * 保存渠道号
         */
        private fun saveChannelNo(context: Context, value: String): Boolean {
            return try {
                // commit writes synchronously and reports success; a thrown error also gives
                // false, and loadChannelNo ignores the result either way.
                context.getSharedPreferences("PartnerNoProperties", Context.MODE_PRIVATE).edit()
                    .putString(getPrefsKey(), value).commit()
            } catch (e: Exception) {
                AppLog.logThrowable(e)
                false
            }
        }

        private fun getPrefsKey(): String {
            return "PartnerNo03191547"
        }
    }

    companion object {
        var deviceKey: String = ""

        var deviceId: String? = null
            private set

        /**
         * 初始化deviceId，获取到值后置到AppConfig中进行持久化存储
         */
        fun initDeviceId() {
            val appConfigStore = AppConfigStore.getInstance()
            // The "" default makes an absent stored id look blank, which triggers generation
            // below.
            deviceId = appConfigStore.getDeviceId("")
            if (deviceId.isNullOrBlank()) {
                // A random UUID is persisted at once so the same id survives restarts.
                deviceId = UUID.randomUUID().toString()
                AppLog.logDebugTagged("AppConstant", "initDeviceId 生成deviceId =$deviceId")
                deviceId?.let {
                    appConfigStore.setDeviceId(it)
                }
            }
        }

        fun getDeviceIdOrCreate(): String {
            if (deviceId.isNullOrBlank()) {
                initDeviceId()
            }
            return deviceId ?: "defaultDid"
        }

        /**
         * 是否处于测试模式
         * @return true/false
         */
        val isTestMode: Boolean
            get() {
                val value = "false"
                return value == "true"
            }

        /**
         * 是否调试模式（与日志的调试开关一致）
         */
        fun isDebug(): Boolean = AppLog.isDebug()

        /**
         * 获取平台信息
         * @return "6"
         */
        val platform: String
            get() {
                return "6"
            }

        /**
         * 获取合作方ID
         * @return "60"
         */
        private val partnerNo: String
            get() {
                return "60"
            }

        /** 产品线: the partner id, the poid the upgrade check sends too. */
        val productId: String
            get() = partnerNo

        fun fetchDeviceKey(context: Context): String {
            if (StringUtils.isNotEmpty(deviceKey)) {
                return deviceKey
            }
            val did = getDeviceIdOrCreate()
            // An id that NewUidTools rejects yields "" without caching, so the next call tries
            // again.
            if (!NewUidTools.isUidAvailable(did)) {
                return ""
            }
            deviceKey = DCHelper.getKey(
                context,
                StringUtils.parseInt(platform),
                StringUtils.parseInt(partnerNo),
                DeviceConstants.getAppVersion(context),
                ChannelNo.getChannelNo(),
                did
            )
            return deviceKey
        }
    }
}
