/*
 * Heart-rate sample with a start time, a creation time and a bpm held as text. The two time
 * getters return their stored values multiplied by 1000.
 */
package com.king.world.runto.bean;

/**
 * 心率实体类
 */

public class HeartRateJsonData {

    private long startTime;
    private String bpm;
    private long createdAt;

    public HeartRateJsonData(){
        super();
    }

    public HeartRateJsonData(long startTime, String bpm, long createdAt) {
        this.startTime = startTime;
        this.bpm = bpm;
        this.createdAt = createdAt;
    }

    public String getBpm() {
        return bpm;
    }

    /**
     * Returns the stored value times 1000, so 1600000000 becomes 1600000000000; passing the result
     * back to setCreatedAt would scale it a second time.
     */
    public long getCreatedAt() {
        return createdAt*1000;
    }

    public long getStartTime() {
        return startTime*1000;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * Prints the raw stored times, not the scaled values the getters return.
     */
    @Override
    public String toString() {
        return "HeartRateJsonData{" +
                "startTime=" + startTime +
                ", bpm=" + bpm +
                ", createdAt=" + createdAt +
                '}';
    }
}
