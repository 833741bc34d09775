/*
 * Bound, in-process service that owns the capture work: a ScreenRecorder writes the screen to a
 * file, and an optional ScreenSharer drives the on-screen preview. Clients reach it through
 * LocalBinder and call startPreview first to create the sharer. Then they call startSharing or
 * startRecording with the user's consent result; each promotes the service to the foreground with
 * a notification before capture begins. stopRecording and onDestroy leave the foreground state,
 * and onDestroy also releases the sharer.
 */
package com.sohu.sohuvideo.assistant.screenshare

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.TextureView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import media.capture.ScreenRecorder
import media.capture.ScreenSharer

class ScreenShareService : Service() {
    /**
     * Channel used from Android O on; buildNotification re-creates it on every call.
     */
    val CHANNEL_ID = "sohu_assistant_screen_capture";
    val CHANNEL_NAME = "screen_record"
    val NOTIFICATION_ID = 13521
    val binder = LocalBinder()
    val recorder = ScreenRecorder()
    private var sharer: ScreenSharer? = null


    fun buildNotification(): Notification {
        val builder: NotificationCompat.Builder;
        // Notification channels exist only from Android O, so earlier versions build without a
        // channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
            builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID);
        } else {
            builder = NotificationCompat.Builder(applicationContext)
        }
        // Tapping the notification opens ScreenRecordActivity.
        builder.setContentIntent(
            PendingIntent.getActivity(
                this, 0, Intent(this, ScreenRecordActivity::class.java), 0
            )
        )
        builder.setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText("屏幕录制中...").setWhen(System.currentTimeMillis())
            .setAutoCancel(false)

        val notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel() {
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        val importance = NotificationManager.IMPORTANCE_LOW;
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Replaces any earlier sharer reference with a new one bound to textureView; startSharing
     * needs this to have run first.
     */
    fun startPreview(textureView: TextureView, width: Int, height: Int) {
        val screenSharer = ScreenSharer()
        screenSharer.init(this, textureView, width, height, null)
        sharer = screenSharer

    }

    fun startRecording(filePath: String, resultCode: Int, data: Intent): Boolean {
        // From API 29 a foreground service that captures the screen must declare the media
        // projection type; older versions use the plain form.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            startForeground(
                NOTIFICATION_ID,
                buildNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            );
        } else {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // The recording thread starts only after the recorder accepts the path and consent. On
        // failure the foreground state is dropped and false is returned.
        if (recorder.start(applicationContext, filePath, resultCode, data)) {
            recorder.startThread()
            return true
        }
        stopForeground(true);
        return false
    }

    /**
     * Mirrors the screen, with the consent the user gave (resultCode, data), into the preview.
     */
    fun startSharing(resultCode: Int, data: Intent) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // If getMediaProjection returns null or no preview exists, nothing is projected, yet the
        // service stays in the foreground.
        manager.getMediaProjection(resultCode, data)?.let { sharer?.startProjection(it) }
    }

    fun stopRecording() {
        recorder.stop()
        stopForeground(true);
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        sharer?.release()
        stopForeground(true);
        super.onDestroy()
    }

    /**
     * Lets bound clients in the same process get the service object directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ScreenShareService = this@ScreenShareService
    }
}
