/*
 * Wraps a plain Dialog around a white vertical card built in code, holding a title, a message, a
 * frame for a custom view and a row of buttons aligned to the end. Every part starts hidden, and a
 * setter fills it in and makes it visible, so unused parts take no space. Buttons run only the
 * caller's listener, and the dialog stays on screen until dismiss is called.
 */
package com.garsavan.library.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card dialog: title, message or any content view, and up to two buttons. Each setter returns
 * the dialog so that calls can be chained; show() puts it on screen.
 */
public class MaterialDialog {

    /**
     * Used by dp and by the view factories, so it is assigned before any of them run.
     */
    private final Context context;
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final FrameLayout content;
    private final Button positive;
    private final Button negative;

    public MaterialDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Comes before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        int pad = dp(20);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half the rest, e.g. 20 dp on three sides and 10 dp below the
        // buttons.
        card.setPadding(pad, pad, pad, pad / 2);
        card.setBackgroundColor(Color.WHITE);
        title = text(18);
        message = text(15);
        content = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(android.view.Gravity.END);
        negative = button();
        // Negative is added to the row first, so with END gravity the positive button sits at the
        // far end.
        positive = button();
        buttons.addView(negative);
        buttons.addView(positive);
        card.addView(title);
        card.addView(message);
        card.addView(content);
        card.addView(buttons);
        dialog.setContentView(card);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the card's white showing.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: at density 2.75, 20 dp gives 55 px and 8 dp gives
        // 22 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private TextView text(int sizeSp) {
        TextView view = new TextView(context);
        // setTextSize with a single argument takes sp.
        view.setTextSize(sizeSp);
        view.setTextColor(Color.parseColor("#212121"));
        view.setPadding(0, 0, 0, dp(8));
        view.setVisibility(View.GONE);
        return view;
    }

    private Button button() {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.parseColor("#1976D2"));
        button.setVisibility(View.GONE);
        return button;
    }

    public MaterialDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setView(View view) {
        return setContentView(view);
    }

    public MaterialDialog setContentView(View view) {
        // Only one custom view is kept, and a new one replaces the last.
        content.removeAllViews();
        // A view that already has a parent cannot be added again, so it is detached from its old
        // parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Dismisses only while showing, so calling it twice or before show does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
