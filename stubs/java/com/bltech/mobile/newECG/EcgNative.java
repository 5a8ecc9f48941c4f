/*
 * Stand-in for the vendor's native ECG library (libecg_new, a device's native code that can't be
 * had here): heart beats are found where the signal rises through 60% of its recent peak, the
 * rate is 60 * fs over the samples between two beats, and the display is a window of the latest
 * samples that is handed out ten times a second.
 */
package com.bltech.mobile.newECG;

public class EcgNative {

    private static int fs = 250;
    private static double[] window = new double[0];
    private static int filled;
    private static int sinceRefresh;
    private static double peak;
    private static boolean above;
    private static int sinceBeat;

    public static void EcgIni(int gain) {
        peak = 0;
        above = false;
        sinceBeat = -1;
    }

    public static void EcgMapping_init(int displayLength, int sampleRate) {
        fs = sampleRate;
        window = new double[displayLength];
        filled = 0;
        sinceRefresh = 0;
    }

    /** Returns 1 and sets hr[0] when a beat completes an interval, else 0; out[0] is the sample. */
    public static int ecg_hbs(byte[] hr, short value, short[] out) {
        out[0] = value;
        peak = Math.max(peak * 0.999, value);
        if (sinceBeat >= 0) {
            sinceBeat++;
        }
        boolean nowAbove = peak > 0 && value >= peak * 0.6;
        int result = 0;
        if (nowAbove && !above && (sinceBeat < 0 || sinceBeat > fs / 4)) {
            if (sinceBeat > 0) {
                hr[0] = (byte) Math.min(255, 60 * fs / sinceBeat);
                result = 1;
            }
            sinceBeat = 0;
        }
        above = nowAbove;
        return result;
    }

    /** Shifts the sample into the display window; returns 1 when the window is due to be drawn. */
    public static int Mapping(int heartRate, short value, double[] display) {
        if (window.length == 0) {
            return 0;
        }
        System.arraycopy(window, 1, window, 0, window.length - 1);
        window[window.length - 1] = value / 16.0;
        filled = Math.min(window.length, filled + 1);
        if (++sinceRefresh < Math.max(1, fs / 10)) {
            return 0;
        }
        sinceRefresh = 0;
        System.arraycopy(window, 0, display, 0, Math.min(display.length, window.length));
        return 1;
    }
}
