package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The month's arc: as ColorArcProgressBar, with the month's name above the value and a unit line
 * (the daily goal) below it.
 */
public class ColorArcProgressBar2 extends ColorArcProgressBar {

    private String month = "";
    private String unit = "";

    public ColorArcProgressBar2(Context context) {
        super(context);
    }

    public ColorArcProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMonth(String month) {
        this.month = month;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight() / 12f;
        text.setTextSize(size);
        canvas.drawText(month, getWidth() / 2f, getHeight() / 2f - size * 2, text);
        canvas.drawText(unit, getWidth() / 2f, getHeight() / 2f + size * 2, text);
    }
}
