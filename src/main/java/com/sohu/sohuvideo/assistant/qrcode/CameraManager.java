package com.sohu.sohuvideo.assistant.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.sohu.sohuvideo.assistant.ui.qrcode.SweepSurfaceView;
import com.sohu.sohuvideo.assistant.ui.qrcode.ViewfinderView;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the QR scanner: opens it on the preview surface, picks the preview
 * size closest to the screen, starts and stops the preview and hands single preview frames to the
 * decode thread. The framing rect is a centred square of 5/8 of the view's shorter side.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;
    private int cameraOrientation;
    private ViewfinderView viewfinderView;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera, shows its preview on the surface view and sizes the view to the preview's
     * aspect ratio.
     */
    public synchronized void openDriver(Activity activity, SweepSurfaceView surfaceView) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        cameraOrientation = displayOrientation(activity);
        theCamera.setDisplayOrientation(cameraOrientation);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            theCamera.setParameters(parameters);
        }
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        theCamera.setPreviewDisplay(surfaceView.getHolder());
        // The view shows the preview upright, so a rotated preview swaps its sides.
        if (cameraOrientation % 180 == 0) {
            surfaceView.setPreviewWH(previewSize.x, previewSize.y);
        } else {
            surfaceView.setPreviewWH(previewSize.y, previewSize.x);
        }
        if (viewfinderView != null) {
            viewfinderView.postInvalidate();
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message what, with the preview width and
     * height as arg1/arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Point size = previewSize;
                    if (handler != null && size != null && data != null) {
                        handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                    } else {
                        Log.d(TAG, "Got preview callback, but no handler or resolution available");
                    }
                }
            });
        }
    }

    /**
     * Degrees the preview is turned to stand upright on the display.
     */
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public synchronized Rect getFramingRect(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The framing rect in preview-frame coordinates.
     */
    public synchronized Rect getPreviewFramingRect(View view) {
        Rect frame = getFramingRect(view);
        if (frame == null || previewSize == null) {
            return null;
        }
        boolean rotated = cameraOrientation % 180 != 0;
        int previewWidth = rotated ? previewSize.y : previewSize.x;
        int previewHeight = rotated ? previewSize.x : previewSize.y;
        Rect rect = new Rect(frame);
        rect.left = rect.left * previewWidth / view.getWidth();
        rect.right = rect.right * previewWidth / view.getWidth();
        rect.top = rect.top * previewHeight / view.getHeight();
        rect.bottom = rect.bottom * previewHeight / view.getHeight();
        return rect;
    }

    private int displayOrientation(Activity activity) {
        // A back camera is mounted turned by 90 degrees on most phones.
        int cameraRotation = 90;
        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            cameraRotation = info.orientation;
        }
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        return (cameraRotation - degrees + 360) % 360;
    }

    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, View view) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int want = Math.max(view.getWidth(), view.getHeight());
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(Math.max(size.width, size.height) - want) < Math.abs(Math.max(best.width, best.height) - want)) {
                best = size;
            }
        }
        return best;
    }
}
