/*
 * Stand-in for the AMap SDK's location client (positioning is a device, which can't be had). The
 * fixes it delivers are the ones that the person running the app gives it with supply(); once
 * started it hands one to its listener each interval that the app set (only the first with
 * setOnceLocation), on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

public class AMapLocationClient {

    private static final Queue<AMapLocation> supplied = new ArrayDeque<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation fix;
            synchronized (supplied) {
                fix = supplied.poll();
            }
            if (fix != null && listener != null) {
                listener.onLocationChanged(fix);
                if (option.onceLocation) {
                    started = false;
                    return;
                }
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Gives the clients fixes to deliver, in order. */
    public static void supply(AMapLocation... fixes) {
        synchronized (supplied) {
            for (AMapLocation fix : fixes) {
                supplied.add(fix);
            }
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.postDelayed(deliver, option.interval);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
