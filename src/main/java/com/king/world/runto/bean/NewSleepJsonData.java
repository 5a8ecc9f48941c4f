package com.king.world.runto.bean;

/**
 * The day's sleep summary from get-summarize-sleep-by-day.
 */
public class NewSleepJsonData {

    private int quality;

    public int getQuality() {
        return quality;
    }
}
