/*
 * Drives the live-sports screen end to end under Robolectric, with a local backend that setUp
 * installs as the server host. Each test opens the screen from the home hub's tile, taps the start
 * switch and reads the form posts the backend received. Commands the screen sends reach
 * LiveSportsService only when runService drains the started-service queue. Positions come from
 * walk, which feeds the shadow LocationManager while both the wall clock and the main looper move
 * on. Uploads and view updates land asynchronously, so checks go through await; the service
 * controller and startId carry over between runService calls within a test.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.LiveSportsStore;
import backend.LocalBackend;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.databinding.ActivityLiveSportsBinding;
import com.sohu.sohuvideo.assistant.databinding.FragmentLiveSportsCollectBinding;
import com.sohu.sohuvideo.assistant.databinding.FragmentLiveSportsSettingsBinding;
import com.sohu.sohuvideo.assistant.databinding.LayoutLiveSportsCollectItemBinding;
import com.sohu.sohuvideo.assistant.model.SportActivityModel;
import com.sohu.sohuvideo.assistant.service.LiveSportsService;
import com.sohu.sohuvideo.assistant.system.AppInfo;
import com.sohu.sohuvideo.assistant.ui.view.LiveSportsInfoCollectItemLayout;
import com.sohu.sohuvideo.assistant.viewmodel.LiveSportsViewModel;
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel;
import com.tencent.mmkv.MMKV;

import host.HostManager;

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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Live sports from the hub's tile: permissions, a session recorded and uploaded, its stop and continue, the settings. */
@RunWith(RobolectricTestRunner.class)
public class LiveSportsTest {

    /**
     * Backend paths whose received requests the tests read: per-sample uploads, the GPS batch,
     * start and stop status reports, and saved settings.
     */
    private static final String DATA = "/sports/v1/data/upload.android";
    private static final String GPS = "/sports/v1/data/batch.android";
    private static final String STATUS = "/sports/v1/status/update.android";
    private static final String SETTINGS = "/sports/v1/settings/save.android";
    /**
     * Fine and coarse location are granted or refused together; background location is asked for
     * separately, after these are held.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalBackend backend;
    private ActivityController<LiveSportsActivity> screen;
    private ServiceController<LiveSportsService> service;
    /**
     * Keeps rising across runService calls so each delivered command gets its own start id.
     */
    private int startId;
    /**
     * Metres walked north so far in this test; walk keeps adding to it, so a second walk carries
     * on from the last position instead of jumping back.
     */
    private double north;

    @Before
    public void setUp() throws Exception {
        // MmkvManager opens MMKV once per process: point the stores at this test's application (fresh files)
        MMKV.initialize(app);
        backend = LocalBackend.start(0);
        // Every request the screens make now lands on the local backend, where received(...) can
        // read it; tearDown switches back to the normal host.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        // the GPS track file is written in debug builds
        LogUtils.setDebugMode(true);
    }

    @After
    public void tearDown() {
        // Restores the normal host and the debug flag so later tests in the same process start
        // from the defaults.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
        LogUtils.setDebugMode(false);
    }

    /** The start button ignores taps closer than 200 ms (wall clock). */
    private static void tap(View button) throws InterruptedException {
        // 250 ms clears the 200 ms guard even when two taps come back to back.
        Thread.sleep(250);
        button.performClick();
    }

    /** The hub's live-sports tile opens the screen. */
    private LiveSportsActivity open() {
        HomeActivity hub = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile only starts the activity; the started intent is taken from the hub's shadow and
        // used to build the real screen, so it carries whatever extras the hub set.
        hub.findViewById(R.id.textView3).performClick();
        screen = Robolectric.buildActivity(LiveSportsActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        // Lets work posted during setup run before callers look for views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private Fragment page(int index) {
        // The first child of the content root is the activity's layout, and binding it reaches the
        // pager; switching without smooth scroll and then idling creates that page's fragment.
        ActivityLiveSportsBinding.bind(((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0))
                .pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, here the
        // page index, e.g. "f1" for settings.
        return screen.get().getSupportFragmentManager().findFragmentByTag("f" + index);
    }

    private FragmentLiveSportsCollectBinding collect() {
        // Page 0 holds the start switch, the status label and the value tiles; requireView throws
        // if the page has no view yet.
        return FragmentLiveSportsCollectBinding.bind(page(0).requireView());
    }

    private static String value(LiveSportsInfoCollectItemLayout item) {
        return LayoutLiveSportsCollectItemBinding.bind(item).timeView.getText().toString();
    }

    /** Runs the start commands the screen sent to the service. */
    private void runService() {
        Intent intent;
        // Drains every intent the screen passed to startService since the last call; an empty
        // queue means nothing runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // The service is created once, from the first intent, and reused so later commands
                // reach the same instance.
                service = Robolectric.buildService(LiveSportsService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** GPS fixes 4 m apart; the AMap client passes on one fix per 2 s interval of the wall clock. */
    private void walk(int fixes) throws InterruptedException {
        for (int i = 0; i < fixes; i++) {
            north += 4;
            // 2.1 s of real time per position keeps each one past the client's 2 s interval, so
            // none is dropped as too early.
            Thread.sleep(2100);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // A degree of latitude is about 111,195 m, so each position lies 4 m north of the
            // last: 12 of them make 48 m.
            location.setLatitude(39.9 + north / 111_195.0);
            location.setLongitude(116.4);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            // Advances the looper by the same 2 s, so upload ticks scheduled on it fire between
            // positions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    private void startSession() throws Exception {
        // All three location permissions are granted up front, so the tap starts the sport without
        // any permission request.
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        open();
        tap(collect().layoutSportSwitch);
        // One status post means the start was reported; the label switching to the stop text means
        // the screen is in its running state.
        await(() -> backend.received(STATUS).size() == 1);
        await(() -> collect().tvSportStatus.getText().toString().equals(app.getString(R.string.live_stop_sports)));
        // Only now does the service receive the start command, so the positions fed by walk have a
        // running collector.
        runService();
        walk(12);
    }

    private static JSONObject data(Map<String, String> request) {
        // Each upload carries its sample as a JSON string in the form field named data.
        return JSON.parseObject(request.get("data"));
    }

    @Test
    public void aSessionUploadsItsFixesWritesTheTrackAndStopReportsTheStatus() throws Exception {
        startSession();
        // Status "1" is the start report; the service's foreground notification opens the
        // live-sports screen.
        assertEquals("1", backend.received(STATUS).get(0).get("sportStatus"));
        assertEquals(LiveSportsActivity.class.getName(), shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // distance and pace once two fixes are taken
        await(() -> backend.received(DATA).stream().anyMatch(r -> data(r).getFloatValue("distance") > 0f && data(r).getFloatValue("speed") > 0f));
        assertEquals(AppInfo.Companion.getDeviceIdOrCreate(), backend.received(DATA).get(0).get("did"));
        // "--" is the tile's empty value; it changes once the screen gets a distance.
        await(() -> !value(collect().itemDistance).equals("--"));

        // offline, the next upload waits in the batch
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the two positions below are taken offline; the saved network info
        // is put back before the stop.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        walk(2);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        tap(collect().layoutSportSwitch);
        // While running, the switch asks for confirmation before stopping.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.live_sports_stop_confirm), ((TextView) confirm.findViewById(R.id.tv_dialog_msg_cc)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_confirm_cc).performClick();
        await(() -> backend.received(STATUS).size() == 2);
        assertEquals("0", backend.received(STATUS).get(1).get("sportStatus"));
        await(() -> collect().tvSportStatus.getText().toString().equals(app.getString(R.string.live_start_sports)));
        // Delivers the stop command: the service stops itself and the stored session is cleared,
        // so a later visit offers nothing to continue.
        runService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(LiveSportsStore.Companion.getInstance().getActivity());
        await(() -> !backend.received(GPS).isEmpty());
        // The GPS batch's data field is a JSON array of positions and must hold at least one.
        assertFalse(JSON.parseArray(backend.received(GPS).get(0).get("data")).isEmpty());

        // The debug track goes to the app's external files directory; one file means one session
        // wrote one track, with at least five lines after fourteen positions.
        File[] track = app.getExternalFilesDir(null).listFiles(File::isFile);
        assertEquals(1, track.length);
        assertTrue(Files.readAllLines(track[0].toPath()).size() >= 5);
    }

    @Test
    public void withoutNewFixesTheLastSampleIsNotUploadedAgain() throws Exception {
        startSession();
        // The count is taken only after the first upload, so it already includes uploads triggered
        // by the 12 positions.
        await(() -> !backend.received(DATA).isEmpty());
        int afterLastFix = backend.received(DATA).size();
        // no fixes for 10 s: five upload ticks
        for (int i = 0; i < 5; i++) {
            // Five 2 s looper steps, each followed by real time for an HTTP call to land, give the
            // screen five chances to resend.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(300);
        }
        // One extra upload is tolerated, for a tick already due when the count was taken;
        // resending the same sample on every tick would exceed it.
        assertTrue(backend.received(DATA).size() <= afterLastFix + 1);
    }

    @Test
    public void refusedLocationShowsTheNeverAskToastThenTheSettingsDialog() throws Exception {
        // No permissions are granted here, so the tap requests fine and coarse location.
        LiveSportsActivity activity = open();
        // location refused: the never-ask toast, nothing started
        tap(collect().layoutSportSwitch);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both; the result is handed to the activity
        // the way the system reports a refusal.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.default_permission_denied_location_title), ShadowToast.getTextOfLatestToast());
        // asked again: the settings dialog, cancelled
        tap(collect().layoutSportSwitch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel_cc).performClick();
        assertTrue(backend.received(STATUS).isEmpty());
    }

    @Test
    public void refusedBackgroundLocationStartsTheSportAllTheSame() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        LiveSportsActivity activity = open();
        tap(collect().layoutSportSwitch);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // With foreground location held, the only permission asked for is background location.
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked.requestedPermissions[0]);
        // Refusing it still starts the sport with status "1".
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        await(() -> backend.received(STATUS).size() == 1);
        assertEquals("1", backend.received(STATUS).get(0).get("sportStatus"));
    }

    @Test
    public void backDuringASportAsksAndOnlyTheStopButtonStopsIt() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LiveSportsActivity activity = open();
        tap(collect().layoutSportSwitch);
        // runService is never called here, so only the screen's side of back handling is
        // exercised.
        await(() -> collect().tvSportStatus.getText().toString().equals(app.getString(R.string.live_stop_sports)));

        // Back during a sport shows a dialog whose confirm button continues and whose cancel
        // button stops.
        activity.onBackPressed();
        TextView keepOn = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_cc);
        assertEquals(app.getString(R.string.dialog_confirm_live_sports_exit_continue), keepOn.getText().toString());
        keepOn.performClick();
        // Real time plus an idle give any stray status post time to arrive; a count of one shows
        // that continuing sent nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.received(STATUS).size());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        TextView stop = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel_cc);
        assertEquals(app.getString(R.string.dialog_cancel_live_sports_exit_stop), stop.getText().toString());
        stop.performClick();
        await(() -> backend.received(STATUS).size() == 2);
        assertEquals("0", backend.received(STATUS).get(1).get("sportStatus"));
        // Stopping from the back dialog also closes the screen.
        await(activity::isFinishing);
    }

    @Test
    public void aSessionLeftByClosingTheScreenIsContinuedWithItsTotals() throws Exception {
        startSession();
        // Destroying the screen without stopping leaves the session running; runService delivers
        // whatever the teardown sent, and the store must still hold the session with its distance.
        screen.pause().stop().destroy();
        runService();
        SportActivityModel kept = LiveSportsStore.Companion.getInstance().getActivity();
        assertNotNull("an abnormal stop keeps the session", kept);
        float walked = kept.getSportData().getDistance();
        assertTrue(walked > 0f);
        // Dropping the controller makes the next runService build a new service from the next
        // intent.
        service.destroy();
        service = null;

        // Reopening finds the kept session and offers to continue; confirming resumes it, so the
        // label shows the stop text.
        open();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_cc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.live_stop_sports), collect().tvSportStatus.getText().toString());
        runService();
        int before = backend.received(DATA).size();
        // Twelve more positions add 48 m, so a total above the kept distance shows the old total
        // was carried on, not reset.
        walk(12);
        await(() -> backend.received(DATA).size() > before);
        List<Map<String, String>> uploads = backend.received(DATA);
        assertTrue(data(uploads.get(uploads.size() - 1)).getFloatValue("distance") > walked);
    }

    @Test
    public void settingsAreSavedToTheServerAndShownOnTheNextVisit() throws Exception {
        open();
        // Page 1 is the settings page; its tip names the room id, which is the device id.
        FragmentLiveSportsSettingsBinding settings = FragmentLiveSportsSettingsBinding.bind(page(1).requireView());
        String roomId = AppInfo.Companion.getDeviceIdOrCreate();
        assertEquals(app.getString(R.string.live_sports_setting_tip, roomId), settings.tertiaryLabel.getText().toString());
        // The save control stays disabled until something is edited.
        assertFalse(settings.titleView.isEnabled());
        settings.etLiveRoomId.setText("8800");
        settings.etSohuId.setText("2002");
        settings.fourthCheckBox.setChecked(false);
        // The unchecked fourth box shows up as showPace false with showDistance still true; the
        // top-level roomId stays the device id while the edited room id goes inside the settings
        // JSON.
        settings.titleView.performClick();
        await(() -> !backend.received(SETTINGS).isEmpty());
        Map<String, String> saved = backend.received(SETTINGS).get(0);
        assertEquals(roomId, saved.get("roomId"));
        JSONObject info = JSON.parseObject(saved.get("settings"));
        assertEquals("8800", info.getString("roomId"));
        assertFalse(info.getBooleanValue("showPace"));
        assertTrue(info.getBooleanValue("showDistance"));
        // The save control's label turns to the saved text after the save.
        await(() -> app.getString(R.string.btn_saved).equals(settings.titleView.getText().toString()));

        // A new visit reads the settings back: the edited values show and the save control is
        // disabled again, since nothing has changed.
        screen.pause().stop().destroy();
        open();
        FragmentLiveSportsSettingsBinding again = FragmentLiveSportsSettingsBinding.bind(page(1).requireView());
        assertEquals("8800", again.etLiveRoomId.getText().toString());
        assertEquals("2002", again.etSohuId.getText().toString());
        assertFalse(again.fourthCheckBox.isChecked());
        assertFalse(again.titleView.isEnabled());
    }

    @Test
    public void sportValuesAreShownInMetresOrKilometresAndMinutesPerKilometre() {
        open();
        FragmentLiveSportsCollectBinding view = collect();
        new ViewModelProvider(screen.get()).get(LiveSportsViewModel.class).requestStop();
        SportDataModel data = new SportDataModel();
        // Each case is distance, pace, shown value, unit and pace text. 1000 stays in metres; 1534
        // shows as 1.53 in kilometres. A pace of 2.5 gives 1000 / 2.5 = 400 s per km, shown as
        // 6’40’’; 0.4 and 0 both show dashes.
        Object[][] cases = {{1000f, 2.5f, "1000", "米", "6’40’’"}, {1534f, 0.4f, "1.53", "千米", "--’--’’"}, {12f, 0f, "12", "米", "--’--’’"}};
        for (Object[] c : cases) {
            // One model is reused and mutated; each broadcast carries its current values.
            data.setDistance((Float) c[0]);
            data.setPace((Float) c[1]);
            // Sent through the local broadcast manager with the action and extra key the screen
            // listens for, taking the service's place.
            LocalBroadcastManager.getInstance(app).sendBroadcast(
                    new Intent("action_live_sports_update_data").putExtra("key_update_sport_data", data));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], value(view.itemDistance));
            assertEquals(c[3], LayoutLiveSportsCollectItemBinding.bind(view.itemDistance).subtitleView.getText().toString());
            assertEquals(c[4], value(view.itemPace));
        }
    }

    @Test
    public void theDisconnectDialogClosesTheScreenEitherWay() {
        // A new dialog activity is built for each button; either choice finishes it.
        for (int button : new int[]{R.id.btn_dialog_confirm_cc, R.id.btn_dialog_cancel_cc}) {
            LiveDisconnectDialogActivity activity = Robolectric.buildActivity(LiveDisconnectDialogActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.dialog_title_live_disconnect),
                    ((TextView) dialog.findViewById(R.id.tv_dialog_msg_cc)).getText().toString());
            dialog.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
