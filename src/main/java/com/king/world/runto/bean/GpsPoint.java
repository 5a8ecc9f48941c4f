/*
 * Mutable latitude and longitude pair stamped with a long upload time, with no range checks on any
 * value.
 */
package com.king.world.runto.bean;

/**
 * GPS点实体类
 */

public class GpsPoint {

    // 纬度
    private double lat;
    // 经度
    private double lng;
    // 上传时间
    private long uploadTime;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * toString prints uploadTime first, then longitude before latitude, the reverse of the field
     * order.
     */
    @Override
    public String toString() {
        return "GpsPoint{" +
                "uploadTime=" + uploadTime +
                ", lng=" + lng +
                ", lat=" + lat +
                '}';
    }
}
