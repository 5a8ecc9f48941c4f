/*
 * A plain holder with one getter and one setter for each of its six fields. Nothing is checked, so
 * any value, including null dates, is stored as given.
 */
package com.king.world.runto.bean;

import java.util.Date;

/**
 * One position fix of the phone, as stored in the location table.
 */
public class Location {

    /**
     * The numbers stay 0 and the dates stay null until they are set.
     */
    private double lat;
    private double lng;
    private double alt;
    private float speed;
    private Date createTime;
    private Date updateTime;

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

    /**
     * The stored Date object itself is returned, so changing it changes this fix.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
