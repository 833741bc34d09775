/*
 * Drives ScreenRecordActivity and ScreenShareActivity against a ScreenShareService built by
 * Robolectric and handed back by LinkTests.bindable, whose foreground state the tests read. Each
 * test clicks start and answers the activity the page starts for a result with RESULT_OK and
 * LinkTests.projectionGrant(). The first test follows the recording notification to a second
 * record page, stops there, then counts the mp4 files left. The second counts displays to see
 * mirroring begin and checks that destroying the page unbinds it.
 */
package com.sohu.sohuvideo.assistant.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;

import com.sohu.sohuvideo.assistant.LinkTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Screen recording: started on the record page, stopped from the page its notification opens, leaves an mp4 where the page puts it; the share page mirrors instead. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {

    @Test
    public void startThenStopLeavesAnMp4() throws Exception {
        ServiceController<ScreenShareService> controller = Robolectric.buildService(ScreenShareService.class);
        ScreenShareService service = LinkTests.bindable(controller);
        ScreenRecordActivity page = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();

        page.findViewById(R.id.startRecordButton).performClick();
        // Clicking start launches an activity for a result, and the test answers it as a user who
        // agrees.
        ShadowActivity.IntentForResult consent = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(consent.intent, Activity.RESULT_OK, LinkTests.projectionGrant());
        shadowOf(Looper.getMainLooper()).idle();
        // While recording, the service is in the foreground, so its notification must exist and
        // its content intent must lead back to ScreenRecordActivity.
        Notification recording = shadowOf(service).getLastForegroundNotification();
        assertNotNull(recording);
        Intent back = shadowOf(recording.contentIntent).getSavedIntent();
        assertEquals(ScreenRecordActivity.class.getName(), back.getComponent().getClassName());

        // the notification leads back to a record page, which stops the recording
        ScreenRecordActivity again = Robolectric.buildActivity(ScreenRecordActivity.class, back).setup().get();
        again.findViewById(R.id.stopRecordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one mp4 must sit in the app's external files directory, and the service must
        // have left the foreground.
        File[] videos = page.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertEquals(true, shadowOf(service).isForegroundStopped());
    }

    @Test
    public void theSharePageMirrorsTheScreenWritesNoVideoAndLetsTheServiceGo() throws Exception {
        ScreenShareService service = LinkTests.bindable(Robolectric.buildService(ScreenShareService.class));
        ActivityController<ScreenShareActivity> page = Robolectric.buildActivity(ScreenShareActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DisplayManager displays = page.get().getSystemService(DisplayManager.class);
        // The display count is taken before starting, because mirroring shows up as one more
        // display.
        int before = displays.getDisplays().length;

        page.get().findViewById(R.id.startButton).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(page.get()).getNextStartedActivityForResult();
        shadowOf(page.get()).receiveResult(consent.intent, Activity.RESULT_OK, LinkTests.projectionGrant());
        // The extra display appears later rather than at once, so the test polls instead of idling
        // once.
        LinkTests.await(() -> displays.getDisplays().length == before + 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Mirroring puts the service in the foreground but writes no mp4.
        assertEquals(0, page.get().getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".mp4")).length);

        // Destroying the page must leave exactly one unbound service connection.
        page.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
