/*
 * Stand-in for the AMap SDK's AMapLocationClientOption: how often and how fixes are delivered.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    long interval = 2000;
    boolean onceLocation;
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }
}
