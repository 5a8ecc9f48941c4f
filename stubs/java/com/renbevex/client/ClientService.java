/*
 * Stand-in for the device-management engine's ClientService (the engine and the management server
 * it talks to can't be had): it takes a started flow (extras "flowId" and "serviceStartMsg", a
 * serialized event) and answers it as an engine that reaches no server does: with a session
 * failure event carrying the DM network error (0x6383), handed to the handler that the app
 * registers for that event (a meta-data entry of this service in the manifest, whose name is the
 * event's and whose value is the handler's class).
 */
package com.renbevex.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.renbevex.app.Event;
import com.renbevex.app.EventHandler;
import com.renbevex.app.EventVar;

public class ClientService extends Service {

    private static final String SESSION_FAILURE = "DMA_MSG_SESS_FAILURE";
    private static final int DM_NETWORK_ERROR = 0x6383;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("serviceStartMsg")) {
            Log.i("ClientService", "flow " + intent.getIntExtra("flowId", 0) + ": no management server");
            Event failure = new Event(SESSION_FAILURE).addVar(new EventVar("DMA_VAR_ERROR", String.valueOf(DM_NETWORK_ERROR)));
            try {
                Bundle handlers = getPackageManager().getServiceInfo(new ComponentName(this, ClientService.class),
                        PackageManager.GET_META_DATA).metaData;
                String handler = handlers == null ? null : handlers.getString(failure.getName());
                if (handler != null) {
                    ((EventHandler) Class.forName(handler).getConstructor(Context.class).newInstance(this)).dispatch(failure);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                Log.e("ClientService", "no handler for " + failure.getName(), e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
