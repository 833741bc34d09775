/*
 * Scans a QR code through the camera, or decodes one from an image file on a background task, and
 * uses its JSON text to start linking to a live room. The intent's operation limits which QR types
 * are accepted. Valid info is stored in UserInfoManager, and a headless LinkFragment does the
 * linking. Its listener either finishes the activity or shows a toast or dialog and restarts the
 * preview. The camera opens from onResume when the surface already exists, otherwise from
 * surfaceCreated. onPause tears it down and nulls the capture handler, so restart requests made
 * while paused are dropped.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.log.DisplayUtils;
import app.config.StringUtils;
import app.toast.ToastUtils;
import app.util.ActivityNavigator;
import app.util.AssistantFileUtil;
import app.util.NetworkUtil;

import com.common.sdk.net.connect.http.OkhttpManager;
import com.common.sdk.net.connect.http.cronet.model.Request;
import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;
import com.common.sdk.net.connect.interfaces.impl.DefaultResponseListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.model.ApplyLinkToLiveResponseModel;
import com.sohu.sohuvideo.assistant.model.QrLinkInfoModel;
import com.sohu.sohuvideo.assistant.model.RtcQrInfo;
import com.sohu.sohuvideo.assistant.model.ScreenShareCommand;
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo;
import com.sohu.sohuvideo.assistant.model.WhiteBoardRtcQRInfo;
import com.sohu.sohuvideo.assistant.net.ApiRequests;
import com.sohu.sohuvideo.assistant.qrcode.BeepManager;
import com.sohu.sohuvideo.assistant.qrcode.CameraManager;
import com.sohu.sohuvideo.assistant.qrcode.CaptureActivityHandler;
import com.sohu.sohuvideo.assistant.qrcode.InactivityTimer;
import com.sohu.sohuvideo.assistant.qrcode.QrCodeImageUtils;
import com.sohu.sohuvideo.assistant.service.RtcLinkService;
import com.sohu.sohuvideo.assistant.system.UserInfoManager;
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity;
import com.sohu.sohuvideo.assistant.ui.dialog.NoticeDialog;
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment;
import com.sohu.sohuvideo.assistant.ui.qrcode.SweepSurfaceView;
import com.sohu.sohuvideo.assistant.ui.qrcode.ViewfinderView;
import com.sohu.sohuvideo.assistant.ui.view.LoadingView;
import com.sohu.sohuvideo.assistant.util.FileUtils;
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus;

import scan.ScanResult;

import stats.StatsReporter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SweepActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "SweepActivity";

    private static final boolean TEST_AGORA_INFO = false;


    /**
     * JSON key holding the transfer id used by version 1 codes, which carry an id to fetch rather
     * than the link data itself.
     */
    private static final String KEY_LINK_INFO_ID = "deliverId";

    /**
     * JSON keys read from every scanned code: "type" selects the data model and "cv" selects the
     * version 1 fetch path when it equals 1.
     */
    private static final String KEY_QR_TYPE = "type";
    private static final String KEY_QR_VERSION = "cv";

    /**
     * Intent extra read in parserIntent; it decides which QR types filterQrType accepts and which
     * tip and error texts are shown.
     */
    public static final String KEY_QR_OPERATION = "qr_operation";

    public static final int QR_OPERATION_DEFAULT = 0;
    // 开启屏幕投影
    public static final int QR_OPERATION_SCREEN_SHARE = 1;
    // 开启白板
    public static final int QR_OPERATION_WHITE_BOARD = 2;

    /**
     * 启动 Activity 的方向，通过 KEY_ACTIVITY_ORIENTATION 传递
     */
    public static final String KEY_ACTIVITY_ORIENTATION = "act_orientation";

    /**
     * Values for the KEY_ACTIVITY_ORIENTATION extra; 0 lets the base class lock the orientation, 2
     * gives portrait, and any other value gives landscape.
     */
    public static final int ORIENTATION_INVALID = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;
    public static final int ORIENTATION_VERTICAL = 2;


    /**
     * Both fields keep these defaults when the intent lacks the extra or there is no intent.
     */
    private int mRequestActivityOrientation = ORIENTATION_INVALID;

    private int mQrOperation = QR_OPERATION_DEFAULT;


    /**
     * Outcome of parsing one scanned code; handleDecode only continues to linking when isSupport
     * and isInfoCorrect are both true.
     */
    public class QrParserResult {
        /**
         * -1 means the key was missing or the text did not parse as JSON.
         */
        int type = -1;
        int qrVersion = -1;
        String transferId;

        /**
         * isSupport is set from filterQrType and can be cleared again in readQrInfo; isInfoCorrect
         * is set only after the type-specific data passes its checks.
         */
        boolean isSupport = false;
        boolean isInfoCorrect = false;

        public QrParserResult() {
        }


        // QR types 0 and 2 are the ones this screen can handle
        public boolean isSupportType() {
            return type == 0 || type == 2;
        }

        @Override
        public String toString() {
            return "QrParserResult{" +
                    "type=" + type +
                    ", cv=" + qrVersion +
                    ", transferID='" + transferId + '\'' +
                    ", isSupport=" + isSupport +
                    ", isInfoCorrect=" + isInfoCorrect +
                    '}';
        }
    }

    // message id for decoding a QR code from an image path
    private final int MESSAGE_DECODE_FROM_BITMAP = 0;

    /**
     * Camera, capture handler, idle timer and beep are created in initView, except the capture
     * handler, which initCamera creates and onPause nulls.
     */
    private CameraManager cameraManager;
    /**
     * Null while paused or when camera init failed; restartPreviewAfterDelay checks it, so
     * restarts in those states do nothing.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private ViewfinderView sweepViewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera at once or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * The shown code only ever sets these to null, so CaptureActivityHandler always receives null
     * formats and charset from initCamera.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, Object> decodeHints;
    private String characterSet;

    /**
     * Handler for decoding from image files, kept apart from the capture handler; its pending
     * messages are cleared in onDestroy.
     */
    private ResultHandler mHandler;

    private ImageView ivBack;

    private TextView tvTip;

    private LinkFragment linkFragment;

    /**
     * Reused across failures so repeated errors update one dialog instead of stacking new ones.
     */
    private NoticeDialog mLinkFailureDialog;

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getSweepViewfinderView() {
        return sweepViewfinderView;
    }

    public CaptureActivityHandler getHandler() {
        return handler;
    }

    /**
     * The intent must be parsed before the orientation choice and initView, because both read
     * mRequestActivityOrientation and mQrOperation.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_sweep);

        parserIntent();

        // With no requested orientation the base class's lockOrientation is used; otherwise only
        // VERTICAL gives portrait and every other value gives landscape.
        if (mRequestActivityOrientation == ORIENTATION_INVALID) {
            lockOrientation();
        } else {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (mRequestActivityOrientation == ORIENTATION_VERTICAL) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            setRequestedOrientation(orientation);
        }

        initView();

        initListener();

        // The link fragment is added last so its listener can use views and the loading view set
        // up in initView.
        addLinkFragment();
    }

    /**
     * getIntExtra falls back to the current field value, so a missing extra leaves the default in
     * place.
     */
    private void parserIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mQrOperation = intent.getIntExtra(KEY_QR_OPERATION, mQrOperation);
            mRequestActivityOrientation = intent.getIntExtra(KEY_ACTIVITY_ORIENTATION, mRequestActivityOrientation);
        }
    }

    /**
     * After recreation the fragment manager already holds a fragment with tag "linkFrg"; it is
     * reused and only added when none was found, so two never exist. The listener is set again
     * each time because it refers to this activity instance.
     */
    private void addLinkFragment() {
        LinkFragment restored = (LinkFragment) getSupportFragmentManager().findFragmentByTag("linkFrg");
        linkFragment = restored != null ? restored : new LinkFragment();
        linkFragment.setLinkListener(new LinkFragment.LinkListener() {
            @Override
            public void onConnectionSuccess(boolean isReconnect) {
                // A successful connection ends the scan screen; the white board foreground service
                // is started through the fragment after finish() has been requested.
                hideLoading();
                finish();
                linkFragment.whiteBoardStartForegroundService();
            }

            @Override
            public void onConnectionFailed(boolean isReconnect, @NonNull String what) {
                // Connection and switch failures share the white board failure dialog, whose
                // confirm button restarts the preview after 300 ms.
                hideLoading();
                showLinkFailureDialog(R.string.usage_mode_select_failure_wb, R.string.error_tip_msg_wb);
            }

            @Override
            public void onRtcLinkFailed(@NonNull RtcLinkService.LinkFailure failure) {
                // RTC link failure shows a connection-failed toast and resumes scanning after the
                // default 300 ms.
                ToastUtils.showToast(SweepActivity.this, "连接失败");
                hideLoading();
                restartPreviewAfterDelay();
            }

            @Override
            public void onRtcStopped() {
                // Joining the channel needs the apply-link response with a non-empty token and a
                // user with a non-empty id. If any piece is missing, an error toast is shown and
                // scanning resumes instead.
                UserInfoManager instance = UserInfoManager.INSTANCE;

                ApplyLinkToLiveResponseModel applyLinkToLiveResponse = instance.getUserInfo().getApplyLinkInfo();

                ApplyLinkToLiveResponseModel.LinkInfo linkInfo = applyLinkToLiveResponse == null ? null : applyLinkToLiveResponse.getData();

                RtcQrInfo.User user = instance.getUserInfo().getUser();

                if (linkInfo == null || !StringUtils.hasContent(linkInfo.agoraToken) || user == null || !StringUtils.hasContent(user.getUserId())) {

                    AppLog.logDebugWithCode(TAG, 8, "assistant_link onRtcLinkSuccess info error ,applyLinkToLiveResponse=" + applyLinkToLiveResponse + " linkInfo=" + linkInfo);

                    ToastUtils.showToastRes(SweepActivity.this, R.string.error_for_select_server);
                    hideLoading();

                    restartPreviewAfterDelay();

                    return;
                }

                AppLog.logDebugTagged(TAG, "assistant_link onRtcLinkSuccess startServiceAndJoinAgoraChannel");

                // The token, user id and record id all come from the stored apply-link data
                // checked above.
                linkFragment.startServiceAndJoinAgoraChannel(linkInfo.agoraToken, user.getUserId(), linkInfo.recordId);
            }

            @Override
            public void onRtcUnlinked() {
                hideLoading();

                // The static frame image is copied into place only when its file is absent, so an
                // existing copy is not overwritten. Frame data is built from it before screen
                // sharing starts.
                String staticFrameImagePath = AssistantFileUtil.getStaticFrameImagePath(SweepActivity.this);

                if (!FileUtils.isExistingFilePath(staticFrameImagePath)) {
                    AssistantFileUtil.copyStaticFrameImage(SweepActivity.this);
                }

                linkFragment.createStaticFrameData();


                ActivityNavigator.startScreenShare(SweepActivity.this);

                finish();
            }

            @Override
            public void onRtcLinked() {
                // Handled the same way as onRtcLinkFailed: a connection-failed toast, loading
                // hidden, preview restarted.
                ToastUtils.showToast(SweepActivity.this, "连接失败");
                hideLoading();
                restartPreviewAfterDelay();
            }

            @Override
            public void onConnectionChanged(boolean connected) {

            }

            @Override
            public void onSocketDisconnected() {

            }

            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onSocketReset() {

            }

            @Override
            public void onRtcResized(int width, int height) {

            }

            @Override
            public void onVideoSizeChanged(int rotatedWidth, int rotatedHeight) {

            }

            // A switch success closes the screen without starting the foreground service, unlike
            // onConnectionSuccess.
            @Override
            public void onSwitchSuccess() {
                hideLoading();
                finish();
            }

            @Override
            public void onSwitchFailed(@NonNull String what) {
                hideLoading();
                showLinkFailureDialog(R.string.usage_mode_select_failure_wb, R.string.error_tip_msg_wb);
            }

            @Override
            public void onScreenShareCommand(@NonNull ScreenShareCommand cmd) {
            }

            @Override
            public void onShowStateChanged(boolean show) {

            }
        });

        // Adding by tag without a container makes the fragment headless; it only does work and
        // reports through the listener.
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(linkFragment, "linkFrg").commit();
        }
    }

    /**
     * The back icon is routed through onBackPressed so it behaves like the system back action.
     */
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the scanning helpers before the viewfinder is bound, since the viewfinder and the
     * camera manager are given references to each other below.
     */
    public void initView() {
        cameraManager = new CameraManager(getApplication());
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Bound to this activity through a weak reference inside ResultHandler.
        mHandler = new ResultHandler(SweepActivity.this);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        // Only the screen share operation changes the tip text; other operations keep the layout's
        // text.
        if (mQrOperation == QR_OPERATION_SCREEN_SHARE) {
            tvTip.setText(R.string.scan_to_screen_share);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        // Back icon left margin converted from 5 sp to pixels for the current display.
        layoutParams.leftMargin = DisplayUtils.spToPx(this, 5);
        ivBack.setLayoutParams(layoutParams);


        sweepViewfinderView = (ViewfinderView) findViewById(R.id.sweep_viewfinder_view);
        sweepViewfinderView.setFinderFrameSizeChangedListener(new ViewfinderView.FinderFrameSizeListener() {
            @Override
            public void onFrameSizeChanged(Rect frame, int frameTop) {
                // Moves the tip from the parent bottom to just below the finder frame. For
                // example, a view top of 0, frame.top 200, frame height 400 and frameTop 30 give a
                // top margin of 630.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTip.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.topMargin = sweepViewfinderView.getTop() + frame.top + frame.height() + frameTop;
                layoutParams.bottomMargin = 0;
                tvTip.setLayoutParams(layoutParams);
            }
        });
        // Camera manager and viewfinder are linked both ways so either can reach the other.
        sweepViewfinderView.setCameraManager(cameraManager);
        cameraManager.setViewfinderView(sweepViewfinderView);

        // With readAgain false, default preference values are only written if they were never set,
        // so user changes are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Registers the loading view that showLoading and hideLoading in the base class act on.
        setLoadingView((LoadingView) findViewById(R.id.sweep_canvas_loading));
    }

    @Override
    public void onDestroy() {
        // Stops the idle timer and recycles the viewfinder before the base class tears down the
        // activity.
        inactivityTimer.shutdown();
        sweepViewfinderView.recycleView();

        // Dropping all pending messages keeps a queued decode request from starting a task after
        // destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Static with a weak reference so a queued message does not keep a destroyed activity alive.
     * what 0 carries an image path in msg.obj and starts a DecodeTask.
     */
    public static class ResultHandler extends Handler {
        public WeakReference<SweepActivity> activityRef;
        public DecodeTask decodeTask;

        public ResultHandler(SweepActivity activity) {
            activityRef = new WeakReference<SweepActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SweepActivity activity = activityRef.get();

            decodeTask = new DecodeTask(activity);

            if (activity == null) {
                return;
            }
            // Only what 0 is handled, the same value as MESSAGE_DECODE_FROM_BITMAP; other message
            // ids are ignored.
            switch (msg.what) {
                case 0:
                    decodeTask.execute((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Decodes a QR code from an image file off the main thread, then hands the result back to the
     * activity if it still exists.
     */
    public static class DecodeTask extends AsyncTask<String, Integer, ScanResult> {
        public WeakReference<SweepActivity> activityRef;

        public DecodeTask(SweepActivity activity) {
            this.activityRef = new WeakReference<SweepActivity>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ScanResult doInBackground(String... params) {
            // A null or empty path gives a null result, which onPostExecute reports as no QR code
            // found.
            if (params == null || TextUtils.isEmpty(params[0])) {
                return null;
            }
            return QrCodeImageUtils.decodeQrFromFile(params[0], true);
        }

        @Override
        public void onPostExecute(ScanResult scanResult) {
            super.onPostExecute(scanResult);
            // Loading is hidden in every case while the activity exists. A result with empty text
            // is dropped silently, and a null result shows a long no-QR-found toast.
            if (activityRef.get() != null) {
                activityRef.get().hideLoading();
                if (scanResult != null) {
                    if (!TextUtils.isEmpty(scanResult.getText())) {
                        activityRef.get().handleDecode(scanResult);
                    }
                } else {
                    Toast.makeText(activityRef.get(), "未发现二维码", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The capture handler is stopped before the camera driver closes, and nulling it turns
        // later restart requests into no-ops until onResume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // Without a surface the callback is still registered from onResume; removing it keeps a
        // late surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            ((SweepSurfaceView) findViewById(R.id.sweep_preview_view)).getHolder().removeCallback(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared so initCamera builds a new capture handler for this resume.
        handler = null;

        SweepSurfaceView sweepSurfaceView = (SweepSurfaceView) findViewById(R.id.sweep_preview_view);
        SurfaceHolder surfaceHolder = sweepSurfaceView.getHolder();

        // When the surface survived the pause, surfaceCreated will not fire again, so the camera
        // has to be opened here.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(sweepSurfaceView);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        // Beep preferences are reloaded on each resume, and the idle timer restarts alongside the
        // camera.
        beepManager.updatePrefs();

        inactivityTimer.onResume();

        // Reset on every resume; initCamera has already read them when the surface existed.
        decodeFormats = null;
        characterSet = null;

    }


    /**
     * Throws IllegalStateException on a null view or holder. Returns early when the camera is
     * already open, which guards against both onResume and surfaceCreated opening it.
     */
    private void initCamera(SweepSurfaceView surfaceView) {
        if (surfaceView == null) {
            throw new IllegalStateException("No surfaceView provided");
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            AppLog.logWarn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(this, surfaceView);
            // The handler is created only after the driver opened without error; on an IOException
            // or RuntimeException it stays null and the failure is only logged.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            AppLog.logErrorThrowable(TAG, ioe);
        } catch (RuntimeException e) {
            AppLog.logErrorWithThrowable(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        AppLog.logDebugTagged(TAG, "width: " + width + " height: " + height);

    }

    /**
     * A null holder is logged but not rejected, because initCamera reads the holder from the view
     * rather than from this argument.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            AppLog.logErrorTagged(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag makes repeated surfaceCreated callbacks open the camera only once.
        if (!hasSurface) {
            hasSurface = true;

            SweepSurfaceView surfaceView = (SweepSurfaceView) findViewById(R.id.sweep_preview_view);

            initCamera(surfaceView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then wait for surfaceCreated instead of opening the camera
        // directly.
        hasSurface = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A barcode has been decoded: signal success and handle its contents.
     *
     * @param scanResult The contents of the barcode.
     */
    public void handleDecode(ScanResult scanResult) {
        // Resets the idle timer and beeps before parsing, so feedback is given even for a code
        // that is later rejected.
        inactivityTimer.onActivity();
        beepManager.playBeep();

        // The scan result's string form is treated as JSON text by the parser.
        String rawResult = scanResult.toString();

        AppLog.logDebugWithCode(TAG, 3, "scan_QR rawResult:" + rawResult + " ，QrOperation = " + mQrOperation);

        showLoading();
        try {
            // Parsing also stores the QR info in UserInfoManager when it is valid, before any
            // network check is made.
            QrParserResult result = parserAndSaveQRInfo(rawResult);

            // For example, a code with type 0 scanned under the screen share operation fails
            // filterQrType and gets the screen share specific message.
            if (!result.isSupport || !result.isInfoCorrect) {
                AppLog.logDebugDetailed(TAG, "scan_QR", "handleDecode", "qr result not applicable , " + result);
                showNoSupportDialog(getNoSupportMessage(result, mQrOperation));

                hideLoading();
                return;
            }

            // Without a network the white board operation gets its own failure text; the default
            // and screen share operations share the other one.
            if (!NetworkUtil.INSTANCE.isNetworkConnected(this)) {
                hideLoading();
                switch (mQrOperation) {
                    case QR_OPERATION_WHITE_BOARD:
                        showLinkFailureDialog(R.string.connect_failure_wb, R.string.error_tip_msg_wb);
                        break;
                    default:
                        showLinkFailureDialog(R.string.connect_failure_wb, R.string.error_tip_msg_ss);
                }
                return;
            }

            if (result.isInfoCorrect) {
                // Version 1 codes carry only a transfer id whose content must be fetched first;
                // all other versions link straight away.
                if (result.qrVersion != 1) {
                    linkToLive();
                } else {
                    linkToLiveVersion1(result.transferId, result);
                }
            }

        } catch (Exception e) {
            // Any exception while parsing or linking shows the generic no-support dialog and hides
            // loading.
            e.printStackTrace();
            showNoSupportDialog(R.string.too_hard_to_accept);
            hideLoading();
        }

        // The report runs after linking starts or after a caught exception, but not after either
        // early return above. Stored type 2 reports 10004, type 0 reports 10008, and other types
        // report nothing.
        int qrType = UserInfoManager.INSTANCE.getUserInfo().getQrType();
        if (qrType == 2) {
            reportSweep(10004);
        } else if (qrType == 0) {
            reportSweep(10008);
        }
    }

    /**
     * Picks the sub-message for a rejected code. Unknown types always get the generic text. Type 0
     * under screen share and type 2 under white board get their own texts, and every other case
     * falls back to the generic one.
     */
    private int getNoSupportMessage(QrParserResult result, int QrOperator) {
        int message;
        if (!result.isSupportType()) {
            message = R.string.too_hard_to_accept;
        } else {
            switch (QrOperator) {
                case QR_OPERATION_SCREEN_SHARE:
                    switch (result.type) {
                        case 0:
                            message = R.string.too_hard_to_accept_ss;
                            break;
                        case 2:
                        default:
                            message = R.string.too_hard_to_accept;
                            break;
                    }
                    break;
                case QR_OPERATION_WHITE_BOARD:
                    switch (result.type) {
                        case 2:
                            message = R.string.too_hard_to_accept_wb;
                            break;
                        case 0:
                        default:
                            message = R.string.too_hard_to_accept;
                            break;
                    }
                    break;
                case QR_OPERATION_DEFAULT:
                default:
                    message = R.string.too_hard_to_accept;
            }
        }
        return message;
    }

    /**
     * Screen share accepts only type 2 and white board only type 0; the default and unknown
     * operations accept both. A type of -1 from missing or bad JSON is always rejected.
     */
    private boolean filterQrType(int type) {
        boolean support = false;
        switch (mQrOperation) {
            case QR_OPERATION_DEFAULT:
                support = (type == 0 || type == 2);
                break;
            case QR_OPERATION_SCREEN_SHARE:
                support = (type == 2);
                break;
            case QR_OPERATION_WHITE_BOARD:
                support = (type == 0);
                break;
            default:
                support = (type == 0 || type == 2);
                break;
        }
        return support;
    }

    private QrParserResult parserAndSaveQRInfo(String rawResult) {
        QrParserResult result = new QrParserResult();

        // Both stay -1 if the text is not JSON or a key is absent; a JSON error is logged and
        // parsing continues with these values.
        int type = -1;
        int cv = -1;
        try {
            JSONObject jsonObject = new JSONObject(rawResult);
            if (jsonObject.has(KEY_QR_TYPE)) {
                type = jsonObject.getInt(KEY_QR_TYPE);
            }

            if (jsonObject.has(KEY_QR_VERSION)) {
                cv = jsonObject.getInt(KEY_QR_VERSION);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.logThrowable(e);
        }

        // Type and version are recorded before filtering so the caller can choose a rejection
        // message even for unsupported codes.
        result.type = type;
        result.qrVersion = cv;

        if (!filterQrType(type)) {
            AppLog.logDebugTagged(TAG, "scan_QR当前操作不支持此种二维码 QrOperation = " + mQrOperation + " ，QrType = " + type);
            result.isSupport = false;
            return result;
        }

        result.isSupport = true;
        // A version of exactly 1 reads only the transfer id; any other version, including a
        // missing one, parses the full data model for the type.
        if (result.qrVersion != 1) {
            readQrInfo(rawResult, result);
        } else {
            readQrInfoVersion1(rawResult, result);
        }

        return result;
    }

    /**
     * isInfoCorrect becomes true only when "deliverId" is present and non-empty. Nothing is stored
     * in UserInfoManager here, since the real data is fetched later.
     */
    private void readQrInfoVersion1(String rawResult, QrParserResult result) {
        try {
            JSONObject jsonObject = new JSONObject(rawResult);
            if (jsonObject.has(KEY_LINK_INFO_ID)) {
                result.transferId = jsonObject.getString(KEY_LINK_INFO_ID);
            }

            // Stays false if the JSON fails to parse, since the exception skips this line.
            result.isInfoCorrect = StringUtils.isNotEmpty(result.transferId);

            if (!result.isInfoCorrect) {
                AppLog.logWarn(TAG, "scan_QRreadQrInfoVersion1 数据不可用");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.logThrowable(e);
        }
    }


    /**
     * Parses the full model for the QR type, and stores it only when it passes its check. Types
     * other than 0, 1 and 2 leave isInfoCorrect false, so the code is rejected.
     */
    private void readQrInfo(String rawResult, QrParserResult result) {
        // Type 0 maps to WhiteBoardIPQRInfo and type 2 to WhiteBoardRtcQRInfo.
        if (result.type == 0) {

            WhiteBoardIPQRInfo qrInfo = new Gson().fromJson(rawResult, WhiteBoardIPQRInfo.class);
            if (checkIpDataIsAvailable(qrInfo)) {
                UserInfoManager.setQrInfo(qrInfo);
                result.isInfoCorrect = true;
            } else {
                AppLog.logDebugTagged(TAG, "scan_QRWhiteBoardIPQRInfo 数据不可用");
                result.isInfoCorrect = false;
            }
        } else if (result.type == 1) {

            // Type 1 is marked unsupported even though filterQrType may have accepted other types
            // for this operation.
            result.isSupport = false;

        } else if (result.type == 2) {

            // Gson maps the same raw JSON onto the RTC model; fields absent from the text stay
            // unset and fail the check below.
            WhiteBoardRtcQRInfo rtcInfo = new Gson().fromJson(rawResult, WhiteBoardRtcQRInfo.class);
            if (checkRtcDataIsAvailable(rtcInfo)) {
                UserInfoManager.setQrInfo(rtcInfo);
                result.isInfoCorrect = true;
            } else {
                AppLog.logDebugTagged(TAG, "scan_QRWhiteBoardRtcQRInfo 数据不可用");
                result.isInfoCorrect = false;
            }
        }
    }

    /**
     * Requires the data, its user info and its device info to be present, with anyoneIsEmpty false
     * on both the user and device parts.
     */
    private boolean checkRtcDataIsAvailable(WhiteBoardRtcQRInfo qrInfo) {
        if (qrInfo == null || qrInfo.getData() == null
                || qrInfo.getData().getUserInfo() == null
                || qrInfo.getData().getUserInfo().anyoneIsEmpty()
                || qrInfo.getData().getDeviceInfo() == null
                || qrInfo.getData().getDeviceInfo().anyoneIsEmpty()
        ) {
            return false;
        }

        return true;
    }

    /**
     * A null model fails; otherwise the model's own isRight check decides.
     */
    private boolean checkIpDataIsAvailable(WhiteBoardIPQRInfo qrInfo) {
        if (qrInfo == null) {
            return false;
        }

        return qrInfo.isRight();
    }

    /**
     * Fetches the real QR content by transfer id, then validates it with the type read from the
     * scanned code. A wrong model class, empty content or an HTTP failure is logged and resumes
     * scanning through doInfoError.
     */
    private void linkToLiveVersion1(String transferId, QrParserResult result) {
        AppLog.logDebugDetailed(TAG, "scan_QR", "linkToLiveVersion1", "start query id = " + transferId);

        // Parses the response into QrLinkInfoModel without a status check, so an error status
        // still reaches onSuccess and is caught by the empty-content test.
        DefaultResultParserNoCheckStatus resultParser = new DefaultResultParserNoCheckStatus(QrLinkInfoModel.class);
        Request request = ApiRequests.buildQrGetRequest(transferId);

        // The listener runs after the request completes; loading stays visible until one of its
        // branches hides it.
        new OkhttpManager().enqueue(request, new DefaultResponseListener() {
            @Override
            public void onSuccess(Object data, OkHttpSession okHttpSession) {
                // Any other parsed type is treated as an information failure, which hides loading
                // and restarts the preview.
                if (!(data instanceof QrLinkInfoModel)) {
                    AppLog.logWarnDetailed(TAG, "scan_QR", "linkToLiveVersion1", "data class error");
                    doInfoError();
                    return;
                }

                QrLinkInfoModel resultModel = (QrLinkInfoModel) data;
                // A missing data object or empty content fails, and the status and message are
                // logged for diagnosis.
                if (resultModel.getData() == null || !StringUtils.isNotEmpty(resultModel.getData().getContent())) {
                    AppLog.logWarnDetailed(TAG, "scan_QR", "linkToLiveVersion1", "data is empty ,status = " + resultModel.getStatus() + " errorMsg = " + resultModel.getMessage());
                    doInfoError();
                    return;
                }


                AppLog.logDebugDetailed(TAG, "scan_QR", "linkToLiveVersion1", "start read qr info");

                // The fetched content is parsed as if it had been scanned directly, using the type
                // and support flag already set from the scanned code.
                String qrInfo = resultModel.getData().getContent();
                readQrInfo(qrInfo, result);

                if (!result.isSupport || !result.isInfoCorrect) {
                    // 不支持此二维码
                    AppLog.logDebugDetailed(TAG, "scan_QR", "linkToLiveVersion1", "qr result not applicable , " + result);
                    showNoSupportDialog(getNoSupportMessage(result, mQrOperation));

                    hideLoading();
                    return;
                }

                // The scanned code's type is copied into the stored RTC info when it exists, so
                // later steps see the type from the code rather than the fetched content.
                if (UserInfoManager.INSTANCE.getUserInfo().getRtcInfo() != null) {
                    UserInfoManager.INSTANCE.getUserInfo().getRtcInfo().type = result.type;
                }
                linkToLive();

            }

            @Override
            public void onFailure(HttpError httpError, OkHttpSession okHttpSession) {
                // HTTP failures end the same way as bad data: a toast, loading hidden, and
                // scanning restarted.
                Log.e(TAG, "onFailure: " + httpError.toString());

                doInfoError();
            }
        }, resultParser);
    }

    /**
     * Sends the event with network type and Wi-Fi RSSI as strings; user_id is added only when a QR
     * user id is stored.
     */
    private void reportSweep(int key) {
        int rssi = NetworkUtil.INSTANCE.getWifiRssi();
        int netType = NetworkUtil.INSTANCE.getNetworkType(SweepActivity.this);

        Map<String, String> params = new HashMap<>();
        params.put("netType", netType + "");
        params.put("rssi", rssi + "");

        String qrUserId = UserInfoManager.INSTANCE.getUserInfo().getQrUserId();
        if (qrUserId != null) {
            params.put("user_id", qrUserId);
        }
        StatsReporter.reportEvent(key, params);
    }

    private void linkToLive() {
        // For stored type 2 the account is refreshed first, and linking only starts on success; a
        // failed refresh goes to doInfoError. Other types link at once.
        if (UserInfoManager.INSTANCE.getUserInfo().getQrType() == 2) {
            UserInfoManager.INSTANCE.refreshAccountInfo(new UserInfoManager.AccountRefreshCallback() {
                @Override
                public void onResult(boolean refreshSuccess) {
                    if (refreshSuccess) {
                        linkFragment.linkToLiveRoom(false);
                    } else {
                        doInfoError();
                    }
                }
            });
        } else {
            linkFragment.linkToLiveRoom(false);
        }
    }

    /**
     * Shared failure path for fetch, parse and refresh errors: a failure toast, loading hidden,
     * and the preview restarted after 300 ms.
     */
    private void doInfoError() {
        ToastUtils.showToast(SweepActivity.this, "信息获取失败");
        hideLoading();

        restartPreviewAfterDelay();
    }


    /**
     * A new dialog is built on every call. It cannot be cancelled, so only the confirm button
     * closes it, and that restarts the preview after 500 ms.
     */
    private void showNoSupportDialog(int message) {
        NoticeDialog dialog = new NoticeDialog(this, getString(R.string.qr_not_match));
        dialog.setButtonText(R.string.known);
        dialog.setSubMessage(message);
        dialog.setOnClickListener(new NoticeDialog.NoticeClickListener() {
            @Override
            public void onConfirmClick() {
                restartPreviewAfterDelay(500);
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void showLinkFailureDialog(int title, int message) {
        // The dialog is built once and reused. Later calls update the title and sub-message. The
        // listener keeps the value from the first call.
        if (mLinkFailureDialog == null) {
            mLinkFailureDialog = new NoticeDialog(this, getString(title));
            mLinkFailureDialog.setButtonText(R.string.known);

            mLinkFailureDialog.setOnClickListener(new NoticeDialog.NoticeClickListener() {
                @Override
                public void onConfirmClick() {
                    restartPreviewAfterDelay(300);
                }
            });
            mLinkFailureDialog.setCancelable(false);
        }

        if (mLinkFailureDialog != null) {
            mLinkFailureDialog.setTitle(title);
            mLinkFailureDialog.setSubMessage(message);
            mLinkFailureDialog.show();
        }
    }

    /**
     * Default restart delay of 300 ms.
     */
    public void restartPreviewAfterDelay() {
        restartPreviewAfterDelay(300);
    }

    /**
     * Posts message 104 to the capture handler after the delay. Nothing is sent while the handler
     * is null, which is the state during a pause or after camera init failed.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(104, delayMS);
        }
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform status bar dimension by name; getIdentifier returns 0 when it is
        // not found, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
