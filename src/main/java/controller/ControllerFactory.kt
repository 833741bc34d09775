package controller

import android.content.Intent
import android.net.Uri
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication

/**
 * Hands a file the app has written to the system media scanner, so galleries see it.
 */
class ControllerFactory private constructor() {

    @Suppress("DEPRECATION")
    fun scanFile(uri: Uri) {
        val context = SohuAssistantApplication.getInstance()
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    companion object {
        private val instance = ControllerFactory()

        @JvmStatic
        fun getInstance(): ControllerFactory = instance
    }
}
