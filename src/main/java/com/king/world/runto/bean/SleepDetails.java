/*
 * One day's sleep summary held entirely as strings: good, normal and light sleep amounts, a total,
 * the day, and the start and end of sleep. Nothing here parses the values, so their formats and
 * units are whatever the writer stored. Each field is null until it is set.
 */
package com.king.world.runto.bean;

/**
 * 睡眠详细信息实体类
 */

public class SleepDetails {

    // 良好睡眠
    private String good;
    // 正常睡眠
    private String normal;
    // 浅睡眠
    private String poor;
    // 总睡眠时长
    private String sumSleepTime;
    // 当天日期
    private String sleepDay;
    // 睡眠的开始时间
    private String startSleep;
    // 睡眠的结束时间
    private String endSleep;

    /**
     * The accessors pass values straight through; sumSleepTime is not computed from good, normal
     * and poor, so keeping them consistent is up to the caller.
     */
    public String getEndSleep() {
        return endSleep;
    }

    public String getGood() {
        return good;
    }

    public String getNormal() {
        return normal;
    }

    public String getPoor() {
        return poor;
    }

    public String getSleepDay() {
        return sleepDay;
    }

    public String getStartSleep() {
        return startSleep;
    }

    public String getSumSleepTime() {
        return sumSleepTime;
    }

    public void setEndSleep(String endSleep) {
        this.endSleep = endSleep;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public void setPoor(String poor) {
        this.poor = poor;
    }

    public void setSleepDay(String sleepDay) {
        this.sleepDay = sleepDay;
    }

    public void setStartSleep(String startSleep) {
        this.startSleep = startSleep;
    }

    public void setSumSleepTime(String sumSleepTime) {
        this.sumSleepTime = sumSleepTime;
    }

    /**
     * Each field is printed inside quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        return "SleepDetails{" +
                "good='" + good + '\'' +
                ", normal='" + normal + '\'' +
                ", poor='" + poor + '\'' +
                ", sumSleepTime='" + sumSleepTime + '\'' +
                ", sleepDay='" + sleepDay + '\'' +
                ", startSleep='" + startSleep + '\'' +
                ", endSleep='" + endSleep + '\'' +
                '}';
    }
}
