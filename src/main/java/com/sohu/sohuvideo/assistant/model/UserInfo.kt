/*
 * Groups the account, link and QR-code data for a user. QR-derived values read ipInfo first and
 * use rtcInfo only when ipInfo is null.
 */
package com.sohu.sohuvideo.assistant.model

class UserInfo {

    //app 账号相关信息
    var account: AccountInfo? = null

    //切片链接相关信息
    var applyLinkInfo :ApplyLinkToLiveResponseModel? = null

    //ip类型的二维码信息
    var ipInfo: WhiteBoardIPQRInfo? = null

    //rtc类型的二维码信息
    var rtcInfo: WhiteBoardRtcQRInfo? = null

    fun getDeviceInfo(): RtcQrInfo.Device? {
        return rtcInfo?.getData()?.getDeviceInfo()
    }

    val user: RtcQrInfo.User? get() {
        return rtcInfo?.getData()?.getUserInfo()
    }

    /**
     * Returns -1 when neither kind of QR info is set.
     */
    val qrType: Int get() {
        return if (ipInfo != null) {
            ipInfo!!.type
        } else if (rtcInfo != null) {
            rtcInfo!!.type
        } else {
            -1
        }
    }

    fun getQrUserId(): String? {
        // When ipInfo is set, its userid is returned even if null, and rtcInfo is not consulted.
        return if (ipInfo != null) {
            ipInfo!!.data?.userid
        } else {
            rtcInfo?.getData()?.getUserInfo()?.getUserId()
        }
    }

}
