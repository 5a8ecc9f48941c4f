/*
 * Builds and shows a dialog without a title, with a spinner above a message. show is the only way
 * to create one, and it returns the dialog already on screen so the caller can dismiss it later.
 */
package com.garsavan.library.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, String message, boolean indeterminate, boolean cancelable) {
        ProgressHUD hud = new ProgressHUD(context);
        // Comes before setContentView, which Android requires for window features.
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        box.addView(text);
        hud.setContentView(box);
        // With cancelable false, the back key does not close it.
        hud.setCancelable(cancelable);
        hud.show();
        return hud;
    }
}
