/*
 * Callbacks for network states: none, Wi-Fi, mobile, or a type change.
 */
package com.sohu.sohuvideo.assistant.system

/**
 *
 * 网络状态监听器
 *
 */
interface NetworkChangedListener {
    fun onNoNetwork()
    fun onWifi()
    fun onNetworkTypeChanged()
    fun onMobile()
}
