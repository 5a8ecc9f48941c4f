/*
 * Mutable heart-rate record holding an int id, a dpm reading, an owning userId and creation and
 * update dates. HeartRateSortComparator orders these records by dpm.
 */
package com.king.world.runto.bean;

import java.util.Date;

public class HeartRate {

    private int id;
    private int dpm;
    private String userId;
    private Date createTime;
    private Date updateTime;


    /**
     * Leaves the numbers at 0 and the references null, for code that fills the record through
     * setters.
     */
    public HeartRate(){
        super();
    }

    /**
     * Keeps the two Date references as given rather than copying them, so later changes to those
     * Date objects show through the getters.
     */
    public HeartRate(int id, int dpm, String userId, Date createTime, Date updateTime) {
        this.id = id;
        this.dpm = dpm;
        this.userId = userId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDpm() {
        return dpm;
    }

    public int getId() {
        return id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDpm(int dpm) {
        this.dpm = dpm;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Dates print through Date.toString, and userId is printed inside quotes.
     */
    @Override
    public String toString() {
        return "HeartRate{" +
                "id=" + id +
                ", dpm=" + dpm +
                ", userId='" + userId + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
