/*
 * Holds one sport session: averages, totals, stride limits, counts, model and start time, all kept
 * as Strings, plus per-sample lists of altitude, heart, pace, speed, stride and latitude-longitude
 * points. Each sample type is a small inner class with public fields, and the session object
 * offers only getters and setters, with no toString of its own.
 */
package com.king.world.runto.bean;

import java.util.List;

public class WatchSportData {
    /**
     * The six lists are set independently, so nothing here keeps their lengths equal or aligned
     * sample for sample.
     */
    private List<Alt> altArray;
    /**
     * Every scalar field in this class is a String even where it looks numeric, so callers must
     * parse it before doing arithmetic, and a value never set stays null.
     */
    private String avgAlt;
    private String avgPace;
    private String avgSpeed;
    private String avgStep;
    private String avgStride;
    private String cal;
    private String distance;
    private String duration;
    private List<Heart> heartArray;
    private String heatRate;
    private String model;
    private List<Pace> paceArray;
    private List<Speed> speedArray;
    private String startTime;
    private String staticCount;
    private String staticDuration;
    private List<Stride> strideArray;
    private String strideMax;
    private String strideMin;
    private List<Track> trackArray;

    /**
     * The sample classes are inner rather than static nested classes, so outside this class an
     * instance must be created through an existing WatchSportData, as in outer.new Alt().
     */
    public class Alt {
        public String alt;

    }

    /**
     * Heart is the only sample holding an int; the other samples keep their value as a String.
     */
    public class Heart {
        public int heart;

    }

    public class Pace {
        public String pace;

    }

    public class Speed {
        public String speed;

    }

    public class Stride {
        public String stride;

    }

    /**
     * Each Track sample keeps latitude and longitude of one point as two separate strings.
     */
    public class Track {
        public String lat;
        public String lng;

    }

    /**
     * Getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<Alt> getAltArray() {
        return altArray;
    }

    public String getAvgAlt() {
        return avgAlt;
    }

    public String getAvgPace() {
        return avgPace;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getAvgStep() {
        return avgStep;
    }

    public String getAvgStride() {
        return avgStride;
    }

    public String getCal() {
        return cal;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public List<Heart> getHeartArray() {
        return heartArray;
    }

    public String getHeatRate() {
        return heatRate;
    }

    public String getModel() {
        return model;
    }

    public List<Pace> getPaceArray() {
        return paceArray;
    }

    public List<Speed> getSpeedArray() {
        return speedArray;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStaticCount() {
        return staticCount;
    }

    public String getStaticDuration() {
        return staticDuration;
    }

    public List<Stride> getStrideArray() {
        return strideArray;
    }

    public String getStrideMax() {
        return strideMax;
    }

    public String getStrideMin() {
        return strideMin;
    }

    public List<Track> getTrackArray() {
        return trackArray;
    }

    /**
     * Setters store the given list reference as is, with no copy and no null check.
     */
    public void setAltArray(List<Alt> altArray) {
        this.altArray = altArray;
    }

    public void setAvgAlt(String avgAlt) {
        this.avgAlt = avgAlt;
    }

    public void setAvgPace(String avgPace) {
        this.avgPace = avgPace;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setAvgStep(String avgStep) {
        this.avgStep = avgStep;
    }

    public void setAvgStride(String avgStride) {
        this.avgStride = avgStride;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHeartArray(List<Heart> heartArray) {
        this.heartArray = heartArray;
    }

    public void setHeatRate(String heatRate) {
        this.heatRate = heatRate;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPaceArray(List<Pace> paceArray) {
        this.paceArray = paceArray;
    }

    public void setSpeedArray(List<Speed> speedArray) {
        this.speedArray = speedArray;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStaticCount(String staticCount) {
        this.staticCount = staticCount;
    }

    public void setStaticDuration(String staticDuration) {
        this.staticDuration = staticDuration;
    }

    public void setStrideArray(List<Stride> strideArray) {
        this.strideArray = strideArray;
    }

    public void setStrideMax(String strideMax) {
        this.strideMax = strideMax;
    }

    public void setStrideMin(String strideMin) {
        this.strideMin = strideMin;
    }

    public void setTrackArray(List<Track> trackArray) {
        this.trackArray = trackArray;
    }
}
