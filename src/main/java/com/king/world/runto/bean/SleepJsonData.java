/*
 * Sleep sample with a start time, a step count and a quality value; only the start time is changed
 * on read.
 */
package com.king.world.runto.bean;

public class SleepJsonData {

    private long startTime;
    private int step;
    private int quality;

    public int getQuality() {
        return quality;
    }

    /**
     * Returns the stored value times 1000, so 1700000000 becomes 1700000000000, while toString
     * shows the unscaled value.
     */
    public long getStartTime() {
        return startTime*1000;
    }

    public int getStep() {
        return step;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "SleepJsonData{" +
                "startTime=" + startTime +
                ", step=" + step +
                ", quality=" + quality +
                '}';
    }
}
