/*
 * Robolectric tests of starting the program. launch() resolves the package's launcher intent,
 * checks that it names SplashActivity, sets that activity up and idles the main looper. Agreeing
 * to the consent starts HomeActivity and finishes the splash. A later launch in the same test
 * skips the consent. Declining finishes the splash without starting anything. A third test points
 * HostManager at a LocalBackend and runs the upgrade check twice: it must open nothing for release
 * 1.0.0 and open UpdateActivity marked as automatic for 9.1.0.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.system.RequestUpgradeVersionKt;
import com.tencent.mmkv.MMKV;

import backend.LocalBackend;
import host.HostManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The program's start: the launcher shows the consent until it is agreed, then the home hub. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashActivity launch() {
        // The intent comes from the package manager, so the test checks the activity the manifest
        // declares as launcher rather than naming it directly.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Idling runs the splash's posted work, showing the consent or starting home, before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void agreeingGoesHomeAndTheNextStartSkipsTheConsent() {
        SplashActivity splash = launch();
        View agree = splash.findViewById(R.id.okTv);
        assertNotNull("consent shown", agree);
        // Before agreeing, the splash must not have started any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity hub = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // textView2 on the hub must be visible, and tapping it opens the scanner.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.textView2).getVisibility());
        hub.findViewById(R.id.textView2).performClick();
        assertEquals(SweepActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        SplashActivity again = launch();
        // A second launch in the same test sees the stored agreement: no okTv view, and home is
        // started directly.
        assertNull("no consent the second time", again.findViewById(R.id.okTv));
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingLeavesWithoutHome() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.declineTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining finishes the splash and starts no screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theStartCheckOpensTheUpgradeScreenOnlyForANewerVersion() throws Exception {
        // MMKV is initialised before the hub is built.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        LocalBackend backend = LocalBackend.start(0);
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        try {
            HomeActivity hub = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // An empty temporary file serves as the release's apk and is deleted when the JVM
            // exits.
            File apk = File.createTempFile("app", ".apk");
            apk.deleteOnExit();
            backend.setRelease(new LocalBackend.Release(apk, "1.0.0", "same", false));
            // runBlocking calls the suspend upgrade check from Java and returns once it completes.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> RequestUpgradeVersionKt.requestUpgradeVersion(cont));
            // Idling lets the check's posted navigation reach the hub before the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("the running version opens nothing", shadowOf(hub).getNextStartedActivity());

            backend.setRelease(new LocalBackend.Release(apk, "9.1.0", "new pens", false));
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> RequestUpgradeVersionKt.requestUpgradeVersion(cont));
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(hub).getNextStartedActivity();
            assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
            // The update screen must be told that the automatic start check opened it; the -1
            // default makes a missing extra fail.
            assertEquals(UpdateActivity.UPDATE_FROM_AUTO, update.getIntExtra(UpdateActivity.UPDATE_FROM, -1));
        } finally {
            // Runs in finally, so the host is switched back to normal and the backend stops even
            // when an assertion fails.
            HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
            backend.stop();
        }
    }
}
