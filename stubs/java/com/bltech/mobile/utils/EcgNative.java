/*
 * Stand-in for the vendor's native breathing library (a device's native code that can't be had
 * here): a breath is counted each time the smoothed signal rises through its running mean;
 * ecgdata holds {breaths, smoothed value, last breath length in samples}, and the quality is how
 * close the breath lengths stay to their mean, 0 to 100.
 */
package com.bltech.mobile.utils;

public class EcgNative {

    private static int expected;
    private static double smooth;
    private static double mean;
    private static boolean above;
    private static int sinceBreath;
    private static int breaths;
    private static long lengthSum;
    private static long lengthSquares;

    public static void breath_init(int aveRate) {
        expected = aveRate;
        smooth = 0;
        mean = 0;
        above = false;
        sinceBreath = 0;
        breaths = 0;
        lengthSum = 0;
        lengthSquares = 0;
    }

    public static void EcgIni(int gain) {
    }

    /** Returns 1 when the sample completes a breath, else 0. */
    public static int breath_data_input(byte sample, int[] ecgdata) {
        smooth += ((sample & 0xff) - smooth) * 0.1;
        mean += (smooth - mean) * 0.01;
        sinceBreath++;
        boolean nowAbove = smooth > mean;
        int result = 0;
        if (nowAbove && !above && sinceBreath > 1) {
            breaths++;
            lengthSum += sinceBreath;
            lengthSquares += (long) sinceBreath * sinceBreath;
            ecgdata[2] = sinceBreath;
            sinceBreath = 0;
            result = 1;
        }
        above = nowAbove;
        ecgdata[0] = breaths;
        ecgdata[1] = (int) smooth;
        return result;
    }

    public static int get_breath_quality() {
        if (breaths < 2) {
            return 0;
        }
        double avg = (double) lengthSum / breaths;
        double spread = Math.sqrt(Math.max(0, (double) lengthSquares / breaths - avg * avg));
        return (int) Math.max(0, Math.round(100 * (1 - spread / avg)));
    }
}
