/*
 * Takes up to four digits in an EditText whose own text and background are transparent, and draws
 * each typed digit centred above its own underline. A text watcher passes every change to the
 * listener, and once the length reaches four it also passes the code as a string.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A code entry of four digits, each drawn on its own underline. The listener hears every change
 * and, once all four digits are in, the completed code.
 */
public class SeparatedEditText extends EditText {

    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }

    public static final int MAX_LENGTH = 4;

    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digit = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextChangedListener listener;

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the input at four characters, so in onDraw the text is never
        // longer than MAX_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setBackgroundColor(Color.TRANSPARENT);
        // Hides the native text so that only the digits drawn in onDraw show; the cursor still
        // draws unless setShowCursor turns it off.
        setTextColor(Color.TRANSPARENT);
        line.setColor(Color.parseColor("#1976D2"));
        line.setStrokeWidth(4);
        digit.setColor(Color.parseColor("#212121"));
        digit.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // textChanged gets the live Editable, which later edits change; textCompleted gets
                // a String copy.
                listener.textChanged(s);
                // Fires each time the length becomes four, so deleting a digit and typing another
                // fires it again.
                if (s.length() == MAX_LENGTH) {
                    listener.textCompleted(s.toString());
                }
            }
        });
    }

    public void setShowCursor(boolean show) {
        setCursorVisible(show);
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the width into four equal slots: at 400 px each slot is 100 px wide, and slot 1's
        // underline runs from 115 to 185 with its digit centred at 150.
        float box = getWidth() / (float) MAX_LENGTH;
        digit.setTextSize(getHeight() / 2f);
        CharSequence text = getText();
        for (int i = 0; i < MAX_LENGTH; i++) {
            float left = i * box + box * 0.15f;
            float right = (i + 1) * box - box * 0.15f;
            // Drawn 4 px above the bottom so that the 4 px stroke stays inside the view.
            canvas.drawLine(left, getHeight() - 4, right, getHeight() - 4, line);
            if (i < text.length()) {
                // The baseline is at 70% of the height and the text is half the height tall.
                canvas.drawText(String.valueOf(text.charAt(i)), (left + right) / 2, getHeight() * 0.7f, digit);
            }
        }
    }
}
