/*
 * Serializable point on a sport track combining location, upload and creation times, distance,
 * speed and a status int. It is a plain container with no validation or conversion, and all its
 * fields are primitives, so serializing it writes each value directly.
 */
package com.king.world.runto.bean;

import java.io.Serializable;

/**
 * 运动详细点信息实体类
 */

public class SportPoint implements Serializable{

    // 上传时间
    private long uploadTime;

    // 经度
    private double lng;

    // 纬度
    private double lat;

    // 时间
    private long createdAt;

    // 距离
    private float distance;

    // 速度
    private float speed;

    // 详情状态
    private int setailStatus;

    /**
     * createdAt is returned as stored, with none of the factor of 1000 applied in SleepJsonData.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public float getDistance() {
        return distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * The accessor names follow the field's spelling, setailStatus.
     */
    public int getSetailStatus() {
        return setailStatus;
    }

    public float getSpeed() {
        return speed;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSetailStatus(int setailStatus) {
        this.setailStatus = setailStatus;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * toString prints longitude before latitude.
     */
    @Override
    public String toString() {
        return "SportPoint{" +
                "uploadTime=" + uploadTime +
                ", lng=" + lng +
                ", lat=" + lat +
                ", createdAt=" + createdAt +
                ", distance=" + distance +
                ", speed=" + speed +
                ", setailStatus=" + setailStatus +
                '}';
    }
}
