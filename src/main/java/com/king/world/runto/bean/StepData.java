/*
 * Holds one step record: a day string and an interval time string, plus integer step and promote
 * counts, with no checks on any value.
 */
package com.king.world.runto.bean;

public class StepData {
    private String intervalTime;
    private int promoteNum;
    private String stepDay;
    private int stepNum;

    public String getIntervalTime() {
        return this.intervalTime;
    }

    public int getPromoteNum() {
        return this.promoteNum;
    }

    public String getStepDay() {
        return this.stepDay;
    }

    public int getStepNum() {
        return this.stepNum;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setPromoteNum(int promoteNum) {
        this.promoteNum = promoteNum;
    }

    public void setStepDay(String stepDay) {
        this.stepDay = stepDay;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * Wraps the two string fields in single quotes and leaves the integers bare, so a null string
     * prints as 'null'.
     */
    public String toString() {
        return "StepData{intervalTime='" + this.intervalTime + '\'' + ", promoteNum=" + this.promoteNum + ", stepDay='" + this.stepDay + '\'' + ", stepNum=" + this.stepNum + '}';
    }
}
