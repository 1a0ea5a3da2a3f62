package com.jaltelio.safaritv.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Registered in the manifest for PHONE_STATE: tells Home that a call began (ringing or taken) or
 * ended, so that it stops or restarts the stream.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            context.sendBroadcast(new Intent("CALL_RECIEVE"));
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            context.sendBroadcast(new Intent("CALL_END"));
        }
    }
}
