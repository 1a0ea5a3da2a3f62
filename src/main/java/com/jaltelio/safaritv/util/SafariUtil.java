/*
 * Reports whether the device has a connected network, so callers can decide whether to start
 * network work.
 */
package com.jaltelio.safaritv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SafariUtil {

    /**
     * Whether the active network is there and connected.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no network at all, and a network that is still connecting
        // does not count.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
