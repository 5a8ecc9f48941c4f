/*
 * Draws a grey track arc and, over it, a coloured arc whose length is the current value's share of
 * the maximum, with the value as a whole number in the centre. Setters store a value and
 * invalidate, so onDraw works everything out again from the fields on each draw. Subclasses reuse
 * the text paint, the oval and fraction.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270° arc that fills with the current value against the maximum, the value written in the
 * middle.
 */
public class ColorArcProgressBar extends View {

    protected static final float SWEEP = 270f;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF oval = new RectF();
    protected float maxValue = 100;
    protected float currentValue;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(24);
        track.setStrokeCap(Paint.Cap.ROUND);
        track.setColor(Color.parseColor("#E0E0E0"));
        // The progress paint copies the track's stroke style, width and cap, and then differs only
        // in colour.
        progress.set(track);
        progress.setColor(Color.parseColor("#1976D2"));
        text.setColor(Color.parseColor("#212121"));
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValues(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValues(float currentValue) {
        // Negative values are stored as 0; values above the maximum are kept and capped only when
        // drawn.
        this.currentValue = Math.max(0, currentValue);
        invalidate();
    }

    public void clearData() {
        currentValue = 0;
        invalidate();
    }

    public float getCurrentValues() {
        return currentValue;
    }

    protected float fraction() {
        // A maximum of 0 or less draws no progress. For example 30 of 120 gives 0.25, a 67.5°
        // sweep, and 150 of 120 gives 1.
        return maxValue <= 0 ? 0 : Math.min(1f, currentValue / maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        // Inset by the stroke width so that the stroke, which is centred on the oval's edge, stays
        // inside the view.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at 135°, measured clockwise from three o'clock, so the 270° sweep ends at 45° and
        // the gap sits at the bottom.
        canvas.drawArc(oval, 135, SWEEP, false, track);
        canvas.drawArc(oval, 135, SWEEP * fraction(), false, progress);
        text.setTextSize(getHeight() / 6f);
        // The cast truncates, so 42.9 shows as 42.
        canvas.drawText(String.valueOf((int) currentValue), getWidth() / 2f, getHeight() / 2f, text);
    }
}
