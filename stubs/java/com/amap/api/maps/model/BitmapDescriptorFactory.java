/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    /**
     * The hue is ignored in this stub and every default marker gets resource id 0, unlike AMap,
     * which tints the marker by the hue.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0);
    }
}
