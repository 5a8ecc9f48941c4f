/*
 * Wraps a focusable, full-screen PopupWindow with a translucent dark background, which a click on
 * its root view dismisses. pickerSheet builds the common layout of a picker above a Save button,
 * and subclasses pass it, or their own view, to the constructor. Callers show the window with
 * showAtLocation and close it with dismiss.
 */
package com.king.world.runto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.king.world.runto.R;

/**
 * What the choice popups share: a full-screen window, dimmed behind its content, that a tap
 * outside the content closes.
 */
class SheetPopupWindow {

    private final PopupWindow window;

    SheetPopupWindow(View content) {
        // Full screen in both directions so the dim background covers everything; focusable, so
        // the popup takes key input such as Back.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The content fills the window, so a tap on its root area that no child handles closes the
        // popup.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // ARGB with alpha 0x80, so black at about half opacity shows behind the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    /** A white sheet with a picker above a Save button, at the top or the bottom of the screen. */
    static LinearLayout pickerSheet(Activity activity, int gravity, int padX, int padY, View picker,
                                    View.OnClickListener onSave) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The root fills the window; its gravity puts the sheet at the top or the bottom.
        root.setGravity(gravity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Padding is in pixels, not density-independent units, so it looks smaller on dense
        // screens.
        sheet.setPadding(padX, padY, padX, padY);
        Button save = new Button(activity);
        save.setText(R.string.save);
        save.setOnClickListener(onSave);
        // Adding order sets the layout: the picker first, then Save under it.
        sheet.addView(picker);
        sheet.addView(save);
        // The sheet spans the full width and is only as tall as its content.
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
