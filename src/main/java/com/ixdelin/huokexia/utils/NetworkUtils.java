/*
 * Turns the system connectivity service's view of the active network into a small integer code. It
 * checks three things in order: whether the service exists, whether a network is connected, and
 * what kind of network it is.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 1 on Wi-Fi, 0 on another connected network, -1 when not connected, -2 when the system has no
     * connectivity service.
     */
    public static int checkNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -2;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means nothing is up. A network that exists but is still connecting
        // also counts as not connected.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
