/*
 * Stand-in for the AMap SDK's BitmapDescriptor: the image of a marker or a line texture.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
