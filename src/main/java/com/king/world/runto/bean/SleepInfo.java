/*
 * Sleep record that holds the total, deep and shallow durations as strings, the start and end
 * times as Dates, and two ints, count and minute. It is built either through the no-arg
 * constructor and setters or through the six-argument constructor.
 */
package com.king.world.runto.bean;

import java.util.Date;

public class SleepInfo {
    // 睡眠时长
    private String sleepTime;
    // 深度睡眠时长
    private String deepSleepTime;
    // 浅度睡眠时长
    private String shallowSleepTime;
    // 睡眠开始时间
    private Date sleepStartTime;
    // 睡眠结束时间
    private Date sleepEndTime;
    // 睡眠计数
    private int count;
    // 睡眠所占分钟数
    private int minute;

    public SleepInfo(){
        super();
    }

    /**
     * minute is not a parameter, so it stays 0 after this constructor until setMinute is called;
     * the Dates are kept by reference.
     */
    public SleepInfo(String sleepTime, String deepSleepTime, String shallowSleepTime, Date sleepStartTime, Date sleepEndTime, int count) {
        this.sleepTime = sleepTime;
        this.deepSleepTime = deepSleepTime;
        this.shallowSleepTime = shallowSleepTime;
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    /**
     * Returns only what setMinute stored; the value is not derived from the start and end times.
     */
    public int getMinute() {
        return minute;
    }

    public String getShallowSleepTime() {
        return shallowSleepTime;
    }

    public Date getSleepEndTime() {
        return sleepEndTime;
    }

    public Date getSleepStartTime() {
        return sleepStartTime;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeepSleepTime(String deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setShallowSleepTime(String shallowSleepTime) {
        this.shallowSleepTime = shallowSleepTime;
    }

    public void setSleepEndTime(Date sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(Date sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * toString quotes the Date values and leaves out minute.
     */
    @Override
    public String toString() {
        return "SleepInfo{" +
                "sleepTime='" + sleepTime + '\'' +
                ", deepSleepTime='" + deepSleepTime + '\'' +
                ", shallowSleepTime='" + shallowSleepTime + '\'' +
                ", sleepStartTime='" + sleepStartTime + '\'' +
                ", sleepEndTime='" + sleepEndTime + '\'' +
                ", count=" + count +
                '}';
    }

}
