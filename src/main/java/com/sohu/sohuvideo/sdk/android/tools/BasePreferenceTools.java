/*
 * Static facade over three preference stores. Each call builds a fresh store object for the given
 * Context, forwards one read or write, and returns the result unchanged. BaseConfigPreference
 * holds most values: device and user ids, carrier codes with their times, UA data, guide version,
 * teenager mode, launch time and the followed-user list. BaseSettingPreference holds the storage
 * name and path. BaseUidPreference holds the V470 uid with its upload state, the MD5 UUID and the
 * AES local uid. Values written through one store can only be read back through the same store's
 * getter.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.sdk.android.preferences.BaseConfigPreference;
import com.sohu.sohuvideo.sdk.android.preferences.BaseSettingPreference;
import com.sohu.sohuvideo.sdk.android.preferences.BaseUidPreference;
import com.sohu.sohuvideo.sdk.android.user.SohuUserManager;

import java.util.List;

import com.alibaba.fastjson.TypeReference;
import json.JsonUtils;

import app.config.StringUtils;

public class BasePreferenceTools {
    public static String getOAID(Context context) {
        return new BaseConfigPreference(context).getOAID();
    }

    /**
     * The boolean is passed through from the store's update call, as it is for every
     * boolean-returning update here.
     */
    public static boolean updateOAID(Context context, String info) {
        return new BaseConfigPreference(context).updateOAID(info);
    }

    public static String getNewUid(Context context) {
        return new BaseConfigPreference(context).getNewUid();
    }

    public static boolean updateNewUid(Context context, String uid) {
        return new BaseConfigPreference(context).updateNewUid(uid);
    }

    public static String getOldUid(Context context) {
        return new BaseConfigPreference(context).getOldUid();
    }

    public static boolean updateOldUid(Context context, String uid) {
        return new BaseConfigPreference(context).updateOldUid(uid);
    }

    public static String getDevicePid(Context context) {
        return new BaseConfigPreference(context).getDevicePid();
    }

    public static boolean updateDevicePid(Context context, String devicePid) {
        return new BaseConfigPreference(context).updateDevicePid(devicePid);
    }

    /**
     * Storage name and path live in BaseSettingPreference, not the config store that the
     * neighbouring methods use.
     */
    public static String getOptStorageName(Context context) {
        return new BaseSettingPreference(context).getOptStorageName();
    }

    /**
     * Named set here but forwards to the store's update method.
     */
    public static boolean setOptStorageName(Context context, String value) {
        return new BaseSettingPreference(context).updateOptStorageName(value);
    }

    public static String getOptStoragePath(Context context) {
        return new BaseSettingPreference(context).getOptStoragePath();
    }

    public static boolean setOptStoragePath(Context context, String value) {
        return new BaseSettingPreference(context).updateOptStoragePath(value);
    }

    /**
     * Delegates to the store's getter, whose name is spelled getShowGuideVerion.
     */
    public static int getShowGuideVersion(Context context) {
        return new BaseConfigPreference(context).getShowGuideVerion();
    }

    /**
     * Delegates to setShowGuideVersion on the config store.
     */
    public static boolean updateShowGuideVersion(Context context, int version) {
        return new BaseConfigPreference(context).setShowGuideVersion(version);
    }

    public static boolean updateMncReportStatus(Context context, boolean isUpload) {
        return new BaseConfigPreference(context).updateMncReportStatus(isUpload);
    }

    public static boolean getMncReportStatus(Context context) {
        return new BaseConfigPreference(context).getMncReportStatus();
    }

    /**
     * The mmc parameter is stored through updateMnc and read back by getMnc.
     */
    public static boolean updateMnc(Context context, String mmc) {
        return new BaseConfigPreference(context).updateMnc(mmc);
    }

    public static String getMnc(Context context) {
        return new BaseConfigPreference(context).getMnc();
    }

    /**
     * Stored as a raw long; its unit and meaning are set by the caller and by getMncTime's
     * readers.
     */
    public static boolean updateMncTime(Context context, long time) {
        return new BaseConfigPreference(context).updateMncTime(time);
    }

    public static long getMncTime(Context context) {
        return new BaseConfigPreference(context).getMncTime();
    }

    public static boolean updateImsi(Context context, String imsi) {
        return new BaseConfigPreference(context).updateImsi(imsi);
    }

    public static String getImsi(Context context) {
        return new BaseConfigPreference(context).getImsi();
    }

    public static boolean updateImsiTime(Context context, long time) {
        return new BaseConfigPreference(context).updateImsiTime(time);
    }

    public static long getImsiTime(Context context) {
        return new BaseConfigPreference(context).getImsiTime();
    }

    public static boolean updateNewGid(Context context, String gid) {
        return new BaseConfigPreference(context).updateNewGid(gid);
    }

    public static String getNewGid(Context context) {
        return new BaseConfigPreference(context).getNewGid();
    }

    public static boolean updateV2Gid(Context context, String gid) {
        return new BaseConfigPreference(context).updateV2Gid(gid);
    }

    public static String getV2Gid(Context context) {
        return new BaseConfigPreference(context).getV2Gid();
    }

    /**
     * Returns nothing, so any result from the store is discarded, as in the other void updates.
     */
    public static void updateSohuUAVersion(Context context, String uaversion) {
        new BaseConfigPreference(context).updateSohuUAVersion(uaversion);
    }

    public static String getSohuUAVersion(Context context) {
        return new BaseConfigPreference(context).getSohuUAVersion();
    }

    public static void updateSohuUAValue(Context context, String value) {
        new BaseConfigPreference(context).updateSohuUAValue(value);
    }

    public static String getSohuUAValue(Context context) {
        return new BaseConfigPreference(context).getSohuUAValue();
    }

    /**
     * This uid is kept in BaseUidPreference, apart from the new and old uids held in the config
     * store.
     */
    public static String getV470Uid(Context context) {
        return new BaseUidPreference(context).getV470Uid();
    }

    public static boolean updateV470Uid(Context context, String uid) {
        // The uid is written to the debug log before it is stored.
        LogUtils.d("UID", "PreferenceTools updateV470Uid uid : " + uid);
        return new BaseUidPreference(context).updateV470Uid(uid);
    }

    /**
     * Reads the flag written by updateUploadV470UidState.
     */
    public static boolean isUploadV470UidSuccess(Context context) {
        return new BaseUidPreference(context).isUploadV470UidSuccess();
    }

    public static boolean updateUploadV470UidState(Context context, boolean isSuccess) {
        return new BaseUidPreference(context).updateUploadV470UidState(isSuccess);
    }

    public static void updateMD5UUID(Context context, String guid) {
        new BaseUidPreference(context).updateMD5UUID(guid);
    }

    public static String getMD5UUID(Context context) {
        return new BaseUidPreference(context).getMD5UUID();
    }

    public static String getAESLocalUid(Context context) {
        return new BaseUidPreference(context).getAESLocalUid();
    }

    public static void updateAESLocalUid(Context context, String uid) {
        new BaseUidPreference(context).updateAESLocalUid(uid);
    }

    public static void updateTeenagerMode(final Context context, final boolean isTeenager) {
        new BaseConfigPreference(context).updateTeenagerMode(isTeenager);
    }

    public static boolean getTeenagerMode(final Context context) {
        return new BaseConfigPreference(context).getTeenagerMode();
    }

    public static void updateTeenagerModePassword(final Context context, final String pw) {
        new BaseConfigPreference(context).updateTeenagerModePassword(pw);
    }

    public static String getTeenagerModePassword(final Context context) {
        return new BaseConfigPreference(context).getTeenagerModePassword();
    }

    /**
     * The Context is passed both to the store's constructor and to the method itself.
     */
    public static boolean isFirstInstallSohuvideoApp(Context context) {
        return new BaseConfigPreference(context).isFirstInstallSohuvideoApp(context);
    }

    public static boolean updateFirstInstallSohuvideoApp(Context context, boolean isFirst) {
        return new BaseConfigPreference(context).setFirstInstallSohuvideoApp(context, isFirst);
    }

    public static long getThirdLaunchTime(Context context) {
        return new BaseConfigPreference(context).getThirdLaunchTime();
    }

    public static void updateThirdLaunchTime(Context context, long time) {
        new BaseConfigPreference(context).updateThirdLaunchTime(time);
    }

    public static void updateAttentionUserIdList(final Context context, List<Long> value) {
        // The list is serialised to a JSON string and stored under the passport currently returned
        // by SohuUserManager, so each account keeps its own entry and a later account switch
        // changes which entry is read.
        new BaseConfigPreference(context).updateAttentionUserIdList(SohuUserManager.getInstance().getPassport(), JsonUtils.toJSONString(value));
    }

    public static List<Long> getAttentionUserIdList(final Context context) {
        // Reads the entry for whichever passport is current at call time.
        String result = new BaseConfigPreference(context).getAttentionUserIdList(SohuUserManager.getInstance().getPassport());
        List<Long> res = null;
        // A null or empty stored string leaves res null, so callers get null rather than an empty
        // list when nothing was saved.
        if (StringUtils.isNotEmpty(result)) {
            // The anonymous TypeReference subclass keeps the List<Long> type at runtime, so
            // elements come back as Long values.
            res = JsonUtils.parseObject(result, new TypeReference<List<Long>>() {
            });
        }
        return res;
    }
}
