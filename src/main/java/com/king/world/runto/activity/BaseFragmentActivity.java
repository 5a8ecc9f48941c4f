package com.king.world.runto.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.king.world.runto.application.ActivityManager;

/**
 * Base of the app's screens: sets the screen's layout, then finds its views, and keeps the screen
 * in ActivityManager's list while it exists, so that the flows that close several screens at once
 * reach it.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView();
        findViews();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void setContentView();

    protected abstract void findViews();

    /** Fills the views; screens that have one call it themselves. */
    public void init() {
    }
}
