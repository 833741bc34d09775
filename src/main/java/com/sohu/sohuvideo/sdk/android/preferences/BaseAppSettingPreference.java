/*
 * Stores one string setting under a fixed key through the inherited preference helpers. On setup
 * it sets the stored version to 1 if it differs, and touches no other key.
 */
package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

public class BaseAppSettingPreference extends BaseSettingPreference {
    private static final int VERSION = 1;
    public static final String KEY_GYROSCOPEXYZ = "key_gyroscopexyz";

    public BaseAppSettingPreference(Context context) {
        super(context);
    }

    @Override
    public void initPreferenceChanges() {
        if (getVersion() != VERSION) {
            updateVersion(VERSION);
        }
    }

    /**
     * 更新陀螺仪xyz值
     */
    public boolean setGyroscopexyz(String gyroscopexyz) {
        return updateValue(KEY_GYROSCOPEXYZ, gyroscopexyz);
    }

    /**
     * Returns an empty string when the key has never been written.
     */
    public String getGyroscopexyz() {
        return getString(KEY_GYROSCOPEXYZ, "");
    }

}
