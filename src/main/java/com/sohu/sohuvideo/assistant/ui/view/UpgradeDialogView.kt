/*
 * Builds the upgrade prompt as a RelativeLayout. It inflates its binding, plays a bundled animated
 * image, and fills in the texts from UpgradeManager's latest version when refreshUi is called.
 * Taps on the close icon or the title button reach onClick, which either closes through the
 * DialogCloseListener, installs a valid downloaded APK, or starts a download. Progress and result
 * events from the upgrade_download_event bus channel then update the title and the progress bar.
 * The constructor casts the Context to LifecycleOwner for the bus observer, so a context of any
 * other kind throws during construction.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.livebus.LiveEventBus
import app.log.AppLog
import app.upgrade.UpgradeManager
import app.util.TextUtil
import app.util.ViewUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.assistant.databinding.ViewUpgradeDialogBinding
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.sdk.android.R as SdkR
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants
import download.ResourceMessage
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController

class UpgradeDialogView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    private val TAG = UpgradeDialogView::class.java.simpleName
    private var mContext: Context
    /**
     * Receives onClose whenever the view decides to close. It is null until setClickHandler is
     * called, and until then closing does nothing.
     */
    private var mClickHandler: DialogCloseListener? = null

    private lateinit var mViewBinding: ViewUpgradeDialogBinding
    /**
     * Set only by refreshUi. Before that it is null, so onClick treats the upgrade as not being 2.
     */
    private var mVersion: Version? = null

    init {
        mContext = context
        init(context)
    }

    private fun dismissDialog() {
        mClickHandler?.onClose()
    }

    private fun init(context: Context) {
        // initView must run first, because initListener touches mViewBinding, a lateinit that only
        // inflation assigns.
        initView(context)
        initListener()
    }

    private fun initListener() {
        mViewBinding.iconView.setOnClickListener(ClickProxy(this))
        mViewBinding.titleText.setOnClickListener(ClickProxy(this))
        LiveEventBus.getInstance().getChannelTyped(
            "upgrade_download_event",
            ResourceMessage::class.java
        ).observe(mContext as LifecycleOwner, Observer {
            it?.let {
                if (it.args[0] as Int == UpgradeManager.getInstance().MODE_VISIBLE) {
                    // 与当前模式相同的事件不处理
                    return@Observer
                }
                // Event codes act as follows: 1001 takes the percent from args[1]; 1002 fills the
                // bar to 100; 1003 leaves the bar as it is. Both 1002 and 1003 make the title
                // clickable again after a download with upgrade 2 disabled it.
                when (it.resId) {
                    1001 -> {
                        val progress = it.args[1]
                        AppLog.logDebugTagged(TAG, "onChanged: 更新下载进度 $progress")
                        mViewBinding.progressBar.progress = progress as Int
                        // For example, a progress of 42 inserts "42" into the format string and
                        // appends "%".
                        mViewBinding.titleText.text =
                            String.format(resources.getString(R.string.update_downloading_progrss), progress.toString()) + "%"
                    }

                    1002 -> {
                        mViewBinding.progressBar.progress = 100
                        mViewBinding.titleText.isClickable = true
                        mViewBinding.titleText.text = "下载完成"
                    }

                    1003 -> {
                        mViewBinding.titleText.isClickable = true
                        mViewBinding.titleText.text = "下载失败"
                    }
                    else -> {

                    }
                }
            }
        })
    }

    private fun initView(context: Context) {
        mViewBinding = ViewUpgradeDialogBinding.inflate(LayoutInflater.from(context), this, true)
        val uri = Uri.parse("asset:///update.webp")

        val controller: DraweeController = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()

        mViewBinding.coverImage.controller = controller
    }

    private fun showNoUpdate() {
        ViewUtil.setVisibilitySafely(mViewBinding.actionText, View.VISIBLE)
        ViewUtil.setVisibilitySafely(mViewBinding.contentText, View.VISIBLE)
        ViewUtil.setVisibilitySafely(mViewBinding.iconView, View.VISIBLE)
        // On this screen the title acts as a confirm button; onClick closes because no upgrade is
        // available.
        mViewBinding.titleText.setText(R.string.tip_sure)
        mViewBinding.actionText.setText(R.string.already_newest_version)
        mViewBinding.contentText.text = String.format(
            resources.getString(R.string.current_version_code), DeviceConstants.getAppVersion(
                mContext.applicationContext
            )
        )
        mViewBinding.contentText.gravity = Gravity.CENTER
    }

    private fun showUpdate() {
        ViewUtil.setVisibilitySafely(mViewBinding.actionText, View.VISIBLE)
        ViewUtil.setVisibilitySafely(mViewBinding.contentText, View.VISIBLE)
        ViewUtil.setVisibilitySafely(mViewBinding.iconView, View.VISIBLE)
        mViewBinding.titleText.setText(R.string.have_new_edition)
        mViewBinding.actionText.setText(R.string.now_update)
        // A missing version or tip gives an empty body.
        var updateTip = mVersion?.updatetip ?: ""
        AppLog.logDebugTagged(TAG, " updatetip-> $updateTip")
        // A tip containing the two characters backslash and n gets real line breaks, and all
        // spaces are removed. For example, a, backslash, n, b, space, c becomes a, newline, bc.
        if (TextUtil.isNotBlank(updateTip) && updateTip.contains("\\n")) {
            // In the replacement string the backslash escapes the following newline, so each match
            // becomes a single newline.
            updateTip = updateTip.replace("\\\\n".toRegex(), "\\\n")
            updateTip = updateTip.replace(" ".toRegex(), "")
            AppLog.logDebugTagged(TAG, " updatetip--> \n$updateTip")
        }
        AppLog.logDebugTagged(TAG, " updatetip---> $updateTip")
        mViewBinding.contentText.text = updateTip
        if (mVersion?.upgrade == 2) {
            // 强制升级，不允许现在取消
            ViewUtil.setVisibilitySafely(mViewBinding.iconView, View.GONE)
        }
        mViewBinding.contentText.gravity = Gravity.LEFT
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (mContext == null) {
            return
        }
        when (v.id) {
            R.id.iconView -> {
                dismissDialog()
            }
            R.id.titleText -> {
                val upgradeManager = UpgradeManager.getInstance()
                // With no upgrade available, as on the no-update screen, the title button only
                // closes.
                if (!upgradeManager.isUpgradeAvailable) {
                    dismissDialog()
                    return
                }
                val apkPath = upgradeManager.latestApkPath
                val isApkValid = upgradeManager.isApkValid(apkPath)
                // An APK that is already downloaded and valid is installed directly; otherwise a
                // download is started.
                if (isApkValid) {
                    AppLog.logDebugTagged(TAG, "开始安装")
                    upgradeManager.installUpgradeApk(apkPath, mContext)
                    // When upgrade is 2 no close is requested, so the view stays up after the
                    // installer starts.
                    if(mVersion?.upgrade != 2) {
                        dismissDialog()
                    }
                } else {
                    AppLog.logDebugTagged(TAG, "开始下载")
                    // 下载apk
                    upgradeManager.downloadUpgradeApk(false)
                    // When upgrade is 2 the title is disabled and made transparent during the
                    // download, leaving progress events to drive it. Any other value closes at
                    // once.
                    if (mVersion?.upgrade == 2) {
                        mViewBinding.titleText.isClickable = false
                        mViewBinding.titleText.setBackgroundResource(SdkR.color.transparent)
                    } else {
                        dismissDialog()
                    }
                }
            }
        }
    }

    public fun refreshUi() {
        val upgradeManager = UpgradeManager.getInstance()
        // The version is read before choosing a layout, so showUpdate and later taps use the same
        // mVersion. recordUpgradePrompt runs on every refresh, whether or not an update exists.
        mVersion = upgradeManager.getLatestVersion()
        upgradeManager.recordUpgradePrompt()
        if (!upgradeManager.isUpgradeAvailable) {
            // 没有新版本可更新
            showNoUpdate()
            return
        }
        showUpdate()
    }

    /**
     * Replaces any earlier handler; only one close callback is held.
     */
    public fun setClickHandler(clickHandler: DialogCloseListener) {
        mClickHandler = clickHandler
    }

}
