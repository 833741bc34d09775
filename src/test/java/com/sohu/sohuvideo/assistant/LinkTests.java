package com.sohu.sohuvideo.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sohu.sohuvideo.assistant.ui.activity.SweepActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.util.NetworkUtil;

/** What the link tests share: the phone on wifi, services bound as the system binds them, a QR code shown to the camera. */
public final class LinkTests {

    private LinkTests() {
    }

    /** The phone is on wifi (a NetworkInfo with its type name, as the platform makes it) and the app has seen it. */
    public static void wifiOn() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        NetworkUtil.INSTANCE.updateNetworkType(app);
    }

    /** bindService on the service's class hands out this running service's binder, as the system does. */
    public static <T extends android.app.Service> T bindable(ServiceController<T> controller) {
        T service = controller.create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service.getClass()), service.onBind(null));
        return service;
    }

    /** Shows the scanner's open camera one preview frame (NV21) of a QR code carrying text. */
    public static void showQrToCamera(SweepActivity activity, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Runs the main looper until the condition holds (events also come from the app's own threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the system's screen-capture consent hands back: the projection token of a granted capture. */
    public static Intent projectionGrant() {
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.media.projection.IMediaProjection.Stub() {
            public void start(android.media.projection.IMediaProjectionCallback callback) { }
            public void stop() { }
            public boolean canProjectAudio() { return false; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            public int applyVirtualDisplayFlags(int flags) { return flags; }
            public void registerCallback(android.media.projection.IMediaProjectionCallback callback) { }
            public void unregisterCallback(android.media.projection.IMediaProjectionCallback callback) { }
            public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
            public void setTaskId(int taskId) { }
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int displayId) { }
        }.asBinder());
        return data;
    }

    /** The link the app keeps in memory for its lifetime (the QR info, the granted link), forgotten between tests. */
    public static void forgetLink() {
        com.sohu.sohuvideo.assistant.model.UserInfo info = com.sohu.sohuvideo.assistant.system.UserInfoManager.getUserInfo();
        info.setIpInfo(null);
        info.setRtcInfo(null);
        info.setApplyLinkInfo(null);
        info.setAccount(null);
    }
}
