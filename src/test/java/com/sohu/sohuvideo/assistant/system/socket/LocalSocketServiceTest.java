/*
 * Runs LocalSocketManager against a LocalSocketService built by Robolectric, with two LanReceiver
 * instances on local ports as the far ends. setUp links to first and waits for the connect
 * callback. The listener turns each callback into a short string in events, which tests poll
 * through await. A connect made while already linked is reported through onSocketConnected and
 * onSocketError, logged here as switched and switch failed. tearDown destroys the service before
 * closing both receivers.
 */
package com.sohu.sohuvideo.assistant.system.socket;

import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sohu.sohuvideo.assistant.LinkTests;
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo;
import com.sohu.sohuvideo.assistant.test.LocalSocketTestActivity;
import com.sohu.sohuvideo.assistant.ui.activity.NoteBrowserActivity;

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

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lan.LanReceiver;
import socket.LocalSocketListener;

/** The LAN link as the link fragment drives it: LocalSocketManager bound to LocalSocketService. */
@RunWith(RobolectricTestRunner.class)
public class LocalSocketServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LanReceiver first;
    private LanReceiver second;
    private ServiceController<LocalSocketService> controller;
    private LocalSocketManager manager;
    /**
     * Callbacks can arrive off the test thread while await reads the list, so it is copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        LinkTests.wifiOn();
        // Each receiver writes into its own temporary folder, and tests address it through
        // getPort.
        first = new LanReceiver(0, tmp.newFolder("first"));
        second = new LanReceiver(0, tmp.newFolder("second"));
        controller = Robolectric.buildService(LocalSocketService.class);
        LinkTests.bindable(controller);
        manager = new LocalSocketManager(RuntimeEnvironment.getApplication(), new LocalSocketListener() {
            public void onServiceConnected() { }
            public void onSocketConnected(String ip, Integer port) { events.add("switched " + port); }
            public void onSocketConnectFailed(String ip, Integer port, boolean isReconnect) { events.add("failed " + port); }
            public void onSocketDisconnected(String ip, Integer port) { events.add("disconnected " + port); }
            public void onSocketConnectedWithFlag(String ip, Integer port, boolean auto) { events.add("connected " + port); }
            public void onSyncStatus(boolean enabled) { }
            public void onSocketError(String ip, Integer port) { events.add("switch failed " + port); }
            public void onLinkUpdated() { }
            public void onServiceDisconnect() { }
        });
        manager.connectTo(address(first.getPort()), true);
        // Both the manager's connected state and the connect callback for first must be seen
        // before a test starts.
        await(() -> manager.isConnected() && events.contains("connected " + first.getPort()));
    }

    @After
    public void tearDown() {
        controller.destroy();
        first.close();
        second.close();
    }

    private WhiteBoardIPQRInfo address(int port) {
        return new Gson().fromJson("{\"type\":0,\"data\":{\"ip\":\"127.0.0.1\",\"port\":" + port
                + ",\"resolution\":\"1280x720\",\"userid\":\"u\"}}", WhiteBoardIPQRInfo.class);
    }

    @Test
    public void aNewAddressTakesOverTheLinkAndAFailedOneLeavesIt() throws Exception {
        manager.connectTo(address(second.getPort()), true);
        // The switch must close the old link exactly once, and a picture sent afterwards must
        // reach second only.
        await(() -> events.contains("switched " + second.getPort()) && first.closed == 1);
        manager.sendImage(new byte[] {1, 2, 3});
        await(() -> second.pictures.size() == 1);
        assertTrue(first.pictures.isEmpty());

        int closedPort;
        // Binding and then closing a ServerSocket yields a port with nothing listening, so the
        // connect below fails.
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        manager.connectTo(address(closedPort), true);
        await(() -> events.contains("switch failed " + closedPort));
        // The failed switch keeps the current link: the manager is still connected and second was
        // never closed.
        assertTrue(manager.isConnected());
        assertEquals(0, second.closed);
    }

    @Test
    public void closingTheNoteBrowserStopsTheServiceAndEndsTheLinkForGood() throws Exception {
        ActivityController<NoteBrowserActivity> browser = Robolectric.buildActivity(NoteBrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the browser page issues stopService for LocalSocketService, and
        // controller.destroy then plays the system's side.
        browser.pause().stop().destroy();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocalSocketService.class.getName(), stop.getComponent().getClassName());
        controller.destroy();

        await(() -> first.closed == 1);
        // Ten seconds of looper time plus a short real sleep give any scheduled reconnect a chance
        // to run. first still having one connection shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(1, first.connections);
    }

    @Test
    public void theTestScreenSendsTypedTextThroughTheService() {
        LocalSocketTestActivity screen = Robolectric.buildActivity(LocalSocketTestActivity.class).setup().get();
        // The first button is clicked and the looper run before text is typed. The second button
        // then sends the text over the link opened in setUp.
        screen.viewBinding.firstButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.viewBinding.input.setText("hello board");
        screen.viewBinding.secondButton.performClick();

        await(() -> first.texts.contains("hello board"));
    }
}
