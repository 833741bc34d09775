/*
 * Robolectric tests of QR linking, run with native graphics so that bitmaps hold real pixels.
 * setUp reports Wi-Fi as on, grants the camera, starts a LanReceiver on a temporary pictures
 * folder and makes LocalSocketService bindable. Each test opens SweepActivity, either directly or
 * from the note browser or the white board's buttons. It starts the preview by hand and shows the
 * camera a payload. It then waits for the scanner to finish and the receiver to count connections,
 * or checks the dialog that refuses the code. Every screen opened through opened() is kept in a
 * list, and tearDown closes them before it forgets the link and shuts the service and receiver
 * down.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import backend.LocalBackend;
import host.HostManager;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment;
import com.sohu.sohuvideo.assistant.ui.fragment.PaintFragment;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.util.ArrayList;
import java.util.List;

import com.sohu.sohuvideo.assistant.LinkTests;
import com.sohu.sohuvideo.assistant.system.socket.LocalSocketService;
import com.sohu.sohuvideo.assistant.ui.qrcode.SweepSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.util.ActivityNavigator;
import app.util.LauncherDisplayPolicy;
import app.util.LogDirProvider;
import app.util.NoteFileUtils;
import com.sohu.sohuvideo.assistant.model.CreateNoteResult;
import java.time.Duration;
import org.robolectric.annotation.Config;
import lan.LanReceiver;

/** QR linking: the scanner's camera sees a code, the code decides the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLinkTest {

    /**
     * Gives each test its own pictures folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LanReceiver receiver;
    private ServiceController<LocalSocketService> socketService;

    @Before
    public void setUp() throws Exception {
        LinkTests.wifiOn();
        // Granting the camera up front lets the scanner open its preview without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        receiver = new LanReceiver(0, tmp.newFolder("pictures"));
        socketService = Robolectric.buildService(LocalSocketService.class);
        LinkTests.bindable(socketService);
    }

    /**
     * Every controller opened through opened() is recorded here, so tearDown can close each screen
     * even when a test fails partway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Records the controller before setup(), so a screen whose setup throws is still closed in
     * tearDown.
     */
    private <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup();
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::close);
        LinkTests.forgetLink();
        socketService.destroy();
        receiver.close();
    }

    private SweepActivity scan(int operation, String qr) throws Exception {
        // Builds the scanner intent the same way the app does, carrying the requested operation.
        return scan(ActivityNavigator.INSTANCE.createSweepIntent(RuntimeEnvironment.getApplication(), operation, 0), qr);
    }

    private SweepActivity scan(Intent intent, String qr) throws Exception {
        SweepActivity activity = opened(Robolectric.buildActivity(SweepActivity.class, intent)).get();
        SweepSurfaceView preview = activity.findViewById(R.id.sweep_preview_view);
        // The test calls surfaceCreated on the preview's holder itself to start the scanner. It
        // waits until getHandler returns non-null before the code is shown to the camera.
        activity.surfaceCreated(preview.getHolder());
        await(() -> activity.getHandler() != null);
        LinkTests.showQrToCamera(activity, qr);
        return activity;
    }

    @Test
    public void theNoteBrowsersCodeLinksAndADrawnBoardReachesTheReceiver() throws Exception {
        NoteBrowserActivity browser = opened(Robolectric.buildActivity(NoteBrowserActivity.class)).get();
        browser.viewBinding.imageView3.performClick();
        // Idling the main looper runs the work posted by the click, so the scanner start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the exact intent the browser started for a result, so the scanner runs with the
        // browser's extras.
        Intent scanner = shadowOf(browser).getNextStartedActivityForResult().intent;
        SweepActivity activity = scan(scanner, receiver.qrPayload("1280x720"));

        // On success the scanner finishes itself and the receiver counts exactly one connection.
        await(() -> activity.isFinishing() && receiver.connections == 1);
        List<Intent> starts = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The most recent service start is the link request; any earlier entries are not used.
        Intent start = starts.get(starts.size() - 1);
        assertNotNull(start);
        // Robolectric does not deliver started intents to the service, so the test hands over the
        // last start with startId 1.
        socketService.withIntent(start).startCommand(0, 1);
        assertNotNull(shadowOf(socketService.get()).getLastForegroundNotification());
        assertTrue(socketService.get().isMainConnected());

        // the board's visible area, a stroke drawn on it, goes out as the white board sends it
        Bitmap board = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(board);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setStrokeWidth(20);
        canvas.drawLine(50, 150, 350, 150, pen);
        LinkFragment link = (LinkFragment) activity.getSupportFragmentManager().findFragmentByTag("linkFrg");
        // runBlocking calls the suspend function sendImage from Java and passes the continuation
        // as its last argument. The call returns once the send completes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> link.sendImage(board, false, null, done));
        await(() -> receiver.pictures.size() == 1);

        BufferedImage picture = ImageIO.read(receiver.pictures.get(0));
        assertNotNull(picture);
        // Counts the rows in which more than half of the pixels are dark. With the line above,
        // about 20 rows cross at 75% dark, while white rows have none. The 10..30 range allows the
        // receiver's picture to be scaled.
        int strokeRows = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            int dark = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                // & 0xFF keeps the low byte of the ARGB value, the blue channel. For black and
                // white pixels it matches the other channels, so values below 64 count as dark.
                dark += (picture.getRGB(x, y) & 0xFF) < 64 ? 1 : 0;
            }
            strokeRows += dark > picture.getWidth() / 2 ? 1 : 0;
        }
        assertTrue("rows crossed by the stroke: " + strokeRows, strokeRows >= 10 && strokeRows <= 30);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theWhiteBoardsLinkButtonLinksItShowsTheLinkStateAndCastsAStroke() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With privacy marked as agreed and a note file created on disk, the board opens straight
        // onto that note from the intent's folder path and note bytes.
        LauncherDisplayPolicy.setPrivacyAgreed(app, true);
        CreateNoteResult note = NoteFileUtils.createWhiteBoardFile(LogDirProvider.INSTANCE.getRootDirPath(app), "linked");
        Intent open = new Intent(app, PaintActivity.class)
                .putExtra(PaintActivity.EXTRA_NOTE_FILE_PATH, note.getFolderPath())
                .putExtra(PaintActivity.EXTRA_NOTE_DATA, note.getNote().toByteArray());
        PaintActivity board = opened(Robolectric.buildActivity(PaintActivity.class, open)).get();
        // Advancing the looper 500 ms runs the board's delayed start-up work before its state text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CheckedTextView state = board.viewBinding.title.checkedText;
        assertEquals(board.getString(R.string.unconnected), state.getText().toString());

        state.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanner = shadowOf(board).getNextStartedActivityForResult().intent;
        // Clicking the link state text must open the scanner for a result.
        assertEquals(SweepActivity.class.getName(), scanner.getComponent().getClassName());
        SweepActivity sweep = opened(Robolectric.buildActivity(SweepActivity.class, scanner)).get();
        sweep.surfaceCreated(((SweepSurfaceView) sweep.findViewById(R.id.sweep_preview_view)).getHolder());
        await(() -> sweep.getHandler() != null);
        LinkTests.showQrToCamera(sweep, receiver.qrPayload("1280x720"));

        // linked: the board says so and sends what it shows
        await(state::isChecked);
        // Advancing the clock 100 ms lets the newly linked board send its first picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> receiver.pictures.size() == 1);
        assertEquals(board.getString(R.string.connected), state.getText().toString());
        // The dark-pixel count of the first picture is the baseline the drawn stroke must exceed.
        int darkBefore = darkPixels(receiver.pictures.get(0));

        // a stroke drawn on the linked board goes out as a new picture
        Thread.sleep(150);
        View drawn = ((PaintFragment) board.getSupportFragmentManager().findFragmentById(R.id.fragment_paint)).getDrawView();
        long t = SystemClock.uptimeMillis();
        // The stroke starts at (100, 800). Ten moves step 100 px right at 16 ms steps of event
        // time, ending at x=1100.
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        for (int i = 1; i <= 10; i++) {
            drawn.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100 + 100 * i, 800, 0));
        }
        // the board sends at most one picture per 100 ms (wall clock): the lift comes well after the moves' sends
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A further real 150 ms puts the lift outside the 100 ms window of the last move's send.
        Thread.sleep(150);
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 1100, 800, 0));
        // Each check advances the looper another 100 ms, then compares the newest picture with the
        // baseline. More than 100 extra dark pixels means the stroke arrived.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return darkPixels(receiver.pictures.get(receiver.pictures.size() - 1)) > darkBefore + 100;
        });

        // With the connections dropped, the board must turn unchecked and show unconnected again.
        receiver.dropConnections();
        await(() -> !state.isChecked());
        assertEquals(board.getString(R.string.unconnected), state.getText().toString());
    }

    /**
     * Counts the pixels whose blue channel is below 64 in a stored picture. Read errors are
     * rethrown unchecked so the helper can be called without declaring IOException.
     */
    private static int darkPixels(java.io.File picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(picture);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        int dark = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                dark += (image.getRGB(x, y) & 0xFF) < 64 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void aCodeOfTheOtherOperationOrNotTheAppsShowsItsMessage() throws Exception {
        // A type 2 code is for screen share, so the white board scanner shows the message that
        // names the white board.
        SweepActivity activity = scan(SweepActivity.QR_OPERATION_WHITE_BOARD, "{\"type\":2,\"data\":{}}");

        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sub_msg_notice);
        assertEquals(activity.getString(R.string.too_hard_to_accept_wb), message.getText().toString());

        // Clearing the recorded dialogs makes the next wait see only the dialog for the second
        // code.
        ShadowDialog.reset();
        // A plain URL is not an app code, so it gets the general message. Neither code may open a
        // connection.
        scan(SweepActivity.QR_OPERATION_WHITE_BOARD, "https://example.com/not-a-link");
        await(() -> ShadowDialog.getLatestDialog() != null);
        message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sub_msg_notice);
        assertEquals(activity.getString(R.string.too_hard_to_accept), message.getText().toString());
        assertEquals(0, receiver.connections);
    }

    @Test
    public void aVersionOneCodeIsLookedUpByItsIdAndLinks() throws Exception {
        LocalBackend backend = LocalBackend.start(0);
        try {
            // A version-one code carries only an id, so the scanner must fetch the content from
            // the server. The host is pointed at the local backend, which serves the payload under
            // t-42.
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
            backend.putQrContent("t-42", receiver.qrPayload("1280x720"));

            SweepActivity activity = scan(SweepActivity.QR_OPERATION_WHITE_BOARD, "{\"type\":0,\"cv\":1,\"deliverId\":\"t-42\"}");

            await(() -> activity.isFinishing() && receiver.connections == 1);
        } finally {
            // Restoring the normal host in finally keeps later tests from calling a backend that
            // has stopped.
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
            backend.stop();
        }
    }
}
