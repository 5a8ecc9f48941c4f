/*
 * Carries one track's integer calorie, distance and time totals together with its list of GpsPoint
 * entries.
 */
package com.king.world.runto.bean;

import java.util.List;

public class TrackJsonData {
    private int cal;
    /**
     * Distance is an int here, while SportTrackInfo keeps a float distance, so copying that value
     * in needs an explicit cast that drops the fraction.
     */
    private int distance;
    private List<GpsPoint> gpsData;
    private int time;

    public int getCal() {
        return this.cal;
    }

    public int getDistance() {
        return this.distance;
    }

    public List<GpsPoint> getGpsData() {
        return this.gpsData;
    }

    public int getTime() {
        return this.time;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setGpsData(List<GpsPoint> gpsData) {
        this.gpsData = gpsData;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * A null gpsData list prints as null.
     */
    public String toString() {
        return "TrackJsonData{distance=" + this.distance + ", cal=" + this.cal + ", time=" + this.time + ", gpsData=" + this.gpsData + '}';
    }
}
