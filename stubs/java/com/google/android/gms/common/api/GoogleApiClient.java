/*
 * Stand-in for Google Play services' GoogleApiClient: a connection that an activity manages.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class GoogleApiClient {

    private FragmentActivity manager;
    /**
     * Starts connected; the real client connects only after connect or auto-manage.
     */
    private boolean connected = true;

    public interface OnConnectionFailedListener {
    }

    public static class Builder {
        private final Context context;
        private FragmentActivity manager;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Listener ignored; the real one gets failures.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            manager = activity;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            client.manager = manager;
            return client;
        }
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (manager == activity) {
            manager = null;
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
