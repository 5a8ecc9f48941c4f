/*
 * Computes gradient colours: division turns progress into a fraction rounded to one decimal, and
 * evaluate blends two packed ARGB integers by such a fraction, one channel at a time.
 */
package com.king.world.runto.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 渐变颜色工具
 */
public class GradientColorUtils {

    public static float division(int running, int runTo) {

        // Locale.US fixes '.' as the decimal separator, which parseFloat needs; e.g. 3 of 7 is
        // 0.4285…, formatted as "0.4".
        DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

        return Float.parseFloat(format.format((float) running / (float) runTo));

    }

    public static Integer evaluate(float fraction, Object startValue, Integer endValue) {
        int startInt = (Integer) startValue;
        int startA = startInt >> 24 & 255;
        int startR = startInt >> 16 & 255;
        int startG = startInt >> 8 & 255;
        int startB = startInt & 255;
        int endInt = endValue.intValue();
        int endA = endInt >> 24 & 255;
        int endR = endInt >> 16 & 255;
        int endG = endInt >> 8 & 255;
        int endB = endInt & 255;
        // Each channel becomes start plus (end minus start) times fraction, truncated toward zero,
        // and alpha is shifted back into bits 24 to 31.
        return startB + (int) ((float) (endB - startB) * fraction) | (startA + (int) ((float) (endA - startA) * fraction) << 24 | startR + (int) ((float) (endR - startR) * fraction) << 16 | startG + (int) ((float) (endG - startG) * fraction) << 8);
    }

}
