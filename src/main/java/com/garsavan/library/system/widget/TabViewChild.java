package com.garsavan.library.system.widget;

import android.support.v4.app.Fragment;

/**
 * One tab of a TabView: its icons when selected and not, its title and its page.
 */
public class TabViewChild {

    private final int selectedIcon;
    private final int unselectedIcon;
    private final String text;
    private final Fragment fragment;

    public TabViewChild(int selectedIcon, int unselectedIcon, String text, Fragment fragment) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.text = text;
        this.fragment = fragment;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getUnselectedIcon() {
        return unselectedIcon;
    }

    public String getText() {
        return text;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
