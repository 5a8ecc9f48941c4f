/*
 * A plain mutable holder for one position fix: latitude, longitude and altitude as doubles, speed
 * as a float, and an upload time and a row id. Each field has a getter and a setter. Nothing is
 * checked, so any range or unit rules belong to the code that fills it.
 */
package com.king.world.runto.bean;

/**
 * One position fix as uploaded in a batch; uploadTime is in seconds, id is the row in the location table.
 */
public class LocationJsonData {

    private int id;
    /**
     * Latitude and longitude are stored exactly as given, with no check of range or datum.
     */
    private double lat;
    private double lng;
    private double alt;
    private float speed;
    private long uploadTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
