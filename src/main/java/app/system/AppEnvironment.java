/*
 * Provides static helpers, built on one shared application Context, for cache directories, package
 * metadata, the telephony device ID and the current process name. Every helper except
 * findProcessName and readProcessCmdline reads the static appContext, so it must be assigned
 * before they are used. getCurrentProcessName repeatedly calls findProcessName. That method asks
 * ActivityManager first, then falls back to readProcessCmdline, and the caller finally falls back
 * to getPackageName.
 */
package app.system;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import app.log.AppLog;

public class AppEnvironment {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static File getCacheDirectory() {
        // getExternalCacheDir returns null when shared storage is unavailable, which triggers the
        // fallback below.
        File file = appContext.getExternalCacheDir();
        if (file == null) {
            file = getDiskCacheDir();
        }
        return file;
    }

    public static File getDiskCacheDir() {
        File data =
            new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File cacheDir = new File(new File(data, appContext.getPackageName()), "cache");
        // If the directory is missing and mkdirs fails, for example without write access, the
        // internal cache directory is used instead.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return appContext.getCacheDir();
        } else {
            return cacheDir;
        }
    }

    public static String getVersionName() {
        String appVersionName = "";
        try {
            PackageInfo packageInfo =
                appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (packageInfo != null) {
                appVersionName = packageInfo.versionName;
                // A null or empty versionName becomes "", and an exception also leaves "".
                if (appVersionName == null || appVersionName.length() <= 0) {
                    appVersionName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public static String getPackageName() {
        String packageName = "";
        try {
            PackageInfo packageInfo =
                appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
                // Returns "" rather than null when the lookup fails or the name is empty.
                if (packageName != null && packageName.length() > 0) {
                    return packageName;
                } else {
                    packageName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    public static String getDeviceId2() {
        String deviceId = "";
        try {
            TelephonyManager tm =
                (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // An exception, such as a missing phone-state permission, leaves "". A null result
            // from getDeviceId is returned as null.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @Nullable public static String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            String cmdLine = null;
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments and usually no newline, so readLine returns
            // the whole content. trim() then strips the trailing NULs, because they fall below the
            // space character.
            cmdLine = reader.readLine();
            if (!TextUtils.isEmpty(cmdLine)) {
                cmdLine = cmdLine.trim();
            }
            return cmdLine;
        } catch (Exception e) {
            AppLog.logErrorTagged("getProcessName", "getProcessName read is fail. exception=" + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                AppLog.logErrorTagged("getProcessName", "getProcessName close is fail. exception=" + e);
            }
        }
        // Reached only after an exception, since an empty file makes readLine return null, which
        // is returned directly above.
        return null;
    }

    public static String findProcessName(@NonNull Context context) {
        ActivityManager manager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list skips straight to the cmdline fallback.
        if (manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
                manager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                if (appProcessInfo.pid == pid && !TextUtils.isEmpty(appProcessInfo.processName)) {
                    return appProcessInfo.processName;
                }
            }
        }

        String procName = readProcessCmdline(Process.myPid());
        // The cmdline value is accepted only if it contains the package name, as a name like
        // "<package>:worker" does.
        if (!TextUtils.isEmpty(procName) && procName.contains(context.getPackageName())) {
            return procName;
        }
        return null;
    }

    public static String getCurrentProcessName() {
        int count = 0;
        // Tries up to four times, then falls back to the package name.
        while (true) {
            final String processName = findProcessName(appContext);
            // count is compared before it is incremented, taking the values 0, 1, 2 and 3. The
            // fourth empty result therefore exits, and the retries run back to back with no delay.
            if (!TextUtils.isEmpty(processName) || count++ >= 3) {
                if (TextUtils.isEmpty(processName)) {
                    return getPackageName();
                }
                return processName;
            }
        }
    }
}
