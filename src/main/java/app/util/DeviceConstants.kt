/*
 * Reads device and app facts on first request and caches them in private fields of a singleton, so
 * later calls return the stored value and log that they read the cache. Most device getters first
 * ask ConnectivityChecker whether Wi-Fi is connected and, if not, return an empty string or 0
 * without reading or changing the cache. The cache treats blank strings and 0 as not yet read, so
 * a value that comes back blank or 0 is read again on the next call. instance exposes the object
 * to Java callers as a field.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import app.log.AppLog
import com.sohu.sohuvideo.assistant.system.ConnectivityChecker

/**
 * 系统调用, 静态常量
 */
internal object DeviceConstants {
    @JvmField
    val instance = this

    private var appVersionName: String? = null
    private var appVersionCode = 0
    private var manufacturer: String? = null
    private var model: String? = null
    private var sdkInt = 0
    private var processorCount = 0
    private var androidId: String? = null
    private var releaseVersion: String? = null

    /**
     * get android_id 出参永远不会是 null
     *
     * @return android id 或 空串
     */
    fun getAndroidId(context: Context): String =
        if (!ConnectivityChecker.instance
                .isWifiConnected(context)
        ) {
            ""
        } else if (TextUtil.isNotBlank(androidId)) {
            AppLog.logDebugTagged("DeviceConstants", " androidId read cache $androidId")
            androidId!!
        } else {
            // Both Exception and Error are caught and logged, so a failing lookup falls through to
            // the blank check instead of propagating.
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id")
            } catch (e: Exception) {
                AppLog.logThrowable(e)
            } catch (e: Error) {
                AppLog.logThrowable(e)
            }
            // Turning blank or null into an empty string keeps null away from the !! below;
            // because an empty value counts as blank, the next call reads the system again rather
            // than the cache.
            if (TextUtil.isBlank(androidId)) {
                androidId = ""
            }
            AppLog.logDebugTagged("DeviceConstants", " androidId read system $androidId")
            androidId!!
        }

    fun getAppVersionName(context: Context): String {
        if (TextUtil.isNotBlank(appVersionName)) {
            return appVersionName!!
        }
        try {
            val pi =
                context.packageManager.getPackageInfo(context.packageName, 0)
            appVersionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.logErrorTagged("DeviceConstants", "getAppVersion NameNotFoundException !!!")
        } catch (e: Exception) {
            AppLog.logErrorTagged("DeviceConstants", "getAppVersion Exception !!!")
        }
        // A failed lookup leaves an empty string, which is returned now and looked up again on the
        // next call.
        if (TextUtil.isBlank(appVersionName)) {
            appVersionName = ""
        }
        return appVersionName!!
    }

    fun getAppVersionCode(context: Context): Int {
        // 0 means not yet read, so a failed lookup stays 0 and is retried on every call.
        if (appVersionCode != 0) {
            return appVersionCode
        }
        try {
            val pi = context.packageManager.getPackageInfo(
                context.applicationContext.packageName, 0
            )
            appVersionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.logErrorTagged("DeviceConstants", "getAppVersionCode NameNotFoundException !!!")
        } catch (e: Exception) {
            AppLog.logErrorTagged("DeviceConstants", "getAppVersionCode Exception !!!")
        }
        return appVersionCode
    }

    fun getModel(context: Context): String? {
        // The Wi-Fi check runs before the cache check, so even a cached model is returned as an
        // empty string while Wi-Fi is down.
        if (!ConnectivityChecker.instance
                .isWifiConnected(context)
        ) {
            return ""
        }
        if (TextUtil.isBlank(model)) {
            model = Build.MODEL
            AppLog.logDebugTagged("DeviceConstants", " Build.MODEL read system $model")
        } else {
            AppLog.logDebugTagged("DeviceConstants", " Build.MODEL read cache $model")
        }
        return model
    }

    fun getManufacturer(context: Context): String? {
        if (!ConnectivityChecker.instance
                .isWifiConnected(context)
        ) {
            return ""
        }
        if (TextUtil.isBlank(manufacturer)) {
            manufacturer = Build.MANUFACTURER
            AppLog.logDebugTagged("DeviceConstants", " MANUFACTURER read system $manufacturer")
        } else {
            AppLog.logDebugTagged("DeviceConstants", " MANUFACTURER read cache")
        }
        return manufacturer
    }

    fun getProcessorCount(context: Context): Int {
        if (!ConnectivityChecker.instance
                .isWifiConnected(context)
        ) {
            return 0
        }
        // Any non-positive count means not yet read.
        if (processorCount <= 0) {
            processorCount = Runtime.getRuntime().availableProcessors()
            AppLog.logDebugTagged("DeviceConstants", " processors read system $processorCount")
        } else {
            AppLog.logDebugTagged("DeviceConstants", " processors read cache $processorCount")
        }
        return processorCount
    }

    /**
     * Unlike the other device getters, this one has no Wi-Fi check and needs no Context.
     */
    val sDKINT: Int
        get() {
            if (sdkInt == 0) {
                sdkInt = Build.VERSION.SDK_INT
                AppLog.logDebugTagged("DeviceConstants", " Build.VERSION.SDK_INT read system")
            } else {
                AppLog.logDebugTagged("DeviceConstants", " Build.VERSION.SDK_INT read cache")
            }
            return sdkInt
        }

    fun getReleaseVersion(context: Context): String? {
        if (!ConnectivityChecker.getInstance()
                .isWifiConnected(context)
        ) {
            return ""
        }
        if (TextUtil.isBlank(releaseVersion)) {
            releaseVersion = Build.VERSION.RELEASE
            AppLog.logDebugTagged("DeviceConstants", " Build.VERSION.RELEASE read system $releaseVersion")
        } else {
            AppLog.logDebugTagged("DeviceConstants", " Build.VERSION.RELEASE read cache $releaseVersion")
        }
        return releaseVersion
    }
}
