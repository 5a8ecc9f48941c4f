package com.mediatek.leprofiles.tip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the watch's time in step: a change of the phone's time or time zone reaches the server
 * at once (TimeChangeReceiver), and otherwise the listener is told the time once an hour.
 */
class TimeSyncManager {

    static final long SYNC_INTERVAL_MS = 60 * 60 * 1000L;

    final TimeProfileServer server;
    private final TimeChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            listener.onTimeChanged(System.currentTimeMillis(), 0);
            resetSyncTimer();
        }
    };

    TimeSyncManager(TimeProfileServer server, TimeChangeListener listener, Context context) {
        this.server = server;
        this.listener = listener;
        if (context != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(new TimeChangeReceiver(this), filter);
        }
        resetSyncTimer();
    }

    void cancelSync() {
        handler.removeCallbacks(sync);
    }

    void resetSyncTimer() {
        handler.removeCallbacks(sync);
        handler.postDelayed(sync, SYNC_INTERVAL_MS);
    }
}
