/*
 * A popup for picking a day, built from a DatePicker on a shared sheet shown at the top of the
 * screen. The picker's maximum is set to the moment of construction. Save converts the picked day
 * into a Date at midnight in the default time zone.
 */
package com.king.world.runto.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A day picker (today at the latest); Save hands the chosen day, at midnight, to the listener.
 */
public class ChooseDatePopupWindow extends SheetPopupWindow {

    public interface OnSaveClickListener {
        void onSave(Date date);
    }

    public ChooseDatePopupWindow(Activity activity, final OnSaveClickListener listener) {
        // The picker is created here so the private constructor can pass it both to the sheet and
        // to the Save listener before super returns.
        this(activity, new DatePicker(activity), listener);
    }

    private ChooseDatePopupWindow(Activity activity, final DatePicker picker, final OnSaveClickListener listener) {
        super(pickerSheet(activity, Gravity.TOP, 0, 0, picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                // clear zeroes the hour, minute, second and millisecond, so the Date is local
                // midnight; picker months are 0-based, like Calendar's.
                day.clear();
                day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                listener.onSave(day.getTime());
            }
        }));
        // Set after super, since the picker can't be configured before the superclass constructor
        // runs; days after today cannot be picked.
        picker.setMaxDate(System.currentTimeMillis());
    }
}
