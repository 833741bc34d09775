package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Bundle
import app.util.ActivityNavigator
import app.util.LauncherDisplayPolicy
import com.sohu.sohuvideo.assistant.databinding.ActivitySplashBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

/**
 * The launcher: until the privacy protocol is agreed it shows the consent (agreeing goes on to the home hub,
 * disagreeing leaves the app); once agreed it goes straight to the home hub.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)
        if (LauncherDisplayPolicy.isPrivacyAgreed(this)) {
            openHome()
        } else {
            showProtocolDialog { isAgree -> if (isAgree) openHome() }
        }
    }

    private fun openHome() {
        startActivity(ActivityNavigator.createHomeIntent(this))
        finish()
    }
}
