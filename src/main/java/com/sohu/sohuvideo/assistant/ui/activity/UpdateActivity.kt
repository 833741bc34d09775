/*
 * Hosts the update check as a dimmed, centered window that shows either a loading spinner or an
 * upgrade dialog. onCreate reads the launch extras, sizes the window, subscribes to two bus
 * channels and may then start a manual check through UpgradeManager. When a Version arrives on the
 * "upgrade_dialog" channel, the spinner is swapped for the dialog, which slides up from below.
 * Closing the dialog slides it back down, and the activity finishes when that animation ends. The
 * display field is filled during window setup and later read as the slide distance, so
 * setWindowAttr must run before any animation.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.livebus.LiveEventBus as LiveBus
import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.assistant.databinding.ActivityUpdateBinding
import com.sohu.sohuvideo.assistant.ui.view.DialogCloseListener
import com.sohu.sohuvideo.sdk.android.R
import app.log.AppLog
import app.upgrade.UpgradeManager

class UpdateActivity: FragmentActivity() {
    companion object {
        const val TAG = "UpdateActivity"
        const val UPDATE_FROM = "updatefrom"
        const val NEED_REQUEST = "needRequest"

        /**
         * 启动时自动进行的更新检查
         */
        const val UPDATE_FROM_AUTO = 0

        /**
         * 设置界面手动发起点更新的检查
         */
        const val UPDATE_FROM_SETTING = 1
    }

    /**
     * Launch source, one of the UPDATE_FROM_* values, overwritten from the intent in initParam.
     */
    private var mUpgradeFrom = UPDATE_FROM_AUTO

    /**
     * The value used after onCreate comes from the intent, which defaults to true when the extra
     * is missing.
     */
    private var mNeedRequest = false
    private lateinit var viewBinding: ActivityUpdateBinding
    /**
     * Filled by setWindowAttr; stays null if that setup threw, and then window size and slide
     * distance fall back to 0.
     */
    private var display: Display? = null

    private fun changeToLoadingView() {
        showLoading()
        hideUpgrade()
        viewBinding.statusText.setText(R.string.loadingDot3)
    }

    /**
     * Runs when a Version is posted; the slide-in starts before refreshUi so the dialog animates
     * while its content is filled.
     */
    private fun changeToUpgradeView() {
        showUpgrade()
        hideLoading()
        viewBinding.upgradeDialog.let {
            processAnim(it, true)
        }
        viewBinding.upgradeDialog.refreshUi()
    }

    private fun hideLoading() {
        viewBinding.rvProgress.visibility = View.GONE
        viewBinding.rotateImage.stopRotate()
    }

    private fun hideUpgrade() {
        viewBinding.upgradeDialog.visibility = View.GONE
    }

    private fun initListener() {
        viewBinding.upgradeDialog.setClickHandler(object: DialogCloseListener {
            override fun onClose() {
                processAnim(viewBinding.upgradeDialog, false)
            }
        })

        // Lets other code drop the spinner without showing the dialog.
        LiveBus.getInstance().getChannel("hide_upgrade_loading")
            .observe(this) {
                hideLoading()
            }
        LiveBus.getInstance().getChannelTyped("upgrade_dialog", Version::class.java)
            .observe(this) { version ->
                version?.let {
                    changeToUpgradeView()
                    // Null is posted back once the Version is handled; the observer ignores null,
                    // so the channel's current value does not reopen the dialog.
                    LiveBus.getInstance().getChannelTyped("upgrade_dialog", Version::class.java).post(null)
                }
            }
    }

    private fun initParam() {
        mUpgradeFrom = intent.getIntExtra(UPDATE_FROM, UPDATE_FROM_AUTO)
        mNeedRequest = intent.getBooleanExtra(NEED_REQUEST, true)
        AppLog.logDebugTagged(TAG, "UpgradeFrom=$mUpgradeFrom, NeedRequest=$mNeedRequest")
    }

    private fun initView() {
        setWindowAttr()
    }

    private fun loadViewByData() {
        // Without a request flag a manual check starts at once. With it, pending requests are
        // cancelled, and only a non-automatic launch shows the spinner and starts a new check.
        if (!mNeedRequest) {
            UpgradeManager.getInstance().checkUpgradeManually()
        } else {
            UpgradeManager.getInstance().cancelRequests()
            // An automatic launch with the request flag starts nothing here and only waits for the
            // bus channels to report.
            if (mUpgradeFrom != UPDATE_FROM_AUTO) {
                changeToLoadingView()
                UpgradeManager.getInstance().checkUpgradeManually()
            }
        }
    }

    /**
     * Sizes the window to the full display, e.g. 1080x1920, and dims what lies behind it by half.
     * Any exception is logged and the window keeps its default attributes.
     */
    private fun setWindowAttr()  {
        try {
            display = windowManager.defaultDisplay
            val wlp = window.attributes
            wlp.height = display?.height ?: 0
            wlp.width = display?.width ?: 0
            wlp.alpha = 1.0f
            wlp.dimAmount = 0.5f
            window.attributes = wlp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.transparent)
        } catch (e: Exception) {
            AppLog.logThrowable(e)
        }
    }

    private fun showLoading() {
        viewBinding.rvProgress.visibility = View.VISIBLE
        viewBinding.rotateImage.startRotate()
    }

    private fun showUpgrade() {
        viewBinding.upgradeDialog.visibility = View.VISIBLE
    }

    /**
     * A rotation swaps the display's width and height, so the window is resized and relaid out to
     * match.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setWindowAttr()
        viewBinding.root.requestLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityUpdateBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initParam()
        initView()
        initListener()
        loadViewByData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logDebugTagged(TAG, "onDestroy")
    }

    /**
     * While the upgrade is forced, back is consumed so the dialog can't be dismissed; other keys
     * go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && UpgradeManager.getInstance().isForceUpgrade) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Below API 11 there is no animation: opening just leaves the dialog visible, while closing
     * finishes at once.
     */
    fun processAnim(view: View, fromBelow: Boolean) {
        if (Build.VERSION.SDK_INT >= 11) {
            runTranslationAnim(view, fromBelow)
        } else {
            if (!fromBelow) {
                finish()
            }
        }
    }

    @TargetApi(11)
    fun runTranslationAnim(view: View, fromBelow: Boolean) {
        // The slide distance is one full display height, e.g. 1920 gives translationY 1920 to 0
        // over 500 ms. With display null the distance is 0, so nothing moves, but the close path
        // still finishes when the animation ends.
        val distance = display?.height ?: 0
        AppLog.logDebugTagged(TAG, "d.height=$distance, view.height=${view.measuredHeight}")
        if (fromBelow) {
            ObjectAnimator.ofFloat(view, "translationY", distance.toFloat(), 0f).setDuration(500).start()
        } else {
            ObjectAnimator.ofFloat(view, "translationY", 0f, distance.toFloat()).setDuration(500).also {
                it.addListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Finishing waits for the slide-out to end, so the dialog leaves the
                        // screen before the activity closes.
                        finish()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
            }.start()
        }
    }
}
