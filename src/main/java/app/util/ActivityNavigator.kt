/*
 * Builds explicit Intents for the app's screens and either returns them or starts them at once; it
 * also stops two services and sends one in-process broadcast. The object holds no state, so each
 * call is independent and calls may come in any order. openPaintFile and openNote start
 * PaintActivity for a result, so the outcome comes back to the given Activity under the caller's
 * requestCode. Every extra key is a string literal here, so the screen that receives the Intent
 * must read exactly the same key.
 */
package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import proto.NoteInfo
import com.sohu.sohuvideo.assistant.service.RtcLinkService
import com.sohu.sohuvideo.assistant.system.socket.LocalSocketService
import com.sohu.sohuvideo.assistant.ui.activity.HomeActivity
import com.sohu.sohuvideo.assistant.ui.activity.PaintActivity
import com.sohu.sohuvideo.assistant.ui.activity.ScreenShareActivity
import com.sohu.sohuvideo.assistant.ui.activity.SplashActivity
import com.sohu.sohuvideo.assistant.ui.activity.SweepActivity
import com.sohu.sohuvideo.assistant.ui.activity.UpdateActivity
import com.sohu.sohuvideo.assistant.WebViewActivity
import app.log.AppLog

/******************************
 * ActivityUtils
 *
 ******************************
 */
object ActivityNavigator {
    // ---------------------------------------------------------
    // public:
    // ---------------------------------------------------------
    fun createLauncherIntent(context: Context): Intent {
        // Carries the same action and category as a launcher entry, but names the splash screen
        // explicitly, so the component is fixed rather than resolved through intent filters.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setComponent(ComponentName(context, SplashActivity::class.java))
        // setFlags replaces any earlier flags; NEW_TASK allows the Intent to be started from a
        // non-Activity context.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        )
        return intent
    }
    /**
     * Activity: Home Page
     */
    fun createHomeIntent(context: Context): Intent {
        return Intent(context, HomeActivity::class.java)
    }
    @JvmStatic
    fun createSweepIntent(context: Context, operation: Int = 0, orientation: Int = 0): Intent {
        val intent = Intent(context, SweepActivity::class.java)
        intent.putExtra("qr_operation", operation)
        intent.putExtra("act_orientation", orientation)
        return intent
    }
    @JvmStatic
    fun sendFinishScreenShareBroadcast(context: Context) {
        // LocalBroadcastManager delivers only within this process, so only receivers registered
        // through it for this exact action string get the message.
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        broadcastManager.sendBroadcast(Intent("action_finish_screen_share_activity"))
    }
    /**
     * 打开画板文件
     */
    fun openPaintFile(activity: Activity, uri: Uri, requestCode: Int) {
        // The file to open travels as the Intent data together with a fixed action string, not as
        // an extra.
        val it = Intent(activity, PaintActivity::class.java)
        it.action = "action_create_file_script"
        it.setData(uri)
        activity.startActivityForResult(it, requestCode)
    }
    fun openNote(activity: Activity, noteFilePath: String, noteInfo: NoteInfo?, requestCode: Int) {
        val it = Intent(activity, PaintActivity::class.java)
        it.putExtra("note_dir_path", noteFilePath)
        // note_data is left out when noteInfo is null, so the receiving screen must treat a
        // missing extra as no note.
        if (noteInfo != null) {
            it.putExtra("note_data", noteInfo.toByteArray())
        }
        activity.startActivityForResult(it, requestCode)
    }
    /**
     * Activity: Screen Share
     */
    @JvmStatic
    fun startScreenShare(context: Context) {
        val intent = Intent(context, ScreenShareActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * Start QR scan activity.
     */
    @JvmStatic
    @JvmOverloads
    fun startSweepActivity(context: Context, operation: Int = 0, orientation: Int = 0) {
        context.startActivity(createSweepIntent(context, operation, orientation))
    }
    /**
     * 启动更新页面
     * @param context
     * @param updateFrom 标识从哪启动的
     * @param needRequest 是否需要联网更新
     */
    fun openUpdateActivity(context: Context, updateFrom: Int, needRequest: Boolean) {
        val intent = Intent()
        intent.setClass(context, UpdateActivity::class.java)
        // Both extras are always written, so the update screen can rely on them being present.
        intent.putExtra("updatefrom", updateFrom)
        intent.putExtra("needRequest", needRequest)
        context.startActivity(intent)
    }
    @JvmOverloads
    fun openWebPage(
        context: Context,
        url: String,
        title: String? = null,
        backButton: Boolean = false,
        closeButton: Boolean = false
    ) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("key_url", url)
        intent.putExtra("key_close_button", closeButton)
        intent.putExtra("key_back_button", backButton)
        // A null title leaves key_title out entirely rather than storing null.
        if (title != null) {
            intent.putExtra("key_title", title)
        }
        context.startActivity(intent)
    }

    /** 停止RTC通信 service */
    @JvmStatic
    fun stopRtcLinkService(context: Context) {
        // stopService only ends a started service; the log line is written whether or not the
        // service was running.
        AppLog.logDebugTagged("linkFrg", "Rtc:  stopRtcLinkService")
        context.stopService(Intent(context, RtcLinkService::class.java))
    }
    @JvmStatic
    fun stopWhiteBoardService(context: Context) {
        AppLog.logDebugTagged("linkFrg", "Rtc:  stopWhiteBoardService")
        context.stopService(Intent(context, LocalSocketService::class.java))
    }
}
