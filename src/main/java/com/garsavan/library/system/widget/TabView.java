/*
 * Lays out a page container that fills the space above a row of equal-width tabs, all built in
 * code. setTabViewChild builds one tab per child and selects the default position.
 * showFragmentIndex adds the chosen fragment the first time it is picked, shows it, hides the
 * other fragments already added and recolours every tab. A tab click first selects its page and
 * then calls the listener with that tab's icon and title views. The children, icons and titles
 * lists share indexes, so they must stay the same length.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages above a bar of tabs: a tap on a tab shows its page (added once, then shown and hidden),
 * marks the tab selected, and tells the listener.
 */
public class TabView extends LinearLayout {

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView imageView, TextView textView);
    }

    /**
     * Title colours for the selected tab and for the others.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#1976D2");
    private static final int UNSELECTED_COLOR = Color.parseColor("#9E9E9E");

    private final FrameLayout pages;
    private final LinearLayout bar;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private List<TabViewChild> children = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabChildClickListener listener;
    /**
     * Read only when setTabViewChild runs, so it must be set before that call to change the first
     * page shown; it defaults to 0.
     */
    private int defaultPosition;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pages = new FrameLayout(context);
        // Fragment transactions need a container id, so one is generated.
        pages.setId(View.generateViewId());
        // Zero height with weight 1 gives the pages all the height the bar leaves.
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabViewDefaultPosition(int position) {
        defaultPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        this.listener = listener;
    }

    public void setTabViewChild(List<TabViewChild> children, FragmentManager fragmentManager) {
        // The list is kept, not copied, and showFragmentIndex reads it later, so changing it
        // afterwards changes what a tap shows.
        this.children = children;
        this.fragmentManager = fragmentManager;
        // Clearing the old tabs and their views keeps the indexes in line with the new children.
        bar.removeAllViews();
        icons.clear();
        titles.clear();
        for (int i = 0; i < children.size(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 8, 0, 8);
            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(children.get(i).getText());
            title.setTextSize(11);
            // The icon is 64 × 64 px.
            tab.addView(icon, new LayoutParams(64, 64));
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentIndex(position);
                    if (listener != null) {
                        listener.onTabChildClick(position, icons.get(position), titles.get(position));
                    }
                }
            });
            icons.add(icon);
            titles.add(title);
            // Zero width with weight 1 splits the bar evenly among the tabs.
            bar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showFragmentIndex(defaultPosition);
    }

    public void showFragmentIndex(int position) {
        // With no manager yet, or a position out of range, the pages and tab colours stay as they
        // are.
        if (fragmentManager == null || position < 0 || position >= children.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < children.size(); i++) {
            TabViewChild child = children.get(i);
            Fragment fragment = child.getFragment();
            boolean selected = i == position;
            if (selected) {
                if (!fragment.isAdded()) {
                    // A fragment is added only the first time it is selected, tagged "tab" plus
                    // its index; later selections only show it, so its state outlives switching
                    // tabs.
                    transaction.add(pages.getId(), fragment, "tab" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            icons.get(i).setImageResource(selected ? child.getSelectedIcon() : child.getUnselectedIcon());
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        // Commits even after the activity's state is saved; the change may then be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
