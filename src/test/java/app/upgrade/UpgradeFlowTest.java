package app.upgrade;

import com.tencent.mmkv.MMKV;
import static com.sohu.sohuvideo.assistant.LinkTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import app.livebus.LiveEventBus;

import app.prefs.UpgradeStore;
import app.util.NetworkUtil;
import backend.LocalBackend;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.control.update.Version;
import com.sohu.sohuvideo.assistant.system.RequestUpgradeVersionKt;
import com.sohu.sohuvideo.assistant.ui.activity.UpdateActivity;
import download.DownloadHelper;
import download.ResourceMessage;
import host.HostManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The version check at start against the local server, the upgrade dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {
    private static final Signature APP_KEY = new Signature("0a0b0c0d");
    private static final byte[] APK_BYTES = "release 9.1.0".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private LocalBackend backend;
    private ActivityController<UpdateActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MmkvManager opens the stand-in once per JVM; its stores follow this test's app
        MMKV.initialize(app);
        forgetProviderRoots();
        backend = LocalBackend.start(0);
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {APP_KEY};
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() {
        // the screen's observers of the app-wide channels leave with it
        if (screen != null) screen.pause().stop().destroy();
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        release("9.1.0", false);
        startCheck();
        UpdateActivity screen = openUpdateScreen();
        TextView title = screen.findViewById(R.id.titleText);
        assertEquals(app.getString(R.string.have_new_edition), title.getText().toString());
        assertEquals("new pens", ((TextView) screen.findViewById(R.id.contentText)).getText().toString());

        String apkPath = downloadPath();
        archive(apkPath, APP_KEY, 2);
        title.performClick();

        Intent install = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".sohu.provider", install.getData().getAuthority());
        assertArrayEquals(APK_BYTES, Files.readAllBytes(new File(apkPath).toPath()));
        assertEquals(apkPath, UpgradeManager.Companion.getInstance().getLatestApkPath());
    }

    @Test
    public void forcedUpgradeHidesCloseAndConsumesBack() throws Exception {
        release("9.2.0", true);
        startCheck();
        UpdateActivity screen = openUpdateScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.iconView).getVisibility());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void sameVersionShowsAlreadyNewest() throws Exception {
        release("1.0.0", false);
        startCheck();
        UpdateActivity screen = openUpdateScreen();
        assertEquals(app.getString(R.string.already_newest_version),
                ((TextView) screen.findViewById(R.id.actionText)).getText().toString());
        ((TextView) screen.findViewById(R.id.titleText)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onWifiTheStartCheckDownloadsByItself() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        release("9.3.0", false);
        String apkPath = new DownloadHelper().resolvePath(backend.baseUrl() + "/release/app-9.3.0.apk", null);
        archive(apkPath, APP_KEY, 2);
        startCheck();
        for (int i = 0; i < 100 && UpgradeManager.Companion.getInstance().getLatestApkPath() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(apkPath, UpgradeManager.Companion.getInstance().getLatestApkPath());
        // visible mode: the dialog installs on its click, nothing is installed by itself
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsReportedAndCanBeStartedAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        release("9.5.0", false);
        File served = new File(tmp.getRoot(), "app-9.5.0.apk");
        Files.delete(served.toPath());
        List<Integer> events = new ArrayList<>();
        Observer<ResourceMessage> observer = message -> events.add(message.getResId());
        LiveEventBus.getInstance().getChannelTyped("upgrade_download_event", ResourceMessage.class).observeForever(observer);
        startCheck();
        await(() -> events.contains(1003));

        Files.write(served.toPath(), APK_BYTES);
        String apkPath = downloadPath();
        archive(apkPath, APP_KEY, 2);
        UpgradeManager.Companion.getInstance().downloadUpgradeApk(true);
        await(() -> apkPath.equals(UpgradeManager.Companion.getInstance().getLatestApkPath()));
        LiveEventBus.getInstance().getChannelTyped("upgrade_download_event", ResourceMessage.class).removeObserver(observer);
    }

    @Test
    public void reopenedScreenShowsTheOfferInsteadOfAnEndlessSpinner() throws Exception {
        release("9.1.0", false);
        startCheck();
        openUpdateScreen();
        screen.pause().stop().destroy();
        UpdateActivity again = openUpdateScreen();
        assertEquals(View.GONE, again.findViewById(R.id.rvProgress).getVisibility());
        assertEquals(app.getString(R.string.have_new_edition),
                ((TextView) again.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void checkedVersionIsStoredWholeForTheNextStart() throws Exception {
        release("9.4.0", true);
        startCheck();
        // what UpgradeManager reads back when the process starts again
        Version stored = UpgradeStore.Companion.getInstance().getVersion();
        assertNotNull(stored);
        assertEquals("9.4.0", stored.getLatestver());
        assertEquals(backend.baseUrl() + "/release/app-9.4.0.apk", stored.getUpdateurl());
        assertEquals("new pens", stored.getUpdatetip());
        assertEquals(Version.UPDATE_FORCE, stored.getUpgrade());
    }

    @Test
    public void versionNameIsComparedWithTheRunningVersionCode() {
        Version v = new Version();
        v.setLatestver("0.0.2");
        assertTrue(v.isHigherVersionThanRunning(app));
        v.setLatestver("0.0.1");
        assertFalse(v.isHigherVersionThanRunning(app));
        v.setLatestver("");
        assertFalse(v.isHigherVersionThanRunning(app));
    }

    @Test
    public void apkIsInstalledOnlyWhenNewerAndSignedLikeTheApp() throws Exception {
        UpgradeManager manager = UpgradeManager.Companion.getInstance();
        File apk = tmp.newFile("a.apk");
        assertFalse(manager.isApkValid(""));
        assertFalse(manager.isApkValid(apk.getPath()));

        archive(apk.getPath(), new Signature("01020304"), 2);
        assertTrue(manager.isApkValid(apk.getPath()));
        assertFalse(manager.isNewerApk(apk, app));
        archive(apk.getPath(), APP_KEY, 1);
        assertFalse(manager.isNewerApk(apk, app));

        manager.installUpgradeApk(apk.getPath(), app);
        assertEquals("程序文件校验失败，取消安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        for (int i = 0; i < 40 && apk.exists(); i++) Thread.sleep(50);
        assertFalse(apk.exists());

        archive(apk.getPath(), APP_KEY, 2);
        Files.write(apk.toPath(), APK_BYTES);
        assertTrue(manager.isNewerApk(apk, app));
    }

    /** FileProvider keeps each authority's roots statically: drop those of an earlier test's app. */
    static void forgetProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private void release(String version, boolean force) throws Exception {
        File apk = tmp.newFile("app-" + version + ".apk");
        Files.write(apk.toPath(), APK_BYTES);
        backend.setRelease(new LocalBackend.Release(apk, version, "new pens", force));
    }

    /** What the Application launches at start. */
    private static void startCheck() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RequestUpgradeVersionKt.requestUpgradeVersion(cont));
    }

    private UpdateActivity openUpdateScreen() {
        Intent intent = new Intent(app, UpdateActivity.class)
                .putExtra(UpdateActivity.UPDATE_FROM, UpdateActivity.UPDATE_FROM_SETTING)
                .putExtra(UpdateActivity.NEED_REQUEST, true);
        screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private String downloadPath() {
        Version latest = UpgradeManager.Companion.getInstance().getLatestVersion();
        assertNotNull(latest);
        return new DownloadHelper().resolvePath(latest.getUpdateurl(), null);
    }

    /** What the device's package parser reads from the file at path. */
    private void archive(String path, Signature key, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        info.signatures = new Signature[] {key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUtil.INSTANCE.updateNetworkType(app);
    }
}
