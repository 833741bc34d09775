/*
 * Drives the watch-health activity under Robolectric with a simulated watch and a local backend,
 * which the host manager makes the app's SERVER domain for each test. Tests bond watches, start
 * the activity, send watch messages and advance the main looper by hand, then read text views. The
 * upload test also binds two accounts on the dashboard tab and checks the fields the backend
 * received. setUp and tearDown reset the simulated watch, and tearDown switches hosts back, so
 * bonds and refusals do not carry into the next test.
 */
package com.sohu.sohuvideo.assistant;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.LauncherDisplayPolicy;
import backend.LocalBackend;
import com.huawei.wearengine.SimulatedWatch;
import com.huawei.wearengine.device.Device;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.ui.dashboard.DashboardFragment;
import com.sohu.sohuvideo.assistant.ui.home.HomeFragment;

import host.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Watch-health shell: values from a bonded watch are shown and, once the accounts are bound, uploaded each second. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * The path under which the backend records the periodic watch upload; received(WATCH_UPLOAD)
     * returns the parameter maps of those requests.
     */
    private static final String WATCH_UPLOAD = "/huawei/v2/watchRc.android";
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        SimulatedWatch.reset();
        backend = LocalBackend.start(0);
        // Points the app's SERVER domain at this backend; tearDown restores NORMAL with null.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
    }

    @After
    public void tearDown() {
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
        SimulatedWatch.reset();
    }

    /**
     * setup runs the activity through resume. The idle then runs whatever it posted, such as the
     * first device status, before any view is read.
     */
    private static MainActivity2 start() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by one second and runs the delayed tasks that fall due,
     * such as the periodic ping and upload.
     */
    private static void oneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void watchValuesShowAndAreUploadedOnceTheAccountsAreBound() throws Exception {
        SimulatedWatch.bond("WATCH GT", true);
        // The backend will answer lookups for these ids; the confirm dialog later shows runner,
        // the name given to 2002.
        backend.putAccount("1001", "anchor", backend.baseUrl() + "/a.png");
        backend.putAccount("2002", "runner", backend.baseUrl() + "/b.png");
        // The tabs test shows the account fields take numbers only after privacy is agreed, so
        // agreement is set before start.
        LauncherDisplayPolicy.setPrivacyAgreed(context, true);
        MainActivity2 activity = start();
        // Starting the activity also starts DaemonService; getNextStartedService consumes that
        // record.
        assertEquals(DaemonService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(context.getString(R.string.connected_device), text(activity, R.id.tv_device_status));

        // sendMessage returns 1 here while the activity listens, against 0 in the lost-watch and
        // refused cases below.
        assertEquals(1, SimulatedWatch.sendMessage("heartRate: 72"));
        SimulatedWatch.sendMessage("stepCount: 1200");
        // Idling runs what the messages posted to the main thread before the numbers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("72", text(activity, R.id.tv_hearbeat_num));
        assertEquals("1200", text(activity, R.id.tv_step_count_num));

        activity.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_sohu_account)).setText("1001");
        ((EditText) activity.findViewById(R.id.et_upload_account)).setText("2002");
        activity.findViewById(R.id.btn_upload).performClick();
        // The dialog depends on the backend lookup, which answers off the main thread, so await
        // keeps idling the looper until the dialog shows.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("runner", ((TextView) confirm.findViewById(R.id.tv_caster)).getText().toString());
        // Clicking layout_announcer confirms the binding: the uploading panel turns visible and
        // shows the upload account 2002.
        confirm.findViewById(R.id.layout_announcer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_uploading).getVisibility());
        assertEquals("2002", text(activity, R.id.tv_up_user_id));

        // One second lets the first periodic upload fire; await then waits for the request to
        // reach the backend.
        oneSecond();
        await(() -> !backend.received(WATCH_UPLOAD).isEmpty());
        Map<String, String> upload = backend.received(WATCH_UPLOAD).get(0);
        // The message carries the last values received, with heartRate reported under the
        // heartbeat key; userId is the upload account and roomId the other account.
        assertEquals("{\"heartbeat\":72,\"stepCount\":1200}", upload.get("message"));
        assertEquals("huaweiWatch", upload.get("chan"));
        assertEquals("2002", upload.get("userId"));
        assertEquals("1001", upload.get("roomId"));

        activity.findViewById(R.id.tv_health).performClick();
        // Back on the health tab, the status text turns to the uploading string once the accounts
        // are bound.
        await(() -> text(activity, R.id.tv_status).equals(context.getString(R.string.health_data_uploading)));
    }

    @Test
    public void aLostWatchShowsDisconnectedAndARefusedPermissionRegistersNothing() throws Exception {
        // The watch is connected at start and dropped afterwards. One second lets the periodic
        // check post the disconnected status.
        Device watch = SimulatedWatch.bond("WATCH GT", true);
        MainActivity2 activity = start();
        SimulatedWatch.setConnected(watch, false);
        oneSecond();
        assertEquals(context.getString(R.string.device_disconnect), text(activity, R.id.tv_device_status));
        assertEquals(0, SimulatedWatch.sendMessage("heartRate: 80"));

        // Starts over with a fresh bond but with permission refused: nothing is registered, so
        // sends reach no one and the heart-rate text stays empty after a second.
        SimulatedWatch.reset();
        SimulatedWatch.bond("WATCH GT", true);
        SimulatedWatch.setUserAllows(false);
        MainActivity2 refused = start();
        assertEquals(0, SimulatedWatch.sendMessage("heartRate: 80"));
        assertNotEquals(context.getString(R.string.connected_device), text(refused, R.id.tv_device_status));
        oneSecond();
        assertEquals("", text(refused, R.id.tv_hearbeat_num));
    }

    @Test
    public void aConnectedWatchShowsConnectedThoughAnotherBondedOneIsNot() {
        SimulatedWatch.bond("WATCH GT", true);
        // false bonds this band as not connected; the status must still read connected because the
        // other watch is.
        SimulatedWatch.bond("BAND 6", false);
        MainActivity2 activity = start();
        // before the first ping, which would post the status again
        assertEquals(context.getString(R.string.connected_device), text(activity, R.id.tv_device_status));
        assertEquals(1, SimulatedWatch.sendMessage("heartRate: 72"));
    }

    @Test
    public void tabsSwitchAndTheDashboardOpensThePrivacyDialogAndWebPages() {
        MainActivity2 activity = start();
        // The home tab fills fl_con first, and the mine tab swaps in the dashboard.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_con) instanceof HomeFragment);
        activity.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_con) instanceof DashboardFragment);

        EditText account = activity.findViewById(R.id.et_sohu_account);
        // Before agreement the account field takes no input; a raw ACTION_DOWN at (1, 1), rather
        // than a click, opens the privacy dialog.
        assertEquals(InputType.TYPE_NULL, account.getInputType());
        long now = SystemClock.uptimeMillis();
        account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // In that dialog, menu_cancel opens the privacy page and contentTv records agreement,
        // after which the field accepts numbers.
        privacy.findViewById(R.id.menu_cancel).performClick();
        assertEquals("https://video.example/agreement/privacy.html", nextUrl(activity));
        privacy.findViewById(R.id.contentTv).performClick();
        assertTrue(LauncherDisplayPolicy.isPrivacyAgreed(context));
        assertEquals(InputType.TYPE_CLASS_NUMBER, account.getInputType());

        // tv_protocol opens the protocol page, and tv_health returns fl_con to the home fragment.
        activity.findViewById(R.id.tv_protocol).performClick();
        assertEquals("https://passport.example/app/protocol", nextUrl(activity));
        activity.findViewById(R.id.tv_health).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_con) instanceof HomeFragment);
    }

    /**
     * Each call consumes one recorded start. That start must be WebViewActivity, and the method
     * returns its key_url extra.
     */
    private static String nextUrl(MainActivity2 activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key_url");
    }
}
