/*
 * A popup with a NumberPicker whose labels are the strings of one list chosen by mode. The
 * picker's value is an index into that list, so Save hands back values[value]. Each mode starts at
 * a default index. Any mode other than 0, 1 or 2 gets the two-entry gender list.
 */
package com.king.world.runto.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.king.world.runto.R;

/**
 * A picker for one profile value: mode 0 age (1-100), 1 weight in kg (20-280), 2 height in cm
 * (100-220), 3 gender. Save hands the chosen value, as text, to the listener.
 */
public class ChooseProfilePopupWindow extends SheetPopupWindow {

    public interface onSaveClickListener {
        void onSave(String profile);
    }

    public ChooseProfilePopupWindow(Activity activity, int mode, final onSaveClickListener listener) {
        // The values array is built once here and shared by the picker and the Save listener,
        // which reads it before super returns.
        this(activity, mode, new NumberPicker(activity), values(activity, mode), listener);
    }

    private ChooseProfilePopupWindow(Activity activity, int mode, final NumberPicker picker, final String[] values,
                                     final onSaveClickListener listener) {
        super(pickerSheet(activity, Gravity.BOTTOM, 32, 16, picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's value is an index into values, not the number itself.
                listener.onSave(values[picker.getValue()]);
            }
        }));
        int selected;
        switch (mode) {
            case 0:
                // In the 1..100 list, "25" is at index 24.
                selected = 25 - 1;
                break;
            case 1:
                // In the 20..280 list, "60" is at index 40.
                selected = 60 - 20;
                break;
            case 2:
                // In the 100..220 list, "170" is at index 70.
                selected = 170 - 100;
                break;
            default:
                // The gender list starts on its first entry, male.
                selected = 0;
                break;
        }
        picker.setMinValue(0);
        // The range runs from 0 to length-1, so the i-th label shows at value i.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(selected);
        // Without wrap-around, the wheel stops at the first and last entries.
        picker.setWrapSelectorWheel(false);
    }

    private static String[] values(Activity activity, int mode) {
        switch (mode) {
            case 0:
                return range(1, 100);
            case 1:
                return range(20, 280);
            case 2:
                return range(100, 220);
            default:
                return new String[]{activity.getString(R.string.male), activity.getString(R.string.female)};
        }
    }

    /**
     * Inclusive at both ends: range(1, 100) gives 100 strings, "1" to "100".
     */
    private static String[] range(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }
}
