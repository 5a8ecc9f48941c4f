/*
 * Stand-in for the AMap search SDK's GeocodeSearch (the address service can't be had): a point's
 * address is its coordinates, written out with their hemispheres, answered on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        double lat = query.point.getLatitude();
        double lng = query.point.getLongitude();
        final String address = String.format(Locale.US, "%.5f°%s, %.5f°%s", Math.abs(lat), lat < 0 ? "S" : "N",
                Math.abs(lng), lng < 0 ? "W" : "E");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 1000);
                }
            }
        });
    }
}
