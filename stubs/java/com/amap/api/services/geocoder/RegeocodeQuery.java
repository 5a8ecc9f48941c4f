/*
 * Stand-in for the AMap search SDK's RegeocodeQuery: which point to name.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String coordType) {
        this.point = point;
    }
}
