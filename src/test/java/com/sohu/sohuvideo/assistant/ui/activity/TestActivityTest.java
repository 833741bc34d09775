/*
 * Robolectric tests of the debug menu activity. Each test builds TestActivity, clicks buttons
 * through its view binding and reads back the intents that Robolectric recorded. LogUtils' debug
 * flag is static process state: the tests set it before building the activity, and tearDown turns
 * it off. The log-share test also clears FileProvider's static root cache through reflection
 * before anything else runs. Without that, roots cached for an earlier test's application would
 * still be used.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import app.util.LogDirProvider;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.databinding.ActivityTestBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The debug menu: each button opens its screen or runs its action, the debug-only ones under the log debug flag. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void tearDown() {
        // Without this reset, a later test would start with debug buttons it never enabled.
        LogUtils.setDebugMode(false);
    }

    @Test
    public void debugMenuOpensEachScreen() {
        // Set before the activity is built, so the menu is created with its debug-only buttons in
        // use.
        LogUtils.setDebugMode(true);
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        ActivityTestBinding b = menu.viewBinding;
        assertOpens(menu, b.button1, TestFileActivity.class);
        assertOpens(menu, b.button2, TestAgoraActivity.class);
        assertOpens(menu, b.button3, BaseInfoActivity.class);
        // The defaults -1 and false make a missing extra fail these asserts rather than pass by
        // accident.
        Intent update = assertOpens(menu, b.button4, UpdateActivity.class);
        assertEquals(1, update.getIntExtra(UpdateActivity.UPDATE_FROM, -1));
        assertTrue(update.getBooleanExtra(UpdateActivity.NEED_REQUEST, false));
        assertOpens(menu, b.button5, TestDBActivity.class);
        assertOpens(menu, b.button6, FunctinalTestActivity.class);
        // Buttons 7, 8 and 13 are not clicked here; the share behind button 7 is checked in the
        // log test.
        assertOpens(menu, b.button9, TestOtherSettingActivity.class);
        assertOpens(menu, b.button10, ParamsConfigActivity.class);
        assertOpens(menu, b.button11, TestOpenToPublicSwitchActivity.class);
        assertOpens(menu, b.button12, SwitchesActivity.class);
    }

    @Test
    public void outsideDebugOnlyInfoLogShareAndChecksShow() {
        // Built without setting the debug flag, so the menu takes its non-debug layout.
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        ActivityTestBinding b = menu.viewBinding;
        // The hidden set and the visible set together cover all thirteen buttons, so a new
        // debug-only button that is left visible fails here.
        for (View v : new View[] {b.button1, b.button2, b.button4, b.button5, b.button6, b.button7, b.button9,
                b.button10, b.button12, b.button13}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        for (View v : new View[] {b.button3, b.button8, b.button11}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // performClick still runs the listener of a GONE view, so a null next intent shows that
        // the click itself opens nothing without the flag.
        b.button1.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void logButtonZipsSharesToQqThenClears() throws Exception {
        // Must come before the activity or any FileProvider use, so the shared file's URI is built
        // from this test's directories.
        forgetProviderRoots();
        LogUtils.setDebugMode(true);
        Application app = RuntimeEnvironment.getApplication();
        // Registers an activity under that package that accepts ACTION_SEND of application/zip, so
        // the menu's share intent has a target to resolve to.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/zip");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        // A log file with content, plus a line logged before the click, give the button something
        // to zip and then to clear.
        File log = new File(LogDirProvider.INSTANCE.getLogDir(app), "app.log");
        Files.write(log.toPath(), "line".getBytes());
        LogUtils.i("TestActivityTest", "before the clear");

        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        menu.viewBinding.button7.performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // The toast and the deleted app.log show that the same click that shared the logs also
        // cleared them.
        assertEquals("清空日志成功", ShadowToast.getTextOfLatestToast());
        assertFalse(log.exists());

        // Logging must still work after the clear: once flushed, the directory holds exactly one
        // file, and it contains the later line.
        LogUtils.i("TestActivityTest", "after the clear");
        LogUtils.appenderFlush(true);
        File[] kept = log.getParentFile().listFiles();
        assertEquals(1, kept.length);
        assertTrue(new String(Files.readAllBytes(kept[0].toPath())).contains("after the clear"));
    }

    /** FileProvider keeps each authority's roots statically: drop those of an earlier test's app. */
    static void forgetProviderRoots() throws Exception {
        // sCache is FileProvider's private static map from authority to path strategy; clearing it
        // makes the next lookup rebuild the roots from the current application.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Idles the main looper so work posted by the click runs before the started intent is read,
     * then compares class names. The intent is returned so callers can check its extras. A click
     * that starts nothing leaves next null, which fails with a NullPointerException rather than an
     * assertion.
     */
    private static Intent assertOpens(Activity menu, View button, Class<?> screen) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
