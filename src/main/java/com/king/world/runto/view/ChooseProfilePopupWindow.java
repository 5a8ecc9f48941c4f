package com.king.world.runto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.king.world.runto.R;

/**
 * A picker for one profile value: mode 0 age (1-100), 1 weight in kg (20-280), 2 height in cm
 * (100-220), 3 gender. Save hands the chosen value, as text, to the listener.
 */
public class ChooseProfilePopupWindow {

    private final PopupWindow window;

    public interface onSaveClickListener {
        void onSave(String profile);
    }

    public ChooseProfilePopupWindow(Activity activity, int mode, final onSaveClickListener listener) {
        window = new PopupWindow(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout root = (LinearLayout) window.getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setPadding(32, 16, 32, 16);
        final NumberPicker picker = new NumberPicker(activity);
        final String[] values;
        int selected;
        switch (mode) {
            case 0:
                values = range(1, 100);
                selected = 25 - 1;
                break;
            case 1:
                values = range(20, 280);
                selected = 60 - 20;
                break;
            case 2:
                values = range(100, 220);
                selected = 170 - 100;
                break;
            default:
                values = new String[]{activity.getString(R.string.male), activity.getString(R.string.female)};
                selected = 0;
                break;
        }
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(false);
        Button save = new Button(activity);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSave(values[picker.getValue()]);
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

    private static String[] range(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
