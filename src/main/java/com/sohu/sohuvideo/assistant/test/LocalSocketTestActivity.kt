/*
 * Test screen for LocalSocketService: the first button binds the service and keeps the instance
 * taken from its LocalBinder, and the second button sends the typed text through that instance.
 * Sending works only after a successful connection. Until then server is null and the send click
 * does nothing. The first button's label shows the binding state.
 */
package com.sohu.sohuvideo.assistant.test

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import com.sohu.sohuvideo.assistant.databinding.ActivityLocalSocketTestBinding
import com.sohu.sohuvideo.assistant.system.socket.LocalSocketService
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

class LocalSocketTestActivity : BaseActivity() {

    lateinit var viewBinding: ActivityLocalSocketTestBinding
    var server: LocalSocketService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityLocalSocketTestBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        onClickConnect()
        onClickSend()
    }

    private fun onClickConnect() {
        viewBinding.firstButton.setOnClickListener {
            // Binds only while no service is held, so pressing again after connecting does
            // nothing. After "Connect error" server is still null, so another press binds again.
            if (server == null) {
                bindService(Intent(this, LocalSocketService::class.java),
                    object : ServiceConnection {
                        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                            // A binder of any other type leaves server null and shows the error
                            // label instead.
                            if (binder is LocalSocketService.LocalBinder) {
                                server = (binder as LocalSocketService.LocalBinder).service
                                viewBinding.firstButton.setText("Connected")
                            } else {
                                viewBinding.firstButton.setText("Connect error")
                            }
                        }

                        // Clearing server when the connection is lost makes the send button do
                        // nothing and lets the connect button bind again.
                        override fun onServiceDisconnected(name: ComponentName?) {
                            server = null
                            viewBinding.firstButton.setText("Connect")
                        }

                    }, BIND_AUTO_CREATE)
            }
        }
    }

    private fun onClickSend() {
        viewBinding.secondButton.setOnClickListener {
            var str = viewBinding.input.text.toString()
            // Empty input is skipped, and the ?. call sends nothing while no service is bound.
            if (!TextUtils.isEmpty(str)) {
                server?.sendText(str)
            }
        }
    }

}
