/*
 * Mutable holder for one day's pedometer totals (distance, calories, time and steps) plus a list
 * of StepData entries. The four totals default to 0 and the list to null until they are set.
 */
package com.king.world.runto.bean;

import java.util.List;

/**
 * 日计步实体类对象
 */
public class DailyPedometerJsonData {

    // 距离
    private int dist;
    // 卡路里
    private int cal;
    // 运动时间
    private int time;
    // 计步
    private int step;

    /**
     * The setter stores the given list reference and the getter returns it, so changes made
     * through either reference are seen by both.
     */
    private List<StepData> stepData;

    public int getCal() {
        return cal;
    }

    public int getDist() {
        return dist;
    }

    public int getStep() {
        return step;
    }

    public List<StepData> getStepData() {
        return stepData;
    }

    public int getTime() {
        return time;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepData(List<StepData> stepData) {
        this.stepData = stepData;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DailyPedometerJsonData{" +
                "dist=" + dist +
                ", cal=" + cal +
                ", time=" + time +
                ", step=" + step +
                ", stepData=" + stepData +
                '}';
    }
}
