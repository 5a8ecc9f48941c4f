/*
 * Holds the summary of one sport track: average speed, calorie and distance figures, start and end
 * time strings, a duration and a type code, each read and written through its own getter and
 * setter. Every field is a primitive or a String, so default Java serialization can write the
 * whole object with no extra work.
 */
package com.king.world.runto.bean;

import java.io.Serializable;

public class SportTrackInfo implements Serializable {

    private float avgSpeed;
    private int cal;
    private float distance;
    private String endTime;
    private String startTime;
    private int time;
    private int type;

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getCal() {
        return cal;
    }

    public float getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }




    /**
     * Prints only distance, cal and time; avgSpeed, type and both time strings are left out of log
     * output.
     */
    @Override
    public String toString() {
        return "SportTrackInfo{" +
                "distance=" + distance +
                ", cal=" + cal +
                ", time=" + time +
                '}';
    }
}
