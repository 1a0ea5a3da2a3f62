package com.jaltelio.safaritv.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the manifest for CONNECTIVITY_CHANGE; Home checks availability itself on
 * INTERNET_STATUS_CHANGED, and starts or stops the stream on INTERNET_GOT and INTERNET_LOST.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("INTERNET_STATUS_CHANGED"));
    }

    public static boolean isNetworkAvailableChecker(Context context) {
        boolean available = SafariUtil.isInternetAvailable(context);
        context.sendBroadcast(new Intent(available ? "INTERNET_GOT" : "INTERNET_LOST"));
        return available;
    }
}
