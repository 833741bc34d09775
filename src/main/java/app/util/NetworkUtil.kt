/*
 * Reports connectivity and sorts the current connection into an integer code: 0 unavailable, 1
 * WiFi, 2 generic mobile, and 3 to 6 for 2G through 5G, which getNetworkTypeName turns into text.
 * updateNetworkType computes the code, calling getMobileGeneration for mobile links, and stores it
 * in cachedNetworkType. getNetworkType, isWifi and isMobileNetwork read that cache and fill it
 * only on first use, so callers must call updateNetworkType to refresh it. The connected checks
 * and the status log query the system anew on every call.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.log.AppLog
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import java.util.Locale

object NetworkUtil {
    /**
     * Exposes the object itself, so Java callers can use instance or getInstance().
     */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    /**
     * A value of -1 means no type has been computed yet. Any other value is one of the codes
     * above.
     */
    @JvmField
    var cachedNetworkType: Int = -1

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context counts as not connected. A failed service lookup is logged and also gives
        // false.
        if (context == null) return false

        var activeNetworkInfo: NetworkInfo? = null
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            activeNetworkInfo = cm.activeNetworkInfo
        } catch (e: Exception) {
            AppLog.logThrowable(e)
        }

        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Live check of the mobile network alone. Any exception is swallowed and gives false.
     */
    fun isMobileConnected(context: Context): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            return networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
        }
        return false
    }

    fun updateNetworkType(context: Context) {
        var networkInfo: NetworkInfo? = null
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkInfo = cm.activeNetworkInfo
        } catch (ex: Exception) {
            AppLog.logThrowable(ex)
        }

        // A network that is available but neither wifi nor mobile leaves the cache unchanged, so
        // it can stay at -1.
        if (networkInfo != null && networkInfo.isAvailable) {
            if (networkInfo.typeName.lowercase(Locale.ENGLISH) == "wifi") {
                cachedNetworkType = 1
            } else if (networkInfo.typeName.lowercase(Locale.ENGLISH) == "mobile") {
                cachedNetworkType = getMobileGeneration(context)
            }
        } else {
            // No active or available network is stored as 0.
            cachedNetworkType = 0
        }
    }

    fun getMobileGeneration(context: Context): Int {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkType: Int
        // From Android R on, reading the data network type needs READ_PHONE_STATE. Without that
        // permission the method returns 2, the generic mobile code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val permissionCheck = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            )
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) return 2
            networkType = telephonyManager.dataNetworkType
        } else {
            networkType = telephonyManager.networkType
        }
        // Types that no branch matches stay at 2. LTE, EHRPD, EVDO_B and HSPAP are not in the when
        // branches and get their code from the reflection checks below.
        var ret = 2
        when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA -> ret =
                3//"2G";
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA ->
                ret = 4//"3G";
            TelephonyManager.NETWORK_TYPE_NR -> ret = 6//"5G";
        }

        // Build.VERSION.SDK is the API level as a string, parsed here for the guards below.
        val sdkVerson = Integer.valueOf(Build.VERSION.SDK)
        val tmClass: Class<TelephonyManager>
        try {
            tmClass = Class.forName("android.telephony.TelephonyManager") as Class<TelephonyManager>
            if (sdkVerson >= 11) {
                val lteField = tmClass.getField("NETWORK_TYPE_LTE")
                // Each check compares the field's value as text with networkType. For example, an
                // HSPAP connection is 2 after the when, and this block raises it to 4.
                if (lteField[null]?.toString() == networkType.toString()) {
                    ret = 5//"4G";
                }
                val ehrpdField = tmClass.getField("NETWORK_TYPE_EHRPD")
                if (ehrpdField[null]?.toString() == networkType.toString()) {
                    ret = 4//"3G";
                }
            }
            if (sdkVerson >= 9) {
                val evdoBField = tmClass.getField("NETWORK_TYPE_EVDO_B")
                if (evdoBField[null]?.toString() == networkType.toString()) {
                    ret = 4 //"3G";
                }
            }

            if (sdkVerson >= 13) {
                val hspapField = tmClass.getField("NETWORK_TYPE_HSPAP")
                if (hspapField[null]?.toString() == networkType.toString()) {
                    ret = 4//"3G";
                }
            }
        } catch (exc: Exception) {
            AppLog.logThrowable(exc)
        }

        return ret
    }

    /**
     * Reads the cached type, so it can be stale until updateNetworkType runs again.
     */
    fun isWifi(context: Context): Boolean {
        return getNetworkType(context) == 1
    }


    /**
     * Asks for the wifi RSSI through the application context, without checking whether wifi is the
     * active network.
     */
    fun getWifiRssi(): Int {
        val wifiManager = SohuAssistantApplication.getInstance().applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as? WifiManager
        val wifiInfo = wifiManager?.connectionInfo
        if (wifiInfo != null) {
            return wifiInfo.rssi
        }
        // 999 is returned when no WifiManager or connection info is available.
        return 999
    }


    /**
     * Builds one log line with the connection kind and, for wifi, the RSSI and a quality bucket.
     * Every exception is swallowed, so logging never fails the caller.
     */
    fun logNetworkStatus() {
        try {
            val assistantApplication = SohuAssistantApplication.getInstance()
            val context = assistantApplication.applicationContext
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            val logString = StringBuilder()
            logString.append("网络状态日志[")
            logString.append("连接状态:")
            if (networkInfo != null && networkInfo.isConnected) {
                val netType = networkInfo.typeName
                if ("wifi".equals(netType, ignoreCase = true)) {
                    logString.append("wifi,")
                    logString.append("信号强度:")
                    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    val rssi = wifiInfo.rssi
                    logString.append("$rssi ")
                    // Buckets: -50 to 0 first, -70 to -51 second, -100 to -71 third, and anything
                    // else last. For example, -75 lands in the third bucket and 5 in the last.
                    if (rssi >= -50 && rssi < 1) {
                        logString.append("非常好")
                    } else if (rssi >= -70 && rssi < -49) {
                        logString.append("一般")
                    } else if (rssi >= -100 && rssi < -70) {
                        logString.append("弱")
                    } else {
                        logString.append("非常糟糕")
                    }
                } else if ("mobile".equals(networkInfo.typeName, ignoreCase = true)) {
                    // 手机 mobile
                    logString.append("mobile,")
                }
            } else {
                logString.append("未连接,")
            }
            // The closing bracket is appended inside the template, so the tagged message ends with
            // "]".
            AppLog.logDebugTagged(
                "Network",
                "assistant_link,${logString.append("]")}"
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Computes the type only while the cache is -1. Later calls return the stored code.
     */
    fun getNetworkType(context: Context): Int {
        if (cachedNetworkType == -1) {
            updateNetworkType(context)
        }
        return cachedNetworkType
    }

    /**
     * Maps the codes stored in cachedNetworkType to text. Any other value, including -1, gives
     * "Unknown".
     */
    fun getNetworkTypeName(type: Int): String {
        return when (type) {
            0 -> "unavailable"
            1 -> "WiFi"
            2 -> "Mobile"
            3 -> "2G"
            4 -> "3G"
            5 -> "4G"
            6 -> "5G"
            else -> "Unknown"
        }
    }

    @JvmStatic
    fun isOnline(context: Context?): Boolean = isNetworkConnected(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isNetworkConnected(context)

    /** Connected through a mobile network, by the cached type. */
    @JvmStatic
    fun isMobileNetwork(context: Context): Boolean = getNetworkType(context) in 2..6

    @JvmStatic
    fun getNetworkStringByType(type: Int): String = getNetworkTypeName(type)
}
