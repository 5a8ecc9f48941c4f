package com.king.world.runto.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.king.world.runto.R;

/**
 * The sheet that asks where a new profile picture comes from: the camera (llyt_photograph) or the
 * gallery (llyt_choose). Taps go to the given listener; a tap outside closes it.
 */
public class ChoosePhotoPopupWindow extends SheetPopupWindow {

    public ChoosePhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        this(LayoutInflater.from(activity).inflate(R.layout.popup_choose_photo, null), listener);
    }

    private ChoosePhotoPopupWindow(View view, View.OnClickListener listener) {
        super(view);
        view.findViewById(R.id.llyt_photograph).setOnClickListener(listener);
        view.findViewById(R.id.llyt_choose).setOnClickListener(listener);
    }
}
