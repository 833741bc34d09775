package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Intent
import android.os.Bundle
import com.sohu.sohuvideo.assistant.databinding.ActivityFunctinalTestBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

/**
 * 功能测试入口：文件读写测试和转换任务数据库测试
 */
class FunctinalTestActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityFunctinalTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityFunctinalTestBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.firstButton.setOnClickListener { startActivity(Intent(this, TestFileActivity::class.java)) }
        viewBinding.secondButton.setOnClickListener { startActivity(Intent(this, TestDBActivity::class.java)) }
    }
}
