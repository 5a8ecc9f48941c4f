/*
 * Stand-in for the AMap SDK's PolylineOptions: a line that the map keeps as it was drawn.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;
    private boolean useTexture;
    private List<BitmapDescriptor> textures = new ArrayList<>();
    private List<Integer> textureIndex = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions setCustomTextureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public List<BitmapDescriptor> getCustomTextureList() {
        return textures;
    }

    public List<Integer> getCustomTextureIndex() {
        return textureIndex;
    }
}
