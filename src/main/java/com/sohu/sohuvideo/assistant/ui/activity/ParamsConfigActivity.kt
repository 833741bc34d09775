/*
 * Screen for editing the KOOM OOM monitor settings held as JSON in AppConfigStore. onCreate
 * inflates the binding first, because initView and initListener both use it. initView fills eight
 * input views from the stored config, or from KoomConfig defaults if it is blank or unparsable.
 * Save checks every field in a fixed order and stops at the first bad one with a toast. Only when
 * all pass does it build a KoomConfig and write it back as JSON. Reset writes the default config.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Bundle
import app.log.AppLog
import app.prefs.AppConfigStore
import app.util.TextUtil
import app.util.showToastMessage
import com.google.gson.Gson
import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.sohu.sohuvideo.assistant.databinding.ActivityKoomConfigBinding
import com.sohu.sohuvideo.assistant.koom.javaleak.OOMMonitorInitTask
import com.sohu.sohuvideo.assistant.model.KoomConfig
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

class ParamsConfigActivity : BaseActivity() {
    private val TAG = "ParamsConfigActivity"
    /**
     * Assigned in onCreate before anything reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ActivityKoomConfigBinding

    private fun initListener() {
        // 恢复默认配置
        viewBinding.resetButton.setOnClickListener {
            // Only the store is reset; the input views keep their current text, since initView
            // reads the store only when the screen is created.
            val tempConfig = KoomConfig()
            AppConfigStore.getInstance().setKoomConfig(Gson().toJson(tempConfig))
        }

        viewBinding.saveButton.setOnClickListener {
            val threadConfigStr = viewBinding.threadConfigView.getInputContent()
            val fdConfigStr = viewBinding.fdConfigView.getInputContent()
            val heapConfigStr = viewBinding.heapConfigView.getInputContent()
            val vssConfigStr = viewBinding.vssConfigView.getInputContent()
            val maxoverConfigStr = viewBinding.maxoverConfigView.getInputContent()
            val analysisMaxTimesPerVersionConfigStr =
                viewBinding.analysisMaxTimesConfigView.getInputContent()
            val analysisPeriodPerVersionConfigStr =
                viewBinding.analysisPeriodConfigView.getInputContent()
            val loopIntervalConfigStr = viewBinding.loopIntervalConfigView.getInputContent()

            // A blank, non-numeric or non-positive value fails. For example "abc" gives
            // toIntOrNull null, which becomes 0, and 0 > 0 is false, so the toast names
            // threadConfig and nothing is saved.
            if (!verifyValidity(
                    "threadConfig",
                    TextUtil.isNotBlank(threadConfigStr) && (threadConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            if (!verifyValidity(
                    "fdConfig",
                    TextUtil.isNotBlank(fdConfigStr) && (fdConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            // Heap must be a float in (0, 1]: "0.8" passes and "1.5" fails the upper bound. A
            // non-numeric entry fails toFloatOrNull first, and && short-circuits, so the later
            // toFloat() is never reached and cannot throw.
            if (!verifyValidity(
                    "heapConfig",
                    TextUtil.isNotBlank(heapConfigStr) && (heapConfigStr.toFloatOrNull() ?: 0f) > 0 && heapConfigStr.toFloat() <= 1
                )
            ) {
                return@setOnClickListener
            }

            if (!verifyValidity(
                    "vssConfig",
                    TextUtil.isNotBlank(vssConfigStr) && (vssConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            if (!verifyValidity(
                    "maxoverConfig",
                    TextUtil.isNotBlank(maxoverConfigStr) && (maxoverConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            if (!verifyValidity(
                    "analysisMaxTimesPerVersionConfig",
                    TextUtil.isNotBlank(analysisMaxTimesPerVersionConfigStr) && (analysisMaxTimesPerVersionConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            if (!verifyValidity(
                    "analysisPeriodPerVersionConfig",
                    TextUtil.isNotBlank(analysisPeriodPerVersionConfigStr) && (analysisPeriodPerVersionConfigStr.toIntOrNull() ?: 0) > 0
                )
            ) {
                return@setOnClickListener
            }

            // Only loopInterval is parsed as Long. "3000000000" is accepted here, but it fails the
            // Int fields above because toIntOrNull returns null for it.
            if (!verifyValidity(
                    "loopIntervalConfig",
                    TextUtil.isNotBlank(loopIntervalConfigStr) && (loopIntervalConfigStr.toLongOrNull() ?: 0L) > 0
                )
            ) {
                return@setOnClickListener
            }

            // Every string passed its ...OrNull parse above, so the toInt, toFloat and toLong
            // calls below cannot throw.
            val tempConfig = KoomConfig()
            tempConfig.threadThreshold = threadConfigStr.toInt()
            tempConfig.fdThreshold = fdConfigStr.toInt()
            tempConfig.heapThreshold = heapConfigStr.toFloat()
            tempConfig.vssSizeThreshold = vssConfigStr.toInt()
            tempConfig.maxOverThresholdCount = maxoverConfigStr.toInt()
            tempConfig.analysisMaxTimesPerVersion = analysisMaxTimesPerVersionConfigStr.toInt()
            tempConfig.analysisPeriodPerVersion = analysisPeriodPerVersionConfigStr.toInt()
            tempConfig.loopInterval = loopIntervalConfigStr.toLong()

            // Only the stored JSON changes here; the running monitor is not restarted by this
            // click.
            AppConfigStore.getInstance().setKoomConfig(Gson().toJson(tempConfig))
        }
    }

    private fun initView() {
        // A local lazy delegate, evaluated on first access by the log call below. A JSON parse
        // error is logged and replaced by the defaults, so the views are always filled.
        val sohuConfig: KoomConfig by lazy {
            val configStr = AppConfigStore.getInstance().koomConfig
            if (TextUtil.isNotBlank(configStr)) {
                try {
                    AppLog.logDebugTagged(TAG, "dev-------init() call with: 使用本地配置, $configStr")
                    Gson().fromJson(configStr, KoomConfig::class.java)
                } catch (e: Exception) {
                    AppLog.logErrorWithThrowable(
                        TAG,
                        "dev-------init() call with: Gson().fromJson FAILED!",
                        e
                    )
                    KoomConfig()
                }
            } else {
                KoomConfig()
            }
        }
        AppLog.logDebugTagged(TAG, "dev-------initView() call with: $sohuConfig")
        viewBinding.threadConfigView.setContent(
            "threadConfig线程阈值",
            sohuConfig.threadThreshold.toString(), "请输入最大线程数"
        )
        viewBinding.fdConfigView.setContent(
            "fdConfig文件描述符阈值",
            sohuConfig.fdThreshold.toString(), "请输入"
        )
        viewBinding.heapConfigView.setContent(
            "heapConfig",
            sohuConfig.heapThreshold.toString(), "请输入"
        )
        viewBinding.vssConfigView.setContent(
            "vssConfig",
            sohuConfig.vssSizeThreshold.toString(), "请输入"
        )
        viewBinding.maxoverConfigView.setContent(
            "maxoverConfig",
            sohuConfig.maxOverThresholdCount.toString(), "请输入"
        )
        viewBinding.analysisMaxTimesConfigView.setContent(
            "analysisMaxTimesPerVersionConfig",
            sohuConfig.analysisMaxTimesPerVersion.toString(),
            "请输入"
        )
        viewBinding.analysisPeriodConfigView.setContent(
            "analysisPeriodPerVersionConfig",
            sohuConfig.analysisPeriodPerVersion.toString(),
            "请输入"
        )
        viewBinding.loopIntervalConfigView.setContent(
            "loopIntervalConfig",
            sohuConfig.loopInterval.toString(), "请输入"
        )
    }

    /**
     * The loop is stopped before the monitor is started with the new config, so the old loop does
     * not keep running alongside; the loop is then started again.
     */
    private fun updateKoomConfig(config: KoomConfig) {
        OOMMonitor.stopLoop()
        OOMMonitorInitTask.startMonitor(config)
        OOMMonitor.startLoop(true, false, 1000)
    }

    /**
     * Shows the field name followed by "输入错误" only when valid is false. It returns valid
     * unchanged, so each caller can test and return in one step.
     */
    private fun verifyValidity(tips: String, valid: Boolean): Boolean {
        if (!valid) {
            val displayText = StringBuilder().append(tips)
                .append("输入错误")
                .toString()
            showToastMessage(displayText)
        }
        return valid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityKoomConfigBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        window.setBackgroundDrawable(null)
        initView()
        initListener()
    }

}
