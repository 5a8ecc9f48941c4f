/*
 * Plain data holder for user, device, platform, zone and app-version values, with a getter and
 * setter for each field and a readable toString.
 */
package com.garsavan.library.interfaces.bean;

public class UrlInfo {

    /**
     * Being an int, it reads 0 until setUserId is called.
     */
    private  int userId ;

    private String devInfo;

    private  String devId;

    /**
     * Being an int, it is 0 until set.
     */
    private  int platform;

    private   String curZone;

    private  String appVer;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(String devInfo) {
        this.devInfo = devInfo;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getCurZone() {
        return curZone;
    }

    public void setCurZone(String curZone) {
        this.curZone = curZone;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /**
     * String fields print inside single quotes, except curZone, which prints bare; unset strings
     * appear as null.
     */
    @Override
    public String toString() {
        return "UrlInfo{" +
                "userId=" + userId +
                ", devInfo='" + devInfo + '\'' +
                ", devId='" + devId + '\'' +
                ", platform=" + platform +
                ", curZone=" + curZone +
                ", appVer='" + appVer + '\'' +
                '}';
    }
}
