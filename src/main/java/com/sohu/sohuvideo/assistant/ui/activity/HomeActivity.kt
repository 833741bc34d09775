package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.ActivityNavigator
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
    }

    private fun tile(icon: View, label: View, open: () -> Unit) {
        icon.setOnClickListener { open() }
        label.setOnClickListener { open() }
    }
}
