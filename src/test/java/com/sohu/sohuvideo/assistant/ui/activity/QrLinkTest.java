package com.sohu.sohuvideo.assistant.ui.activity;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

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
import org.robolectric.android.controller.ServiceController;

import app.util.ActivityNavigator;
import lan.LanReceiver;

/** QR linking: the scanner's camera sees a code, the code decides the link. */
@RunWith(RobolectricTestRunner.class)
public class QrLinkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LanReceiver receiver;
    private ServiceController<LocalSocketService> socketService;

    @Before
    public void setUp() throws Exception {
        LinkTests.wifiOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        receiver = new LanReceiver(0, tmp.newFolder("pictures"));
        socketService = Robolectric.buildService(LocalSocketService.class);
        LinkTests.bindable(socketService);
    }

    @After
    public void tearDown() {
        socketService.destroy();
        receiver.close();
    }

    private SweepActivity scan(int operation, String qr) throws Exception {
        Intent intent = ActivityNavigator.INSTANCE.createSweepIntent(RuntimeEnvironment.getApplication(), operation, 0);
        SweepActivity activity = Robolectric.buildActivity(SweepActivity.class, intent).setup().get();
        SweepSurfaceView preview = activity.findViewById(com.sohu.sohuvideo.assistant.R.id.sweep_preview_view);
        activity.surfaceCreated(preview.getHolder());
        await(() -> activity.getHandler() != null);
        LinkTests.showQrToCamera(activity, qr);
        return activity;
    }

    @Test
    public void whiteBoardCodeLinksToTheReceiverInTheForeground() throws Exception {
        SweepActivity activity = scan(SweepActivity.QR_OPERATION_WHITE_BOARD, receiver.qrPayload("1280x720"));

        await(() -> activity.isFinishing() && receiver.connections == 1);
        List<Intent> starts = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        Intent start = starts.get(starts.size() - 1);
        assertNotNull(start);
        socketService.withIntent(start).startCommand(0, 1);
        assertNotNull(shadowOf(socketService.get()).getLastForegroundNotification());
        assertTrue(socketService.get().isMainConnected());
    }
}
