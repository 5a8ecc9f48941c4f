package com.king.world.runto.utils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.king.world.runto.application.MyApplication;

/**
 * Converts the China map offset (GCJ-02) that the server's points use back to GPS (WGS-84)
 * coordinates: the map SDK's converter gives the offset of a point, which is taken away. Points
 * outside China carry no offset.
 */
public class GPSUtil {

    /** {lat, lng} in GPS coordinates of an offset point. */
    public static double[] gcj02_To_Gps84(double lat, double lng) {
        LatLng offset = new CoordinateConverter(MyApplication.getContext()).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lat, lng)).convert();
        return new double[]{lat * 2 - offset.latitude, lng * 2 - offset.longitude};
    }
}
