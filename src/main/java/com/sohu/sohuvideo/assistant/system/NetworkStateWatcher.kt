/*
 * Keeps the last seen network state as one of three ints and turns a fresh reading into listener
 * callbacks. The state is read once at construction. Each checkNetworkChange call compares a new
 * reading with it and fires onNoNetwork, onWifi or onMobile only on a change. It then calls
 * onNetworkTypeChanged every time, changed or not.
 */
package com.sohu.sohuvideo.assistant.system

import app.util.NetworkUtil

class NetworkStateWatcher(private val listener: NetworkChangedListener) {

    val NETWORK_MOBILE: Int = 0x01
    var NETWORK_NONE: Int = 0x00
    val NETWORK_WIFI: Int = 0x02

    private var currentState: Int = NETWORK_NONE

    init {
        currentState = getNetworkState()
    }

    /**
     * Being connected without Wi-Fi counts as mobile; not connected gives NETWORK_NONE.
     */
    fun getNetworkState(): Int {
        var netState: Int = NETWORK_NONE
        if (NetworkUtil.getInstance().isNetworkConnected(SohuAssistantApplication.getInstance())) {
            if (NetworkUtil.getInstance().isWifi(SohuAssistantApplication.getInstance())) {
                netState = NETWORK_WIFI
            } else {
                netState = NETWORK_MOBILE
            }
        }
        return netState
    }

    fun checkNetworkChange() {
        val currentNet = getNetworkState()

        if (currentState != currentNet) {
            currentState = currentNet
            if (currentState == NETWORK_NONE) {
                listener.onNoNetwork()
            } else if (currentState == NETWORK_WIFI) {
                listener.onWifi()
            } else if (currentState == NETWORK_MOBILE) {
                listener.onMobile()
            }
        }
        listener.onNetworkTypeChanged()
    }
}
