/*
 * Stand-in for the watch vendor SDK's DeviceNameListener.
 */
package com.mediatek.wearable;

public interface DeviceNameListener {
    void notifyDeviceName(String name);
}
