/*
 * A mutable record of one sleep reading: a quality value, a step count, the owning user's id, and
 * creation and update times, each with accessors. Nothing is validated, and the two dates are held
 * as the given Date objects.
 */
package com.king.world.runto.bean;

import java.util.Date;

/**
 * One sleep record of the watch: its quality (the watch's sleep state) and step count at a time.
 */
public class Sleep {

    private int id;
    private int quality;
    private int step;
    private String userId;
    private Date createTime;
    private Date updateTime;

    /**
     * The id has only a setter, so code outside this class can read it back only through toString.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // A null userId or date prints as the text null, and dates use Date.toString, so the
        // result is meant for logs rather than for parsing.
        return "Sleep{id=" + id + ", quality=" + quality + ", step=" + step + ", userId=" + userId
                + ", createTime=" + createTime + ", updateTime=" + updateTime + "}";
    }
}
