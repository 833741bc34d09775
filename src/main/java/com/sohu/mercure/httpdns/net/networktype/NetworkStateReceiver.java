/*
 * Listens for connectivity-change broadcasts and calls NetworkChangeHandler.notifyChange only when
 * an active network is reported. The static getNetworkInfo helper does that check and can also be
 * called directly.
 */
package com.sohu.mercure.httpdns.net.networktype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import network.NetworkChangeHandler;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Returns null for a null context, a missing ConnectivityManager, no active network, or a
     * SecurityException thrown by the query.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }

        try {
            return connectivity.getActiveNetworkInfo();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();

        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A null result, as when no network is active, sends no notification, so only changes
            // that leave an active network are passed on.
            if (getNetworkInfo(context) != null) {
                NetworkChangeHandler.notifyChange();
            }
        }
    }
}
