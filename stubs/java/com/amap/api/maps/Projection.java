/*
 * Stand-in for the AMap SDK's Projection: Web Mercator pixels of 256-pixel tiles at the camera's
 * zoom, the camera's target at the middle of the view.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double scale() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * This stub ignores the camera's tilt and bearing, unlike AMap, whose projection follows a
     * rotated or tilted map.
     */
    public Point toScreenLocation(LatLng point) {
        double dx = (x(point.longitude) - x(camera.target.longitude)) * scale();
        double dy = (y(point.latitude) - y(camera.target.latitude)) * scale();
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double mx = x(camera.target.longitude) + (point.x - width / 2.0) / scale();
        double my = y(camera.target.latitude) + (point.y - height / 2.0) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360 - 180);
    }
}
