/*
 * Robolectric tests of screen sharing over RTC. setUp initialises MMKV, reports Wi-Fi as on,
 * grants camera and microphone and starts a LocalBackend with account 1001, pointing HostManager
 * at it. It also makes RtcLinkService bindable. Each test opens the scanner from the home hub's
 * tile and shows it RTC_QR. If the backend has opened room 1001, the link is granted and the
 * scanner records a service start with join extras. The test delivers that start by hand and reads
 * the service's RtcChannel by reflection to feed room commands and inspect what was sent. Without
 * the room, the link fails and nothing joins. tearDown closes every opened screen, forgets the
 * link, destroys the service, restores the host and stops the backend.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.sohu.sohuvideo.assistant.LinkTests;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.model.ApplyLinkToLiveResponseModel;
import com.sohu.sohuvideo.assistant.system.UserInfoManager;
import com.sohu.sohuvideo.assistant.service.RtcLinkService;
import com.sohu.sohuvideo.assistant.ui.qrcode.SweepSurfaceView;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.LocalBackend;
import host.HostManager;
import rtc.RtcChannel;

/** Screen share: a type-2 code links the live room over RTC, the share page runs until the room ends it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    /**
     * In the U block, u=1001 matches the account and room the backend sets up, and t is the token
     * the apply request must carry.
     */
    private static final String RTC_QR = "{\"type\":2,\"data\":{\"D\":{\"p\":\"android\",\"m\":\"tv\",\"s\":\"12\",\"f\":\"0\"},"
            + "\"U\":{\"u\":\"1001\",\"t\":\"user-token\",\"appid\":\"a1\",\"gid\":\"g1\",\"poid\":\"p1\",\"ua\":\"ua\",\"v\":\"1.0\"}}}";

    private LocalBackend backend;
    private ServiceController<RtcLinkService> rtc;

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        LinkTests.wifiOn();
        // Both permissions are granted here; one test denies the microphone again before scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        backend = LocalBackend.start(0);
        // Every request the app makes during a test goes to the local backend until tearDown
        // switches back to the normal host.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        backend.putAccount("1001", "anchor", "");
        rtc = Robolectric.buildService(RtcLinkService.class);
        LinkTests.bindable(rtc);
    }

    /**
     * Screens opened through opened() are recorded so tearDown closes each one, even after a
     * failed assertion.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup();
    }

    @After
    public void tearDown() {
        // Screens close before the service is destroyed and before the backend it may still call
        // is stopped.
        screens.forEach(ActivityController::close);
        LinkTests.forgetLink();
        rtc.destroy();
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
    }

    /** The home hub's screen-share tile opens the scanner, which sees the room's code. */
    private SweepActivity scanRtcCode() throws Exception {
        HomeActivity hub = opened(Robolectric.buildActivity(HomeActivity.class)).get();
        hub.findViewById(R.id.imageView2).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The tile must ask for the screen-share operation; the -1 default makes a missing extra
        // fail.
        assertEquals(SweepActivity.QR_OPERATION_SCREEN_SHARE, intent.getIntExtra(SweepActivity.KEY_QR_OPERATION, -1));
        SweepActivity activity = opened(Robolectric.buildActivity(SweepActivity.class, intent)).get();
        SweepSurfaceView preview = activity.findViewById(R.id.sweep_preview_view);
        // The test starts the preview by hand and shows the code only once the activity's handler
        // exists.
        activity.surfaceCreated(preview.getHolder());
        await(() -> activity.getHandler() != null);
        LinkTests.showQrToCamera(activity, RTC_QR);
        return activity;
    }

    /** The start that asks RtcLinkService to join (binding it records a start without extras). */
    private static Intent joinRequest() {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Returns the first start carrying agora_token, or null while none has been recorded, so
        // callers can poll it with await.
        return started.stream().filter(i -> i.hasExtra("agora_token")).findFirst().orElse(null);
    }

    private static void fromTheRoom(RtcChannel channel, String command) {
        // Hands the bytes to the channel as if the room had sent them, then idles the main looper
        // so the handling posted to it runs before any assertion.
        channel.deliverMessage(command.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastSent(RtcChannel channel) {
        // Decodes the newest message the service sent into the channel; it throws if nothing has
        // been sent.
        return new String(channel.sentMessages.get(channel.sentMessages.size() - 1), StandardCharsets.UTF_8);
    }

    @Test
    public void rtcCodeSharesTheScreenPausesAndLeavesOnTheRoomsExit() throws Exception {
        // Opening room 1001 makes the backend grant the apply; the refusal test leaves it closed.
        backend.openRoom(1001);
        SweepActivity sweep = scanRtcCode();

        await(() -> joinRequest() != null);
        Intent join = joinRequest();
        assertEquals("1001", join.getStringExtra("agora_channel_id"));
        // Robolectric does not deliver started intents, so the join start is passed to the service
        // with startId 1.
        rtc.withIntent(join).startCommand(0, 1);
        // The channel is a private field of the service, so it is read by reflection.
        RtcChannel channel = ReflectionHelpers.getField(rtc.get(), "channel");
        await(sweep::isFinishing);
        // the channel is the user's room, joined with the token and as the record the backend granted
        ApplyLinkToLiveResponseModel.LinkInfo granted = UserInfoManager.getUserInfo().getApplyLinkInfo().getData();
        // The first request to the apply endpoint must carry the token from the code's U block.
        assertEquals("user-token", backend.received("/link/r/wb/v1/apply.android").get(0).get("token"));
        assertTrue(granted.recordId != 0);
        assertEquals(granted.agoraToken, join.getStringExtra("agora_token"));
        // Joins are recorded as "channel:recordId". For a granted record 57 the only entry would
        // be "1001:57".
        assertEquals(List.of("1001:" + granted.recordId), channel.joins);

        Intent sharePage = shadowOf(sweep).getNextStartedActivity();
        ScreenShareActivity share = opened(Robolectric.buildActivity(ScreenShareActivity.class, sharePage)).get();
        // Advancing the clock one second lets the share page request capture consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult consent = shadowOf(share).getNextStartedActivityForResult();
        assertNotNull(consent);
        // Granting the projection consent with LinkTests.projectionGrant() as the result data
        // should start capture in the foreground service.
        shadowOf(share).receiveResult(consent.intent, Activity.RESULT_OK, LinkTests.projectionGrant());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rtc.get().isScreenSharing());
        assertNotNull(shadowOf(rtc.get()).getLastForegroundNotification());

        // A room command cmd 4 with data 1 turns sharing on: the header shows watch_my_live, the
        // service answers cmd 3 with data 1 and sends a frame with data.
        fromTheRoom(channel, "{\"cmd\":4,\"data\":1}");
        TextView header = share.findViewById(R.id.headerText);
        assertEquals(share.getString(R.string.watch_my_live), header.getText().toString());
        assertEquals("{\"cmd\":3,\"data\":1}", lastSent(channel));
        assertTrue(channel.frames.get(channel.frames.size() - 1).data != null);
        // the timer ticks each second with the wall-clock time shared so far
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shared = ((TextView) share.findViewById(R.id.fifthText)).getText().toString();
        assertTrue(shared, shared.matches("00:00:[0-5]\\d") && !shared.equals("00:00:00"));

        // cmd 4 with data 0 pauses: the header shows start_live and the reply echoes data 0.
        fromTheRoom(channel, "{\"cmd\":4,\"data\":0}");
        assertEquals(share.getString(R.string.start_live), header.getText().toString());
        assertEquals("{\"cmd\":3,\"data\":0}", lastSent(channel));

        // cmd 2 ends the room: the page finishes and the service is asked to stop.
        fromTheRoom(channel, "{\"cmd\":2,\"data\":0}");
        assertTrue(share.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // A stop request does not destroy the service under Robolectric, so the test destroys it
        // and idles before counting exactly one leave.
        rtc.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, channel.leaves);
    }

    @Test
    public void aRefusedLinkShowsTheFailureAndJoinsNothing() throws Exception {
        // Room 1001 is not opened here, so the apply is refused.
        SweepActivity sweep = scanRtcCode();

        // The failure toast must appear while no join start is recorded and the scanner stays
        // open.
        await(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, joinRequest());
        assertTrue(!sweep.isFinishing());
    }

    @Test
    public void aRefusedMicrophoneAsksNoCaptureAndThePagesOwnControlsShareSwitchAndLeave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        backend.openRoom(1001);
        SweepActivity sweep = scanRtcCode();
        await(() -> joinRequest() != null);
        rtc.withIntent(joinRequest()).startCommand(0, 1);
        RtcChannel channel = ReflectionHelpers.getField(rtc.get(), "channel");
        await(sweep::isFinishing);
        ScreenShareActivity share = opened(Robolectric.buildActivity(ScreenShareActivity.class, shadowOf(sweep).getNextStartedActivity())).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the microphone refused in the system dialog: the page says how to allow it and asks no capture
        ShadowActivity.PermissionsRequest mic = shadowOf(share).getLastRequestedPermission();
        // With the microphone denied, the page asks for RECORD_AUDIO alone.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), List.of(mic.requestedPermissions));
        // The test delivers the denial to the page by hand, as the system dialog would.
        share.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.default_permission_denied_audio_title), ShadowToast.getTextOfLatestToast());
        // (the system's permission dialog is still the last thing the page started)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(share).getNextStartedActivityForResult().intent.getAction());

        // allowed later, the header asks for the capture, taken by the service in the foreground
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView header = share.findViewById(R.id.headerText);
        // Once the permission is granted, tapping the header asks for capture consent.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(consent.intent, Activity.RESULT_OK, LinkTests.projectionGrant());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rtc.get().isScreenSharing());
        assertNotNull(shadowOf(rtc.get()).getLastForegroundNotification());

        // the header then shares (the static frame picture goes out) and switches back to stand-by
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.watch_my_live), header.getText().toString());
        assertEquals("{\"cmd\":3,\"data\":1}", lastSent(channel));
        assertNotNull(channel.frames.get(channel.frames.size() - 1).data);
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.start_live), header.getText().toString());
        assertEquals("{\"cmd\":3,\"data\":0}", lastSent(channel));

        // its back control asks before leaving; confirmed, the service stops and the page closes
        share.findViewById(R.id.firstText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_cc).performClick();
        assertTrue(share.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // The service is destroyed by hand so that exactly one channel leave can be counted.
        rtc.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, channel.leaves);
    }
}
