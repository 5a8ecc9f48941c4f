/*
 * Stand-in for Google Maps' GoogleMap (a map renderer, which can't be had): it draws nothing and
 * keeps what the app puts on it (lines, markers, camera, style) so that it can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private MapStyleOptions style;

    public PolylineOptions addPolyline(PolylineOptions options) {
        polylines.add(options);
        return options;
    }

    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        return options;
    }

    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /** Takes the style when it is a JSON array of style rules, as the renderer needs. */
    public boolean setMapStyle(MapStyleOptions options) {
        try {
            new JSONArray(options.getJson());
        } catch (JSONException e) {
            return false;
        }
        style = options;
        return true;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public MapStyleOptions getMapStyle() {
        return style;
    }
}
