/*
 * Reads the active network through ConnectivityManager and reduces it to a small code.
 */
package com.quavitix.coplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the covers read it.
 */
public class NetworkUtils {

    /**
     * -1 no network, 1 wifi, 2 any other (mobile) network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is not connected all give
        // -1. Any connected type other than wifi, ethernet for instance, gives 2.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) > 0;
    }
}
