/*
 * Stand-in for the AMap trace SDK's LBSTraceClient (the trace service can't be had): the processed
 * track is the points it was given, and its distance their summed great-circle distance in metres,
 * answered on the main thread.
 */
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    public static final int TYPE_AMAP = 1;

    public LBSTraceClient(Context context) {
    }

    /**
     * coordType is ignored in this stub, so points are not converted between coordinate systems as
     * AMap's trace service does.
     */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType,
                                    final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        double metres = 0;
        for (TraceLocation location : locations) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (!points.isEmpty()) {
                metres += distance(points.get(points.size() - 1), point);
            }
            points.add(point);
        }
        final int distance = (int) Math.round(metres);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (points.size() < 2) {
                    listener.onRequestFailed(lineID, "too few points");
                    return;
                }
                listener.onTraceProcessing(lineID, 0, points);
                listener.onFinished(lineID, points, distance, 0);
            }
        });
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
