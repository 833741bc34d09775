/*
 * Shows a test menu of buttons that open other activities, rebuild logging and share zipped logs.
 * In release builds initView hides every child of container except button3, button8 and button11,
 * and initListener wires the debug-only buttons only when AppInfo.isDebug() is true. There are two
 * log-sharing paths. button7 zips and shares on the main thread. button8 flushes and zips on a
 * ThreadPoolManager task and reports back through toast(), which posts to mHandler. Both paths
 * call LogZipper.hasFiles before zipping and LogZipper.shareZipByQQ after it.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.assistant.databinding.ActivityTestBinding
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.LogZipper
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager

import app.util.ActivityNavigator
import app.util.LogDirProvider
import app.util.TextUtil
import app.util.showToastMessage

import java.io.File

class TestActivity : BaseActivity() {
    lateinit var viewBinding: ActivityTestBinding
    private val TAG = "TestActivity"

    /**
     * Bound to the main looper so that toast() can be called from the pool thread used by button8.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initView()
        initListener()
    }

    private fun initListener() {
        if(AppInfo.isDebug()) {
            viewBinding.button1.setOnClickListener {
                startActivity(Intent(this, TestFileActivity::class.java))
            }
            viewBinding.button5.setOnClickListener {
                startActivity(Intent(this, TestDBActivity::class.java))
            }
            viewBinding.button4.setOnClickListener {
                ActivityNavigator.openUpdateActivity(this, 1, true)
            }
            viewBinding.button2.setOnClickListener { startActivity(Intent(this, TestAgoraActivity::class.java)) }
            viewBinding.button12.setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        SwitchesActivity::class.java
                    )
                )
            }
            viewBinding.button10.setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        ParamsConfigActivity::class.java
                    )
                )
            }
            // Runs the whole check, zip and share sequence on the UI thread, so the click blocks
            // until zipping returns.
            viewBinding.button7.setOnClickListener { _ ->
                val logDir = LogDirProvider.getLogDir(
                    SohuAssistantApplication.getInstance().applicationContext
                )
                if (LogZipper.hasFiles(logDir)) {
                    val srcDirs = arrayOf(logDir)
                    showToastMessage("开始压缩日志...")
                    val videoLogZipName =
                        LogZipper.zipLogsForShare(applicationContext, srcDirs)
                    if (TextUtil.isNotBlank(videoLogZipName)) {
                        if (LogZipper.shareZipByQQ(this, videoLogZipName)) {
                            showToastMessage("发送日志成功")
                            // The log directory is emptied only after a successful share, so a
                            // failed send keeps the logs for another try.
                            if (FileUtils.deleteFilesInDir(logDir)) {
                                showToastMessage("清空日志成功")
                            }
                        } else {
                            showToastMessage("发送失败")
                        }
                    } else {
                        showToastMessage("压缩失败")
                    }
                } else {
                    showToastMessage("没有收集到日志")
                }
            }
            // Rebuilds the logging setup. It ensures the local log directory exists, closes the
            // current appender and then calls initLog again. The last argument is the opposite of
            // the debug flag.
            viewBinding.button13.setOnClickListener {
                val logDir = LogUtils.getLocalLogDir()
                val file = File(logDir)
                if (!file.exists() || !file.isDirectory) {
                    file.mkdirs()
                }
                LogUtils.appenderClose()
                Toast.makeText(this, "日志：$logDir", Toast.LENGTH_LONG).show()
                val debug = AppInfo.isDebug()
                LogUtils.initLog(
                    applicationContext,
                    debug,
                    24 * 60 * 60L,
                    5 * 1024 * 1024L,
                    !debug
                )
            }
            viewBinding.button9.setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        TestOtherSettingActivity::class.java
                    )
                )
            }
        }
        viewBinding.button3.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BaseInfoActivity::class.java
                )
            )
        }
        // Wired in every build. It creates the log directory if it is missing, so hasFiles always
        // gets an existing path.
        viewBinding.button8.setOnClickListener {
            val logDir = LogUtils.getLocalLogDir()
            val file = File(logDir)
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }
            LogUtils.d(TAG,"click btnLogShare: logDir=${logDir}")
            if (LogZipper.hasFiles(logDir)) {
                // Zipping runs off the main thread, so every message goes through toast() instead
                // of showToastMessage.
                ThreadPoolManager.getInstance().addNormalTask {
                    try {
                        this.toast("开始日志收集")
                        // Flushes buffered log entries to disk first, so the zip includes them.
                        LogUtils.appenderFlush(true)
                        val logDirs = arrayOf(logDir)
                        val videoLogZipName =
                            LogZipper.zipLogsForShare(applicationContext, logDirs)
                        // A null or blank zip name ends only this task, through
                        // return@addNormalTask.
                        if (videoLogZipName == null || videoLogZipName.isBlank()) {
                            toast("压缩失败")
                            return@addNormalTask
                        }
                        if (LogZipper.shareZipByQQ(this, videoLogZipName)) {
                            toast("发送日志成功")
                        } else {
                            toast("发送失败")
                        }
                    } catch (e: Exception) {
                        LogUtils.printStackTrace(e)
                    }
                }
            } else {
                toast("没有收集到日志")
            }
        }
        viewBinding.button11.setOnClickListener { startActivity(Intent(this, TestOpenToPublicSwitchActivity::class.java)) }
        viewBinding.button6.setOnClickListener { startActivity(Intent(this,FunctinalTestActivity::class.java)) }
    }



    /**
     * In non-debug builds every child of container is hidden, then only these three buttons are
     * shown again.
     */
    private fun initView(){
        if(!AppInfo.isDebug()) {
            for (i in 0 until viewBinding.container.childCount){
                viewBinding.container.getChildAt(i)?.visibility = View.GONE
            }
            viewBinding.button3.visibility = View.VISIBLE
            viewBinding.button8.visibility = View.VISIBLE
            viewBinding.button11.visibility = View.VISIBLE
        }
    }

    /**
     * Posts to the main thread, so it is safe to call from background tasks; a null message shows
     * nothing.
     */
    private fun toast(msg: String?){
        mHandler.post {
            if(msg != null){
                showToastMessage(msg)
            }
        }
    }

}
