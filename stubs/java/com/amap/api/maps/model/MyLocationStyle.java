/*
 * Stand-in for the AMap SDK's MyLocationStyle: how the own position is shown.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_SHOW = 0;

    int type;
    BitmapDescriptor icon;
    int strokeColor;
    float strokeWidth;
    int radiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }
}
