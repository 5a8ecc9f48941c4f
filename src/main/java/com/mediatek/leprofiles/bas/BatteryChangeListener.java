package com.mediatek.leprofiles.bas;

/**
 * Receives the watch's battery level; isNotification is true when a notified level changed.
 */
public interface BatteryChangeListener {
    void onBatteryValueChanged(int level, boolean isNotification);
}
