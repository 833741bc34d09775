package com.sohu.sohuvideo.assistant.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's NetworkInfo has no type name, which a device always gives ("WIFI", "MOBILE"); the app's network
 * code reads it at start. Named from the type as the framework names it.
 */
@Implements(NetworkInfo.class)
public class ShadowNetworkInfoTypeName extends ShadowNetworkInfo {
    @Implementation
    protected String getTypeName() {
        switch (getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "MOBILE";
        }
    }
}
