package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

import app.toast.Translation;

/**
 * The "config" SharedPreferences file of the versions before the MMKV stores; MmkvManager reads it once to
 * move its values into the MMKV config store (the keys are the same in both).
 */
public class BaseConfigPreferenceOld extends Translation {
    public static final String FILE_NAME = "config";

    public BaseConfigPreferenceOld(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * Read only: nothing is migrated inside the old file.
     */
    @Override
    public void initPreferenceChanges() {
    }

    public boolean isFirstInstallSohuvideoApp(Context context) {
        return getBoolean(BaseConfigPreference.KEY_FIRST_INSTALL, true);
    }

    public String getV2Gid() {
        return getString(BaseConfigPreference.KEY_V2_GID, "");
    }

    public String getNewGid() {
        return getString(BaseConfigPreference.KEY_NEW_GID, "");
    }

    public String getDevicePid() {
        return getString(BaseConfigPreference.KEY_DEVICE_PID, "");
    }

    public String getOAID() {
        return getString(BaseConfigPreference.KEY_OAID, "");
    }

    public String getImsi() {
        return getString(BaseConfigPreference.KEY_IMSI, "");
    }

    public long getImsiTime() {
        return getLong(BaseConfigPreference.KEY_IMSI_TIME, 0);
    }

    public String getMnc() {
        return getString(BaseConfigPreference.KEY_MNC, BaseConfigPreference.DEFAULT_MNC);
    }

    public long getMncTime() {
        return getLong(BaseConfigPreference.KEY_MNC_TIME, 0);
    }

    public boolean getMncReportStatus() {
        return getBoolean(BaseConfigPreference.KEY_MNC_REPORT_STATUS, true);
    }

    public int getShowGuideVerion() {
        return getInt(BaseConfigPreference.KEY_SHOW_GUIDE_VERSION, 0);
    }

    public String getSohuUAVersion() {
        return getString(BaseConfigPreference.KEY_SOHU_UA_VERSION, "");
    }

    public String getSohuUAValue() {
        return getString(BaseConfigPreference.KEY_SOHU_UA_VALUE, "");
    }

    public long getThirdLaunchTime() {
        return getLong(BaseConfigPreference.KEY_THIRD_LAUNCH_TIME, 0);
    }

    public boolean getTeenagerMode() {
        return getBoolean(BaseConfigPreference.KEY_TEENAGER_MODE, false);
    }

    public String getTeenagerModePassword() {
        return getString(BaseConfigPreference.KEY_TEENAGER_MODE_PASSWORD, "");
    }
}
