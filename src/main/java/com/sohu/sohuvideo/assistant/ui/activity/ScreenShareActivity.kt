/*
 * Runs a screen-sharing page that switches between a stand-by state and a sharing state, and shows
 * how long sharing has run. onCreate checks the stored link info and adds a LinkFragment that has
 * no UI. When that fragment reports its creation, a delayed message asks for audio permission,
 * then starts the RTC engine or requests system screen capture, whose result goes back to the
 * fragment. Fragment commands, header clicks and a local broadcast then resume, pause or end
 * sharing. A main-looper handler carries both the once-per-second timer tick and the start-share
 * message; onStop drops them and onResume restores them.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.AppLog
import app.log.DisplayUtils
import app.toast.ToastUtils
import app.util.AssistantFileUtil
import app.util.NetworkUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityScreenShareBinding
import com.sohu.sohuvideo.assistant.model.ScreenShareCommand
import com.sohu.sohuvideo.assistant.service.RtcLinkService
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.assistant.system.permission.PermissionBuilder
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.assistant.viewmodel.ScreenShareViewModel
import device.fold.FoldingScreenManager
import stats.StatsReporter
import kotlin.math.abs

/**
 * 用于屏幕共享操作的页面
 * 该页面分为待命和共享中两种状态，共享中时显示已共享的时长。
 */
class ScreenShareActivity : BaseActivity() {
    /**
     * Tag used for the timer and broadcast debug logs.
     */
    private val TAG = "ScreenShareActivity"
    private lateinit var viewBinding: ActivityScreenShareBinding

    /** 用于屏幕录制请求的requestCode*/
    internal val REQUEST_CODE_SCREEN_CAPTURE = 111
    /**
     * Used when sending the user to the overlay-permission settings; onActivityResult retries
     * addFloatPreviewView on return.
     */
    private val REQUEST_CODE_OVERLAY = 112

    /**
     * Chooses between two paths everywhere: true starts the RTC engine and pauses or resumes the
     * Agora share, false sets up a preview and goes through system screen capture with the custom
     * share calls.
     */
    internal var useAgroaScreenShare = false

    /**
     * One fragment instance per activity. Its listeners must be set before addLinkFragment commits
     * it.
     */
    internal val linkFragment = LinkFragment()

    /**
     * Milliseconds per hour and per minute, used by setTime to split the elapsed time.
     */
    private val ONE_HOUR = 1000 * 60 * 60
    private val ONE_MINUTE = 1000 * 60

    /** 更新分享计时器*/
    private val WHAT_SHARING_TIMER = 101

    /** 开始分享的动作 */
    private val WHAT_START_SHARE = 102

    /** 是否显示预览框，true，显示，false隐藏*/
    private var SHOW_PREVIEW = false

    /**
     * Set in onCreate; requestScreenCapture must not run before that.
     */
    private lateinit var projectionManager: MediaProjectionManager

    private lateinit var viewModel: ScreenShareViewModel

    /**
     * 断开连接弹窗
     */
    private var disconnectDialog: CommonConfirmDialog? = null

    /** 本地静态帧图片的路径*/
    private var staticFrameImgPath: String? = null


    /**
     * 是否已经上报“页面曝光事件”，避免多次上报。
     */
    private var isReportedPageExpose = false

    /** 页面不可见时被移除、待恢复后重新发送的开始分享消息 */
    private var startSharePending = false

    /**
     * Order matters here: the binding and loadingView are set before showLoading, and the
     * link-info check runs before any sharing is set up. The fragment's lifecycleListener is
     * assigned before the fragment is added, so its onCreate callback can schedule the start-share
     * message.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityScreenShareBinding.inflate(LayoutInflater.from(this))
        viewModel = ViewModelProvider(this).get(ScreenShareViewModel::class.java)

        // The loading view handed to the base class is shown below and hidden only when
        // WHAT_START_SHARE is handled.
        loadingView = viewBinding.loadingView
        projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        setContentView(viewBinding.root)

        initView()

        // Makes sure the static frame image exists on disk, because onClickStopShare passes this
        // path to enableVideoImage on the Agora path.
        this.staticFrameImgPath = AssistantFileUtil.getStaticFrameImagePath(this)
        if (!FileUtils.isExistingFilePath(this.staticFrameImgPath)) {
            AssistantFileUtil.copyStaticFrameImage(this)
        }

        // Without link data nothing can be shared, so the page ends at once. This return also
        // skips registering the finish receiver.
        val applyLinkInfo = UserInfoManager.getUserInfo().applyLinkInfo
        if (applyLinkInfo == null || applyLinkInfo.data == null) {
            ToastUtils.showToast(this, "连接数据丢失，请重新尝试")
            finish()
            return
        }

        // Start time for reportDisconnect, which reports the seconds between this moment and exit.
        viewModel.setLastUpdateTime(System.currentTimeMillis())

        // A preview is added only on the custom capture path and only when SHOW_PREVIEW is set.
        // From API 23 it is a floating overlay window; below that it is a view inside the layout.
        if (!useAgroaScreenShare && SHOW_PREVIEW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addFloatPreviewView()
            } else {
                addTextureView()
            }
        }

        showLoading()

        initListener()

        observerData()

        // The 500 ms delay is posted only after the fragment is created. If onStop runs before the
        // message fires, startSharePending makes onResume post it again.
        linkFragment.lifecycleListener = object : LinkFragment.LifecycleListener {
            override fun onCreate() {
                // LinkFragment创建后，延时发送开始分享的消息
                handler.sendEmptyMessageDelayed(WHAT_START_SHARE, 500)
            }
        }

        addLinkFragment()
        reportPageExpose()
    }

    /**
     * On tablets, resizes the images, text sizes and margins of both UI states; other devices keep
     * the layout values.
     */
    private fun initView() {
        // 如果是平板设备，调整一下UI元素的尺寸
        if (FoldingScreenManager.getInstance().isTabletDevice(this)) {
            val firstImageLp = viewBinding.firstImage.layoutParams
            if (firstImageLp != null) {
                firstImageLp.width = resources.getDimensionPixelSize(R.dimen.dimen_227px)
                viewBinding.firstImage.layoutParams = firstImageLp
            }

            val secondImageLp = viewBinding.secondImage.layoutParams
            if (secondImageLp != null) {
                val width = resources.getDimensionPixelSize(R.dimen.dimen_35px)
                secondImageLp.width = width
                secondImageLp.height = width
                viewBinding.secondImage.layoutParams = secondImageLp
            }

            viewBinding.fourthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F)
            viewBinding.fifthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F)
            viewBinding.thirdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            viewBinding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

            val fourthTextLp = viewBinding.fourthText.layoutParams
            // Sets a bottom margin only when the layout params support margins; otherwise the
            // margin step is skipped.
            val fourthTextMlp = if (fourthTextLp is ViewGroup.MarginLayoutParams) {
                fourthTextLp
            } else {
                null
            }
            if (fourthTextMlp != null) {
                fourthTextMlp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen_51px)
                viewBinding.fourthText.layoutParams = fourthTextMlp
            }

            val headerTextLp = viewBinding.headerText.layoutParams
            if (headerTextLp != null) {
                headerTextLp.width = resources.getDimensionPixelSize(R.dimen.dimen_305px)
                viewBinding.headerText.layoutParams = headerTextLp
            }
        }
    }

    /**
     * Settings.canDrawOverlays and TYPE_APPLICATION_OVERLAY need newer APIs, so the caller checks
     * SDK_INT first.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun addFloatPreviewView() {
        // 先检查可以绘制悬浮弹窗
        if (Settings.canDrawOverlays(this)) {
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            // TYPE_APPLICATION_OVERLAY is required from API 26, and TYPE_PHONE is used below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.gravity = Gravity.NO_GRAVITY
            var width = 0

            val displayMetrics = DisplayUtils.getDisplayMetrics(this)
            // Width ends up as the longer screen side and height as the shorter, whatever the
            // orientation. If metrics are missing or not positive, 1280 by 720 is used.
            var height: Int = width
            if (displayMetrics != null) {
                val heightPixels = displayMetrics.heightPixels
                val widthPixels = displayMetrics.widthPixels
                val isVertical = heightPixels > widthPixels
                width = if (isVertical) heightPixels else widthPixels
                height = if (isVertical) widthPixels else heightPixels
            }
            if (width <= 0 || height <= 0) {
                height = 720
                width = 1280
            }
            // The window is a quarter of the screen in portrait shape: a 1080 by 2340 display
            // gives 270 wide by 585 high.
            params.width = height / 4
            params.height = width / 4
            val textureView = TextureView(this@ScreenShareActivity)
            previewTextureView = textureView
            windowManager.addView(textureView, params)
        } else {
            // Without overlay permission, the user is sent to the settings screen. On return,
            // onActivityResult calls this method again, which shows the dialog again if permission
            // is still missing.
            AlertDialog.Builder(this)
                .setMessage("需要显示悬浮窗，请打开相应权限设置")
                .setPositiveButton("去设置") { _, _ ->
                    val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                            startActivityForResult(intent, REQUEST_CODE_OVERLAY)
                        }
                        .setNegativeButton("取消", null)
                        .show()
                }
    }

        /**
     * 加入无UI的LinkFragment用于接收事件
     */
    private fun addLinkFragment() {
        // Only the callbacks below add behaviour; onRtcLinkFailed and onRtcStopped only call the
        // adapter's defaults.
        linkFragment.linkListener = object : LinkFragment.LinkListenerAdapter() {
            override fun onVideoSizeChanged(width: Int, height: Int) {
                super.onVideoSizeChanged(width, height)
                // A reported video height of 0 or 1 ends the page through exitActivity, which
                // stops the RTC service and reports the disconnect.
                if (height == 0 || height == 1) {
                    exitActivity()
                }
            }

            override fun onRtcResized(width: Int, height: Int) {
                super.onRtcResized(width, height)
                ToastUtils.showToast(this@ScreenShareActivity, "屏幕画面采集失败，请检查您的设备.($width,$height)")
            }

            override fun onRtcLinkFailed(failure: RtcLinkService.LinkFailure) {
                super.onRtcLinkFailed(failure)
            }

            override fun onRtcStopped() {
                super.onRtcStopped()
            }

            // Only cmd 4 with data 0 or 1, and cmd 2, are acted on; any other value is ignored.
            // The stop branch reports the accumulated share time after pausing.
            override fun onScreenShareCommand(command: ScreenShareCommand) {
                super.onScreenShareCommand(command)
                if (command.cmd == 4) {
                    when (command.data) {
                        0 -> {
                            // 停止共享，切换到待命模式
                            onClickStopShare()
                            reportClickSwitch2StandBy()
                        }

                        1 -> {
                            // 开始共享
                            onClickStartShare()
                        }
                    }
                } else if (command.cmd == 2) {
                    // 收到退出命令，退出屏幕共享
                    exitActivity()
                }
            }
        }

        // Added with a tag and no container, so it has no UI. commit is asynchronous, so the
        // fragment's onCreate, and with it the start-share message, comes later.
        supportFragmentManager.beginTransaction().add(linkFragment, "linkFrg").commit()
    }

    /**
     * Stays null unless a preview view was added. It is handed to setupPreview as it is, so the
     * custom path can run with a null preview.
     */
    internal var previewTextureView: TextureView? = null

    /**
     * 在页面中添加预览用的TextureView
     */
    private fun addTextureView() {
        // Same sizing as addFloatPreviewView (longer side, shorter side, 1280 by 720 fallback),
        // but the TextureView is added to the root layout at a quarter of the screen in portrait
        // shape.
        var width = 0

        val displayMetrics = DisplayUtils.getDisplayMetrics(this)
        var height: Int = width
        if (displayMetrics != null) {
            val heightPixels = displayMetrics.heightPixels
            val widthPixels = displayMetrics.widthPixels
            val isVertical = heightPixels > widthPixels
            width = if (isVertical) heightPixels else widthPixels
            height = if (isVertical) widthPixels else heightPixels
        }
        if (width <= 0 || height <= 0) {
            height = 720
            width = 1280
        }
        val textureView = TextureView(this)
        val layoutParams = ConstraintLayout.LayoutParams(height / 4, width / 4)
        viewBinding.root.addView(textureView, layoutParams)
        previewTextureView = textureView

    }

    /**
     * 退出Activity并释放必要的资源
     */
    private fun exitActivity() {
        // Every call stops the RTC service and sends a disconnect report. The broadcast, the exit
        // command, a zero-height video size and the dialog's confirm button all call this.
        linkFragment.stopRtcService()
        reportDisconnect()
        finish()
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        // After audio permission is granted, the header either starts a fresh share or toggles
        // between sharing and stand-by. Nothing happens on denial or cancel.
        viewBinding.headerText.setOnClickListener {
            requestAudioPermission(object: PermissionFragment.PermissionListener{
                override fun onGranted(fromUser: Boolean) {
                    // When fromUser is false, the header acts as a toggle. It stops a running
                    // share. Otherwise it resumes if the service is still capturing, or asks for
                    // screen capture again.
                    if (fromUser) {
                        linkFragment.getRtcLinkService { rtcLinkService ->
                            rtcLinkService.showForegroundNotification()
                            if (useAgroaScreenShare) {
                                rtcLinkService.startEngine()
                            } else {
                                rtcLinkService.setupPreview(previewTextureView)
                                requestScreenCapture(REQUEST_CODE_SCREEN_CAPTURE)
                            }
                        }
                    } else {
                        if (viewModel.isSharing) {
                            onClickStopShare()
                            reportClickSwitch2StandBy()
                        } else {
                            linkFragment.getRtcLinkService {
                                if (it.isScreenSharing()) {
                                    onClickStartShare()
                                } else {
                                    requestScreenCapture(REQUEST_CODE_SCREEN_CAPTURE)
                                }
                            }
                        }
                    }
                }

                override fun onDenied() {
                }

                override fun onCancel() {
                }
            })
        }

        // 点击返回时弹出断开连接的弹窗
        viewBinding.firstText.setOnClickListener {
            showDisconnectDialog()
        }
    }

    /**
     * The receiver is registered only with the local broadcast manager, so only broadcasts sent in
     * this app process reach it. onDestroy unregisters it.
     */
    private fun observerData() {
        val filter = IntentFilter()
        filter.addAction("action_finish_screen_share_activity")
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadcastReceiver, filter)
    }

    /**
     * Reposts the start-share message dropped in onStop, this time with no delay. If sharing is
     * on, it refreshes the elapsed time and schedules a tick aligned to the next whole second. The
     * label is redrawn at that tick.
     */
    override fun onResume() {
        super.onResume()

        if (startSharePending) {
            startSharePending = false
            handler.sendEmptyMessage(WHAT_START_SHARE)
        }

        if (viewModel.isSharing) {
            // Clears any timer tick before scheduling a new one, so only one tick chain runs.
            handler.removeMessages(WHAT_SHARING_TIMER)
            viewModel.updateShareTime()
            sendTimerMessage(viewModel.allShareTime)
        }
    }

    override fun onStop() {
        super.onStop()

        // Both the timer tick and a pending start-share are dropped while the activity is not
        // visible. The timer is restarted in onResume only if sharing is on, and a dropped
        // start-share is posted again in onResume.
        if (handler.hasMessages(WHAT_START_SHARE)) {
            // Records that a start-share was still waiting, because removeAllHandlerMsg below
            // discards it.
            startSharePending = true
        }
        removeAllHandlerMsg()
    }

    /**
     * Unregisters the finish receiver before the base class tears down. Handler messages were
     * already cleared in onStop.
     */
    override fun onDestroy() {
        removeObserver()
        AppLog.logDebugTagged("linkFrg", "Rtc: ScreenShareAct Destroy")
        super.onDestroy()
    }

    /**
     * 删除所有的Handler消息
     */
    private fun removeAllHandlerMsg() {
        handler.removeMessages(WHAT_SHARING_TIMER)
        handler.removeMessages(WHAT_START_SHARE)
    }

    /**
     * 移除观察者
     */
    private fun removeObserver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadcastReceiver)
    }

    /**
     * A capture result is forwarded only when it is RESULT_OK with data. A refused capture leaves
     * the page in its current state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            if (resultCode == RESULT_OK && data != null) {
                linkFragment.startCustomScreenShare(resultCode, data)
            }
        } else if (requestCode == REQUEST_CODE_OVERLAY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addFloatPreviewView()
            }
        }
    }

    /**
     * Opens the system screen-capture consent screen; the result comes back to onActivityResult
     * with this request code.
     */
    internal fun requestScreenCapture(requestCode: Int) {
        startActivityForResult(
            projectionManager.createScreenCaptureIntent(),
            requestCode
        )
    }

    /**
     * 请求录音权限
     */
    private fun requestAudioPermission(listener: PermissionFragment.PermissionListener) {
        // The permission request goes through the base class's permissionFragment, and the
        // listener gets the result.
        permissionFragment.requestPermission(PermissionBuilder.buildRecordAudioPermissionParams(this), listener)
    }

    /**
     * 发送分享时间的定时Handler消息
     * @param allTime 已分享总时长(ms)
     */
    private fun sendTimerMessage(allTime: Long) {
        // Delays the next tick until the elapsed time reaches the next whole second: 2350 ms
        // elapsed gives a 650 ms delay, so the tick lands at 3000. With no elapsed time, it waits
        // a full second.
        if (allTime > 0) {
            val currentTime = System.currentTimeMillis()
            val toNextSecond = 1000 - allTime % 1000
            handler.sendEmptyMessageDelayed(WHAT_SHARING_TIMER, toNextSecond)
        } else {
            handler.sendEmptyMessageDelayed(WHAT_SHARING_TIMER, 1000)
        }
    }

    /**
     * 展现已分享时间
     */
    private fun setTime(allTime: Long) {
        // Splits milliseconds into parts: 3,725,400 ms gives 1 hour, 125,400 ms left gives 2
        // minutes, and 3,725,400 mod 60,000 = 5,400 gives 5 seconds, shown as 01:02:05. Hours
        // above 99 print more than two digits.
        val hour = (allTime / ONE_HOUR).toInt()
        var hourRemainder = allTime % ONE_HOUR
        val minute = (hourRemainder / ONE_MINUTE).toInt()
        var minuteRemainder = allTime % ONE_MINUTE
        val second = (minuteRemainder / 1000).toInt()
        AppLog.logDebugTagged(TAG, "Share_Timer hour=$hour,minute=$minute,second=$second")
        viewBinding.fifthText.text = String.format("%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * 更新分享计时为0
     */
    private fun startShareTimer() {
        // Resets the view model's elapsed time and schedules the first tick one second later; the
        // caller has already shown 00:00:00.
        viewModel.resetShareTime()
        sendTimerMessage(0)
    }

    /**
     * 停止分享计时
     */
    private fun stopShareTimer() {
        // Only stops the ticks. The view model's elapsed time is kept, so the stand-by report
        // reads its last value.
        handler.removeMessages(WHAT_SHARING_TIMER)
    }

    /**
     * 该Handler用于处理分享计时和开始分享的消息。
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_SHARING_TIMER -> {
                    viewModel.updateShareTime()
                    setTime(viewModel.allShareTime)
                    sendTimerMessage(viewModel.allShareTime)
                }

                WHAT_START_SHARE -> {
                    // The loading view shown in onCreate is hidden here, before the permission
                    // request, whatever its result.
                    hideLoading()
                    // 首先检查是否已经获取音频采集权限，如果没有获取，则请求。
                    requestAudioPermission(object : PermissionFragment.PermissionListener {
                        override fun onGranted(fromUser: Boolean) {
                            // 使用Agora屏幕分享时直接启动引擎，否则先设置预览再请求屏幕录制
                            linkFragment.getRtcLinkService { rtcLinkService ->
                                rtcLinkService.showForegroundNotification()
                                if (useAgroaScreenShare) {
                                    rtcLinkService.startEngine()
                                } else {
                                    rtcLinkService.setupPreview(previewTextureView)
                                    requestScreenCapture(REQUEST_CODE_SCREEN_CAPTURE)
                                }
                            }
                        }

                        override fun onDenied() {}

                        override fun onCancel() {}
                    })
                }
            }
        }
    }

    /**
     * 显示断开连接的弹窗
     */
    private fun showDisconnectDialog() {
        // The dialog is built once and reused for later back presses and firstText clicks.
        if (disconnectDialog == null) {
            disconnectDialog = CommonConfirmDialog(
                this, getString(R.string.gamepad_exiting),
                2
            )
            disconnectDialog?.setSubMessage(R.string.phone_still_connect)
            disconnectDialog?.listener = object : CommonConfirmDialog.ConfirmClickListener {
                override fun onConfirmClick(): Boolean {
                    // Confirming ends the page; cancelling does nothing further.
                    exitActivity()
                    return false
                }

                override fun onCancelClick(): Boolean {
                    return false
                }
            }
        }
        disconnectDialog?.show()
    }

    /**
     * 当点击分享后，切换到显示分享UI界面
     */
    private fun showSharingUI() {
        // Hides the stand-by hints and shows the elapsed-time row. showStandByUI reverses exactly
        // these views.
        viewBinding.thirdText.visibility = View.GONE
        viewBinding.secondText.visibility = View.GONE
        viewBinding.headerText.setText(R.string.watch_my_live)
        viewBinding.secondImage.visibility = View.VISIBLE
        viewBinding.fourthText.visibility = View.VISIBLE
        viewBinding.fifthText.visibility = View.VISIBLE
        viewBinding.firstImage.setImageResource(R.drawable.img_screen_manager)
    }

    /**
     * 当点击停止分享时切换到待命UI
     */
    private fun showStandByUI() {
        viewBinding.thirdText.visibility = View.VISIBLE
        viewBinding.secondText.visibility = View.VISIBLE
        viewBinding.headerText.setText(R.string.start_live)
        viewBinding.secondImage.visibility = View.GONE
        viewBinding.fourthText.visibility = View.GONE
        viewBinding.fifthText.visibility = View.GONE
        viewBinding.firstImage.setImageResource(R.drawable.img_screen_share)
    }

    /**
     * 更新UI使其变成分享中的模式
     */
    internal fun onClickStartShare() {
        if (useAgroaScreenShare) {
            // 使用Agora的默认屏幕分享，先恢复屏幕分享，然后再处理其他事务
            linkFragment.resumeAgoraScreenShare()
            linkFragment.disableVideoImage()
        } else {
            linkFragment.resumeCustomScreenShare()
            // On the custom path, the static frame picture is pushed right after resuming.
            linkFragment.pushStaticFramePicture()
        }

        showSharingUI()

        setTime(0)
        startShareTimer()

        viewModel.setSharing(true)
    }

    /**
     * 更新UI使其变为停止分享模式
     */
    private fun onClickStopShare() {
        if (useAgroaScreenShare) {
            if (staticFrameImgPath != null) {
                linkFragment.enableVideoImage(staticFrameImgPath!!)
            }
        }

        if (useAgroaScreenShare) {
            // 暂停Agora的屏幕分享
            linkFragment.pauseAgoraScreenShare()
        } else {
            // 暂停自定义的屏幕分享
            linkFragment.pauseCustomScreenShare()
        }

        stopShareTimer()

        showStandByUI()

        viewModel.setSharing(false)
    }

    /**
     * 接收广播，停止屏幕分享，退出该页面
     */
    private val finishBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any broadcast with the registered action ends the page through exitActivity.
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLog.logDebugDetailed(TAG, "Screen_Share:", "onReceive", "收到广播，停止屏幕分享");
            exitActivity()
        }
    }

    /**
     * super is not called, so back never closes the page directly; it only opens the disconnect
     * dialog, and not while the page is finishing.
     */
    override fun onBackPressed() {
        if (!isFinishing) {
            showDisconnectDialog()
        }
    }

    /**
     * 上报退出屏幕共享
     */
    private fun reportDisconnect() {
        val currentTime = System.currentTimeMillis()
        // Whole seconds since onCreate stored the start time; abs keeps the value non-negative if
        // the clock moved backwards. It is sent with network type and Wi-Fi RSSI.
        val duration = (abs(currentTime - viewModel.lastUpdateTime) / 1000).toString()
        val networkUtil = NetworkUtil
        val rssi = networkUtil.getWifiRssi().toString()
        val networkType = networkUtil.getNetworkType(this@ScreenShareActivity).toString()
        val extras = mapOf("duration" to duration, "netType" to networkType, "rssi" to rssi)
        StatsReporter.reportOperation(10003, extras)
    }

    /**
     * 上报点击从屏幕共享到待命状态。
     */
    private fun reportClickSwitch2StandBy() {
        // Elapsed share time in whole seconds, as last stored in the view model.
        val duration = (viewModel.allShareTime / 1000).toString()
        val extras = mapOf("timer" to duration)
        // 上报后台
        StatsReporter.reportOperation(10002, extras)
    }
    /**
     * 上报“页面曝光”事件
     */
    private fun reportPageExpose() {
        // The flag limits the report to once per activity instance; it is a plain field, so a new
        // instance reports again.
        if (!isReportedPageExpose) {
            isReportedPageExpose = true
            StatsReporter.reportPageEvent(10005)
        }
    }
}
