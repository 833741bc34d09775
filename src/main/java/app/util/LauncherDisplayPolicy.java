package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the launcher (splash with the privacy protocol) must be shown: it keeps the user's
 * agreement to the privacy protocol.
 */
public class LauncherDisplayPolicy {
    private static final String PREFS = "launcher_display_policy";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }

    public static boolean isProtocolAgreed(Context context) {
        return isPrivacyAgreed(context);
    }

    public static boolean hasAgreedProtocol(Context context) {
        return isPrivacyAgreed(context);
    }

    /**
     * An activity other than the launcher coming to the foreground before the protocol is agreed
     * sends the user back to the launcher.
     */
    public static boolean shouldForceDisplayLauncher(Context context) {
        return !isPrivacyAgreed(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
