/*
 * Base class for statistics records: fillGlobleAppParams copies app, device, network and session
 * values into the string fields, and buildParams or the two batch-send methods then turn those
 * fields into ordered key/value maps for the request. Every field starts as an empty string, so
 * fill must run before any map is built or the values go out empty. Subclasses add their own keys
 * on top of buildParams and pick the URL and transport. For batch sending, identity values shared
 * by all records go in the common map and per-record values go in the specific map.
 */
package com.sohu.sohuvideo.assistant.system.statistic

import android.content.Context
import android.text.TextUtils
import app.log.AppLog
import app.util.NetworkUtil as NetworkUtils
import app.config.StringUtils
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.sdk.android.models.Logable
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants
import org.json.JSONObject

/**
 *
 * 统计项基类
 *
 */
abstract class LogItem: Logable() {
    //客户端版本
    var clientVersion: String = ""
    //操作系统类型
    var operatingSystem: String = ""
    //操作系统版本
    var operatingSystemVersion: String = ""
    //平台号
    var platform: String = ""
    //渠道号
    var partnerNo: String = ""
    //产品线
    var productId: String = ""
    //用户id，一般为手机设备的设备号
    var deviceId: String = ""
    //设备型号
    var model: String = ""
    //统计打开的启动id
    var startId: String = ""
    //该条日志的时间戳
    var startTime: String = ""
    //扩展字段
    var extraInfo: String = ""
    //每个记录项都需要设备验证码
    var mTkey: String = ""
    //网络环境联网类型
    var networkType: String = ""

    override fun checkifLackParams() {
        super.checkifLackParams()
    }

    /**
     * Overwrites the identity and network fields on every call, but keeps the content of extraInfo
     * and any startTime already set, so a record's own memo and timestamp survive.
     */
    override fun fillGlobleAppParams(context: Context) {
        clientVersion = DeviceConstants.getAppVersion(context)
        operatingSystem = "2"
        operatingSystemVersion = DeviceConstants.getSystemVersion(context)

        platform = AppInfo.platform
        partnerNo = AppInfo.ChannelNo.getChannelNo()
        productId = AppInfo.productId
        model = DeviceConstants.getDeviceModel(context)
        deviceId = AppInfo.getDeviceIdOrCreate()

        // The key is stored through the setter, and getmTkey later returns it as "tkey" in both
        // the batch and single-send maps.
        val dkey = AppInfo.fetchDeviceKey(context)
        setmTkey(dkey)
        networkType = NetworkUtils.getNetworkStringByType(NetworkUtils.getNetworkType(
            SohuAssistantApplication.getInstance().getApplicationContext()))
        startId = SohuAssistantApplication.getInstance().startId
        // Normalizes extraInfo to JSON text: an empty value becomes "{}", and existing text is
        // parsed and serialized again. If parsing throws, the exception is logged and extraInfo
        // keeps its original text.
        try {
            extraInfo = ((
                    if (StringUtils.isEmpty(extraInfo))  { JSONObject() } else { JSONObject(extraInfo) }) as JSONObject
                    ).toString()
        } catch (e: Exception) {
            AppLog.logException("logable", e)
        }

        // Fills the time only when it is unset, as epoch milliseconds in decimal, so a time set
        // earlier, for example in a subclass constructor, is kept.
        if(TextUtils.isEmpty(startTime)) {
            startTime = System.currentTimeMillis().toString()
        }
    }

    override fun getCV(context: Context?): String {
        return "9.8.00"
    }

    /**
     * After the parent reset, the device id is fetched again and created if none exists.
     */
    override fun resetLeakOfParam() {
        super.resetLeakOfParam()
        deviceId = AppInfo.getDeviceIdOrCreate()
    }

    /**
     * LinkedHashMap keeps insertion order, so the keys come out in the order written here.
     */
    override fun getBatchSendCommonParams(): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        params["uid"] = deviceId
        params["tkey"] = getmTkey()
        params["mtype"] = platform
        params["cv"] = clientVersion
        params["mos"] = operatingSystem
        params["mosv"] = operatingSystemVersion
        params["pro"] = productId
        params["channelid"] = partnerNo
        return params
    }

    /**
     * The common and specific maps together lack "mfov" and "webtype", which only buildParams
     * sends.
     */
    override fun getBatchSendSpecificParams(): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        params["memo"] = extraInfo
        params["time"] = startTime
        params["startid"] = startId
        return params
    }

    /**
     * Full parameter set for single sending, including the model as "mfov" and the network type as
     * "webtype".
     */
    override fun buildParams(): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        params["uid"] = deviceId
        params["mfov"] = model
        params["tkey"] = getmTkey()
        params["mtype"] = platform
        params["memo"] = extraInfo
        params["cv"] = clientVersion
        params["mos"] = operatingSystem
        params["mosv"] = operatingSystemVersion
        params["pro"] = productId
        params["time"] = startTime
        params["channelid"] = partnerNo
        params["webtype"] = networkType
        params["startid"] = startId
        return params
    }

    override fun getContext(): Context {
        return SohuAssistantApplication.getInstance().getApplicationContext()
    }

    fun getmTkey(): String {
        return mTkey
    }

    fun setmTkey(mTkey: String) {
        this.mTkey = mTkey
    }

}
