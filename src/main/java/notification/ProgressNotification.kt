/*
 * Shows and updates one ongoing progress notification identified by notificationId. The first
 * showProgress call builds a NotificationCompat.Builder, and on Android O and later it first
 * creates the notification channel group and channel. Later calls reuse that builder and change
 * only the text and progress. Each call notifies under the same id, which replaces the
 * notification already shown, and cancel removes it.
 */
package notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.sohu.sohuvideo.assistant.R
import app.log.AppLog

class ProgressNotification(
    private val context: Context,
    val progressInfo: ProgressNotificationInfo,
    private val notificationId: Int
) {


    /**
     * Created by the first showProgress and kept, so later updates reuse the same title, intent
     * and flags.
     */
    private var builder: NotificationCompat.Builder?=null
    var notificationManager: NotificationManager =
        context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun cancel() {
        notificationManager.cancel(notificationId)
    }

    /**
     * Linear search by id; a null group list counts as not found.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun hasChannelGroup(groups: List<NotificationChannelGroup>?, id: String): Boolean {
        if (groups == null) {
            return false
        }

        for (g in groups) {
            if (g.id == id) {
                return true
            }
        }

        return false
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val manager: NotificationManager? = notificationManager

        if (manager == null) {
            AppLog.logDebugTagged("ProgressNotification", "create channel, manager is null, now return!")
            return
        }

        // The group and the channel are each created only when missing, so further instances of
        // this class reuse the existing ones.
        if (!hasChannelGroup(manager.notificationChannelGroups, DEFAULT_CHANNEL_GROUP)) {
            val sohuVideoGroup = NotificationChannelGroup(
                DEFAULT_CHANNEL_GROUP,
                context.getString(R.string.app_name)
            )
            notificationManager.createNotificationChannelGroup(sohuVideoGroup)
        }


        if (notificationManager.getNotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID) == null) {

            // Low importance with no lights or badge, and private visibility, which hides the
            // content on a secure lock screen.
            val channel = NotificationChannel(
                DEFAULT_NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.normal),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.group = DEFAULT_CHANNEL_GROUP
            notificationManager.createNotificationChannel(channel)
        }

    }

    fun showProgress(progress: Int, progressText: String) {

        if (builder == null) {
            // On Android O and later the channel must exist before a notification is posted to it;
            // older versions build without a channel.
            builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel()
                NotificationCompat.Builder(
                    context,
                    DEFAULT_NOTIFICATION_CHANNEL_ID
                )
            } else {
                NotificationCompat.Builder(context)
            }

            builder!!.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID)
            builder!!.setSmallIcon(R.drawable.transparent_logo)
            builder!!.setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    2131689475
                )
            )
            builder!!.setContentTitle(progressInfo.title)
            // Uses request code 1 with FLAG_UPDATE_CURRENT, so an existing matching PendingIntent
            // takes the extras of progressInfo.intent.
            builder!!.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    1,
                    progressInfo.intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            builder!!.setWhen(System.currentTimeMillis())
            // Only the first notify alerts; later progress updates replace the notification
            // silently.
            builder!!.setOnlyAlertOnce(true)
            // Ongoing, so the user cannot swipe the notification away; cancel removes it.
            builder!!.setOngoing(true)
            builder!!.setPriority(Notification.PRIORITY_HIGH)
            builder!!.setAutoCancel(true)
        }

        builder!!.setContentText(progressText)

        // Values of 100 or more show a full bar, so 130 shows 100 of 100. Smaller values,
        // negatives included, are passed as they are.
        if (progress >= 100) {
            builder!!.setProgress(100, 100, false)
        } else {
            builder!!.setProgress(100, progress, false)
        }

        val notification = builder!!.build()
        AppLog.logDebug("ProgressNotification notify(), progress = $progress, tickerText = ${progressInfo.tickerText}")
        // Ticker text is set on the built Notification after build and before notify, not through
        // the builder.
        notification.tickerText = progressInfo.tickerText
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        private const val DEFAULT_CHANNEL_GROUP = "sohuvideo_group"
        private const val DEFAULT_NOTIFICATION_CHANNEL_ID = "1"
    }
}
