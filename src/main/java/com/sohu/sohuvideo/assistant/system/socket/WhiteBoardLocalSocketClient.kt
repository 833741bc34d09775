/*
 * Keeps a TCP link to a local peer through an OkSocket connection manager and frames every
 * outgoing message as a 4-byte little-endian total length, a 1-byte type and a payload. connectTo
 * detaches any earlier manager, opens a new one with a custom reconnection manager, a reader
 * protocol and a 5000 ms pulse, then registers socketCallback and connects. socketCallback passes
 * connection events to socketListener, starts the pulse once connected, feeds the pulse manager
 * when a type-1 frame arrives and sends a network report on each pulse. The send methods do
 * nothing until connectTo has created a manager.
 */
package com.sohu.sohuvideo.assistant.system.socket

import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import app.log.AppLog as AppLogger
import app.util.NetworkUtil
import socket.LocalSocketListener
import socket.ReaderProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.Arrays
import org.json.JSONObject

/**
 * name is used only in logTag, so several clients can be told apart in the logs.
 */
class WhiteBoardLocalSocketClient constructor(
    private val name: String
) {

    /**
     * Replaced on every connectTo and null before the first call, so isConnected and
     * isReconnecting return false and every send is dropped until then.
     */
    private var connectionManager: IConnectionManager? = null
    private val logTag: String = "WBLocalSocketClient,$name"

    var socketListener: LocalSocketListener? = null

    private val pulseData = PulseData()

    /**
     * Read only when reporting a connect success or failure to socketListener, which receives the
     * value from the latest connectTo call.
     */
    private var autoReconnect = false

    /**
     * Synchronized so concurrent calls run one at a time and the old manager is torn down before a
     * new one is stored.
     */
    @Synchronized
    fun connectTo(ip: String, port: Int, autoReconnect: Boolean) {
        this.autoReconnect = autoReconnect
        // 避免重复注册
        connectionManager?.let {
            it.unRegisterReceiver(socketCallback)
            if (it.isConnect) {
                it.disconnect()
            }
        }
        val manager = OkSocket.open(ConnectionInfo(ip, port)).also {
            connectionManager = it
            // Both byte orders are little-endian to match the frames built below, and the
            // feed-lose count is Int.MAX_VALUE, so missing heartbeat replies never reach the pulse
            // manager's limit.
            it.option(
                OkSocketOptions.Builder(it.option)
                    .setReconnectionManager(LocalSocketReconnectionManager())
                    .setConnectTimeoutSecond(6)
                    .setReadByteOrder(ByteOrder.LITTLE_ENDIAN)
                    .setWriteByteOrder(ByteOrder.LITTLE_ENDIAN)
                    .setPulseFrequency(5000)
                    .setPulseFeedLoseTimes(Int.MAX_VALUE)
                    .setReaderProtocol(ReaderProtocol())
                    .build()
            )
            // The receiver is registered before connect(), so the connection-success event that
            // starts the pulse cannot be missed.
            it.registerReceiver(socketCallback)
            it.connect()
        }
        AppLogger.logDebugTagged(logTag, "assistant_link connectTo " + ip + ":" + port + ", auto = " + autoReconnect)
    }

    fun disconnect() {
        AppLogger.logDebugTagged(logTag, "assistant_link_operate disconnect")
        // The state is captured before anything is torn down, because after disconnect() it would
        // read false.
        val lastConnectedStatus = isConnected()
        // Unregistering first keeps the library's own disconnection event away from
        // socketCallback; when the link was up, the listener instead gets one synthetic event
        // tagged INVOKE_DISCONNECT_METHOD.
        unregisterListener()
        connectionManager?.disconnect()
        if (lastConnectedStatus) {
            try {
                connectionManager?.remoteConnectionInfo?.let { connectionInfo ->
                    socketCallback.onSocketDisconnection(connectionInfo, "INVOKE_DISCONNECT_METHOD", null)
                }
            } catch (e: Exception) {
                // A failure while reporting the disconnect is only logged, so disconnect() never
                // throws from here.
                AppLogger.logErrorWithThrowable(logTag, "disconnect", e)
            }
        }
    }

    fun isConnected() = connectionManager?.isConnect ?: false

    /**
     * Returns false when there is no manager or its reconnection manager is not a
     * LocalSocketReconnectionManager.
     */
    fun isReconnecting() =
        (connectionManager?.reconnectionManager as? LocalSocketReconnectionManager)?.isReconnecting() ?: false

    private fun log(txt: String) {
        AppLogger.logErrorTagged(logTag, txt)
    }

    private val socketCallback = object : SocketActionAdapter() {

        override fun onSocketConnectionSuccess(
            info: ConnectionInfo?,
            action: String?
        ) {
            super.onSocketConnectionSuccess(info, action)
            AppLogger.logDebugWithCode(logTag, 5, "assistant_link onSocketConnectionSuccess: $info,action = $action ,hash=$this")
            // The pulse starts only once a connection exists and then repeats on the configured
            // 5000 ms cycle.
            sendPulse()
            socketListener?.onSocketConnectedWithFlag(info?.ip, info?.port, autoReconnect)
        }

        override fun onSocketConnectionFailed(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            super.onSocketConnectionFailed(info, action, e)
            AppLogger.logDebugWithCode(logTag, 5, "assistant_link onSocketConnectionFailed: $info,action = $action ,hash=$this net:${NetworkUtil.logNetworkStatus()}")
            socketListener?.onSocketConnectFailed(info?.ip, info?.port, autoReconnect)
        }

        override fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {
            super.onSocketDisconnection(info, action, e)
            AppLogger.logDebugWithCode(logTag, 5, "assistant_link onSocketDisconnection: $info,action = $action ,e = ${e?.toString()} hash=$this net:${NetworkUtil.logNetworkStatus()}")
            socketListener?.onSocketDisconnected(info?.ip, info?.port)
        }

        override fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData?) {
            super.onSocketReadResponse(info, action, data)
            if (data != null && data.headBytes != null) {
                // Byte 4 follows the 4-byte length and holds the type, as in the outgoing frames;
                // for example, a header of [9,0,0,0,1] gives type 1. getOrNull yields null for a
                // header shorter than 5 bytes, and that null falls into the error branch.
                val msgType = data.headBytes.getOrNull(4)
                when (msgType?.toInt()) {
                    1 -> {
                        // 心跳包
                        log("socket-read : heart beat")
                        // Feeding resets the pulse manager's count of unanswered pulses.
                        connectionManager?.pulseManager?.feed()
                    }
                    // These are the text, image, hide and show type codes this class sends itself.
                    2, 3, 5, 4 -> {
                        // 其他已知类型无需处理
                    }
                    else -> {
                        log("socket-read :msgType error = $msgType")
                    }
                }
            } else {
                log("socket-read : data error data = ${data == null}, header = ${Arrays.toString(data?.headBytes)}")
            }
            AppLogger.logErrorTagged(
                logTag,
                "onSocketReadResponse: $info,action = $action"
            )
        }

        override fun onSocketWriteResponse(
            info: ConnectionInfo?,
            action: String?,
            data: ISendable?
        ) {
            super.onSocketWriteResponse(info, action, data)
            AppLogger.logDebugTagged(logTag, "assistant_link onSocketWriteResponse: $info,action = $action ,hash=$this")
        }

        override fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {
            super.onPulseSend(info, data)
            socketListener?.onLinkUpdated()
            // Every pulse also sends a NetLogData frame, so network status goes out on the same
            // 5000 ms cycle.
            sendNetLog()
            AppLogger.logDebugTagged(logTag, "assistant_link onPulseSend: ${info?.ip} ,hash=$this")
        }

    }

    fun unregisterListener() {
        connectionManager?.unRegisterReceiver(socketCallback)
    }

    companion object

    /**
     * Frame for text, type 2. The length counts the 5 header bytes, so "hi" becomes 7 bytes: [07
     * 00 00 00][02]['h']['i'].
     */
    inner class TextData(val text: String) : ISendable {

        override fun parse(): ByteArray {
            val textBytes = text.toByteArray(Charset.forName("UTF-8"))
            val totalLength = textBytes.size + 5
            val buffer = ByteBuffer.allocate(totalLength)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(totalLength)
            buffer.put(2.toByte())
            buffer.put(textBytes)
            return buffer.array()
        }

    }

    /**
     * Same layout with type 3; the image bytes are copied in unchanged after the header.
     */
    inner class ImageData(private val imageByteArray: ByteArray) : ISendable {

        override fun parse(): ByteArray {
            val totalLength = imageByteArray.size + 5
            val buffer = ByteBuffer.allocate(totalLength)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(totalLength)
            buffer.put(3.toByte())
            buffer.put(imageByteArray)
            return buffer.array()
        }

    }

    /**
     * Dropped without notice when connectTo has not yet created a manager.
     */
    fun sendText(text: String) {
        connectionManager?.send(TextData(text))
    }

    fun sendImage(imageByteArray: ByteArray) {
        AppLogger.logDebugTagged(logTag, "assistant_link_operate sendImage: imageByteSize = " + imageByteArray.size)
        connectionManager?.send(ImageData(imageByteArray))
    }

    fun sendSwitchShow(show: Boolean) {
        AppLogger.logDebugTagged(logTag, "assistant_link_operate switchShow = $show")
        connectionManager?.send(SwitchShowData(show))
    }

    private fun sendNetLog() {
        AppLogger.logDebugTagged(logTag, "assistant_link_operate sendNetLog")
        connectionManager?.send(NetLogData())
    }

    /**
     * The JSON is built inside parse(), so each frame carries the network type and Wi-Fi RSSI read
     * at send time. If a put throws, the frame still goes out with whatever keys were added before
     * the failure.
     */
    inner class NetLogData : ISendable {

        private fun getNetLog(): ByteArray {
            val netLogObSend = JSONObject()
            try {
                netLogObSend.put(
                    "t",
                    NetworkUtil.getNetworkType(SohuAssistantApplication.getInstance().applicationContext)
                )
                netLogObSend.put(
                    "i",
                    NetworkUtil.getWifiRssi()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppLogger.logInfo(logTag, "getNetLog : $netLogObSend")
            return netLogObSend.toString().toByteArray(Charset.forName("UTF-8"))
        }

        override fun parse(): ByteArray {
            val netLog = getNetLog()
            val totalLength = netLog.size + 5
            val buffer = ByteBuffer.allocate(totalLength)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(totalLength)
            buffer.put(7.toByte())
            buffer.put(netLog)
            return buffer.array()
        }
    }

    /**
     * The type byte carries the flag, 5 for show and 4 for hide. The payload is always the 4 bytes
     * of "show", so every frame is 9 bytes long.
     */
    inner class SwitchShowData(private val show: Boolean) : ISendable {

        override fun parse(): ByteArray {
            val textBytes = "show".toByteArray(Charset.forName("UTF-8"))
            val totalLength = textBytes.size + 5
            val buffer = ByteBuffer.allocate(totalLength)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(totalLength)
            buffer.put(if (show) 5.toByte() else 4.toByte())
            buffer.put(textBytes)
            return buffer.array()
        }

    }

    /**
     * Heartbeat frame, type 1, with a fixed text payload; one instance is kept in pulseData and
     * reused for every pulse.
     */
    inner class PulseData : IPulseSendable {
        private val pulseStr = "123心跳"
        override fun parse(): ByteArray {
            val textBytes = pulseStr.toByteArray(Charset.forName("UTF-8"))
            val totalLength = textBytes.size + 5
            val buffer = ByteBuffer.allocate(totalLength)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.putInt(totalLength)
            buffer.put(1.toByte())
            buffer.put(textBytes)
            return buffer.array()
        }
    }

    private fun sendPulse() {
        // Gives pulseData to the pulse manager and starts pulsing. The manager is always set here,
        // because this is called only from socketCallback, which is registered on it.
        connectionManager!!.pulseManager!!.setPulseSendable(pulseData)!!.pulse()
    }
}
