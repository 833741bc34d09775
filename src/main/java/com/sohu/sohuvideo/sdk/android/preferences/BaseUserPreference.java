/*
 * Persists the signed-in user, the list of device users and the biometrics settings as JSON
 * strings in the "sohu_user_sp" preference file. Each update method follows the same path. Null,
 * or an empty list, deletes the key. Otherwise CustomOgnlUtil turns the object into JSON, which is
 * stored, and each outcome is logged. Each getter reads the string back and rebuilds the object,
 * returning null when nothing is stored.
 */
package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.models.SohuBiometrics;
import com.sohu.sohuvideo.models.SohuDeviceUser;
import com.sohu.sohuvideo.models.SohuUser;

import java.util.ArrayList;

import app.toast.CustomOgnlUtil;
import app.toast.ListUtils;
import app.config.StringUtils;
import app.toast.Translation;

public class BaseUserPreference extends Translation {
    public static final String FILE_NAME = "sohu_user_sp";
    public static final int VERSION = 1;

    public static final String KEY_SOHU_USER = "sohu_user";
    public static final String KEY_SOHU_DEVICE_USER = "sohu_device_user";
    public static final String KEY_SOHU_BIOMETRICS = "sohu_biometrics";

    public BaseUserPreference(Context context) {
        super(context, FILE_NAME);
    }

    @Override
    public void initPreferenceChanges() {
        // Only the stored version number is rewritten here; existing keys are left as they are.
        if (getVersion() != VERSION) {
            updateVersion(VERSION);
        }

    }

    /**
     * Returns the result of removeKey for null input, or the result of updateValue after
     * serialising. It returns false when serialising yields an empty string, and in that case the
     * old stored value stays in place.
     */
    public boolean updateSohuUser(SohuUser user) {
        if (user == null) {
            boolean removeKey = removeKey(KEY_SOHU_USER);
            LogUtils.p("USER, removeKey : " + removeKey);
            return removeKey;
        }

        String userJson = CustomOgnlUtil.toJson(user);
        if (StringUtils.isNotEmpty(userJson)) {
            boolean updateValue = updateValue(KEY_SOHU_USER, userJson);
            LogUtils.p("USER, updateValue : " + updateValue);
            return updateValue;
        }

        return false;
    }

    public SohuUser getSohuUser() {
        // Null is the default, so a missing key and an empty string both fail isNotEmpty and yield
        // null instead of being parsed.
        String value = getString(KEY_SOHU_USER, null);
        if (StringUtils.isNotEmpty(value)) {
            return (SohuUser) CustomOgnlUtil.fromJson(value);
        }
        return null;
    }


    public boolean updateSohuDeviceUser(ArrayList<SohuDeviceUser> deviceUsers) {
        // An empty list is handled like null, so it clears the key rather than storing an empty
        // JSON array.
        if (!ListUtils.isNotEmpty(deviceUsers)) {
            boolean removeKey = removeKey(KEY_SOHU_DEVICE_USER);
            LogUtils.p("USER, updateSohuDeviceUser: removeKey : " + removeKey);
            return removeKey;
        }

        String userJson = CustomOgnlUtil.toJson(deviceUsers);
        if (StringUtils.isNotEmpty(userJson)) {
            boolean updateValue = updateValue(KEY_SOHU_DEVICE_USER, userJson);
            LogUtils.p("USER, updateSohuDeviceUser: updateValue : " + updateValue);
            return updateValue;
        }
        return false;
    }

    public ArrayList<SohuDeviceUser> getSohuDeviceUser() {
        String value = getString(KEY_SOHU_DEVICE_USER, null);
        if (StringUtils.isNotEmpty(value)) {
            return (ArrayList<SohuDeviceUser>) CustomOgnlUtil.fromJson(value);
        }
        return null;
    }

    public boolean updateSohuBiometrics (SohuBiometrics sohuBiometrics) {
        // Passing null is the only way in this class to clear stored biometrics.
        if (sohuBiometrics == null) {
            boolean removeKey = removeKey(KEY_SOHU_BIOMETRICS);
            LogUtils.p("USER, updateSohuBiometrics: removeKey : " + removeKey);
            return removeKey;
        }

        String userJson = CustomOgnlUtil.toJson(sohuBiometrics);
        if (StringUtils.isNotEmpty(userJson)) {
            boolean updateValue = updateValue(KEY_SOHU_BIOMETRICS, userJson);
            LogUtils.p("USER, updateSohuBiometrics: updateValue : " + updateValue);
            return updateValue;
        }
        return false;
    }

    public SohuBiometrics getSohuBiometrics() {
        String value = getString(KEY_SOHU_BIOMETRICS, null);
        if (StringUtils.isNotEmpty(value)) {
            return (SohuBiometrics) CustomOgnlUtil.fromJson(value);
        }
        return null;
    }
}
