package com.sohu.sohuvideo.assistant.service

import com.sohu.sohuvideo.assistant.model.ScreenShareCommand

/**
 * 屏幕投播主服务回调接口
 */
interface ScreenShareCallback {
    /**
     * 已连接到服务端
     */
    fun onConnected()

    /**
     * 已与服务端断开连接
     */
    fun onDisconnected()

    /**
     * 旋转角度发生变化
     */
    fun onRotationChanged(rotation: Int, direction: Int)

    /**
     * 发送端比特率发生了变化
     */
    fun onBitrateChanged(bitrate: Long)

    /**
     * 操作指令接收回调
     */
    fun onCommandReceived(command: ScreenShareCommand)

    /**
     * 连接失败回调
     */
    fun onLinkFailed(failureResult: RtcLinkService.LinkFailure)

    /**
     * 分辨率变化
     */
    fun onFrameSizeChanged(width: Int, height: Int)

}
