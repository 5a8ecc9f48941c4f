/*
 * Sleep sample pairing deep and light sleep durations as ints with a long upload time; values are
 * stored and returned unchanged.
 */
package com.king.world.runto.bean;

/**
 * 睡眠实体类
 */

public class SleepInfoJsonData {
    private int deepDur;
    private int lightDur;
    private long uploadTime;

    public SleepInfoJsonData(){
        super();
    }

    /**
     * Arguments go in the order deep, light, then upload time; swapping the two ints still
     * compiles but reverses the durations.
     */
    public SleepInfoJsonData(int deepDur, int lightDur, long uploadTime) {
        this.deepDur = deepDur;
        this.lightDur = lightDur;
        this.uploadTime = uploadTime;
    }

    public int getDeepDur() {
        return deepDur;
    }

    public int getLightDur() {
        return lightDur;
    }

    /**
     * Unlike the time getters in HeartRateJsonData and SleepJsonData, this returns the stored
     * value without multiplying it by 1000.
     */
    public long getUploadTime() {
        return uploadTime;
    }

    public void setDeepDur(int deepDur) {
        this.deepDur = deepDur;
    }

    public void setLightDur(int lightDur) {
        this.lightDur = lightDur;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        return "SleepInfoJsonData{" +
                "deepDur=" + deepDur +
                ", lightDur=" + lightDur +
                ", uploadTime=" + uploadTime +
                '}';
    }
}
