/*
 * Stand-in for the AMap SDK's Marker: a marker that the map keeps.
 */
package com.amap.api.maps.model;

public class Marker {

    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Only sets a flag in this stub; nothing is drawn, unlike AMap, which shows the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
