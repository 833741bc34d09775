/*
 * Tests two start-up paths under Robolectric's application. refreshConfigInfo is run to its end
 * through runBlocking with HostManager pointed at a LocalBackend, and the stored board size is
 * read back from AppConfigStore after each refresh. SohuNetworkMonitor receives connectivity
 * broadcasts sent by connect, and the test records which listener callbacks fire as the active
 * network changes.
 */
package com.sohu.sohuvideo.assistant.system;

import com.tencent.mmkv.MMKV;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.convert.PPtConvertDbManager;
import app.convert.PPtConvertTask;
import app.prefs.AppConfigStore;
import backend.LocalBackend;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import host.HostManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The switch config fetched at start, and the connectivity broadcast reaching the network listeners. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndNetworkTest {

    @Before
    public void openStores() {
        // MmkvManager opens the stand-in once per JVM; its stores follow this test's app
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configAtStartSetsTheBoardSizeAndAConfigWithoutItKeepsIt() throws Exception {
        LocalBackend backend = LocalBackend.start(0);
        try {
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
            backend.setBoardSize(2560, 1440);
            // Width and height come from the backend's config: 2560 and 1440.
            refreshAtStart();
            assertEquals(2560, AppConfigStore.Companion.getInstance().getDrawBoardWidth());
            assertEquals(1440, AppConfigStore.Companion.getInstance().getDrawBoardHeight());

            // A second backend on which setBoardSize was never called. Refreshing from it must
            // leave the stored 2560 in place.
            LocalBackend bare = LocalBackend.start(0);
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, bare.baseUrl());
            refreshAtStart();
            bare.stop();
            assertEquals(2560, AppConfigStore.Companion.getInstance().getDrawBoardWidth());
        } finally {
            // Pointing HostManager back to NORMAL in finally keeps later tests off the stopped
            // backend.
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
            backend.stop();
        }
    }

    @Test
    public void goingOfflineAndBackOnWifiReachesListenersOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        NetworkChangedListener listener = new NetworkChangedListener() {
            @Override public void onNoNetwork() { calls.add("none"); }
            @Override public void onWifi() { calls.add("wifi"); }
            @Override public void onNetworkTypeChanged() { }
            @Override public void onMobile() { calls.add("mobile"); }
        };
        // one task store for the whole run: a conversion that another test left would resume on these changes
        PPtConvertDbManager tasks = PPtConvertDbManager.getInstance(app);
        // Deletes tasks until getUnfinishedTaskBean returns null, so no unfinished task remains to
        // react to the changes.
        for (PPtConvertTask t; (t = tasks.getUnfinishedTaskBean()) != null; ) tasks.deleteTaskBean(t);
        SohuNetworkMonitor.Companion.getInstance().register(listener);
        try {
            // The test starts from mobile and then clears calls, so only the changes below are
            // counted.
            connect(app, ConnectivityManager.TYPE_MOBILE);
            calls.clear();

            // Two broadcasts with no network give a single "none": a repeat of the same state does
            // not notify again.
            connect(app, -1);
            connect(app, -1);
            assertEquals(List.of("none"), calls);
            connect(app, ConnectivityManager.TYPE_WIFI);
            assertEquals(List.of("none", "wifi"), calls);
        } finally {
            // The monitor is shared through getInstance, so the listener is removed in finally.
            SohuNetworkMonitor.Companion.getInstance().unRegister(listener);
        }
    }

    /** What the Application launches at start. */
    private static void refreshAtStart() throws InterruptedException {
        // Blocks the test thread until the suspend function returns, so the store is filled before
        // the caller asserts.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RefreshConfigInfoKt.refreshConfigInfo(cont));
    }

    /** The system's connectivity broadcast after the network becomes type (-1: none). */
    private static void connect(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type of -1 clears the active network. Any other type becomes a connected, available
        // NetworkInfo with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
