/*
 * Groups a list of StepData day records with four integer averages for calories, distance, steps
 * and time; the averages are set directly and are not computed from stepData here.
 */
package com.king.world.runto.bean;

import java.util.List;

public class WeeklyPedometerJsonData {
    private int avgCal;
    private int avgDist;
    private int avgStep;
    private int avgTime;
    /**
     * A null list stays null; nothing here creates an empty one.
     */
    private List<StepData> stepData;

    public int getAvgCal() {
        return this.avgCal;
    }

    public int getAvgDist() {
        return this.avgDist;
    }

    public int getAvgStep() {
        return this.avgStep;
    }

    public int getAvgTime() {
        return this.avgTime;
    }

    public List<StepData> getStepData() {
        return this.stepData;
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

    public void setStepData(List<StepData> stepData) {
        this.stepData = stepData;
    }

    /**
     * Prints the averages in dist, cal, time, step order, then the list, whose entries each render
     * through StepData.toString.
     */
    public String toString() {
        return "WeeklyPedometerJsonData{avgDist=" + this.avgDist + ", avgCal=" + this.avgCal + ", avgTime=" + this.avgTime + ", avgStep=" + this.avgStep + ", stepData=" + this.stepData + '}';
    }
}
