/*
 * Reads and writes app settings as typed key-value pairs in one MMKV instance, which is opened by
 * id at construction and can be replaced with setMmkv. Each getter passes a default for keys that
 * were never written. Each update or set returns the success flag MMKV's encode reports.
 */
package com.sohu.sohuvideo.sdk.android.preferences;

import android.content.Context;

import com.sohu.sohuvideo.system.mmkv.MmkvId;
import com.tencent.mmkv.MMKV;

/**
 * The app's config values (ids, carrier info, guide and launch marks, teenager mode) in the MMKV config store.
 * MMKV must be initialized first (MmkvManager); setMmkv points it at an already open store.
 */
public class BaseConfigPreference {
    /**
     * These strings are the stored key names; renaming one leaves the old value unread under its
     * previous name.
     */
    public static final String KEY_FIRST_INSTALL = "first_install_sohuvideo_app";
    public static final String KEY_OAID = "oaid";
    public static final String KEY_NEW_UID = "new_uid";
    public static final String KEY_OLD_UID = "old_uid";
    public static final String KEY_DEVICE_PID = "device_pid";
    public static final String KEY_SHOW_GUIDE_VERSION = "show_guide_version";
    public static final String KEY_MNC = "mnc";
    public static final String KEY_MNC_TIME = "mnc_time";
    public static final String KEY_MNC_REPORT_STATUS = "mnc_report_status";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_IMSI_TIME = "imsi_time";
    public static final String KEY_NEW_GID = "new_gid";
    public static final String KEY_V2_GID = "v2_gid";
    public static final String KEY_SOHU_UA_VERSION = "sohu_ua_version";
    public static final String KEY_SOHU_UA_VALUE = "sohu_ua_value";
    public static final String KEY_THIRD_LAUNCH_TIME = "third_launch_time";
    public static final String KEY_TEENAGER_MODE = "teenager_mode";
    public static final String KEY_TEENAGER_MODE_PASSWORD = "teenager_mode_password";
    /**
     * A prefix, not a full key: the passport is appended to form one key per account.
     */
    public static final String KEY_ATTENTION_USER_ID_LIST = "attention_user_id_list_";
    /** The carrier code before one was read. */
    public static final String DEFAULT_MNC = "-2";

    /**
     * Every accessor reads this field, so after setMmkv all later reads and writes go to the new
     * store.
     */
    private MMKV mmkv;

    public BaseConfigPreference(Context context) {
        // Opened by the config id's name; the context argument is not used here.
        mmkv = MMKV.mmkvWithID(MmkvId.MMKV_CONFIG.name());
    }

    public void setMmkv(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    public boolean isFirstInstallSohuvideoApp(Context context) {
        // Defaults to true, so a fresh store reports a first install until false is written.
        return mmkv.decodeBool(KEY_FIRST_INSTALL, true);
    }

    public boolean setFirstInstallSohuvideoApp(Context context, boolean isFirst) {
        return mmkv.encode(KEY_FIRST_INSTALL, isFirst);
    }

    public String getOAID() {
        // String getters fall back to "" for a key never written, so an absent value and a stored
        // empty one read the same.
        return mmkv.decodeString(KEY_OAID, "");
    }

    public boolean updateOAID(String oaid) {
        return mmkv.encode(KEY_OAID, oaid);
    }

    public String getNewUid() {
        return mmkv.decodeString(KEY_NEW_UID, "");
    }

    public boolean updateNewUid(String uid) {
        return mmkv.encode(KEY_NEW_UID, uid);
    }

    public String getOldUid() {
        return mmkv.decodeString(KEY_OLD_UID, "");
    }

    public boolean updateOldUid(String uid) {
        return mmkv.encode(KEY_OLD_UID, uid);
    }

    public String getDevicePid() {
        return mmkv.decodeString(KEY_DEVICE_PID, "");
    }

    public boolean updateDevicePid(String devicePid) {
        return mmkv.encode(KEY_DEVICE_PID, devicePid);
    }

    public int getShowGuideVerion() {
        // 0 means no guide version has been recorded.
        return mmkv.decodeInt(KEY_SHOW_GUIDE_VERSION, 0);
    }

    public boolean setShowGuideVersion(int version) {
        return mmkv.encode(KEY_SHOW_GUIDE_VERSION, version);
    }

    public boolean getMncReportStatus() {
        // Defaults to true, like the first-install flag.
        return mmkv.decodeBool(KEY_MNC_REPORT_STATUS, true);
    }

    public boolean updateMncReportStatus(boolean isUpload) {
        return mmkv.encode(KEY_MNC_REPORT_STATUS, isUpload);
    }

    public String getMnc() {
        // A carrier code never saved comes back as DEFAULT_MNC, not as an empty string.
        return mmkv.decodeString(KEY_MNC, DEFAULT_MNC);
    }

    public boolean updateMnc(String mnc) {
        return mmkv.encode(KEY_MNC, mnc);
    }

    public long getMncTime() {
        // Time values default to 0 when never saved, in whatever unit the caller stored.
        return mmkv.decodeLong(KEY_MNC_TIME, 0);
    }

    public boolean updateMncTime(long time) {
        return mmkv.encode(KEY_MNC_TIME, time);
    }

    public String getImsi() {
        return mmkv.decodeString(KEY_IMSI, "");
    }

    public boolean updateImsi(String imsi) {
        return mmkv.encode(KEY_IMSI, imsi);
    }

    public long getImsiTime() {
        return mmkv.decodeLong(KEY_IMSI_TIME, 0);
    }

    public boolean updateImsiTime(long time) {
        return mmkv.encode(KEY_IMSI_TIME, time);
    }

    public String getNewGid() {
        return mmkv.decodeString(KEY_NEW_GID, "");
    }

    public boolean updateNewGid(String gid) {
        return mmkv.encode(KEY_NEW_GID, gid);
    }

    public String getV2Gid() {
        return mmkv.decodeString(KEY_V2_GID, "");
    }

    public boolean updateV2Gid(String gid) {
        return mmkv.encode(KEY_V2_GID, gid);
    }

    public String getSohuUAVersion() {
        return mmkv.decodeString(KEY_SOHU_UA_VERSION, "");
    }

    public boolean updateSohuUAVersion(String version) {
        return mmkv.encode(KEY_SOHU_UA_VERSION, version);
    }

    public String getSohuUAValue() {
        return mmkv.decodeString(KEY_SOHU_UA_VALUE, "");
    }

    public boolean updateSohuUAValue(String value) {
        return mmkv.encode(KEY_SOHU_UA_VALUE, value);
    }

    public long getThirdLaunchTime() {
        // 0 until a time is stored.
        return mmkv.decodeLong(KEY_THIRD_LAUNCH_TIME, 0);
    }

    public boolean updateThirdLaunchTime(long time) {
        return mmkv.encode(KEY_THIRD_LAUNCH_TIME, time);
    }

    public boolean getTeenagerMode() {
        // Teenager mode is off unless it has been turned on.
        return mmkv.decodeBool(KEY_TEENAGER_MODE, false);
    }

    public boolean updateTeenagerMode(boolean isTeenager) {
        return mmkv.encode(KEY_TEENAGER_MODE, isTeenager);
    }

    public String getTeenagerModePassword() {
        // Empty when no password has been set.
        return mmkv.decodeString(KEY_TEENAGER_MODE_PASSWORD, "");
    }

    public boolean updateTeenagerModePassword(String password) {
        return mmkv.encode(KEY_TEENAGER_MODE_PASSWORD, password);
    }

    /** One list per signed-in passport. */
    public String getAttentionUserIdList(String passport) {
        // Passport "abc" reads the key attention_user_id_list_abc, and a null passport reads
        // attention_user_id_list_null; the JSON is kept as plain text and is not parsed here.
        return mmkv.decodeString(KEY_ATTENTION_USER_ID_LIST + passport, "");
    }

    public boolean updateAttentionUserIdList(String passport, String json) {
        // Writing for one passport never changes another passport's list.
        return mmkv.encode(KEY_ATTENTION_USER_ID_LIST + passport, json);
    }
}
