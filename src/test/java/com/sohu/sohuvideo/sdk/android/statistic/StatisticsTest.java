/*
 * Robolectric tests of statistics and traffic recording, run against real HTTP servers on the
 * loopback address. HostManager is switched to SERVER with a server's base URL so the app's
 * statistic requests reach that server; tearDown switches it back to NORMAL and stops whatever
 * servers were started. setUp uses reflection to clear the process-wide OpenDbManager and
 * DatabaseManager instances and the StatisticStrategyFactory map, and resets SystemLifecycle's
 * counters. Sending happens off the test thread, so the tests poll with await, which fails after
 * 15 seconds, instead of asserting at once.
 */
package com.sohu.sohuvideo.sdk.android.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.drawboard.history.UserOperationManager;
import app.lifecycle.SystemLifecycle;
import app.traffic.TrafficStatisticUtil;
import app.util.NetworkUtil;
import backend.LocalBackend;
import db.DatabaseManager;
import db.TrafficValuesMapper;
import host.HostManager;
import model.TrafficRecord;
import statistics.StatisticStrategyFactory;

import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.ui.activity.SplashActivity;
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType;
import com.sohu.sohuvideo.sdk.android.db.OpenDbManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Statistics: queued in the statistic database, sent to the collector, a failed send retried then dropped. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Each test starts at most one of these servers; tearDown stops only the ones that are
     * non-null.
     */
    private LocalBackend backend;
    private HttpServer failing;

    @Before
    public void setUp() throws Exception {
        // The process-wide database and activity count start afresh for each test's application.
        Field db = OpenDbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // so are the traffic database and the traffic strategies (each keeps its last write time)
        Field traffic = DatabaseManager.class.getDeclaredField("instance");
        traffic.setAccessible(true);
        traffic.set(null, null);
        Field strategies = StatisticStrategyFactory.class.getDeclaredField("strategies");
        strategies.setAccessible(true);
        ((Map<?, ?>) strategies.get(null)).clear();
        // Reset so each test's first activity start counts as a cold start, whatever an earlier
        // test left in this shared lifecycle object.
        SystemLifecycle.getInstance().activityCount = 0;
        SystemLifecycle.getInstance().firstLaunch = true;
    }

    @After
    public void tearDown() {
        // HostManager is process-wide: leaving SERVER set would send a later test's requests to a
        // server that has stopped.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        if (backend != null) {
            backend.stop();
        }
        if (failing != null) {
            failing.stop(0);
        }
    }

    @Test
    public void startStatisticAndUserActionReachTheCollector() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then carries the chosen one.
        backend = LocalBackend.start(0);
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());

        // The app's return to the foreground (not its cold start) is counted.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        splash.start().resume();
        // Runs what the lifecycle calls posted to the main looper before polling for the request.
        shadowOf(Looper.getMainLooper()).idle();
        // The start statistic is found by its url parameter; uid must be non-empty and startid
        // present.
        Map<String, String> start = awaitAction("10036");
        assertTrue(start.get("uid").length() > 0);
        assertTrue(start.containsKey("startid"));

        UserOperationManager operations = new UserOperationManager();
        operations.setFileType(NoteFileType.WHITE_BOARD);
        operations.addOperation(UserOperationType.CLOSE_PAINT_MENU);
        operations.addOperation(UserOperationType.OPEN_PAINT_MENU);
        Map<String, String> action = awaitAction("10037");
        // The memo is JSON text, so operate and type are matched as quoted strings; the memo
        // itself is the failure message.
        assertTrue(action.get("memo"), action.get("memo").contains("\"operate\":\"1\""));
        assertTrue(action.get("memo"), action.get("memo").contains("\"type\":\"1\""));
    }

    @Test
    public void aFailedSendIsRetriedThenRemoved() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Answers every path with 500 and no body (length -1), but counts only /mc.gif, so other
        // requests the app sends to this host leave the count alone.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            if ("/mc.gif".equals(exchange.getRequestURI().getPath())) {
                hits.incrementAndGet();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER,
                "http://127.0.0.1:" + failing.getAddress().getPort());

        UserOperationManager operations = new UserOperationManager();
        operations.setFileType(NoteFileType.PPT);
        operations.addOperation(UserOperationType.CLOSE_PAINT_MENU);
        operations.addOperation(UserOperationType.OPEN_PAINT_MENU);

        // Waits for three hits and an empty statistic table, then sleeps half a second so that a
        // fourth attempt, if made, is counted before the exact check.
        await(() -> hits.get() >= 3);
        await(() -> OpenDbManager.getInstance(RuntimeEnvironment.getApplication()).getStatisticDao().count() == 0);
        Thread.sleep(500);
        assertEquals("sent once and retried twice", 3, hits.get());
    }

    @Test
    public void trafficOnMobileDataAddsToTodaysRowAndLeavesYesterdaysOfTheSameAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The shadowed mobile connection only reaches NetworkUtil through this call, so it must
        // come after setActiveNetworkInfo.
        NetworkUtil.INSTANCE.updateNetworkType(app);
        String key = "http://127.0.0.1/wb/v1/pages";
        long now = System.currentTimeMillis();
        // Two rows for the same address, one dated a day back (24 × 3,600,000 ms) and one dated
        // now.
        DatabaseManager.getInstance(app).insert("traffic", null, TrafficValuesMapper.toContentValues(row(key, 500, 5, now - 24 * 3600_000L)));
        DatabaseManager.getInstance(app).insert("traffic", null, TrafficValuesMapper.toContentValues(row(key, 100, 1, now)));

        // The query string is not part of the key: this adds to today's row of the bare address
        // (100 + 40 = 140 bytes, count 1 + 1 = 2) and leaves yesterday's 500 bytes in 5 untouched.
        TrafficStatisticUtil.recordData(key + "?page=2", 40);

        List<String> rows = new ArrayList<>();
        try (Cursor c = DatabaseManager.getInstance(app).queryByKey(key)) {
            while (c.moveToNext()) {
                TrafficRecord r = TrafficRecord.fromCursor(c);
                rows.add(r.getTraffic() + " bytes in " + r.getCount());
            }
        }
        assertEquals("today's row, then yesterday's", List.of("140 bytes in 2", "500 bytes in 5"), rows);
    }

    private static TrafficRecord row(String key, long bytes, int count, long time) {
        TrafficRecord r = new TrafficRecord(key, bytes);
        r.setCount(count);
        r.setRecordTime(time);
        return r;
    }

    private Map<String, String> awaitAction(String actionId) throws Exception {
        // A one-element array lets the lambda hand out the match, since captured locals must be
        // effectively final.
        final Map<String, String>[] found = new Map[1];
        await(() -> {
            // Requests are kept in arrival order, so the first one with a matching url is
            // returned.
            for (Map<String, String> item : backend.received("/mc.gif")) {
                if (actionId.equals(item.get("url"))) {
                    found[0] = item;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Polls every 50 ms and asserts the deadline inside the loop, so a condition never met fails
     * with "timed out" after about 15 seconds; an exception thrown by the condition propagates
     * unchanged.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
