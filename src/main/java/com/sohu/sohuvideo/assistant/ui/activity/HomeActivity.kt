package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.livebus.LiveEventBus
import app.upgrade.UpgradeManager
import app.util.ActivityNavigator
import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.assistant.databinding.ActivityHomeBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

/** The hub that the app returns to: one tile per screen that no other screen opens. */
class HomeActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tile(binding.imageView1, binding.textView1) { startActivity(Intent(this, NoteBrowserActivity::class.java)) }
        tile(binding.imageView2, binding.textView2) { ActivityNavigator.startSweepActivity(this, 1) }
        tile(binding.imageView3, binding.textView3) { startActivity(Intent(this, LiveSportsActivity::class.java)) }
        listOf(binding.imageView4, binding.imageView5, binding.imageView6, binding.imageView7,
            binding.textView4, binding.textView5, binding.textView6, binding.textView7).forEach { it.visibility = View.GONE }
        // The start's version check posts here; only a newer version opens the upgrade screen, by its automatic route.
        LiveEventBus.getInstance().getChannelTyped("upgrade_dialog", Version::class.java).observe(this) {
            if (it != null && UpgradeManager.getInstance().isUpgradeAvailable) {
                ActivityNavigator.openUpdateActivity(this, UpdateActivity.UPDATE_FROM_AUTO, true)
            }
        }
    }

    private fun tile(icon: View, label: View, open: () -> Unit) {
        icon.setOnClickListener { open() }
        label.setOnClickListener { open() }
    }
}
