/*
 * Screen-recording screen that inflates its layout. Its start button runs the inherited
 * consent-then-record flow, and its stop button calls the service's stopRecording through the
 * shared binding.
 */
package com.sohu.sohuvideo.assistant.screenshare

import android.os.Bundle
import android.view.LayoutInflater
import com.sohu.sohuvideo.assistant.screenshare.databinding.ActivityScreenRecordBinding

class ScreenRecordActivity : BaseScreenCaptureActivity() {
    private lateinit var viewBinding: ActivityScreenRecordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityScreenRecordBinding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        viewBinding.startRecordButton.setOnClickListener { startRecord() }
        viewBinding.stopRecordButton.setOnClickListener { stopRecord() }
    }
}
