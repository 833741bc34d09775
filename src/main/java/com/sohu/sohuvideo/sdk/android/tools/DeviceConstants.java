package com.sohu.sohuvideo.sdk.android.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用版本与设备信息
 */
public class DeviceConstants {

    /**
     * 应用的版本名，读不到时为""
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
