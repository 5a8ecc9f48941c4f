package com.king.world.runto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.king.world.runto.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A day picker (today at the latest); Save hands the chosen day, at midnight, to the listener.
 */
public class ChooseDatePopupWindow {

    private final PopupWindow window;

    public interface OnSaveClickListener {
        void onSave(Date date);
    }

    public ChooseDatePopupWindow(Activity activity, final OnSaveClickListener listener) {
        window = new PopupWindow(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout root = (LinearLayout) window.getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.TOP);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        final DatePicker picker = new DatePicker(activity);
        picker.setMaxDate(System.currentTimeMillis());
        Button save = new Button(activity);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                listener.onSave(day.getTime());
            }
        });
        sheet.addView(picker);
        sheet.addView(save);
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
