package com.garsavan.library.module.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that does long-running work and asks to be brought back: each start either stops the
 * work (when the subclass says it should stop) or starts it unless it is running, and a service
 * that is destroyed while its work should go on is started again through DaemonEnv.
 */
public abstract class AbsWorkService extends Service {

    /** Whether the work should stop rather than run; null counts as no. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** Whether the work runs now; null counts as no. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return new Binder();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        onEnd(null);
        super.onDestroy();
    }

    private void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        if (!Boolean.TRUE.equals(shouldStopService(null, 0, 0))) {
            DaemonEnv.startServiceMayBind(getClass());
        }
    }
}
