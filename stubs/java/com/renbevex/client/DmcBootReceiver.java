/*
 * Stand-in for the device-management engine's boot receiver (the engine can't be had): on boot,
 * or when called directly with no intent, it starts BasicService.
 */
package com.renbevex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DmcBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            context.startService(new Intent(context, BasicService.class));
        }
    }
}
