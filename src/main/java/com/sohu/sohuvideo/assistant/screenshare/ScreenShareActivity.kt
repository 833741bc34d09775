/*
 * Screen-sharing screen. On creation it logs GL ES support, inflates its layout, and binds the
 * service so that it starts a preview on the texture view at screen size. It also wires the start
 * button to request sharing consent. The consent comes back through the base class's
 * onActivityResult, which calls startSharing on the same bound service, so the projection feeds
 * the sharer that the preview created.
 */
package com.sohu.sohuvideo.assistant.screenshare

import android.app.ActivityManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.LayoutInflater
import com.sohu.sohuvideo.assistant.screenshare.databinding.ActivityScreenShareBinding
import app.log.AppLog
import app.toast.DisplayUtils

class ScreenShareActivity : BaseScreenCaptureActivity() {

    private val TAG = "ScreenShareActivity"
    private var projectionManager: MediaProjectionManager? = null
    private val VIRTUAL_DISPLAY_NAME = "assistantScreenShare"
    private lateinit var viewBinding: ActivityScreenShareBinding
    /**
     * Its result only feeds the debug log and gates nothing.
     */
    private fun checkSupported(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo
        return configurationInfo.reqGlEsVersion >= 0x2000
    }

    private fun initListener() {
        viewBinding.startButton.setOnClickListener { startShare() }
        viewBinding.stopButton.setOnClickListener { }
    }

    private fun initService(width: Int, height: Int) {
        bindScreenShareService {
            it.startPreview(viewBinding.textureView, width, height)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logDebugTagged(TAG, "onCreate: checkSupported gl ${checkSupported()}")
        viewBinding = ActivityScreenShareBinding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        val screenWidth = DisplayUtils.getScreenWidth(this)
        val screenHeight = DisplayUtils.getScreenHeight(this)
        // The as? cast yields null instead of throwing if the service is missing or of another
        // type. In that case the buttons get no listeners.
        projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE)?.let { get ->
            get as? MediaProjectionManager
        }
        projectionManager?.let {
            initListener()
            this@ScreenShareActivity.projectionManager = it
        }
        // Binding here queues the preview until the service connects. startShare depends on this
        // having run, since startSharing ignores the projection while the service has no sharer.
        initService(screenWidth, screenHeight)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
    }

}
