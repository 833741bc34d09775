/*
 * Connects the assistant to a live room over one of two transports, chosen by
 * UserInfoManager.currentQrInfo().qrType: type 0 uses a LocalSocketManager socket, type 2 uses a
 * bound RtcLinkService, and other values do nothing. Socket and RTC events arrive through
 * socketListener and rtcLinkListener and are forwarded to a single LinkListener, mostly by posting
 * to the main thread. It also turns whiteboard bitmaps into cropped or padded images, compresses
 * them and sends them over the socket. For file conversion it keeps a base image and a reused
 * canvas, and redraws a progress card on that canvas for each progress value. The fragment keeps
 * its instance, creates the socket manager in onCreate and releases its listeners and bindings in
 * onDetach.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.TypedValue
import androidx.lifecycle.ViewModelProvider
import app.log.AppLog
import app.util.ActivityNavigator
import app.util.BitmapCompressor
import app.util.TextUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.ApplyLinkModel
import com.sohu.sohuvideo.assistant.model.BaseResponseModel
import com.sohu.sohuvideo.assistant.model.ScreenShareCommand
import com.sohu.sohuvideo.assistant.service.RtcLinkService
import com.sohu.sohuvideo.assistant.service.ScreenShareCallback
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.assistant.system.permission.PermissionBuilder
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import socket.LocalSocketListener
import com.sohu.sohuvideo.assistant.system.socket.LocalSocketManager
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.viewmodel.LinkViewModel
import notemanager.BitmapUtil
import kotlin.math.max
import kotlin.math.min

class LinkFragment : BaseFragment() {

    /**
     * Request code given to startActivityForResult for the scan screen; onActivityResult does not
     * compare against it and notifies onActivityResultListener for every result.
     */
    private val REQUESTCODE_SCAN = 100

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: LinkViewModel
    /**
     * Null until onCreate; linkToLiveRoom checks this null to decide whether to defer an automatic
     * link.
     */
    private var socketManager: LocalSocketManager? = null
    /**
     * Both listener objects use this to move callbacks onto the main thread before they reach
     * linkListener.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by the ServiceConnection callback in getRtcLinkService and cleared in onDetach;
     * while it is null, RTC calls are queued.
     */
    private var rtcLinkService: RtcLinkService? = null
    /**
     * Non-null as soon as a bind is requested, which stops a second bindService while the first is
     * still pending.
     */
    private var rtcServiceConnection: ServiceConnection? = null
    /**
     * Callbacks waiting for the first RTC bind; they run in call order and the list is then
     * cleared once the service connects.
     */
    private val pendingRtcListeners = mutableListOf<(RtcLinkService) -> Unit>()

    /**
     * Set when an automatic link is requested before onCreate; onCreate consumes it once.
     */
    private var needAutoLink = false

    var linkListener: LinkListener? = null
        set(value) {
            field = value
        }

    private var fileConvertBaseBitmap: Bitmap? = null
    /**
     * Only its top edge is read when the progress card is drawn; an empty Rect places the card in
     * the middle of the whole image.
     */
    private var fileConvertDestRect: Rect? = null  // 计算位置

    /**
     * Output surface reused for every progress frame; initDrawProgressDialogParam sizes it to the
     * base image.
     */
    var dialogBitmap:Bitmap? = null
    // 直接与内部bitmap关联
    var dialogCanvas : Canvas? = null
    var dialogPaint : Paint? = null

    /**
     * Reused each frame to hold the ring bounds, so drawing a frame allocates no new RectF.
     */
    private val dialogProgressRect = RectF()
    private var dialogWidth = 0f
    private var dialogHeight = 0f
    private var dialogRadius = 0f
    private var dialogProgressStroke = 0f
    private var dialogProgressSize = 0f
    private var dialogProgressTopMargin = 0f
    private var dialogTipTopMargin = 0f
    private var dialogTipText = ""
    /**
     * Design width used to shrink the progress card on narrow images; initDrawProgressDialogParam
     * replaces it with a dimension resource.
     */
    private var designScreenWidth = 1080f

    var lifecycleListener: LifecycleListener? = null

    var onActivityResultListener: OnActivityResultListener? = null

    init {
        // Keeps this fragment instance across configuration changes of the host activity, together
        // with the socket manager, RTC binding and bitmaps.
        retainInstance = true
    }

    companion object {
        /**
         * Log tag; several log calls below repeat the same text as a literal.
         */
        const val TAG = "linkFrg"

        // 宽高比 9:16 = 0.5625
        const val ASPECT_RATIO_9_16 = 0.5625
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because the auto-link step at the end of onCreate and every socket method
        // go through it.
        socketManager = LocalSocketManager(requireContext(), socketListener)
        viewModel = ViewModelProvider(this).get(LinkViewModel::class.java)
        // Registering the manager as an observer lets it follow this fragment's lifecycle events.
        lifecycle.addObserver(socketManager!!)
        // Status 200 with flag 1 goes on to applyLink. Status 200 with any other flag, and
        // statuses 401 or 501, report failure. Any other status is ignored and produces no
        // callback.
        viewModel.checkLinkStateLiveData.observe(this) { model ->

            when (model.status) {
                200 -> if (checkFlag(model.data.flag)) {
                    viewModel.applyLink()
                } else {
                    callbackFailure(model)
                }
                401 -> callbackFailure(model)
                501 -> callbackFailure(model)
            }
        }
        // A successful apply reports onConnectionSuccess(false) through linkToCloud; otherwise the
        // response message goes to onConnectionFailed.
        viewModel.applyLinkLiveData.observe(this) { model: ApplyLinkModel ->
            if (model.status == 200) {
                linkToCloud()
            } else {
                callbackFailure(model)
            }
        }

        // Completes a linkToLiveRoom(true) call that arrived while socketManager was still null;
        // the flag is reset so this runs only once.
        if (needAutoLink) {
            linkToLiveRoom(true)
            needAutoLink = false
        }

        lifecycleListener?.onCreate()
    }

    fun whiteBoardStartForegroundService() {
        socketManager?.startForeground()
    }

    fun whiteBoardStopForegroundService() {
        socketManager?.stopForeground()
    }


    /**
     * Forwards every result, including the scan started by startSweepActivity, without passing on
     * the request code, result code or data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultListener?.onActivityResult()
    }


    /**
     * Receives RTC service events after getRtcLinkService registers it. Each event is posted to
     * the main thread, so linkListener always runs there. Frame size changes go to
     * onVideoSizeChanged and rotation changes go to onRtcResized.
     */
    private val rtcLinkListener = object : ScreenShareCallback {
        override fun onConnected() {
            mainThreadHandler.post {
                linkListener?.onRtcLinked()
            }
        }

        override fun onDisconnected() {
            mainThreadHandler.post {
                linkListener?.onRtcUnlinked()
            }
        }

        override fun onCommandReceived(command: ScreenShareCommand) {
            mainThreadHandler.post {
                linkListener?.onScreenShareCommand(command)
            }
        }

        override fun onBitrateChanged(bitrate: Long) {
            mainThreadHandler.post {
                linkListener?.onRtcStopped()
            }
        }

        override fun onFrameSizeChanged(width: Int, height: Int) {
            mainThreadHandler.post {
                linkListener?.onVideoSizeChanged(width, height)
            }
        }

        override fun onRotationChanged(width: Int, height: Int) {
            mainThreadHandler.post {
                linkListener?.onRtcResized(width, height)
            }
        }

        override fun onLinkFailed(failure: RtcLinkService.LinkFailure) {
            mainThreadHandler.post {
                linkListener?.onRtcLinkFailed(failure)
            }
        }
    }

    /**
     * All callbacks except onLinkUpdated and onServiceDisconnect are posted to the main thread;
     * those two call linkListener on the caller's thread.
     */
    private val socketListener: LocalSocketListener = object : LocalSocketListener {

        // The isConnected flag from the socket layer is passed through unchanged; only this
        // callback and the failure callback below carry it.
        override fun onSocketConnectedWithFlag(ip: String?, port: Int?, isConnected: Boolean) {
            AppLog.logDebugTagged(TAG, "assistant_link, onSocketConnectionSuccess ip=$ip, port=$port")
            mainThreadHandler.post {
                linkListener?.onConnectionSuccess(isConnected)
            }
        }

        override fun onSocketConnectFailed(ip: String?, port: Int?, isConnected: Boolean) {
            AppLog.logDebugTagged(TAG, "assistant_link, onSocketConnectionFailed ip=$ip, port=$port")
            mainThreadHandler.post {
                // The error message is always empty on this path, unlike the server failures
                // reported through callbackFailure.
                linkListener?.onConnectionFailed(isConnected, "")
            }
        }

        override fun onSocketConnected(ip: String?, port: Int?) {
            AppLog.logDebugTagged(TAG, "assistant_link, onSocketSwitchSuccess ip=$ip, port=$port")
            mainThreadHandler.post {
                linkListener?.onSwitchSuccess()
            }
        }

        override fun onSocketError(ip: String?, port: Int?) {
            AppLog.logDebugTagged(TAG, "assistant_link, onSocketSwitchFailed ip=$ip, port=$port")
            mainThreadHandler.post {
                linkListener?.onSwitchFailed("")
            }
        }

        // Sync state changes are reported as onConnectionChanged, the same callback that
        // requestSyncStatus uses.
        override fun onSyncStatus(isShowing: Boolean) {
            mainThreadHandler.post {
                linkListener?.onConnectionChanged(isShowing)
            }
        }

        override fun onSocketDisconnected(ip: String?, port: Int?) {
            AppLog.logDebugTagged(TAG, "assistant_link, onSocketDisconnection ip=$ip, port=$port")
            mainThreadHandler.post {
                linkListener?.onSocketDisconnected()
            }
        }

        override fun onLinkUpdated() {
            linkListener?.onSocketReset()
        }

        override fun onServiceConnected() {

        }

        override fun onServiceDisconnect() {
            linkListener?.onServiceDisconnected()
        }
    }

    // 申请链接到直播间
    fun linkToLiveRoom(isAutoCheckLink: Boolean = false) {
        // Reads the current QR info on each access. Type 0 needs a non-empty ip and a port, type 2
        // needs a numeric userId, and any other type returns without doing anything.
        if (UserInfoManager.currentQrInfo().qrType == 0) {
            // socket 管理尚未创建时，等 onCreate 后再自动连接
            if (socketManager == null && isAutoCheckLink) {
                // Only an automatic request is deferred; a manual call made before onCreate goes
                // on, and the safe call to connectTo below does nothing.
                needAutoLink = true
                return
            }


            val ip = UserInfoManager.currentQrInfo().ipInfo?.data?.ip
            val port = UserInfoManager.currentQrInfo().ipInfo?.data?.port

            // Bad QR data is only logged; no failure callback reaches linkListener.
            if (TextUtil.isEmpty(ip) || port == null) {
                AppLog.logErrorTagged(TAG, "assistant_link linkToLiveRoom qrInfo is Wrong ,ip = $ip,port = $port")
                return
            }
            AppLog.logErrorTagged(TAG, "assistant_link linkToLiveRoom qrInfo ,ip = ${UserInfoManager.currentQrInfo().ipInfo?.data}")
            socketManager?.connectTo(UserInfoManager.currentQrInfo().ipInfo!!, isAutoCheckLink)
        } else if (UserInfoManager.currentQrInfo().qrType == 2) {

            // toLongOrNull turns a missing or non-numeric id into null, which stops the request.
            val userId = UserInfoManager.currentQrInfo().rtcInfo?.data?.userInfo?.userId?.toLongOrNull()
            if (userId == null) {
                AppLog.logErrorTagged(TAG, "assistant_link linkToLiveRoom rtc userId is null")
                return
            }

            // May bind the RTC service first; in that case the request is sent once the service
            // connects.
            getRtcLinkService {
                it.requestLinkToLive(userId, 2)
            }
        }
    }

    /**
     * Ends the check-and-apply flow of the view model by reporting success with isConnected false,
     * unlike the socket path, which passes the socket's own flag.
     */
    private fun linkToCloud() {
        linkListener?.onConnectionSuccess(false)
    }

    /**
     * Passes on the server message from the response model; every non-success branch of the two
     * observers uses this.
     */
    private fun callbackFailure(model: BaseResponseModel) {
        linkListener?.onConnectionFailed(false, model.message)
    }

    /**
     * 检查查询连接状态是否同意连接拉流
     *
     * @param flag 结果标记，1：同意
     */
    private fun checkFlag(flag: Int): Boolean {
        return flag == 1
    }

    /**
     * Builds the image with createSendToLiveImage, compresses it, recycles the built bitmap and
     * then sends the bytes. A null image is only logged, and nothing is sent.
     */
    suspend fun sendImage(bitmap: Bitmap, isBigWhiteBoard: Boolean, matrixValues: FloatArray?) {
        // Read only for the log line below.
        val isFoldInner = UserInfoManager.currentQrInfo().ipInfo?.data?.isFoldInner ?: false
        var replenishEdge: Bitmap? = null
        replenishEdge = createSendToLiveImage(bitmap, isBigWhiteBoard, matrixValues)

        if (replenishEdge != null) {
            val compressData =  BitmapCompressor().compressToSize(replenishEdge, 1024 * 100)// 返回一个 压缩到100kb以内的ByteArray
            AppLog.logDebugTagged(TAG, "sendImage isFoldInner=$isFoldInner,isBigWhiteBoard=$isBigWhiteBoard,edgePatch=${false}")

            // Recycling before the send is possible because compressData holds the image as its
            // own ByteArray.
            if (!replenishEdge.isRecycled) {
                replenishEdge.recycle() // 回收
            }

            // When there is no socket manager, the image is dropped without any callback.
            socketManager?.sendImage(compressData)
        } else {

            AppLog.logErrorTagged(TAG, "sendImage replenishEdge=" + null)
        }
    }

    fun startSweepActivity() {
        // Asks for camera permission first; the scan screen opens only when permission is granted,
        // and cancel or denial does nothing.
        permissionFragment.requestPermission(PermissionBuilder.buildCameraPermissionParams(requireContext()), object : PermissionFragment.PermissionListener {
            override fun onGranted(fromUser: Boolean) {
                val scanIntent = ActivityNavigator.createSweepIntent(requireContext(), 2)
                startActivityForResult(scanIntent, REQUESTCODE_SCAN)
            }

            override fun onCancel() {
                // 不管
            }

            override fun onDenied() {
                // 不理会
            }

        })
    }

    fun serviceIsBind() {
        socketManager?.hasService()
    }


    fun disconnect() {
        // Only the socket transport can be disconnected here; for qrType 2 the call does nothing.
        if (UserInfoManager.currentQrInfo().qrType == 0) {
            socketManager?.disconnect()
        } else if (UserInfoManager.currentQrInfo().qrType == 2) {
            // RTC 连接暂不处理
        }
    }


    fun switchShow(isShow: Boolean) {
        if (UserInfoManager.currentQrInfo().qrType == 0) {
            // The listener hears the new state right after the manager is set, without waiting for
            // any confirmation from the socket.
            socketManager?.setSyncEnabled(isShow)
            linkListener?.onShowStateChanged(isShow)
        } else if (UserInfoManager.currentQrInfo().qrType == 2) {
            // RTC 连接暂不处理
        }
    }

    fun toggleShow() {
        // isShowing reads the socket manager whatever the qrType, and switchShow then ignores the
        // call for qrType 2.
        switchShow(!isShowing())
    }


    fun onStateButtonClick() {
        // Checks only the socket connection state, so an RTC link never opens the disconnect
        // dialog.
        if (socketManager != null && (socketManager!!.isConnected)) {
            showDisconnectDialog()
        } else {
            startSweepActivity()
        }
    }

    // 连接Rtc服务，并加入频道
    fun startServiceAndJoinAgoraChannel(token: String, roomId: String, agoraUid: Int) {
        // The channel parameters travel as three extras on a started, not bound, service intent;
        // method calls on the service still go through getRtcLinkService.
        val intent = Intent()
        intent.putExtra("agora_token", token)
        intent.putExtra("agora_channel_id", roomId)
        intent.putExtra("agora_uid", agoraUid)
        if (context == null) {
            AppLog.logErrorWithCode("linkFrg", 8, "Rtc: startServiceAndJoinAgoraChannel context = null")
        } else {
            // The token is masked in the log, while roomId and the uid are logged as they are.
            AppLog.logDebugTagged("linkFrg" ,"Rtc: startServiceAndJoinAgoraChannel token = *** ,roomId = $roomId ,recordId = $agoraUid")
            intent.setClass(requireContext(), RtcLinkService::class.java)
            requireContext().startService(intent)
        }

    }

    // 退出Rtc房间，并销毁服务
    fun stopRtcService() {
        // Without a context there is nothing to stop the service with, so the request is only
        // logged.
        if (context == null) {
            AppLog.logErrorWithCode("linkFrg", 8, "Rtc: stopRtcService context = null")
        } else {
            AppLog.logDebugTagged("linkFrg", "Rtc: stopRtcService")
            ActivityNavigator.stopRtcLinkService(requireContext())
        }

    }

    fun stopWhiteBoardService() {
        if (context == null) {
            AppLog.logErrorWithCode("linkFrg", 8, "Rtc: stopWhiteBoardService context = null")
        } else {
            AppLog.logDebugTagged("linkFrg", "Rtc: stopWhiteBoardService")
            ActivityNavigator.stopWhiteBoardService(requireContext())
        }

    }

    /**
     * Runs the listener with the RTC service, binding it first when needed. If the fragment is
     * detached, it returns without running the listener. The listener runs only if the binder is a
     * RtcLinkService.LocalBinder. Calls made before the first connection share one binding, and
     * each listener runs once it connects.
     */
    fun getRtcLinkService(listener: (RtcLinkService) -> Unit) {
        // When the service is cached, the listener runs at once on the caller's thread; otherwise
        // it is queued for the connection callback.
        val service = rtcLinkService
        if (service == null) {
            // 绑定服务 获取服务实例对象
            val context = this.context ?: return
            pendingRtcListeners.add(listener)
            // A bind already in progress will empty the queue when it connects, so only the
            // listener is added.
            if (rtcServiceConnection != null) return
            val intent = Intent(context, RtcLinkService::class.java)
            val connection: ServiceConnection = object : ServiceConnection {

                override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
                    // A binder of any other type leaves rtcLinkService null and the queued
                    // listeners waiting.
                    if (service is RtcLinkService.LocalBinder) {
                        rtcLinkService = service.getService()
                        // 将RTCLinkService 的使用并入service链接中。
                        rtcLinkService?.registerRtcLinkListener(rtcLinkListener)
                        // The queue is copied and cleared before running, so a listener that calls
                        // getRtcLinkService again finds the service cached and runs directly
                        // instead of being added back to this list.
                        rtcLinkService?.let { s ->
                            val pending = pendingRtcListeners.toList()
                            pendingRtcListeners.clear()
                            pending.forEach { it(s) }
                        }
                    }
                }

                // Nothing is reset here, so rtcLinkService keeps the old instance until onDetach.
                override fun onServiceDisconnected(name: ComponentName?) {
                }
            }
            rtcServiceConnection = connection
            // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is
            // then delivered later on the main thread.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } else {
            listener(service)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Listener removal and unbinding happen here, so a reattached fragment starts with no
        // service and binds again on next use.
        socketManager?.service?.removeSocketListener(socketListener)
        rtcLinkService?.unregisterRtcLinkListener(rtcLinkListener)
        // unbindService runs only while a context is still available; the connection field is
        // cleared either way.
        rtcServiceConnection?.let { context?.unbindService(it) }
        rtcServiceConnection = null
        rtcLinkService = null
        pendingRtcListeners.clear()
    }

    /**
     * Connection state is tracked only for the socket transport; qrType 2 always reports false.
     */
    fun isConnecting() = if (UserInfoManager.currentQrInfo().qrType == 0) {
        socketManager?.isConnecting ?: false
    } else {
        false
    }

    fun isConnected() = if (UserInfoManager.currentQrInfo().qrType == 0) {
        socketManager?.isConnected ?: false
    } else {
        false
    }

    fun isShowing(): Boolean {
        return socketManager?.isSyncEnabled ?: false
    }

    /**
     * Every screen-share control goes through getRtcLinkService, so any of them may trigger the
     * first bind.
     */
    fun startCustomScreenShare(resultCode: Int, data: Intent) {
        getRtcLinkService {
            it.startScreenShare(resultCode, data)
        }
    }

    fun stopCustomScreenShare() {
        getRtcLinkService {
            it.stopCustomScreenShare()
        }
    }

    /**
     * The command is sent before the local resume; pauseCustomScreenShare mirrors this with data
     * 0.
     */
    fun resumeCustomScreenShare() {
        getRtcLinkService {
            val command = ScreenShareCommand()
            command.cmd = 3
            command.data = 1
            it.sendMessage(command)

            it.resumeCustomScreenShare()
        }
    }

    fun pauseCustomScreenShare() {
        getRtcLinkService {
            val command = ScreenShareCommand()
            command.cmd = 3
            command.data = 0
            it.sendMessage(command)

            it.pauseCustomScreenShare()
        }
    }

    fun startAgoraScreenShare() {
        getRtcLinkService {
            it.startEngine()
        }
    }

    fun stopAgoraScreenShare() {
        getRtcLinkService {
            it.destroyChannel()
        }
    }

    /**
     * Unlike the custom variants, only the command is sent, and no local resume call is made.
     */
    fun resumeAgoraScreenShare() {
        getRtcLinkService {
            val command = ScreenShareCommand()
            command.cmd = 3
            command.data = 1
            it.sendMessage(command)
        }
    }

    fun pauseAgoraScreenShare() {
        getRtcLinkService {
            val command = ScreenShareCommand()
            command.cmd = 3
            command.data = 0
            it.sendMessage(command)
        }
    }

    fun enableVideoImage(imageUrl: String) {
        getRtcLinkService {
            it.enableVideoImage(imageUrl)
        }
    }

    fun createStaticFrameData() {
        getRtcLinkService {
            it.createStaticFrameData()
        }
    }

    /**
     * Sends the same command as the resume methods, then pushes a static frame stamped with the
     * current time in milliseconds.
     */
    fun pushStaticFramePicture() {
        getRtcLinkService {
            val command = ScreenShareCommand()
            command.cmd = 3
            command.data = 1
            it.sendMessage(command)

            it.pushStaticFrame(System.currentTimeMillis())
        }

    }

    fun disableVideoImage() {
        getRtcLinkService {
            it.leaveChannel()
        }
    }

    /**
     * Reports through onConnectionChanged only when the socket manager has a service; otherwise,
     * and for qrType 2, the listener hears nothing.
     */
    fun requestSyncStatus() {
        if (UserInfoManager.currentQrInfo().qrType == 0) {
            if (socketManager?.service != null) {
                linkListener?.onConnectionChanged(isConnected())
            }
        } else if (UserInfoManager.currentQrInfo().qrType == 2) {
            // RTC 连接暂不处理
        }
    }

    /**
     * 制作文件转换的底图
     */
    fun makeFileConvertBaseImage(bitmap: Bitmap, isBigWhiteBoard: Boolean, matrixValues: FloatArray?) {
        // Recycles the previous base first, so repeated calls do not keep old bitmaps alive.
        fileConvertBaseBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        fileConvertBaseBitmap = createSendToLiveImage(bitmap, isBigWhiteBoard, matrixValues)
        // Computed from the same inputs as the base image, so the card lines up with the content
        // area.
        fileConvertDestRect = getWhiteBoardImageTransParam(bitmap, isBigWhiteBoard, matrixValues)
        // A null base leaves the dialog state untouched, and sendFileConvertImage then only logs.
        fileConvertBaseBitmap?.let {
            initDrawProgressDialogParam(it.width, it.height)
        }
    }

    // 根据条件筛选 最终供上面线使用的Bitmap对象
    private fun createSendToLiveImage(bitmap: Bitmap, isBigWhiteBoard: Boolean, matrixValues: FloatArray?) :Bitmap? {
        // The crop step applies only when a 9-value matrix is given and isBigWhiteBoard is false.
        // Then one of three branches shapes the result: big whiteboard goes to
        // BitmapUtil.cropToStandardRatio with the ipInfo resolution, or the bitmap size when that
        // is missing; fold-inner goes to scaleToFit with 1500 by 1125; all other cases go to
        // replenishEdgeBitmap.
        val isFoldInner = UserInfoManager.currentQrInfo().ipInfo?.data?.isFoldInner ?: false

        // Also null when the matrix is the identity, because getScaleAndMovedBitmapSize then
        // returns null.
        var whiteBoardCutMatrix =
                if (isBigWhiteBoard || matrixValues == null || matrixValues.size != 9) {
                    null
                } else {
                    createScaleAndMovedBitmap(bitmap, matrixValues)
                }

        var replenishEdge: Bitmap? = null

        replenishEdge = if (isBigWhiteBoard) {
            val ipInfo = UserInfoManager.currentQrInfo().ipInfo
            BitmapUtil.cropToStandardRatio(bitmap, ipInfo?.data?.resolutionX ?: bitmap.width, ipInfo?.data?.resolutionY ?: bitmap.height)
        } else if (isFoldInner) {
             BitmapUtil.scaleToFit(whiteBoardCutMatrix ?: bitmap,
                     1500,
                     1125)
        } else {
            // Ratio of the short side to the long side of the ipInfo resolution, or 0.0 when
            // values are missing or non-positive or qrType is not 0. For example, 1920x1080 gives
            // 1080/1920 = 0.5625, which is not above ASPECT_RATIO_9_16, so the flag is false;
            // 1600x1200 gives 0.75, so it is true.
            val aspectRatio = if (UserInfoManager.currentQrInfo().qrType == 0) {
                val w = UserInfoManager.currentQrInfo().ipInfo?.data?.resolutionX ?: -1
                val h = UserInfoManager.currentQrInfo().ipInfo?.data?.resolutionY ?: -1
                if ((w <= 0) || (h <= 0)) {
                    0.0
                } else {
                    min(w, h) * 1.0 / max(w, h)
                }
            } else {
                0.0
            }
            BitmapUtil.replenishEdgeBitmap(whiteBoardCutMatrix ?: bitmap, aspectRatio > ASPECT_RATIO_9_16)
        }
        // The intermediate crop is recycled unless the shaping step returned that same bitmap as
        // its result.
        if (whiteBoardCutMatrix != null && replenishEdge != whiteBoardCutMatrix) {
            whiteBoardCutMatrix.recycle()
        }
        return replenishEdge
    }

    /**
     * Releases the dialog canvas and bitmap, then the base, then the rect, so
     * hadFileConvertBaseImage reports false afterwards.
     */
    fun releaseFileConvertImage() {
        releaseDrawProgressDialogParam()
        fileConvertBaseBitmap?.let{
            if(!it.isRecycled){
                it.recycle()
            }
        }
        fileConvertBaseBitmap = null
        fileConvertDestRect = null
        AppLog.logDebugTagged(TAG, "releaseFileConvertImage")
    }

    fun hadFileConvertBaseImage(): Boolean {
        // The elvis operator treats a null base as recycled, so a null base yields false.
        return !(fileConvertBaseBitmap?.isRecycled
                ?: true)
    }

    /**
     * Meant to be called repeatedly with progress values after makeFileConvertBaseImage; each call
     * redraws the shared dialog bitmap and sends it.
     */
    fun sendFileConvertImage(progress: Int) {
        val baseBitmap = fileConvertBaseBitmap
        if (baseBitmap != null && !baseBitmap.isRecycled) {
            val addProgress = addProgressDialogToBitmap(progress, fileConvertDestRect)
            val compressData =  BitmapCompressor().compressToSize(addProgress, 1024 * 100)// 返回一个 压缩到100kb以内的ByteArray
            socketManager?.sendImage(compressData)
        } else {
            AppLog.logDebugTagged(TAG, "sendFileConvertImage fileConvertBaseBitmap is null ,or is recycled")
        }

    }

    // 获取放置到白板上的图片 trans 参数
    private fun getWhiteBoardImageTransParam(bitmap: Bitmap, isBigWhiteBoard: Boolean, matrixValues: FloatArray?): Rect {
        // Uses the same branch choice as createSendToLiveImage, so the rect describes the same
        // image shape.
        val isFoldInner = UserInfoManager.currentQrInfo().ipInfo?.data?.isFoldInner ?: false
        val whiteBoardCutRect =
                if (isBigWhiteBoard || matrixValues == null || matrixValues.size != 9) {
                    null
                } else {
                    getScaleAndMovedBitmapSize(bitmap, matrixValues)
                }

        // Big whiteboard and fold-inner get an empty Rect, whose top of 0 centres the card over
        // the whole image.
        val rect = when {
            isBigWhiteBoard -> {
                Rect()
            }
            isFoldInner -> {
                Rect()
            }
            else -> {
                val aspectRatio = if (UserInfoManager.currentQrInfo().qrType == 0) {
                    val w = UserInfoManager.currentQrInfo().ipInfo?.data?.resolutionX ?: -1
                    val h = UserInfoManager.currentQrInfo().ipInfo?.data?.resolutionY ?: -1
                    if ((w <= 0) || (h <= 0)) {
                        0.0
                    } else {
                        min(w, h) * 1.0 / max(w, h)
                    }
                } else {
                    0.0
                }

                BitmapUtil.computeReplenishEdge(
                        whiteBoardCutRect?.width()?.toInt() ?: bitmap.width,
                        whiteBoardCutRect?.height()?.toInt() ?: bitmap.height,
                        (aspectRatio > ASPECT_RATIO_9_16)
                ).bounds
            }
        }
        return rect
    }

    /**
     * Cuts out the visible region found by getScaleAndMovedBitmapSize; returns null for an
     * identity matrix.
     */
    private fun createScaleAndMovedBitmap(bitmap: Bitmap, matrixArr: FloatArray): Bitmap? {
        val whiteBoardCutRect = getScaleAndMovedBitmapSize(bitmap, matrixArr)
        return if (whiteBoardCutRect != null) {
            Bitmap.createBitmap(bitmap,
                    whiteBoardCutRect.left.toInt(),
                    whiteBoardCutRect.top.toInt(),
                    whiteBoardCutRect.width().toInt(),
                    whiteBoardCutRect.height().toInt())
        } else {
            null
        }
    }

    /**
     * Finds which part of the bitmap is visible under the view matrix: the bitmap bounds are
     * mapped through the inverse matrix and then clamped to the bitmap. For example, scale 2 with
     * translate (-200,-100) on a 1000x800 bitmap inverts to x=(x'+200)/2 and gives
     * (100,50,600,450).
     */
    private fun getScaleAndMovedBitmapSize(bitmap: Bitmap, matrixArr: FloatArray): RectF? {
        val matrix = Matrix()
        matrix.setValues(matrixArr)
        if (matrix.isIdentity) return null
        val dst = RectF()
        // Kotlin indexed assignment calls RectF.set(left, top, right, bottom), so this line sets
        // the full bitmap bounds.
        dst[0f, 0f, bitmap.width.toFloat()] = bitmap.height.toFloat()
        matrix.invert(matrix)
        matrix.mapRect(dst)
        // Left and top are clamped at 0, and width and height are cut to what remains inside the
        // bitmap from that corner.
        val dstLeft = max(0, dst.left.toInt()).toInt()
        val dstTop = max(0, dst.top.toInt()).toInt()
        dst[dstLeft.toFloat(), dstTop.toFloat(), (dstLeft + min(bitmap.width - dstLeft, dst.width().toInt())).toFloat()] = (dstTop + min(bitmap.height - dstTop, dst.height().toInt())).toFloat()
        return dst
    }

    // 初始化进度条所需要的参数
    private fun initDrawProgressDialogParam(imageWidth: Int, imageHeight: Int) {
        // Sizes are read from dimension resources in pixels; this needs the fragment attached,
        // because resources and getString require a context.
        dialogWidth = this.resources.getDimension(R.dimen.progress_dialog_main_width)
        dialogHeight = this.resources.getDimension(R.dimen.progress_dialog_main_height)
        dialogRadius = this.resources.getDimension(R.dimen.progress_dialog_main_radius)
        dialogProgressStroke = this.resources.getDimension(R.dimen.progress_dialog_ring_stroke)
        dialogProgressSize = this.resources.getDimension(R.dimen.progress_dialog_ring_size)
        dialogProgressTopMargin = this.resources.getDimension(R.dimen.progress_dialog_ring_top_margin)
        dialogTipTopMargin = this.resources.getDimension(R.dimen.progress_dialog_tips_top_margin)
        dialogTipText = getString(R.string.draw_dialog_file_convert)

        // The old dialog bitmap is recycled only if it is not already recycled, and is then
        // replaced by one the size of the base image.
        dialogBitmap?.let {
            if (!it.isRecycled) {
                it
            } else {
                null
            }
        }?.recycle()

        dialogBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        dialogCanvas = Canvas(dialogBitmap!!)
        dialogPaint = Paint().apply {
            isAntiAlias = true // 设置抗锯齿
        }
        designScreenWidth = this.resources.getDimension(R.dimen.file_convert_design_width)
    }

    private fun releaseDrawProgressDialogParam() {
        // Clearing canvas and paint makes addProgressDialogToBitmap return null until it is
        // initialised again; dialogBitmap keeps its recycled reference.
        dialogCanvas = null
        dialogBitmap?.let{
            if(!it.isRecycled){
                it
            }else{
                null
            }
        }?.recycle()
        dialogPaint = null
    }

    /**
     * Composes one frame into dialogBitmap and returns that same object, so each call overwrites
     * the previous frame. Returns null when the base, the canvas or the paint is missing.
     */
    fun addProgressDialogToBitmap(progress: Int, destRect: Rect?): Bitmap? {
        val baseBitmap = fileConvertBaseBitmap
        if (baseBitmap == null || baseBitmap.isRecycled) {
            AppLog.logDebugTagged(TAG, "addProgressDialogToBitmap fileConvertBaseBitmap is null ,or is recycled")
            return null
        }
        val localCanvas = dialogCanvas
        val localPaint = dialogPaint
        if (localCanvas == null || localPaint == null) {
            AppLog.logDebugTagged(TAG, "addProgressDialogToBitmap canvas = $dialogCanvas, paint = $dialogPaint")
            return null
        }

        val localWidth = dialogBitmap?.width?.toFloat() ?: dialogWidth
        val localHeight = dialogBitmap?.height?.toFloat() ?: dialogHeight
        // The card shrinks on images narrower than the design width and never grows; for example,
        // an image 540 wide with a 1080 design width gives 0.5.
        val scale = min(1.0f, localWidth / designScreenWidth)
        val localTop = destRect?.top ?: 0
        val lcbBitmap = fileConvertBaseBitmap?.let {
            if (!it.isRecycled) {
                it
            } else {
                null
            }
        }
        lcbBitmap?.let {
            // Drawing the base first covers the previous frame, because both bitmaps have the same
            // size.
            localCanvas.drawBitmap(lcbBitmap, 0f, 0f, localPaint)
        }

        localPaint.style = Paint.Style.FILL
        localPaint.color = Color.parseColor("#4D000000")
        // Dims the whole frame before the card is drawn on top.
        localCanvas.drawRect(0f, 0f, localWidth, localHeight, localPaint)

        localCanvas.save()
        // The scale pivots on the horizontal centre and on the middle of the area from localTop to
        // the bottom, which is where mainTop places the card.
        localCanvas.scale(scale, scale, localWidth / 2f, localTop + (localHeight - localTop) / 2f)

        // Centres the card vertically between localTop and the bottom edge.
        val mainTop = localTop + (localHeight - localTop - dialogHeight) / 2f
        val mainLeft = ( localWidth - dialogWidth) / 2f

        // 画白色背景
        localPaint.color = Color.WHITE
        localCanvas.drawRoundRect(mainLeft, mainTop, mainLeft+ dialogWidth, mainTop + dialogHeight, dialogRadius, dialogRadius, localPaint)

        // 画进度条
        dialogProgressRect.left = mainLeft + (dialogWidth - dialogProgressSize) / 2f
        dialogProgressRect.top = mainTop + dialogProgressTopMargin
        dialogProgressRect.right = dialogProgressRect.left + dialogProgressSize
        dialogProgressRect.bottom = dialogProgressRect.top + dialogProgressSize


        // Subtracting half the stroke puts the ring's outer edge on the ring bounds.
        val progressRadius = dialogProgressSize / 2f - dialogProgressStroke / 2f
        localPaint.style = Paint.Style.STROKE
        localPaint.strokeWidth = dialogProgressStroke
        localPaint.color = Color.parseColor("#FFD8D8D8")
        localCanvas.drawCircle(dialogProgressRect.centerX(), dialogProgressRect.centerY(), progressRadius, localPaint)

        // Inset by half the stroke so the arc runs on the same centreline as the grey circle.
        dialogProgressRect.inset(dialogProgressStroke / 2f, dialogProgressStroke / 2f)
        localPaint.color = Color.parseColor("#FF007AFF")
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent: 50
        // gives 180, and 100 or more is held at a full 360.
        val finalSweepAngle = if (progress >= 100) 360f else (progress * 3.6f)
        localCanvas.drawArc(dialogProgressRect, -90f, finalSweepAngle, false, localPaint)

        val progressStr = "$progress%"
        localPaint.strokeWidth = 1f
        localPaint.style = Paint.Style.FILL
        localPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        localPaint.color = Color.parseColor("#FF999999")
        val progressStrWidth = localPaint.measureText(progressStr)
        // Baseline that places the vertical centre of the text on the ring centre, worked out from
        // the font metrics.
        val progressStrBaseline = dialogProgressRect.centerY() +
                (localPaint.fontMetrics.bottom - localPaint.fontMetrics.top) / 2f - localPaint.fontMetrics.bottom
        localCanvas.drawText(progressStr, dialogProgressRect.centerX() - progressStrWidth / 2f, progressStrBaseline, localPaint)

        // 画文字
        localPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
        localPaint.isFakeBoldText = true
        localPaint.color = Color.parseColor("#FF1A1A1A")
        val tipStrWidth = localPaint.measureText(dialogTipText)
        // The tip uses a fixed offset from the card top as its baseline and is centred on the
        // ring's x position.
        val progressBaseline = mainTop + dialogTipTopMargin
        localCanvas.drawText(dialogTipText, dialogProgressRect.centerX() - tipStrWidth / 2f, progressBaseline, localPaint)

        // Undoes the card scale, so the next frame starts from an untransformed canvas.
        localCanvas.restore()
        return dialogBitmap
    }

    /**
     * Confirming disconnects the socket and stops the foreground service; cancelling does nothing.
     */
    private fun showDisconnectDialog() {
        val context = this.context ?: return
        val dialog = CommonConfirmDialog(context, getString(R.string.dialog_disconnect))
        dialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {
            override fun onConfirmClick(): Boolean {
                // 确定 按钮点击后，断开连接。
                socketManager?.disconnect()
                whiteBoardStopForegroundService()
                return false
            }

            override fun onCancelClick(): Boolean {
                // 取消不处理
                return false
            }
        })
        dialog.show()
    }

    /**
     * Receives both socket and RTC events; calls arrive on the main thread except where
     * socketListener's own comment says otherwise.
     */
    interface LinkListener {
        fun onScreenShareCommand(screenShareCommand: ScreenShareCommand)

        fun onSocketReset()
        fun onRtcResized(width: Int, height: Int)
        fun onRtcStopped()

        fun onServiceDisconnected()

        fun onVideoSizeChanged(width: Int, height: Int)
        fun onConnectionChanged(isConnected: Boolean)
        fun onSwitchSuccess()
        fun onSwitchFailed(errorMessage: String)
        fun onConnectionSuccess(isConnected: Boolean)
        fun onConnectionFailed(isConnected: Boolean, errorMessage: String)
        fun onSocketDisconnected()
        fun onRtcLinked()
        fun onRtcUnlinked()
        fun onRtcLinkFailed(failure: RtcLinkService.LinkFailure)
        fun onShowStateChanged(show: Boolean)
    }


    /**
     * Called from onActivityResult for every result.
     */
    interface OnActivityResultListener {
        fun onActivityResult()
    }

    /**
     * Called at the end of onCreate, after the observers and the auto-link step.
     */
    interface LifecycleListener {
        fun onCreate()
    }

    /**
     * No-op implementation, so callers override only the events they need.
     */
    open class LinkListenerAdapter : LinkListener {
        override fun onScreenShareCommand(screenShareCommand: ScreenShareCommand) {
        }

        override fun onSocketReset() {

        }

        override fun onRtcResized(width: Int, height: Int) {

        }

        override fun onRtcStopped() {

        }

        override fun onServiceDisconnected() {

        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }

        override fun onConnectionChanged(isConnected: Boolean) {
        }

        override fun onSwitchSuccess() {
        }

        override fun onSwitchFailed(errorMessage: String) {
        }

        override fun onConnectionSuccess(isConnected: Boolean) {
        }

        override fun onConnectionFailed(isConnected: Boolean, errorMessage: String) {
        }

        override fun onSocketDisconnected() {
        }

        override fun onRtcLinked() {

        }

        override fun onRtcUnlinked() {

        }

        override fun onRtcLinkFailed(failure: RtcLinkService.LinkFailure) {

        }

        override fun onShowStateChanged(show: Boolean) {
        }

    }
}
