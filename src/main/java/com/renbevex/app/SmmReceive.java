package com.renbevex.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.io.IOException;

public abstract class SmmReceive extends WakefulBroadcastReceiver {

    protected final String LOG_TAG = this.getClass().getSimpleName();

    protected static void sendEvent(Context context, Class<?> serviceClass, Event event) {
        try {
            // If the event cannot be serialized, nothing is sent and no service is started.
            sendData(context, serviceClass, "serviceStartMsg", event.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    protected static void setFlag(Context context, Class<?> serviceClass, String flag) {
        sendData(context, serviceClass, flag, null);
    }


    /**
     * Starts service for the context given by parameter
     *
     * @param context
     */
    private static void sendData(Context context, Class<?> serviceClass, String key, byte[] data) {
        Intent intent = new Intent(context.getApplicationContext(), serviceClass);
        // A null payload turns the key into a boolean flag set to true; setFlag relies on this.
        if (data != null) {
            intent.putExtra(key, data);
        } else {
            intent.putExtra(key, true);
        }
        intent.putExtra("startServiceFromSmmReceive", true);
        // Holds a wake lock until the started service releases it through completeWakefulIntent.
        startWakefulService(context, intent);
    }



}
