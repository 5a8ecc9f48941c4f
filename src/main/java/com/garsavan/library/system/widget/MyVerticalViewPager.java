/*
 * Makes a horizontal ViewPager page vertically. The page transformer cancels each page's sideways
 * offset and moves it by its height instead. Touch events have their x and y swapped, scaled to
 * the view's size, before the pager sees them, so a vertical drag reads as a horizontal one.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: pages are laid over each other and slid vertically, and
 * touches are turned so that a vertical swipe drives the pager.
 */
public class MyVerticalViewPager extends ViewPager {

    public MyVerticalViewPager(Context context) {
        this(context, null);
    }

    public MyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in pages: at -1, one page back, the page moves one
                // width right to cancel the pager's scroll and one height up.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent turned(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Swaps the axes with scaling: in a 400 × 800 view, a touch at (100, 600) becomes (300,
        // 200).
        float x = event.getY() / height * width;
        float y = event.getX() / width * height;
        event.setLocation(x, y);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(turned(event));
        // Swapping again maps each point back, so the original coordinates are restored before the
        // event goes on to the children.
        turned(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(turned(event));
    }
}
