/*
 * Stand-in for the device-management engine's ClientService (the engine can't be had): it takes a
 * started flow (extras "flowId" and "serviceStartMsg", a serialized event), logs it and stops.
 */
package com.renbevex.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            byte[] message = intent.getByteArrayExtra("serviceStartMsg");
            Log.i("ClientService", "flow " + intent.getIntExtra("flowId", 0) + ", start message of "
                    + (message == null ? 0 : message.length) + " bytes");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
