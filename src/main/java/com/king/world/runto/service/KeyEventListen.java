/*
 * Accessibility service whose only active behavior is logging key events, with an extra log line
 * for volume-down; accessibility events and interruptions are ignored.
 */
package com.king.world.runto.service;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class KeyEventListen extends AccessibilityService {
    private static final String TAG = "KeyEventListen";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        Log.i(TAG, "RobMoney::onCreate");
        super.onCreate();
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.i(TAG, "onKeyEvent");
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.i(TAG, "KEYCODE_VOLUME_DOWN");
                break;
            default:
                break;
        }
        // Delegating to the superclass keeps its default answer on whether the event is consumed,
        // so the volume key is only observed here.
        return super.onKeyEvent(event);
    }
}
