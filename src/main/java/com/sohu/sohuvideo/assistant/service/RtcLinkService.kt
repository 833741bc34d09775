package com.sohu.sohuvideo.assistant.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.TextureView
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.log.AppLog
import app.util.AssistantFileUtil
import com.common.sdk.net.connect.http.OkhttpManager
import com.common.sdk.net.connect.http.cronet.model.Request
import com.common.sdk.net.connect.http.model.HttpError
import com.common.sdk.net.connect.http.model.OkHttpSession
import com.common.sdk.net.connect.interfaces.impl.DefaultResponseListener
import com.google.gson.Gson
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.ApplyLinkToLiveResponseModel
import com.sohu.sohuvideo.assistant.model.ScreenShareCommand
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.live.assisant.baselibrary.agora.AgoraCommonSettings
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import host.HostManager
import media.capture.FrameListener
import media.capture.ScreenSharer
import rtc.RtcChannel
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Screen share to the live room. Bound by LinkFragment, which asks for the link
 * (requestLinkToLive); started with the granted token, channel id and uid, it joins the RTC
 * channel; then ScreenShareActivity drives the capture (MediaProjection into a ScreenSharer whose
 * frames are pushed to the channel), its pause (the static frame picture instead) and resume, and
 * the command messages both ways.
 *
 * What listeners hear (LinkFragment turns these into its LinkListener calls):
 * - onBitrateChanged: the link was granted (the reply is kept in UserInfoManager) at this bitrate;
 * - onLinkFailed: the link request failed;
 * - onDisconnected: the channel is joined, the link phase with the server is over;
 * - onConnected: asked to join while already in the channel;
 * - onFrameSizeChanged: the size frames are sent at; 0x0 when the channel is left;
 * - onRotationChanged: the screen could not be captured at this size;
 * - onCommandReceived: a command from the live room.
 */
class RtcLinkService : Service() {

    private val tag = "RtcLinkService"

    inner class LocalBinder : Binder() {
        fun getService(): RtcLinkService = this@RtcLinkService
    }

    /** Why a link request failed: the server's status (or -1 for a network error) and message. */
    class LinkFailure(val code: Int, val message: String?) {
        override fun toString(): String = "LinkFailure{code=$code, message=$message}"
    }

    private val binder = LocalBinder()
    private val listeners = CopyOnWriteArrayList<ScreenShareCallback>()
    private val gson = Gson()

    private val channel = RtcChannel(object : RtcChannel.EventHandler {
        override fun onJoinChannelSuccess(channelId: String, uid: Int) {
            AppLog.logDebugTagged(tag, "Rtc: joined $channelId as $uid")
            listeners.forEach { it.onDisconnected() }
        }

        override fun onLeaveChannel() {
            AppLog.logDebugTagged(tag, "Rtc: left channel")
            listeners.forEach { it.onFrameSizeChanged(0, 0) }
        }

        override fun onMessage(data: ByteArray) {
            val command = try {
                gson.fromJson(String(data, Charsets.UTF_8), ScreenShareCommand::class.java)
            } catch (e: Exception) {
                AppLog.logErrorWithThrowable(tag, "Rtc: bad command message", e)
                null
            } ?: return
            listeners.forEach { it.onCommandReceived(command) }
        }
    })

    private var token: String? = null
    private var channelId: String? = null
    private var uid = 0

    private var projection: MediaProjection? = null
    private var sharer: ScreenSharer? = null
    private var previewView: TextureView? = null
    private var videoWidth = 0
    private var videoHeight = 0

    @Volatile
    private var paused = false

    private var staticFrame: ByteArray? = null
    private var staticFrameWidth = 0
    private var staticFrameHeight = 0

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("agora_token")?.let { agoraToken ->
            token = agoraToken
            channelId = intent.getStringExtra("agora_channel_id")
            uid = intent.getIntExtra("agora_uid", 0)
            joinChannel()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopCustomScreenShare()
        channel.leave()
        listeners.clear()
        super.onDestroy()
    }

    fun registerRtcLinkListener(listener: ScreenShareCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterRtcLinkListener(listener: ScreenShareCallback) {
        listeners.remove(listener)
    }

    /**
     * Asks the server to link this user to the live room. A granted link (status 200 with data)
     * is kept in UserInfoManager for the join.
     */
    fun requestLinkToLive(userId: Long, type: Int) {
        // The live link is applied for at the same endpoint as the white board's (LiveApi), with the
        // link type and the scanned user's token added.
        val request = Request.Builder().url(HostManager.instance.convertUrl(LINK_APPLY_URL))
            .addParam("roomId", userId).addParam("type", type)
            .addParam("token", UserInfoManager.getUserInfo().user?.token).build()
        val parser = DefaultResultParserNoCheckStatus(ApplyLinkToLiveResponseModel::class.java)
        OkhttpManager().enqueue(request, object : DefaultResponseListener() {
            override fun onSuccess(response: Any?, session: OkHttpSession?) {
                val model = response as? ApplyLinkToLiveResponseModel
                AppLog.logDebugWithCode(tag, 8, "Rtc: requestLinkToLive : $model")
                if (model == null || model.status != 200 || model.data == null) {
                    val failure = LinkFailure(model?.status ?: -1, model?.toString())
                    listeners.forEach { it.onLinkFailed(failure) }
                    return
                }
                UserInfoManager.updateApplyLinkInfo(model)
                listeners.forEach { it.onBitrateChanged(VIDEO_BITRATE) }
            }

            override fun onFailure(error: HttpError?, session: OkHttpSession?) {
                AppLog.logErrorWithCode(tag, 8, "Rtc: requestLinkToLive failed $error")
                val failure = LinkFailure(-1, error?.toString())
                listeners.forEach { it.onLinkFailed(failure) }
            }
        }, parser)
    }

    private fun joinChannel() {
        if (channel.isJoined) {
            listeners.forEach { it.onConnected() }
            return
        }
        val result = channel.join(token, channelId, uid)
        if (result != 0) {
            listeners.forEach { it.onLinkFailed(LinkFailure(result, "join channel failed")) }
        }
    }

    /** Joins again with the granted token when the channel was left. */
    fun startEngine() {
        if (!channel.isJoined) {
            joinChannel()
        }
    }

    fun leaveChannel() {
        channel.leave()
    }

    /** Ends the share: capture stopped and the channel left. */
    fun destroyChannel() {
        stopCustomScreenShare()
        channel.leave()
    }

    fun sendMessage(command: ScreenShareCommand) {
        channel.sendStreamMessage(gson.toJson(command).toByteArray(Charsets.UTF_8))
    }

    fun setupPreview(textureView: TextureView?) {
        previewView = textureView
    }

    fun showForegroundNotification() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW))
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE)
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentText(getString(R.string.screen_share_notification))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(false)
            .build()
        // A media projection may only be taken by a foreground service of that type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Captures the screen with the consent the user gave (resultCode, data) and pushes each frame
     * to the channel while not paused.
     */
    fun startScreenShare(resultCode: Int, data: Intent) {
        stopCustomScreenShare()
        val size = AgoraCommonSettings.getVideoSize(this, VIDEO_RESOLUTION)
        videoWidth = size.width
        videoHeight = size.height
        // Taken only in the foreground: the header, after a refused microphone, asks for consent without it.
        showForegroundNotification()
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val mediaProjection = manager.getMediaProjection(resultCode, data)
        if (mediaProjection == null) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            listeners.forEach { it.onRotationChanged(videoWidth, videoHeight) }
            return
        }
        projection = mediaProjection
        paused = false
        sharer = ScreenSharer().also {
            it.init(this, previewView, videoWidth, videoHeight, FrameListener { _, textureId, _, _, timestampMs ->
                if (!paused) {
                    channel.pushTextureFrame(textureId, videoWidth, videoHeight, timestampMs)
                }
            })
            it.startProjection(mediaProjection)
        }
        listeners.forEach { it.onFrameSizeChanged(videoWidth, videoHeight) }
    }

    fun isScreenSharing(): Boolean = sharer != null

    fun pauseCustomScreenShare() {
        paused = true
    }

    fun resumeCustomScreenShare() {
        paused = false
    }

    fun stopCustomScreenShare() {
        sharer?.release()
        sharer = null
        projection?.stop()
        projection = null
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    /** Loads the static frame picture, sent in place of the screen while the share is paused. */
    fun createStaticFrameData() {
        loadStaticFrame(AssistantFileUtil.getStaticFrameImagePath(this))
    }

    fun pushStaticFrame(timestampMs: Long) {
        val frame = staticFrame ?: return
        channel.pushVideoFrame(frame, staticFrameWidth, staticFrameHeight, timestampMs)
    }

    /** Shows the picture at imagePath in place of the video. */
    fun enableVideoImage(imagePath: String) {
        loadStaticFrame(imagePath)
        pushStaticFrame(System.currentTimeMillis())
    }

    private fun loadStaticFrame(path: String?) {
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            AppLog.logErrorTagged(tag, "Rtc: no static frame picture at $path")
            return
        }
        val rgba = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val buffer = ByteBuffer.allocate(rgba.byteCount)
        rgba.copyPixelsToBuffer(buffer)
        staticFrame = buffer.array()
        staticFrameWidth = rgba.width
        staticFrameHeight = rgba.height
    }

    companion object {
        private const val LINK_APPLY_URL = "https://api-live-test.hd.videoapp.example/link/r/wb/v1/apply.android"
        private const val CHANNEL_ID = "sohu_assistant_screen_share"
        private const val CHANNEL_NAME = "screen_share"
        private const val NOTIFICATION_ID = 13523
        private const val VIDEO_RESOLUTION = 720
        private const val VIDEO_BITRATE = 1_500_000L
    }
}
