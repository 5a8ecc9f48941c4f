/*
 * Mutable holder for a month's average distance, calories, time and steps plus a target rate, all
 * ints read and written through plain accessors.
 */
package com.king.world.runto.bean;

/**
 * 月计步实体类对象
 */
public class MonthPedometerJsonData {

    //月平均距离
    private int avgDist;
    //月平均卡路里
    private int avgCal;
    //月平均时间
    private int avgTime;
    //月平均计步
    private int avgStep;
    //月达标率
    private int targetRate;


    /**
     * The averages are held as ints, so a caller storing a computed average must round or truncate
     * it first.
     */
    public int getAvgCal() {
        return avgCal;
    }

    public int getAvgDist() {
        return avgDist;
    }

    public int getAvgStep() {
        return avgStep;
    }

    public int getAvgTime() {
        return avgTime;
    }

    public int getTargetRate() {
        return targetRate;
    }

    public void setAvgCal(int avgCal) {
        this.avgCal = avgCal;
    }

    public void setAvgDist(int avgDist) {
        this.avgDist = avgDist;
    }

    public void setAvgStep(int avgStep) {
        this.avgStep = avgStep;
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

    /**
     * No range is enforced on targetRate, so any int is stored as given.
     */
    public void setTargetRate(int targetRate) {
        this.targetRate = targetRate;
    }

    /**
     * toString prints avgStep before avgTime, unlike the field order.
     */
    @Override
    public String toString() {
        return "MonthPedometerJsonData{" +
                "avgDist=" + avgDist +
                ", avgCal=" + avgCal +
                ", avgStep=" + avgStep +
                ", avgTime=" + avgTime +
                ", targetRate=" + targetRate +
                '}';
    }
}
