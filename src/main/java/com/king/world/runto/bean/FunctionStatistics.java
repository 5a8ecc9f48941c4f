/*
 * Mutable record keeping one int per watch or app feature, such as heart rate, steps, sleep,
 * music, camera, calls, pushed messages, and time and language sync. Every field starts at 0 and
 * has a plain getter and setter. No code here combines the values, so what each number means is
 * set by the code that fills them.
 */
package com.king.world.runto.bean;

/**
 * 功能统计类
 */

public class FunctionStatistics {

    // 心率
    private int heart;
    // 计步
    private int step;
    // 睡眠
    private int sleep;
    // 音乐
    private int music;
    // 拍照
    private int camera;
    private int sWatch;
    // 智能来电
    private int bCall;
    // 推送信息
    private int pushMsg;
    // 同步时间
    private int synTime;
    // 同步语言
    private int synLang;

    public int getCamera() {
        return camera;
    }

    public int getHeart() {
        return heart;
    }

    public int getMusic() {
        return music;
    }

    public int getPushMsg() {
        return pushMsg;
    }

    public int getSleep() {
        return sleep;
    }

    public int getStep() {
        return step;
    }

    public int getSynLang() {
        return synLang;
    }

    public int getSynTime() {
        return synTime;
    }

    /**
     * Accessor names keep the field's lowercase first letter after get or set, as in getbCall for
     * bCall and getsWatch for sWatch.
     */
    public int getbCall() {
        return bCall;
    }

    public int getsPhone() {
        return sPhone;
    }

    public int getsWatch() {
        return sWatch;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setMusic(int music) {
        this.music = music;
    }

    public void setPushMsg(int pushMsg) {
        this.pushMsg = pushMsg;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSynLang(int synLang) {
        this.synLang = synLang;
    }

    public void setSynTime(int synTime) {
        this.synTime = synTime;
    }

    public void setbCall(int bCall) {
        this.bCall = bCall;
    }

    public void setsPhone(int sPhone) {
        this.sPhone = sPhone;
    }

    public void setsWatch(int sWatch) {
        this.sWatch = sWatch;
    }

    /**
     * sPhone is declared after the accessors but is an ordinary field like the others.
     */
    private int sPhone;

    /**
     * toString lists ten fields in declaration order and does not include sPhone.
     */
    @Override
    public String toString() {
        return "FunctionStatistics{" +
                "heart=" + heart +
                ", step=" + step +
                ", sleep=" + sleep +
                ", music=" + music +
                ", camera=" + camera +
                ", sWatch=" + sWatch +
                ", bCall=" + bCall +
                ", pushMsg=" + pushMsg +
                ", synTime=" + synTime +
                ", synLang=" + synLang +
                '}';
    }
}
