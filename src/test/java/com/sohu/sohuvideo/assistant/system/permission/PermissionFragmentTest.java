/*
 * Drives PermissionFragment through TestAgoraActivity with the camera params PermissionBuilder
 * builds. ask sends the request and runs the main looper. answer plays the system dialog by
 * passing a result back to the activity. Every listener call lands in results, so each test
 * asserts the exact order of callbacks.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import com.tencent.mmkv.MMKV;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.activity.TestAgoraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A screen's permission request (the camera, as the QR scan asks it): grant, deny, and "don't ask again" leading to the settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    @Before
    public void openStores() {
        // MmkvManager opens the stand-in once per JVM; its stores follow this test's app
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Filled by the listener in call order. JUnit makes a new instance for each test, so it starts
     * empty.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissionFragment.PermissionListener listener = new PermissionFragment.PermissionListener() {
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onDenied() { results.add("denied"); }
        @Override public void onGranted(boolean fromUser) { results.add("granted " + fromUser); }
    };

    @Test
    public void deniedTwiceThenTheDialogOpensTheAppSettings() {
        TestAgoraActivity screen = Robolectric.buildActivity(TestAgoraActivity.class).setup().get();
        ask(screen);
        // A denial is reported once and shows the never-ask toast text for the camera params.
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("denied"), results);
        assertEquals(RuntimeEnvironment.getApplication().getString(PermissionBuilder.INSTANCE.getNeverAskToastTextRes(
                PermissionBuilder.INSTANCE.buildCameraPermissionParams(screen))), ShadowToast.getTextOfLatestToast());

        // asked before and no rationale: no system request, the dialog pointing to the settings
        screen.getPermissionFragment().requestPermission(PermissionBuilder.INSTANCE.buildCameraPermissionParams(screen), listener);
        // Idling lets the dialog show. Its confirm button starts, for a result, the system's app
        // details settings for this package.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_dialog_confirm_cc).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getData().toString());
    }

    @Test
    public void grantedByTheUserPasses() {
        TestAgoraActivity screen = Robolectric.buildActivity(TestAgoraActivity.class).setup().get();
        ask(screen);
        // Granting on the shadow application before answering makes later checks see the
        // permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("granted true"), results);

        // With the permission already held, the second request calls onGranted(false) at once,
        // with no looper idle and no system request.
        screen.getPermissionFragment().requestPermission(PermissionBuilder.INSTANCE.buildCameraPermissionParams(screen), listener);
        assertEquals(List.of("granted true", "granted false"), results);
    }

    private void ask(TestAgoraActivity screen) {
        screen.getPermissionFragment().requestPermission(PermissionBuilder.INSTANCE.buildCameraPermissionParams(screen), listener);
        // The request reaches the activity only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer in the system dialog. */
    private static void answer(TestAgoraActivity screen, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the camera permission may be asked for. The single result goes back with the
        // request's own code.
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
