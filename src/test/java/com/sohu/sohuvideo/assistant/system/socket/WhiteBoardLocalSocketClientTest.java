package com.sohu.sohuvideo.assistant.system.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

import app.util.NetworkUtil;
import lan.LanReceiver;
import socket.LocalSocketListener;

/** LAN cast: the app's socket client against the receiving end on a loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.sohu.sohuvideo.assistant.system.SohuAssistantApplication.class)
public class WhiteBoardLocalSocketClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LanReceiver receiver;
    /**
     * Built at field initialisation, so each test gets a new client, as JUnit makes a new instance
     * per test.
     */
    private final WhiteBoardLocalSocketClient client = new WhiteBoardLocalSocketClient("test");
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the phone is on wifi (a NetworkInfo with its type name, as the platform makes it); the app has seen the change
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into the field by reflection, because newInstance takes no name
        // argument.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // NetworkUtil reads the active network now, so the client sees wifi when it connects.
        NetworkUtil.INSTANCE.updateNetworkType(RuntimeEnvironment.getApplication());
        receiver = new LanReceiver(0, tmp.newFolder("pictures"));
        client.setSocketListener(new LocalSocketListener() {
            public void onServiceConnected() { }
            public void onSocketConnected(String ip, Integer port) { }
            public void onSocketConnectFailed(String ip, Integer port, boolean isReconnect) { events.add("failed"); }
            public void onSocketDisconnected(String ip, Integer port) { events.add("disconnected"); }
            public void onSocketConnectedWithFlag(String ip, Integer port, boolean auto) { events.add("connected " + port); }
            public void onSyncStatus(boolean enabled) { }
            public void onSocketError(String ip, Integer port) { }
            public void onLinkUpdated() { events.add("pulse"); }
            public void onServiceDisconnect() { }
        });
        client.connectTo("127.0.0.1", receiver.getPort(), true);
        // the receiver has taken the connection too (a TCP connect completes before its accept)
        await(() -> client.isConnected() && events.contains("connected " + receiver.getPort()) && receiver.connections == 1);
    }

    @After
    public void tearDown() {
        client.disconnect();
        receiver.close();
    }

    @Test
    public void castSendsADecodablePictureAndHeartbeatsThenStops() throws Exception {
        BufferedImage board = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        // One red pixel at (10, 5) in a 64×32 RGB image, encoded as PNG, gives a content check
        // after the transfer.
        board.setRGB(10, 5, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(board, "png", png);

        client.sendSwitchShow(true);
        client.sendImage(png.toByteArray());
        // The picture, at least one heartbeat and one net log entry must all have reached the
        // receiver.
        await(() -> receiver.pictures.size() == 1 && receiver.heartbeats >= 1 && !receiver.netLogs.isEmpty());

        BufferedImage received = ImageIO.read(receiver.pictures.get(0));
        assertNotNull(received);
        assertEquals(64, received.getWidth());
        // getRGB returns ARGB with alpha 0xFF for an RGB image, so 0xFFFF0000 is masked to
        // 0xFF0000 before comparing.
        assertEquals(0xFF0000, received.getRGB(10, 5) & 0xFFFFFF);
        assertEquals(List.of(true), receiver.showStates);
        // The first net log must be JSON that starts with field t equal to 1, followed by field i.
        assertTrue(receiver.netLogs.get(0), receiver.netLogs.get(0).startsWith("{\"t\":1,\"i\":"));
        assertTrue(events.contains("pulse"));

        // A disconnect the client asks for reports disconnected but leaves no reconnect pending.
        client.disconnect();
        assertFalse(client.isConnected());
        assertTrue(events.contains("disconnected"));
        assertFalse(client.isReconnecting());
    }

    @Test
    public void droppedLinkIsReportedAndReconnected() {
        // A drop from the far end is reported and puts the client into reconnecting.
        receiver.dropConnections();
        await(() -> events.contains("disconnected"));
        assertTrue(client.isReconnecting());

        // Clearing events makes the next connected entry belong to the reconnect.
        events.clear();
        // the retry is due on the main looper's clock: it runs on while waiting
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Two connections on the receiver show that the reconnect opened a new socket rather
            // than reusing the old one.
            return client.isConnected() && events.contains("connected " + receiver.getPort()) && receiver.connections == 2;
        });
        assertFalse(client.isReconnecting());
    }

    @Test
    public void unansweredHeartbeatsKeepTheLink() {
        // With answers off, two more heartbeats go unanswered. The link must stay up, with no new
        // connection and no close.
        receiver.setAnswerHeartbeats(false);
        int before = receiver.heartbeats;
        await(() -> receiver.heartbeats >= before + 2);

        assertTrue(client.isConnected());
        assertEquals(1, receiver.connections);
        assertEquals(0, receiver.closed);
    }
}
