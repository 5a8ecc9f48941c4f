/*
 * Raw Comparator that orders HeartRate objects by ascending dpm; an argument of any other type
 * throws ClassCastException.
 */
package com.king.world.runto.bean;

import java.util.Comparator;

/**
 * 心率比较器
 */

public class HeartRateSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        HeartRate item1 = (HeartRate) o1;
        HeartRate item2 = (HeartRate) o2;
        // Subtracts the readings, so 72 against 80 gives -8 and the lower reading sorts first.
        return item1.getDpm() - item2.getDpm();
    }
}
