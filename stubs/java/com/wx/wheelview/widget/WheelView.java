/*
 * Stand-in for the wheel widget library's WheelView (the library is not served): a small working
 * picker on a ListView. A tap on a row, or setSelection, selects it; the selected row shows in
 * the selected colour and size with the extra text (a unit) after it.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    public static class WheelViewStyle {
        public int selectedTextColor = Color.BLACK;
        public int textColor = Color.GRAY;
        public int selectedTextSize = 16;
    }

    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private String extraText = "";
    private int selected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    /**
     * The skin is ignored here, so every skin looks the same, unlike the library, whose look
     * changes with the skin.
     */
    public void setSkin(Skin skin) {
    }

    public void setWheelData(List<T> data) {
        adapter.setData(data);
        setSelection(0);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refreshRows();
    }

    /**
     * Only the text is kept; the colour, size and margin are ignored, unlike the library, which
     * draws the extra text with them.
     */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        refreshRows();
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        selected = Math.max(0, Math.min(position, adapter.getCount() - 1));
        setItemChecked(selected, true);
        super.setSelection(selected);
        refreshRows();
    }

    public int getCurrentPosition() {
        return selected;
    }

    public T getSelectionItem() {
        return adapter.getItem(selected);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshRows();
    }

    private void refreshRows() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getFirstVisiblePosition() + i;
            if (child instanceof TextView && position < adapter.getCount()) {
                TextView row = (TextView) child;
                boolean on = position == selected;
                row.setText(adapter.getItem(position) + (on ? " " + extraText : ""));
                row.setTextColor(on ? style.selectedTextColor : style.textColor);
                row.setTextSize(on ? style.selectedTextSize : style.selectedTextSize * 0.8f);
            }
        }
    }
}
