/*
 * Mutable step record holding an id, steps, distance, calories, time spent, an owning userId, and
 * creation and update dates. Instances come either empty from the no-arg constructor or filled
 * from the seven-argument one, with setters for later changes. The numeric fields are returned
 * exactly as stored, with no unit conversion.
 */
package com.king.world.runto.bean;

import java.util.Date;

public class Pedometer {
    private int id;
    // 计步
    private int step;
    // 距离
    private int distance;
    // 卡路里
    private int calories;
    // 耗时
    private int costTime;
    // 用户编号
    private String userId;

    private Date createTime;
    private Date updateTime;


    public Pedometer(){
        super();
    }
    /**
     * Sets every field except userId, which stays null until setUserId is called; the Date
     * references are kept, not copied.
     */
    public Pedometer(int id, int step, int distance, int calories, int costTime, Date createTime, Date updateTime) {
        this.id = id;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
        this.costTime = costTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public int getCalories() {
        return calories;
    }

    public int getCostTime() {
        return costTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public int getStep() {
        return step;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * toString leaves out userId, so records that differ only by user print the same.
     */
    @Override
    public String toString() {
        return "Pedometer{" +
                "id=" + id +
                ", step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", costTime=" + costTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
