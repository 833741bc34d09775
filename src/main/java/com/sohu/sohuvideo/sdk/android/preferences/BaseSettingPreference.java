package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

import app.toast.Translation;

/**
 * The "sohu_settings" preferences file: the chosen storage (name and path); subclasses add their settings to it.
 */
public class BaseSettingPreference extends Translation {
    public static final String FILE_NAME = "sohu_settings";
    public static final String KEY_OPT_STORAGE_NAME = "opt_storage_name";
    public static final String KEY_OPT_STORAGE_PATH = "opt_storage_path";

    public BaseSettingPreference(Context context) {
        super(context, FILE_NAME);
    }

    @Override
    public void initPreferenceChanges() {
    }

    public String getOptStorageName() {
        return getString(KEY_OPT_STORAGE_NAME, "");
    }

    public boolean updateOptStorageName(String value) {
        return updateValue(KEY_OPT_STORAGE_NAME, value);
    }

    public String getOptStoragePath() {
        return getString(KEY_OPT_STORAGE_PATH, "");
    }

    public boolean updateOptStoragePath(String value) {
        return updateValue(KEY_OPT_STORAGE_PATH, value);
    }
}
