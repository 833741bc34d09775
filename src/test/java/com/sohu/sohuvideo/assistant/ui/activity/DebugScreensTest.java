/*
 * Opens the debug screens with Robolectric and checks each against what it writes or reads.
 * SwitchesActivity is checked against SettingStore, TestDBActivity against the conversion
 * database, and TestOtherSettingActivity against PaceSettingsStore and AppInfo. TestFileActivity
 * is checked against a note file on disk, and TestOpenToPublicSwitchActivity against shadowed GPS
 * and power state. Stores keep their values within a test, so a second screen built from scratch
 * shows what the first saved. The helpers at the end reach views by position or, for the settings
 * binding, by reflection.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import com.tencent.mmkv.MMKV;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;
import com.sohu.sohuvideo.assistant.R;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.config2.SwitchProvider;
import app.convert.PPtConvertDbManager;
import app.prefs.PaceSettingsStore;
import app.prefs.SettingStore;
import app.util.LogDirProvider;
import com.sohu.sohuvideo.assistant.databinding.ActivityOtherSettingBinding;
import com.sohu.sohuvideo.assistant.greendao.note.PPtConvertTaskBeanDao;
import com.sohu.sohuvideo.assistant.system.AppInfo;
import com.sohu.sohuvideo.assistant.ui.view.TestSwitcher;
import proto.NoteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

/** The screens the debug menu opens, each with its own rule. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Before
    public void openStores() {
        // MmkvManager opens the stand-in once per JVM; its stores follow this test's app
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchIsSavedAndReadBack() {
        SwitchesActivity screen = Robolectric.buildActivity(SwitchesActivity.class).setup().get();
        // The switcher at index 1 of configLayout is the one tied to KEY_PAINT_TEST, and it starts
        // off.
        TestSwitcher paintTest = switcher(screen, 1);
        assertFalse(paintTest.isChecked());
        paintTest.performClick();
        // A click stores the flag at once and shows the matching toast.
        assertTrue(SettingStore.Companion.getInstance().getFlag(SwitchProvider.KEY_PAINT_TEST));
        assertEquals("已打开画板测试入口", ShadowToast.getTextOfLatestToast());

        // A new screen reads the stored flag, so its switcher starts checked. Clicking it clears
        // the flag.
        SwitchesActivity again = Robolectric.buildActivity(SwitchesActivity.class).setup().get();
        TestSwitcher reread = switcher(again, 1);
        assertTrue(reread.isChecked());
        reread.performClick();
        assertFalse(SettingStore.Companion.getInstance().getFlag(SwitchProvider.KEY_PAINT_TEST));
    }

    @Test
    public void dbScreenAddsTaskRowsAndParts() {
        Application app = RuntimeEnvironment.getApplication();
        PPtConvertDbManager db = PPtConvertDbManager.getInstance(app);
        // Counts are taken first, since the database may already hold rows, and only the
        // differences are checked.
        long before = tasksAt10010(db);
        long partsBefore = db.getDaoSession().getUploadPartBeanDao().count();
        TestDBActivity screen = Robolectric.buildActivity(TestDBActivity.class).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        // The content view's first child holds the buttons. The counts below show that index 1
        // adds a task row and index 2 adds upload parts.
        LinearLayout buttons = (LinearLayout) root.getChildAt(0);
        Button add = (Button) buttons.getChildAt(1);
        add.performClick();
        add.performClick();
        buttons.getChildAt(2).performClick();

        // Two clicks give two rows with create time 10010, read back with note path a/b/cd/a and
        // status 2. The third button added five parts.
        assertEquals(before + 2, tasksAt10010(db));
        assertEquals("a/b/cd/a", db.getTaskBeanByCreateTime(10010).getNoteDirPath());
        assertEquals(2, db.getTaskBeanByCreateTime(10010).getStatus());
        assertEquals(partsBefore + 5, db.getDaoSession().getUploadPartBeanDao().count());
    }

    @Test
    public void paceSettingsAreSavedOnlyWhenPacePointsAreTwoOrMore() throws Exception {
        PaceSettingsStore store = PaceSettingsStore.Companion.getInstance();
        TestOtherSettingActivity screen = Robolectric.buildActivity(TestOtherSettingActivity.class).setup().get();
        ActivityOtherSettingBinding b = binding(screen);
        // With only first and minimum pace filled there are fewer than two pace points, so an
        // error toast shows and nothing is saved: first count stays -1.
        b.etLsFirst.setText("7");
        b.etLsPaceMin.setText("1");
        b.secondButton.performClick();
        assertEquals("配速计算相关点不能少于两个", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, store.getFirstCount());

        // With minimum 3 and maximum 12 there are enough points, so 7, 3 and 12 are saved. The
        // route count, left empty, stays -1.
        b.etLsPaceMin.setText("3");
        b.etLsPaceMax.setText("12");
        b.secondButton.performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, store.getFirstCount());
        assertEquals(3, store.getPaceMin());
        assertEquals(12, store.getPaceMax());
        assertEquals(-1, store.getRouteCount());

        // A non-numeric max speed fails with a toast naming speed.
        b.etLsMaxSpeed.setText("x");
        b.secondButton.performClick();
        assertEquals("设置失败speed", ShadowToast.getTextOfLatestToast());

        // A new screen shows the stored values: 7 for first, and an empty field for the route
        // count still at -1.
        ActivityOtherSettingBinding shown = binding(Robolectric.buildActivity(TestOtherSettingActivity.class).setup().get());
        assertEquals("7", shown.etLsFirst.getText().toString());
        assertEquals("", shown.etLsRoutePointCount.getText().toString());

        // The first button saves the typed device id, which getDeviceIdOrCreate then returns
        // instead of creating one.
        shown.editText1.setText("device-42");
        shown.firstButton.performClick();
        assertEquals("device-42", AppInfo.Companion.getDeviceIdOrCreate());
    }

    @Test
    public void fileScreenWritesANoteFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestFileActivity screen = Robolectric.buildActivity(TestFileActivity.class).setup().get();
        // The file is not there yet when the click returns, so the test polls for it.
        screen.mViewBinding.startButton.performClick();
        File dir = new File(LogDirProvider.INSTANCE.getDirPath(app));
        File[] notes = new File[0];
        // Up to 100 rounds of a 20 ms sleep plus a looper idle, about two seconds, until a
        // non-empty demo*.note file appears.
        for (int i = 0; i < 100 && notes.length == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            notes = dir.listFiles((d, name) -> name.startsWith("demo") && name.endsWith(".note") && new File(d, name).length() > 0);
        }
        assertEquals(1, notes.length);
        try (FileInputStream in = new FileInputStream(notes[0])) {
            // The file must parse as a NoteInfo message whose title starts with the expected
            // prefix.
            assertTrue(NoteInfo.parseFrom(in).getTitle().startsWith("笔记标题"));
        }
    }

    @Test
    public void backgroundChecksShowGpsAndBatteryAndAskForAllFiles() {
        Application app = RuntimeEnvironment.getApplication();
        // A device with a GPS sensor that is turned off, and the app exempt from battery
        // optimisation; the two text views must report exactly that.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        TestOpenToPublicSwitchActivity screen = Robolectric.buildActivity(TestOpenToPublicSwitchActivity.class).setup().get();
        assertEquals("GPS传感器:有，GPS传感器是否开启:否",
                ((TextView) screen.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("是否运行后台耗电:是", ((TextView) screen.findViewById(R.id.mobileCodeTextView)).getText().toString());

        // The button starts, for a result, the all-files access settings for this package.
        screen.findViewById(R.id.bindMobileButton).performClick();
        Intent allFiles = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.getAction());
        assertEquals("package:" + app.getPackageName(), allFiles.getData().toString());
    }

    private static long tasksAt10010(PPtConvertDbManager db) {
        // Counts rows whose note create time is 10010, the value the add button writes.
        return db.getTaskDao().queryBuilder().where(PPtConvertTaskBeanDao.Properties.NoteCreateTime.eq(10010)).count();
    }

    private static TestSwitcher switcher(SwitchesActivity screen, int index) {
        ViewGroup container = screen.findViewById(com.sohu.sohuvideo.assistant.R.id.configLayout);
        // Switchers are found by position in configLayout, so a change in order there changes
        // which one a test gets.
        return (TestSwitcher) container.getChildAt(index);
    }

    private static ActivityOtherSettingBinding binding(TestOtherSettingActivity screen) throws Exception {
        Field f = TestOtherSettingActivity.class.getDeclaredField("viewBinding");
        f.setAccessible(true);
        // viewBinding is private, so it is read by reflection, and a rename of that field breaks
        // this helper.
        return (ActivityOtherSettingBinding) f.get(screen);
    }
}
