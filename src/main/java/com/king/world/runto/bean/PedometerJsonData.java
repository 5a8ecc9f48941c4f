/*
 * Pedometer sample whose start time, steps, distance and calories are all held as strings, with an
 * int type alongside, so callers parse the text themselves.
 */
package com.king.world.runto.bean;

/**
 * 计步实体类对象
 */


public class PedometerJsonData {

    // 起始时间
    private String startTime;
    // 计步
    private String step;
    // 距离
    private String dist;
    // 卡路里
    private String cal;

    /**
     * type is the only numeric field and stays 0 when never set.
     */
    private int type;

    public String getCal() {
        return cal;
    }

    public String getDist() {
        return dist;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStep() {
        return step;
    }

    public int getType() {
        return type;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * toString quotes the four string fields and leaves out type.
     */
    @Override
    public String toString() {
        return "PedometerJsonData{" +
                "startTime='" + startTime + '\'' +
                ", step='" + step + '\'' +
                ", dist='" + dist + '\'' +
                ", cal='" + cal + '\'' +
                '}';
    }
}
