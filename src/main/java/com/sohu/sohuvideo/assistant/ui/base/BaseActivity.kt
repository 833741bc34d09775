/*
 * Base class for the app's activities, providing a loading dialog, an optional LoadingView,
 * permission checks, orientation locking, a privacy-protocol screen and a finish that can relaunch
 * the home screen. The protocol and permission fragments are looked up by tag and created on
 * demand with synchronous commits, so each getter returns a fragment that is already attached.
 * finish() goes through finishAfterCheckStack only when a subclass overrides destination. If this
 * is the last activity in SystemLifecycle's stack, the task is cleared and the home screen is
 * started. lockOrientation saves the requested orientation that resetOrientation later restores.
 * The lifecycle overrides only log the name of the concrete subclass.
 */
package com.sohu.sohuvideo.assistant.ui.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.dialog.LoadingDialog
import com.sohu.sohuvideo.assistant.ui.splash.PrivacyProtocolFragment
import com.sohu.sohuvideo.assistant.ui.view.LoadingView
import app.lifecycle.SystemLifecycle
import app.log.AppLog
import app.util.ActivityNavigator
import app.util.LauncherDisplayPolicy

abstract class BaseActivity : AppCompatActivity() {

    private val TAG: String = "BaseActivity"

    /**
     * Built on first use; it can't be cancelled by back or an outside touch, so only
     * hideLoadingDialog closes it.
     */
    val loadingDialog: LoadingDialog by lazy {
        val loadingDialog = LoadingDialog(this)
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog
    }

    /**
     * Cached after the first inflate; a ViewStub replaces itself when inflated, so later lookups
     * by its id would find nothing.
     */
    private var protocolLayout: View? = null

    /**
     * Returns null, after logging a hint, when the layout has no stub_protocol to inflate;
     * otherwise it places the fragment in fl_privacy_container.
     */
    private val protocolFragment: PrivacyProtocolFragment?
        get() {
            if (protocolLayout == null) {
                protocolLayout = findViewById<ViewStub>(R.id.stub_protocol)?.inflate()
            }
            if (protocolLayout == null) {
                AppLog.logWarnDetailed(
                    TAG, "note_protocol", "getProtocolFragment",
                    "承载ui的view是空的，请添加<include layout=\"@layout/layout_protocol_container\" />"
                )
                return null
            }
            // A fragment of the right type under this tag is reused; a fragment of another type
            // under the tag is removed and replaced.
            val fragment = supportFragmentManager.findFragmentByTag("PrivacyProtocol")
            if (fragment is PrivacyProtocolFragment) {
                return fragment
            }
            val transaction = supportFragmentManager.beginTransaction()
            fragment?.let {
                transaction.remove(it)
            }
            val frg = PrivacyProtocolFragment()
            transaction.replace(R.id.fl_privacy_container, frg, "PrivacyProtocol")
            // The commit runs now, so the fragment is attached before it is returned; allowing
            // state loss lets this run even after the state was saved.
            transaction.commitNowAllowingStateLoss()
            return frg
        }

    /**
     * Same lookup-or-create pattern, but the fragment is added without a container, so it has no
     * UI of its own.
     */
    val permissionFragment: PermissionFragment
        get() {
            val fragment = supportFragmentManager.findFragmentByTag("permissionFrg")
            if (fragment is PermissionFragment) {
                return fragment
            }
            val transaction = supportFragmentManager.beginTransaction()
            fragment?.let {
                transaction.remove(it)
            }
            val permissionFragment = PermissionFragment()
            transaction.add(permissionFragment, "permissionFrg")
            transaction.commitNowAllowingStateLoss()
            return permissionFragment
        }

    /**
     * 显示loading加载框
     */
    fun showLoadingDialog(msg: String? = null) {
        loadingDialog.show(msg)
    }

    /**
     * 权限是否已同意
     */
    fun checkPermissionIsGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 权限是否都同意
     */
    fun checkPermissionIsGranted(permissions: Array<String>): Boolean {
        // An empty array yields true, since no permission fails the check.
        for (permission in permissions) {
            if (!checkPermissionIsGranted(permission)) {
                // 只要有一个权限没同意，返回false
                return false;
            }
        }
        return true;
    }

    /**
     * With no destination this is a plain finish; otherwise the stack check decides whether to
     * relaunch the home screen.
     */
    override fun finish() {
        if (destination == null) {
            super.finish()
        } else {
            finishAfterCheckStack(destination)
        }
    }

    /**
     * Subclasses return non-null to route finish() through finishAfterCheckStack.
     */
    open val destination: DestinationForLastActivity? get() = null

    enum class DestinationForLastActivity {
        HOME,
    }

    /**
     * @return true: 在finish时先判断一下是否是栈内最后一个Activity
     */
    open fun finishAfterCheckStack(destination: DestinationForLastActivity?): Boolean {
        // Only when this is the sole tracked activity does finishing need to start the home
        // screen.
        if (SystemLifecycle.getInstance().activityStackSize == 1) {
            if (LogUtils.isDebug()) LogUtils.d(TAG, "finishAfterCheckStack: Stack内最后一个Activity")
            // Clears the other activities in this task's affinity; the home intent then starts
            // with NEW_TASK, CLEAR_TOP and SINGLE_TOP.
            finishAffinity()

            if (destination == null) {
                if (LogUtils.isDebug()) LogUtils.d(TAG, "finishAfterCheckStack: destination为空，拉起首页")
                val homeIntentForLaunch =
                    ActivityNavigator.createHomeIntent(this).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                startActivity(homeIntentForLaunch)
            } else {
                when (destination) {
                    DestinationForLastActivity.HOME -> {
                        if (LogUtils.isDebug()) LogUtils.d(TAG, "finishAfterCheckStack: destination为HOME，拉起首页")
                        // This also replaces the activity's own intent property with the home
                        // intent.
                        intent = ActivityNavigator.createHomeIntent(this)
                            .apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            }
                        startActivity(intent)
                    }

                    else -> {
                        if (LogUtils.isDebug()) LogUtils.d(TAG, "finishAfterCheckStack: destination为HOME，拉起首页")
                        intent = ActivityNavigator.createHomeIntent(this)
                            .apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            }
                        startActivity(intent)
                    }
                }
            }
            // super.finish() skips this class's finish override, which would otherwise call back
            // into finishAfterCheckStack.
            super.finish()
            return true
        } else {
            if (LogUtils.isDebug()) LogUtils.d(TAG, "finishAfterCheckStack: 非Stack内最后一个Activity，直接finish")
            super.finish()
            return false
        }
    }

    fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        val version = Build.VERSION.SDK_INT
        // Only APIs 12 to 19 are touched; sticky immersive mode is set only on 19, and other
        // versions leave the system UI unchanged.
        if (version > 11 && version < 19) { // lower api
            val v = window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (version == 19) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Has no effect unless a subclass has set loadingView; the call is still logged.
     */
    fun hideLoading() {
        loadingView?.hideLoading()
        AppLog.logDebugTagged(TAG, "xyz-------hideLoading() call with: ${this::class.java.simpleName}")
    }

    /**
     * 隐藏loading加载框
     */
    fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }

    fun isAgreeProtocol(): Boolean {
        return LauncherDisplayPolicy.hasAgreedProtocol(this)
    }

    /**
     * Pins the orientation that matches the current rotation, e.g. ROTATION_90 gives LANDSCAPE and
     * ROTATION_180 gives REVERSE_PORTRAIT. The previous requested orientation is saved for
     * resetOrientation, and the request is written only when it differs.
     */
    fun lockOrientation() {
        val rotation: Int = windowManager.defaultDisplay.rotation
        originalRequestedOrientation = requestedOrientation
        var newRequestedOrientation: Int = originalRequestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        when (rotation) {
            Surface.ROTATION_0 -> newRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> newRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> newRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> newRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        if (originalRequestedOrientation == null || newRequestedOrientation != originalRequestedOrientation) {
            requestedOrientation = newRequestedOrientation
        }
    }

    /**
     * Null until lockOrientation first runs.
     */
    private var originalRequestedOrientation: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.logDebugTagged(TAG, "xyz-------onCreate() call with: ${this::class.java.simpleName}")

    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.logDebugTagged(TAG, "xyz-------onDestroy() call with: ${this::class.java.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        AppLog.logDebugTagged(TAG, "xyz-------onPause() call with: ${this::class.java.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        AppLog.logDebugTagged(TAG, "xyz-------onResume() call with: ${this::class.java.simpleName}")
    }

    /**
     * Does nothing if lockOrientation has never run.
     */
    fun resetOrientation() {
        if (originalRequestedOrientation != null) {
            requestedOrientation = originalRequestedOrientation as Int
        }
    }

    /**
     * Set by subclasses; while it is null, showLoading and hideLoading only log.
     */
    var loadingView: LoadingView? = null
    fun showLoading() {
        loadingView?.showLoading()
        AppLog.logDebugTagged(TAG, "xyz-------showLoading() call with: ${this::class.java.simpleName}")
    }

    /**
     *
     * 显示隐私协议弹窗
     * @param onClick 隐私协议弹窗回调
     */
    fun showProtocolDialog(onClick: (isAgree: Boolean) -> Unit) {
        // Returns silently when the layout has no protocol container.
        val frg = protocolFragment ?: return
        AppLog.logDebugDetailed(TAG, "note_protocol", "showProtocolDialog", "")
        frg.setOnAgreementClickListener(object : PrivacyProtocolFragment.PrivacyAgreementListener {
            override fun onAgreeClick() {
                // On agree, the fragment is removed and its container hidden before the caller
                // gets true.
                supportFragmentManager.beginTransaction().remove(frg).commitAllowingStateLoss()
                protocolLayout?.visibility = View.GONE
                onClick(true)
            }

            override fun onDisAgreeClick() {
                // On disagree, the caller gets false first, and then every activity in the
                // affinity is finished.
                onClick(false)
                finishAffinity()
            }
        })

    }
}
