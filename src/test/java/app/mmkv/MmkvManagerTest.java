package app.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sohu.sohuvideo.sdk.android.preferences.BaseConfigPreference;
import com.sohu.sohuvideo.sdk.android.tools.BasePreferenceTools;
import com.sohu.sohuvideo.system.mmkv.MmkvId;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Moving the old "config" preferences into the MMKV config store, read back through BasePreferenceTools. */
@RunWith(RobolectricTestRunner.class)
public class MmkvManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MMKV config;

    @Before
    public void setUp() {
        MmkvManager.context = context;
        MMKV.initialize(context);
        config = MMKV.mmkvWithID(MmkvId.MMKV_CONFIG.name());
        // as before the first start of a version with MMKV stores
        config.clearAll();
    }

    @Test
    public void anUpgradeImportsTheWholeOldConfigFile() {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean(BaseConfigPreference.KEY_FIRST_INSTALL, false)
                .putString(BaseConfigPreference.KEY_V2_GID, "gid-2")
                .putLong(BaseConfigPreference.KEY_IMSI_TIME, 42L)
                .commit();

        new MmkvManager(true);

        assertEquals("gid-2", BasePreferenceTools.getV2Gid(context));
        assertEquals(42L, BasePreferenceTools.getImsiTime(context));
        assertFalse(BasePreferenceTools.isFirstInstallSohuvideoApp(context));
    }

    @Test
    public void fromTheFirstMmkvVersionOnlySetFieldsAreCopied() {
        config.encode("OLD_DATA_TRANSFERED", true);
        config.encode(BaseConfigPreference.KEY_MNC, "46001");
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(BaseConfigPreference.KEY_MNC, BaseConfigPreference.DEFAULT_MNC)
                .putString(BaseConfigPreference.KEY_DEVICE_PID, "pid-1")
                .commit();

        new MmkvManager(true);

        assertEquals("46001", BasePreferenceTools.getMnc(context));
        assertEquals("pid-1", BasePreferenceTools.getDevicePid(context));
        assertFalse(BasePreferenceTools.isFirstInstallSohuvideoApp(context));
    }
}
