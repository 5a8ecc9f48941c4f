/*
 * Reacts to a broadcast by cancelling any pending sync on the TimeSyncManager and restarting its
 * sync timer. It then passes the current wall-clock time, with a reason code, to that manager's
 * server.
 */
package com.mediatek.leprofiles.tip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TimeChangeReceiver extends BroadcastReceiver {
    final TimeSyncManager syncManager;

    TimeChangeReceiver(TimeSyncManager manager) {
        syncManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long current;
        String action = intent.getAction();

        // Any action other than these two keeps reason 0 but still runs the same cancel, reset and
        // notify steps.
        int updateReason = 0;
        if ("android.intent.action.TIME_SET".equals(action)) {
            Log.d("DefaultTimeChangeObserver", "Receive Time Set");
            updateReason = 1;
        } else if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
            Log.d("DefaultTimeChangeObserver", "Receive Time Zone Change");
            updateReason = 5;
        }
        syncManager.cancelSync();
        syncManager.resetSyncTimer();
        current = System.currentTimeMillis();
        syncManager.server.notifyTimeUpdate(current, updateReason);
    }
}
