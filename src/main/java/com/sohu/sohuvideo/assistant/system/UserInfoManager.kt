/*
 * Keeps one in-memory UserInfo for the process and mirrors parts of it to the MMKV store with ID
 * "user". init keeps the application context and restores the RTC QR info and account from JSON.
 * IP QR info and live link info are read straight from storage rather than from the in-memory
 * object. Account refresh goes through OkhttpManager: the listener takes the first returned
 * account, stores it only if it differs, then posts it on the "account_info_changed" event
 * channel.
 */
package com.sohu.sohuvideo.assistant.system

import android.content.Context
import com.common.sdk.net.connect.http.OkhttpManager
import com.common.sdk.net.connect.http.model.HttpError
import com.common.sdk.net.connect.http.model.OkHttpSession
import com.common.sdk.net.connect.interfaces.impl.DefaultResponseListener
import com.google.gson.Gson
import com.sohu.sohuvideo.assistant.model.AccountInfo
import com.sohu.sohuvideo.assistant.model.AccountSimpleModel
import com.sohu.sohuvideo.assistant.model.ApplyLinkToLiveResponseModel
import com.sohu.sohuvideo.assistant.model.LiveRoomLinkInfo
import com.sohu.sohuvideo.assistant.model.UserInfo
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo
import com.sohu.sohuvideo.assistant.model.WhiteBoardQRInfo
import com.sohu.sohuvideo.assistant.model.WhiteBoardRtcQRInfo
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import com.tencent.mmkv.MMKV
import app.livebus.LiveEventBus as AppEventBus
import app.log.AppLog

object UserInfoManager {
    /**
     * Held only in memory, so it is back to 0 after a restart.
     */
    private var sourceType = 0

    /**
     * Every getter returns this same mutable instance, so callers read and change shared state.
     */
    private val userInfo = UserInfo()

    @JvmStatic
    fun getUserInfo(): UserInfo = userInfo

    /** The QR link info (type, IP or RTC info) of the current link. */
    fun currentQrInfo(): UserInfo = userInfo

    fun getSourceType(): Int = sourceType

    fun setSourceType(type: Int) {
        sourceType = type
    }

    /**
     * Set only by init; saveAccountInfo skips writing and restoreFromStorage skips reading while
     * it is null, but the other store calls do not check it.
     */
    private var appContext: Context? = null

    /** 获取IP地址的二维码信息对象 */
    fun getIpQrInfo(): WhiteBoardIPQRInfo? {
        return try {
            // A missing key gives "" and so null below; malformed JSON is caught and also gives
            // null.
            val json = getMmkv()?.getString("ipQrCode", "")
            if (json.isNullOrBlank()) {
                null
            } else {
                Gson().fromJson(json, WhiteBoardIPQRInfo::class.java)
            }
        } catch (e: Exception) {
            AppLog.logThrowable(e)
            null
        }
    }

    /** 获取直播连接白板的信息 */
    fun getLiveLinkInfo(): LiveRoomLinkInfo {
        // Stored as a Parcelable rather than JSON; with nothing stored a fresh default
        // LiveRoomLinkInfo is returned, never null.
        return getMmkv()?.decodeParcelable("liveLinkInfo", LiveRoomLinkInfo::class.java)
            ?: LiveRoomLinkInfo()
    }

    /** 用当前登录用户 ID 向服务端刷新账号信息 */
    fun refreshAccountInfo(callback: AccountRefreshCallback?) {
        val userId = userInfo.user?.userId
        // Without a logged-in user id the callback is answered false at once and no request is
        // sent.
        if (userId == null) {
            callback?.onResult(false)
            return
        }
        val request = ApiRequests.buildAccountSimpleRequest(userId)
        val parser = DefaultResultParserNoCheckStatus(AccountSimpleModel::class.java)
        OkhttpManager().enqueue(request, AccountRefreshListener(callback), parser)
    }

    /** 应用直播连接申请返回的信息并保存 */
    @JvmStatic
    fun updateApplyLinkInfo(linkInfo: ApplyLinkToLiveResponseModel) {
        userInfo.applyLinkInfo = linkInfo
        // Memory is updated first, then storage under "applyLinkInfo"; if the store is unavailable
        // the memory copy is still set.
        saveApplyLinkInfo(linkInfo)
    }

    /** 清除直播连接申请 */
    @JvmStatic
    fun clearApplyLinkInfo() {
        userInfo.applyLinkInfo = null
        removeApplyLinkInfo()
    }

    /** 应用账户信息并保存 */
    private fun applyAccountInfo(info: AccountInfo?) {
        // An equal account returns early, so a refresh with unchanged data posts no event; a null
        // info while no account is set still passes this check.
        if (userInfo.account?.equals(info) == true) {
            return
        }
        userInfo.account = info
        saveAccountInfo(info)
        AppEventBus.getInstance()
            .getChannelTyped("account_info_changed", AccountInfo::class.java)
            .post(info)
    }

    /** 初始化上下文并恢复本地数据 */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
        restoreFromStorage()
    }

    /** 保存IP地址的二维码信息对象 */
    fun saveIpQrInfo(ipQrInfo: WhiteBoardIPQRInfo) {
        val json = Gson().toJson(ipQrInfo)
        getMmkv()?.encode("ipQrCode", json)
    }

    /** 保存直播连接白板的信息 */
    fun saveLiveLinkInfo(info: LiveRoomLinkInfo) {
        getMmkv()?.encode("liveLinkInfo", info)
    }

    /** 设置二维码/链接信息 */
    @JvmStatic
    fun setQrInfo(info: WhiteBoardQRInfo) {
        // Keeps ipInfo and rtcInfo mutually exclusive; any other WhiteBoardQRInfo subtype changes
        // nothing.
        when (info) {
            is WhiteBoardIPQRInfo -> {
                userInfo.ipInfo = info
                userInfo.rtcInfo = null
            }
            is WhiteBoardRtcQRInfo -> {
                userInfo.rtcInfo = info
                userInfo.ipInfo = null
            }
        }
    }

    /** 获取MMKV实例 */
    private fun getMmkv(): MMKV? {
        // Each call asks MMKV for the instance with ID "user"; restoreFromStorage and the save and
        // remove helpers stop quietly if it is null.
        return MMKV.mmkvWithID("user")
    }

    /** 启动恢复账户/二维码等信息 */
    private fun restoreFromStorage() {
        if (appContext == null) {
            // 当没有上下文时不进行存储恢复
            return
        }
        // 从持久化存储中恢复本地二维码信息（如 RTC 信息）
        val mmkv = getMmkv()
        if (mmkv == null) {
            return
        }

        // Only the RTC QR info and the account are restored into memory; IP QR info, live link
        // info and the apply record stay in storage.
        val rtcJson = mmkv.getString("rtcQrCode", null)
        if (rtcJson != null) {
            val rtcInfo = Gson().fromJson(rtcJson, WhiteBoardRtcQRInfo::class.java)
            // Gson returns null for an empty JSON string, and a null result keeps the current
            // value.
            if (rtcInfo != null) {
                userInfo.rtcInfo = rtcInfo
            }
        }
        // 从持久化存储中恢复当前账号信息
        val accountJson = mmkv.getString("accountInfo", null)
        if (accountJson != null) {
            val account = Gson().fromJson(accountJson, AccountInfo::class.java)
            if (account != null) {
                userInfo.account = account
            }
        }
    }

    /** 刷新账户信息的回调定义 */
    interface AccountRefreshCallback {
        fun onResult(success: Boolean)
    }

    /** 处理账户刷新的网络回调 */
    private class AccountRefreshListener(
        private val callback: AccountRefreshCallback?
    ) : DefaultResponseListener() {
        /**
         * Any HTTP failure is logged and reported as false, leaving user state unchanged.
         */
        override fun onFailure(error: HttpError?, session: OkHttpSession?) {
            AppLog.logHttpError(
                "LiveLinkInfoManager",
                7,
                "refreshAccountInfo failure",
                error,
                session
            )
            callback?.onResult(false)
        }

        override fun onSuccess(response: Any?, session: OkHttpSession?) {
            AppLog.logDebugWithCode("LiveLinkInfoManager", 7, "refreshAccountInfo : $response")
            val model = response as? AccountSimpleModel
            // Only the first account is used; an empty or missing list, or a response of another
            // type, reports false.
            val account = model?.accountList?.getOrNull(0)
            if (account != null) {
                applyAccountInfo(account)
            }
            callback?.onResult(account != null)
        }
    }

    /** 移除本地申请记录 */
    private fun removeApplyLinkInfo() {
        val mmkv = getMmkv()
        if (mmkv == null) {
            return
        }
        mmkv.removeValueForKey("applyLinkInfo")
    }

    /** 保存账户信息到持久化存储 */
    private fun saveAccountInfo(info: AccountInfo?) {
        // A null context means init has not run, so nothing is written even though the in-memory
        // account has already changed.
        if (info == null || appContext == null) {
            return
        }
        val json = Gson().toJson(info)
        val mmkv = getMmkv()
        if (mmkv == null) {
            return
        }
        mmkv.encode("accountInfo", json)
    }

    /** 保存直播连接申请记录 */
    private fun saveApplyLinkInfo(linkInfo: ApplyLinkToLiveResponseModel) {
        val json = Gson().toJson(linkInfo)
        val mmkv = getMmkv()
        if (mmkv == null) {
            return
        }
        mmkv.encode("applyLinkInfo", json)
    }
}
