/*
 * Stand-in for the vendor's native PPG / ECG blood pressure library (a device's native code that
 * can't be had here). The pulse transit time is the mean delay from each ECG peak to the next PPG
 * peak; blood pressure follows from it by the usual inverse relation, scaled by the calibration
 * (ptt, systolic, diastolic) given in err; result[2] is the heart rate from the ECG peaks.
 */
package com.blestech.ppg_ecg;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ppg_ecg {

    private static final int FS = 250;
    private static float[] window = new float[0];
    private static int sinceRefresh;

    public static void ppg_init(int weight, int height, int sampleRate) {
        window = new float[3000];
        sinceRefresh = 0;
    }

    /** Shifts the sample into the display; returns 1 when it is due to be drawn. */
    public static int ppg_draw(int value, float[] display, double[] maxMin) {
        if (window.length == 0) {
            return 0;
        }
        System.arraycopy(window, 1, window, 0, window.length - 1);
        window[window.length - 1] = value;
        maxMin[0] = Math.max(maxMin[0], value);
        maxMin[1] = maxMin[1] == 0 ? value : Math.min(maxMin[1], value);
        if (++sinceRefresh < FS / 10) {
            return 0;
        }
        sinceRefresh = 0;
        double span = Math.max(1, maxMin[0] - maxMin[1]);
        for (int i = 0; i < display.length && i < window.length; i++) {
            display[i] = (float) ((window[i] - maxMin[1]) * 200 / span);
        }
        return 1;
    }

    private static List<Integer> peaks(short[] signal) {
        List<Integer> peaks = new ArrayList<>();
        int max = 1;
        for (short s : signal) {
            max = Math.max(max, s);
        }
        boolean above = false;
        for (int i = 0; i < signal.length; i++) {
            boolean nowAbove = signal[i] >= max * 0.6;
            if (nowAbove && !above && (peaks.isEmpty() || i - peaks.get(peaks.size() - 1) > FS / 4)) {
                peaks.add(i);
            }
            above = nowAbove;
        }
        return peaks;
    }

    /** Mean ECG-to-PPG peak delay in milliseconds, or -1 without a pair. */
    private static double ptt(short[] ecg, short[] ppg) {
        List<Integer> e = peaks(ecg);
        List<Integer> p = peaks(ppg);
        double sum = 0;
        int n = 0;
        int j = 0;
        for (int i : e) {
            while (j < p.size() && p.get(j) <= i) {
                j++;
            }
            if (j < p.size()) {
                sum += (p.get(j) - i) * 1000.0 / FS;
                n++;
            }
        }
        return n == 0 ? -1 : sum / n;
    }

    /** err: {calibration ptt, systolic, diastolic}; result: {systolic, diastolic, heart rate}. */
    public static void bp_calc(short[] ecg, short[] ppg, double[] err, int[] result) {
        double ptt = ptt(ecg, ppg);
        List<Integer> beats = peaks(ecg);
        if (ptt <= 0 || beats.size() < 2) {
            result[0] = 0;
            result[1] = 0;
            result[2] = 0;
            return;
        }
        double ratio = err[0] / ptt;
        result[0] = (int) Math.round(err[1] * ratio);
        result[1] = (int) Math.round(err[2] * ratio);
        double beatSamples = (beats.get(beats.size() - 1) - beats.get(0)) / (double) (beats.size() - 1);
        result[2] = (int) Math.round(60.0 * FS / beatSamples);
    }

    /** The pulse transit time of a recording saved by the analyzer (ECG: two bytes a sample). */
    public static double cali_get_ptt(String ecgPath, String ppgPath) {
        try (RandomAccessFile ecgFile = new RandomAccessFile(ecgPath, "r");
             RandomAccessFile ppgFile = new RandomAccessFile(ppgPath, "r")) {
            byte[] e = new byte[(int) ecgFile.length()];
            byte[] p = new byte[(int) ppgFile.length()];
            ecgFile.readFully(e);
            ppgFile.readFully(p);
            short[] ecg = new short[e.length / 2];
            short[] ppg = new short[p.length / 2];
            for (int i = 0; i < ecg.length; i++) {
                ecg[i] = (short) ((e[i * 2] & 0xff) << 8);
            }
            for (int i = 0; i < ppg.length; i++) {
                ppg[i] = (short) (((p[i * 2] & 0xff) << 8) + (p[i * 2 + 1] & 0xff));
            }
            return ptt(ecg, ppg);
        } catch (IOException ex) {
            return -1;
        }
    }
}
