/*
 * Two handlers share the work. This one, on the main looper, receives results and restart
 * requests, while decodeHandler, on its own "qr-decode" thread, runs ZXing on each frame. The
 * decoding flag, touched only on the main thread, keeps restartPreviewAndDecode from asking for a
 * second frame while one is in flight. quitSynchronously ends the loop and discards results that
 * are still queued.
 */
package com.sohu.sohuvideo.assistant.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.sohu.sohuvideo.assistant.ui.activity.SweepActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import decoding.ScanPoint;
import scan.ScanResult;

/**
 * Runs the scan loop of SweepActivity: the camera hands one preview frame at a time to a decode
 * thread (ZXing), a decoded code goes to the activity's handleDecode, a miss asks for the next
 * frame. After a decode the loop waits for RESTART_PREVIEW (sent by restartPreviewAfterDelay).
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = "CaptureActivityHandler";

    /**
     * DECODE and QUIT go to the decode thread; the others come back to this handler.
     */
    private static final int DECODE = 100;
    private static final int DECODE_SUCCEEDED = 101;
    private static final int DECODE_FAILED = 102;
    private static final int QUIT = 103;
    public static final int RESTART_PREVIEW = 104;

    private final SweepActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean decoding;

    public CaptureActivityHandler(SweepActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        // Main looper, so handleMessage and the decoding flag run on the UI thread even though
        // results are posted from the decode thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // A null or empty format list falls back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // ZXing calls this on the decode thread for candidate points. The viewfinder receives each
        // one wrapped in a ScanPoint.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (CaptureActivityHandler.this.activity.getSweepViewfinderView() != null) {
                    CaptureActivityHandler.this.activity.getSweepViewfinderView()
                            .addPossibleResultPoint(new ScanPoint(point.getX(), point.getY()));
                }
            }
        });
        // A single reader, built with the hints and used only on the decode thread.
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Quitting this looper ends the decode thread, which lets the join in
                    // quitSynchronously return.
                    Looper.myLooper().quit();
                }
            }
        };

        // The preview has to run before restartPreviewAndDecode, because requestPreviewFrame does
        // nothing while the camera is not previewing.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // Treats the frame as its luminance plane: the width × height Y bytes at the start of
            // the NV21 data, uncropped and not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // reset clears the reader's state after every frame, whether it decoded or not.
            reader.reset();
        }
        if (rawResult != null) {
            // Posted through this handler, so the result reaches the activity on the main thread.
            obtainMessage(DECODE_SUCCEEDED, new ScanResult(rawResult)).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // Clearing the flag lets the next RESTART_PREVIEW request a frame again.
                decoding = false;
                activity.handleDecode((ScanResult) message.obj);
                break;
            case DECODE_FAILED:
                // Keep scanning: ask for the next preview frame.
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; waits up to half a second for the thread to end.
     */
    public void quitSynchronously() {
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most 500 ms. If the thread is still decoding, the method goes on anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Log.w(TAG, e);
        }
        // Drops results the decode thread already posted, so none reaches the activity after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // A RESTART_PREVIEW that arrives while a frame is in flight is ignored, so only one frame
        // request is outstanding.
        if (!decoding) {
            decoding = true;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            if (activity.getSweepViewfinderView() != null) {
                activity.getSweepViewfinderView().drawViewfinder();
            }
        }
    }
}
