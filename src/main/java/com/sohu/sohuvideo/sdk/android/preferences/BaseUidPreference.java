/*
 * Reads and writes identifier strings and an upload flag in the preference file named "uid",
 * through the inherited getString, getInt and updateValue helpers. Each getter falls back to an
 * empty string, or to the fail code, when its key is absent. The update methods return the
 * helper's boolean result, except the MD5 and AES ones, which discard it.
 */
package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

import app.toast.Translation;

public class BaseUidPreference extends Translation {

    public static final String DEFAULT_STRING = "";
    public static final String FILE_NAME = "uid";
    public static final String KEY_MD5_UUID = "md5_uuid";
    public static final String KEY_AES_LOCAL_UID = "aes_local_uid";
    public static final String KEY_V470_UID = "v470_uid";
    public static final String KEY_V470_UPLOAD_STATE = "upload_state";

    public static final int V470_UPLOAD_FAIL = 0;
    public static final int V470_UPLOAD_SUCCESS = 1;


    public BaseUidPreference(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * No version check or change runs for this file, unlike the other two preference classes.
     */
    @Override
    public void initPreferenceChanges() {
    }

    public String getMD5UUID() {
        return getString(KEY_MD5_UUID, DEFAULT_STRING);
    }

    public void updateMD5UUID(String md5uuid) {
        updateValue(KEY_MD5_UUID, md5uuid);
    }

    public String getAESLocalUid() {
        return getString(KEY_AES_LOCAL_UID, DEFAULT_STRING);
    }

    public void updateAESLocalUid(String aesLocalUid) {
        updateValue(KEY_AES_LOCAL_UID, aesLocalUid);
    }

    public String getV470Uid() {
        return getString(KEY_V470_UID, DEFAULT_STRING);
    }

    public boolean updateV470Uid(String v470Uid) {
        return updateValue(KEY_V470_UID, v470Uid);
    }

    public boolean updateUploadV470UidState(boolean uploadSuccess) {
        // Stores the flag as int 1 or 0 rather than a boolean, so isUploadV470UidSuccess must read
        // it back with getInt and compare it with the success code.
        return updateValue(KEY_V470_UPLOAD_STATE, uploadSuccess ? V470_UPLOAD_SUCCESS : V470_UPLOAD_FAIL);
    }

    public boolean isUploadV470UidSuccess() {
        return getInt(KEY_V470_UPLOAD_STATE, V470_UPLOAD_FAIL) == V470_UPLOAD_SUCCESS;
    }
}
