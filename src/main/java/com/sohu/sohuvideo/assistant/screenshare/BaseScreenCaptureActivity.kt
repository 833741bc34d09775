/*
 * Gives screen-capture activities one shared flow. startRecord or startShare asks the user for
 * capture consent under its own request code. onActivityResult turns an accepted answer into a
 * call on ScreenShareService. Every service call goes through bindScreenShareService, which binds
 * once and queues callers until the service connects. projectionManager must be set in onCreate
 * before any start call, and the binding is released in onDestroy.
 */
package com.sohu.sohuvideo.assistant.screenshare

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import java.io.File

open class BaseScreenCaptureActivity : AppCompatActivity() {

    companion object {
        /**
         * The two request codes let onActivityResult tell a recording consent from a sharing
         * consent.
         */
        private const val REQUEST_CODE_SCREEN_RECORD = 121
        private const val REQUEST_CODE_SCREEN_SHARE = 122
    }

    private lateinit var projectionManager: MediaProjectionManager
    private var service: ScreenShareService? = null
    private var connection: ServiceConnection? = null
    /**
     * Callbacks waiting for the pending connection, run in the order they were added once the
     * service arrives.
     */
    private val waiting = mutableListOf<(ScreenShareService) -> Unit>()

    private fun requestScreenCapture(requestCode: Int) {
        val intent = projectionManager.createScreenCaptureIntent()
        startActivityForResult(intent, requestCode)
    }


    /**
     * Runs listener at once if the service is already connected. Otherwise it queues the listener
     * and binds only on the first such call: e.g. pressing stop twice before connecting queues two
     * lambdas behind a single bind.
     */
    fun bindScreenShareService(listener: (ScreenShareService) -> Unit) {
        service.let { service ->
            if (service == null) {
                // One binding: calls made before it connects wait for it.
                waiting.add(listener)
                if (connection != null) return
                val intent = Intent(this, ScreenShareService::class.java)
                connection = object : ServiceConnection {
                        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                            // Only the in-process LocalBinder is accepted; any other binder leaves
                            // the queue untouched.
                            if (service is ScreenShareService.LocalBinder) {
                                this@BaseScreenCaptureActivity.service = service.getService()
                                // Each queued listener gets the same service instance. Clearing
                                // afterwards sends later calls down the direct branch.
                                waiting.forEach { it(service.getService()) }
                                waiting.clear()
                            }
                        }

                        override fun onServiceDisconnected(className: ComponentName?) {
                        }
                    }
                bindService(intent, connection!!, BIND_AUTO_CREATE)
            } else {
                listener(service)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted recording consent starts recording; a cancelled dialog does nothing.
        if (requestCode == REQUEST_CODE_SCREEN_RECORD && resultCode == Activity.RESULT_OK) {
            data?.also {
                bindScreenShareService {
                    // Naming by current milliseconds gives each recording a new .mp4 in the app's
                    // external files directory; resultCode and data let the service build the
                    // projection.
                    it.startRecording(
                        getExternalFilesDir(null)!!.absolutePath + File.separator + System.currentTimeMillis().toString() + ".mp4",
                        resultCode,
                        data
                    )
                }
            }
        } else if (requestCode == REQUEST_CODE_SCREEN_SHARE && resultCode == Activity.RESULT_OK && data != null) {
            bindScreenShareService { it.startSharing(resultCode, data) }
        }
    }

    override fun onDestroy() {
        // Unbinds only if a bind was attempted; connection stays set for the activity's whole
        // life.
        connection?.let { unbindService(it) }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before startRecord or startShare, which read projectionManager.
        projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    fun startRecord() {
        requestScreenCapture(REQUEST_CODE_SCREEN_RECORD)
    }

    fun stopRecord() {
        bindScreenShareService { it.stopRecording() }
    }

    fun startShare() {
        requestScreenCapture(REQUEST_CODE_SCREEN_SHARE)
    }


}
