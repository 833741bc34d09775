/*
 * Screen that starts, stops and resumes a live sport session, showing distance and pace as the
 * session runs. On creation it takes a view model scoped to the host activity and registers a
 * local broadcast receiver for data updates. It also looks for an unfinished stored session with
 * the same device id. Tapping the switch either confirms a stop or runs a permission chain:
 * foreground location through the permission fragment, then background location on Android Q and
 * later. After that it sends the start request. The view model's events drive the UI and the host
 * activity's service calls. The shared stopRequested flag chooses what the button means and
 * whether incoming data reaches the UI.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.FragmentLiveSportsCollectBinding
import com.sohu.sohuvideo.assistant.model.MessageModel
import com.sohu.sohuvideo.assistant.model.SportActivityModel
import com.sohu.sohuvideo.assistant.system.WakeLockManager
import com.sohu.sohuvideo.assistant.system.permission.PermissionBuilder
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.activity.LiveSportsActivity
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.assistant.viewmodel.LiveSportsViewModel
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel
import geo.LocationSource
import app.location.AmapLocationProvider
import app.util.NetworkUtil
import app.prefs.LiveSportsStore
import app.prefs.PermissionStore
import app.toast.ToastUtils

class LiveSportsCollectFragment : BaseFragment() {

    /**
     * Taken from the host activity's ViewModelProvider, so its state outlives this fragment's view
     * and is shared with anything else that reads it from that activity.
     */
    private lateinit var viewModel: LiveSportsViewModel
    private var viewBinding: FragmentLiveSportsCollectBinding? = null

    private val locationClient: LocationSource = AmapLocationProvider()

    private var ivLoadingAnimator: ObjectAnimator? = null
    private var stopSportConfirmDialog: CommonConfirmDialog? = null
    private lateinit var wakeLockManager: WakeLockManager
    /**
     * Holds the callback for a system permission request that is still open, so
     * onRequestPermissionsResult can resume it. It is public so ContinueSportPermissionListener
     * can clear it; each listener in this code sets it back to null in every callback.
     */
    var permissionListener: PermissionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(LiveSportsViewModel::class.java)
        context?.let {
            observerData(it)
        }
        // Runs in onCreate, before any view exists. Its result comes back through startedEvent,
        // which is observed later in onViewCreated. LiveData hands its latest value to a new
        // observer, so an early result is still delivered.
        checkAndRestartSport()
    }

    /**
     * 检查是否有未继续运动的运动数据，如果有，继续之前的运动
     */
    private fun checkAndRestartSport() {
        val oldSport = LiveSportsStore.instance.activity
        if (oldSport != null) {
            LogUtils.d(TAG, "Live_Sports:有运动数据，继续之前运动")
            // A stored session is only resumed for the same device id as the current room.
            // Otherwise it is only logged, and the stored data stays untouched.
            if (oldSport.deviceId == viewModel.roomId) {
                showLoadingDialog()
                viewModel.sendGetUserInfoRequest()
            } else {
                LogUtils.w(TAG, "Live_Sports:有运动数据，但deviceId变更")
            }
        } else {
            LogUtils.d(TAG, "Live_Sports:没有未完成的运动数据")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentLiveSportsCollectBinding.inflate(layoutInflater)
        // Observed with viewLifecycleOwner, so the start/stop result is delivered only while the
        // view is alive and never reaches a destroyed binding.
        viewModel.switchResultEvent.observe(viewLifecycleOwner, switchSportStatusObserver)
        return viewBinding!!.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            removeObserver(it)
        }
    }

    override fun onDestroyView() {
        // Cancels the endless rotation animator before the view goes away.
        hideUploadDataLoading()
        super.onDestroyView()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (activity as? LiveSportsActivity)?.dismissPermissionTip()
        when (requestCode) {
            PERMISSION_LOCATION_BACKGROUND_REQUEST_CODE -> {
                try {
                    // Any exception while recording the request is swallowed, so the pending
                    // listener below still runs.
                    PermissionBuilder.markPermissionsRequested(permissions)
                } catch (e: Exception) {
                }
                // Resumes the listener stored by checkBackgroundLocationPermission; the tip
                // overlay shown before the request has already been hidden above.
                permissionListener?.onPermissionGranted()
            }
            PERMISSION_ACTIVITY_RECOGNITION_REQUEST_CODE -> {
                // Resumes the listener stored by checkActivityRecognitionPermission.
                permissionListener?.onPermissionGranted()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before initView and initListener, so it runs before any tap can start the
        // location permission flow.
        locationClient.setupPrivacy(requireContext().applicationContext)
        initView()
        initListener()

        viewModel.startedEvent.observe(viewLifecycleOwner, queryOldSportObserver)
        viewModel.stopResultEvent.observe(viewLifecycleOwner, stopSportForRestartObserver)
    }


    private fun initView() {
        setSportDataUIToDefault()
        hideUploadDataLoading()
    }

    private fun initListener() {
        viewBinding?.let {
            // When stopRequested is true the button shows "stop", so a tap asks for confirmation.
            // Otherwise the location permissions are checked first, and only a grant shows the
            // loading dialog and sends the start request.
            val seconds = ClickProxy({
                if (viewModel.stopRequested) {
                    showStopSportConfirmDialog()
                } else {
                    checkPermission(object : PermissionListener {
                        override fun onPermissionGranted() {
                            showLoadingDialog()
                            viewModel.sendSwitchSportStatusRequest(true)
                            permissionListener = null
                        }

                        override fun onPermissionDenied() {
                            permissionListener = null
                        }

                        override fun onPermissionRejected() {
                            permissionListener = null
                        }
                    })
                }
            }, 200L, null)
            it.layoutSportSwitch.setOnClickListener(seconds)
        }
    }


    /**
     * 切换运动状态的返回结果
     */
    private val switchSportStatusObserver = Observer<MessageModel> {
        dismissLoadingDialog()
        // Tells the activity to drop its own loading overlay whenever sportActive is true, whether
        // or not the request succeeded.
        if (viewModel.sportActive) {
            //通知Activity把loading框去掉
            (activity as? LiveSportsActivity)?.hideActivityLoading()
        }

        if (it?.status == 200) {
            if (viewModel.stopRequested) {
                setSportDataUIToDefault()
                startLiveSportsService()
                showUploadDataLoading()
            } else {
                stopLiveSportsService()
                hideUploadDataLoading()
                setSportDataUIToDefault()
            }
            setStartSportButtonStatus(viewModel.stopRequested)

            // After a successful switch with sportActive set, the whole host activity is closed.
            if (viewModel.sportActive) {
                activity?.finish()
            }
        } else {
            context?.let { context ->
                if (it?.status == 1002) {
                    ToastUtils.showToast(requireContext(), R.string.no_sports_authority)
                } else if (it?.status == -70985) {
                    if (!NetworkUtil.isNetworkConnected(context)) {
                        ToastUtils.showToast(context, R.string.network_error)
                    } else {
                        if (viewModel.stopRequested) {
                            ToastUtils.showToast(requireContext(), "停止运动失败，请重试")
                        } else {
                            ToastUtils.showToast(requireContext(), "开始运动失败，请重试")
                        }
                    }
                } else {
                    if (viewModel.stopRequested) {
                        ToastUtils.showToast(requireContext(), "停止运动失败，请重试")
                    } else {
                        ToastUtils.showToast(requireContext(), "开始运动失败，请重试")
                    }
                }
            }
        }
    }

    fun showStopSportConfirmDialog() {
        val context = context
        // The dialog is built once and then reused. If no context is attached and it was never
        // built, nothing is shown.
        if (stopSportConfirmDialog == null && context != null) {
            stopSportConfirmDialog = CommonConfirmDialog(
                context,
                getString(R.string.live_sports_stop_confirm)
            ).apply {
                setConfirmText(R.string.live_sports_stop)
                setCancelText(R.string.cancel)
                setListener(stopSportDialogListener)
            }
        }
        stopSportConfirmDialog?.show()
    }

    private val stopSportDialogListener = object : CommonConfirmDialog.ConfirmClickListener {
        override fun onConfirmClick(): Boolean {
            // The result of this stop request comes back through switchSportStatusObserver with
            // stopRequested false.
            showLoadingDialog()
            viewModel.sendSwitchSportStatusRequest(false)
            return false
        }

        override fun onCancelClick() = false
    }

    /**
     * 继续运动的确认框
     */
    private fun showContinueSportDialog() {
        context ?: return
        val dialog = CommonConfirmDialog(requireContext()).apply {
            setSubMessage(R.string.live_sports_continue_dialog_message)
            setConfirmText(R.string.live_sports_continue_dialog_continue)
            setCancelText(R.string.iknow)
            setListener(object : CommonConfirmDialog.ConfirmClickListener {
                override fun onConfirmClick(): Boolean {
                    // The dialog is closed by ContinueSportPermissionListener, and only when
                    // permission is granted. A denial leaves it on screen.
                    checkPermission(ContinueSportPermissionListener(this@apply, this@LiveSportsCollectFragment))
                    return true
                }

                override fun onCancelClick(): Boolean {
                    showLoadingDialog()
                    // Drops the stored session on the server side; stopSportForRestartObserver
                    // only clears the loading dialog when the reply arrives.
                    viewModel.sendStopSportForRestart()
                    return false
                }

            })
            // Not cancelable, so the user must choose continue or stop.
            setCancelable(false)
        }
        dialog.show(R.string.live_sports_continue_dialog_title)
    }

    /**
     * 继续运动
     */
    fun continueSport() {
        // Resumes the session saved in LiveSportsStore. Without one it only shows a toast and
        // logs, leaving the UI and service unchanged.
        val oldSportActivity = LiveSportsStore.instance.activity ?: run {
            ToastUtils.showToast(requireContext(), "恢复运动出错")
            LogUtils.e(TAG, "continueSport oldSportActivity is null")
            return
        }
        oldSportActivity.sportData?.let {
            // Pace is zeroed so the pace field shows dashes instead of a stale value until fresh
            // data arrives.
            it.pace = 0f
            updateSportDataUI(it)
        }
        // Called before stopRequested is read for the button, so the button shows the state after
        // this call. While stopRequested is true, the receiver also lets service broadcasts update
        // the fields.
        viewModel.requestStop()
        startLiveSportsServiceForContinue(oldSportActivity)
        showUploadDataLoading()
        setStartSportButtonStatus(viewModel.stopRequested)
    }

    private fun needStepCount(): Boolean {
        // True only on Android Q or later when the view model reports a step counter.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (viewModel.stepCounterAvailable) {
                return true
            }
        }
        return false
    }

    /**
     * 设置界面显示为默认值
     */
    private fun setSportDataUIToDefault() {
        viewBinding?.let {
            it.itemDistance.setUnit("米")
            it.itemDistance.setValue("--")
            it.itemPace.setValue("--’--’’")
            it.itemStepCount.setUnit("步")
            it.itemStepCount.setValue("--")
            it.itemHeartRate.setValue("--")
        }
    }

    /**
     * Above 1000 m the distance is shown in kilometres with two decimals, so 1534 m gives "1.53"
     * km. Exactly 1000 m stays as "1000" m. Step count is not written here, and heart rate is
     * always reset to dashes.
     */
    private fun updateSportDataUI(sportDataModel: SportDataModel) {
        viewBinding?.let {
            if (sportDataModel.distance > 1000) {
                it.itemDistance.setUnit("千米")
                it.itemDistance.setValue(String.format("%.2f", sportDataModel.distance / 1000f))
            } else {
                it.itemDistance.setUnit("米")
                it.itemDistance.setValue(sportDataModel.distance.toInt().toString())
            }
            if (sportDataModel.pace <= 0) {
                it.itemPace.setValue("--’--’’")
            } else {
                // 1000 divided by pace gives seconds per kilometre. For example, pace 2.5 gives
                // 400 s, which shows as 6’40’’. Pace 0.4 gives 2500 s, which reaches the 2400 s
                // limit and shows dashes.
                val pace = (1000 / sportDataModel.pace).toLong()
                if (pace >= 2400L) { //平均配速不显示超过40分钟/千米的数据
                    it.itemPace.setValue("--’--’’")
                } else {
                    val minute = pace / 60
                    val second = pace % 60
                    it.itemPace.setValue(String.format("%d’%02d’’", minute, second))
                }
            }
            it.itemHeartRate.setValue("--")
        }
    }

    /**
     * 设置开始运动的button状态
     */
    private fun setStartSportButtonStatus(hasStop: Boolean) {
        viewBinding?.let {
            // True shows the grey stop button and false the red start button. Callers pass
            // viewModel.stopRequested.
            if (hasStop) {
                //停止
                it.ivSportStatus.setImageResource(R.drawable.ic_live_sports_stop)
                it.tvSportStatus.setText(R.string.live_stop_sports)
                it.layoutSportSwitch.setBackgroundResource(R.drawable.bg_circle_grey_btn)
            } else {
                //开始
                it.ivSportStatus.setImageResource(R.drawable.ic_live_sports_start)
                it.tvSportStatus.setText(R.string.live_start_sports)
                it.layoutSportSwitch.setBackgroundResource(R.drawable.bg_circle_red_btn)
            }
        }
    }

    /**
     * 查询未完成运动的结果，有则弹出继续运动的确认框
     */
    private val queryOldSportObserver = Observer<Boolean> { successAndSendingStop ->
        dismissLoadingDialog()
        // Only a true value opens the continue dialog. False or null just clears the loading
        // dialog started in checkAndRestartSport.
        if (successAndSendingStop == true) {
            showContinueSportDialog()
        }
    }

    private val stopSportForRestartObserver = Observer<Int> {
        dismissLoadingDialog()
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives across view recreation,
     * not just while the view exists.
     */
    private val collectDataBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if (intent.action == "action_live_sports_status") {
                intent.getBooleanExtra("key_sport_status", false)
            } else if (intent.action == "action_live_sports_update_data") {
                //只有在已经请求stop的情况下，才会更新
                if (viewModel.stopRequested) {
                    val sportDataModel: SportDataModel? =
                        intent.getParcelableExtra("key_update_sport_data")
                    if (sportDataModel != null) {
                        updateSportDataUI(sportDataModel)
                    }
                }
            }
        }
    }

    private fun observerData(context: Context) {
        val filter = IntentFilter()
        filter.addAction("action_live_sports_status")
        filter.addAction("action_live_sports_update_data")
        // Uses the local broadcast manager, so only broadcasts sent inside this app reach the
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(collectDataBroadcastReceiver, filter)
        LogUtils.d(TAG, "observerData")
    }

    private fun removeObserver(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(collectDataBroadcastReceiver)
        LogUtils.d(TAG, "removeObserver")
    }


    private fun startLiveSportsService() {
        (activity as? LiveSportsActivity)?.startLiveSportsService()
    }

    private fun startLiveSportsServiceForContinue(oldSportActivity: SportActivityModel) {
        (activity as? LiveSportsActivity)?.startLiveSportsServiceForContinue(oldSportActivity)
    }

    private fun stopLiveSportsService() {
        (activity as? LiveSportsActivity)?.stopLiveSportsService()
    }

    /**
     * 关闭loading框
     */
    private fun hideUploadDataLoading() {
        // The animator repeats forever, so it must be cancelled here. Nulling it lets
        // showUploadDataLoading build a fresh one.
        ivLoadingAnimator?.cancel()
        ivLoadingAnimator = null
        viewBinding?.let {
            it.ivUploadLoading.visibility = View.INVISIBLE
            it.tvUploadLoading.visibility = View.INVISIBLE
        }
    }

    /**
     * 显示loading框
     */
    private fun showUploadDataLoading() {
        viewBinding?.let { binding ->
            binding.ivUploadLoading.visibility = View.VISIBLE
            binding.tvUploadLoading.visibility = View.VISIBLE
            ivLoadingAnimator =
                ObjectAnimator.ofFloat(binding.ivUploadLoading, "rotation", 0.0f, 360.0f).apply {
                    // One full turn every 2000 ms, restarting from 0° and repeating until
                    // hideUploadDataLoading cancels it.
                    duration = 2 * 1000L
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                }
            ivLoadingAnimator?.start()
        }
    }

    /**
     * 检查身体活动权限
     */
    @RequiresApi(android.os.Build.VERSION_CODES.Q)
    private fun checkActivityRecognitionPermission(permissionListener: PermissionListener) {
        context ?: return
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Already granted: the listener is called at once without storing it or showing the
            // tip.
            permissionListener.onPermissionGranted()
        } else {
            // Stored so onRequestPermissionsResult can resume it under request code 2011.
            this.permissionListener = permissionListener
            //自行检查之后，显示提前遮罩引导
            (activity as? LiveSportsActivity)?.showPermissionTip(
                "身体数据权限使用说明",
                "示例应用访问您的身体数据，用于同步您的步数等运动数据"
            )
            requestPermissions(PermissionBuilder.getActivityRecognitionPermissions(), PERMISSION_ACTIVITY_RECOGNITION_REQUEST_CODE)
        }
    }

    /**
     * 检查后台定位权限
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun checkBackgroundLocationPermission(permissionListener: PermissionListener) {
        context ?: return
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            permissionListener.onPermissionGranted()
        } else {
            // The request is skipped and the listener is told "granted" only when both hold: the
            // system would not show a rationale, and the permission store reports the location alt
            // flag as checked.
            val shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(
                PermissionBuilder.getBackgroundLocationPermissions()[0])
            val alterChecked = PermissionStore.instance.isLocationAltChecked()

            if (!shouldShowRequestPermissionRationale && alterChecked) {
                permissionListener.onPermissionGranted()
            } else {
                // Stored so onRequestPermissionsResult can resume it under request code 2010,
                // after the tip overlay is shown.
                this.permissionListener = permissionListener
                //自行检查之后，显示提前遮罩引导。位置定位权限
                (activity as? LiveSportsActivity)?.showPermissionTip(
                    "后台定位权限使用说明",
                    "始终允许访问位置，以保证运动数据实时上传"
                )
                requestPermissions(PermissionBuilder.getBackgroundLocationPermissions(), PERMISSION_LOCATION_BACKGROUND_REQUEST_CODE)
            }
        }
    }

    /**
     * 检查定位权限
     */
    private fun checkPermission(listener: PermissionListener) {
        context ?: return
        val permissionFragment = this.permissionFragment
        // Maps the permission fragment's callbacks onto this listener: onCancel becomes
        // onPermissionDenied and onDenied becomes onPermissionRejected. Granting foreground
        // location on Q or later continues into the background location check before the caller
        // hears of it.
        permissionFragment.requestPermission(
            PermissionBuilder.buildLocationPermissionParams(requireContext()),
            object : PermissionFragment.PermissionListener {
                override fun onCancel() {
                    listener.onPermissionDenied()
                }

                override fun onDenied() {
                    listener.onPermissionRejected()
                }

                override fun onGranted(fromUser: Boolean) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        checkBackgroundLocationPermission(listener)
                    } else {
                        listener.onPermissionGranted()
                    }
                }

            })
    }

    /**
     * The three outcomes of the permission chain. Each implementation here clears the fragment's
     * permissionListener in every callback, so no stale listener is resumed by a later result.
     */
    interface PermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
        fun onPermissionRejected()
    }

    companion object {
        private const val TAG = "LiveSportsCollectFrg"

        /**
         * Separate request codes let onRequestPermissionsResult tell the background-location
         * result from the activity-recognition one.
         */
        private const val PERMISSION_LOCATION_BACKGROUND_REQUEST_CODE = 2010
        private const val PERMISSION_ACTIVITY_RECOGNITION_REQUEST_CODE = 2011

    }


}
