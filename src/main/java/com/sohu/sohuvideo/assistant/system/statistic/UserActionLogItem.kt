/*
 * User-action record that is sent on its own by GET, unencrypted and not by heartbeat. It stamps
 * its creation time in the constructor and adds the action id under "url" to the inherited
 * parameters. Call setActionId before buildParams, or "url" is sent as an empty string.
 */
package com.sohu.sohuvideo.assistant.system.statistic

import android.content.Context
import android.telephony.TelephonyManager

/**
 *
 * 用户动作的统计记录
 *
 */
class UserActionLogItem: LogItem() {

    private var actionId: String = ""

    init {
        val tm = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Because this is set at construction, a later fillGlobleAppParams keeps it, since that
        // method only fills an empty startTime.
        startTime = System.currentTimeMillis().toString()
    }

    override fun isGetMethod(): Boolean {
        return true
    }

    override fun isEncrypt(): Boolean {
        return false
    }

    override fun buildParams(): MutableMap<String, String> {
        val params = super.buildParams()
        params["url"] = actionId
        return params
    }

    /**
     * The GET variants end with "?" so the query parameters can follow directly.
     */
    override fun buildTestUrl(): String {
        return if (isGetMethod()) {
            "https://api.example?"
        } else {
            "https://api.example"
        }
    }

    override fun buildFormalUrl(): String {
        return if (isGetMethod()) {
            "https://log.example/mc.gif?"
        } else {
            "https://log.example/mc.gif"
        }
    }

    /**
     * Stored as decimal text, so 1001 becomes "1001".
     */
    fun setActionId(actionId: Int) {
        this.actionId = actionId.toString()
    }

    override fun needSendByHeartbeat() = false

}
