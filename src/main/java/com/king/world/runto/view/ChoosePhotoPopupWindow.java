package com.king.world.runto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.king.world.runto.R;

/**
 * The sheet that asks where a new profile picture comes from: the camera (llyt_photograph) or the
 * gallery (llyt_choose). Taps go to the given listener; a tap outside closes it.
 */
public class ChoosePhotoPopupWindow {

    private final PopupWindow window;

    public ChoosePhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        window = new PopupWindow(LayoutInflater.from(activity).inflate(R.layout.popup_choose_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = window.getContentView();
        view.findViewById(R.id.llyt_photograph).setOnClickListener(listener);
        view.findViewById(R.id.llyt_choose).setOnClickListener(listener);
        view.setOnClickListener(new View.OnClickListener() {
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
