/*
 * Stand-in for the AMap SDK's AMapLocation: one position fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_GPS;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A fix from the satellites at this place, height and speed. */
    public static AMapLocation gps(double latitude, double longitude, double altitude, float speed) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** A failed fix with the given error. */
    public static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation fix = new AMapLocation("lbs");
        fix.errorCode = errorCode;
        fix.errorInfo = errorInfo;
        return fix;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getGpsAccuracyStatus() {
        return locationType == LOCATION_TYPE_GPS ? 1 : 0;
    }

    public String getFloor() {
        return "";
    }
}
