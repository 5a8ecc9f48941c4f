/*
 * Stand-in for the watch vendor SDK's VxpControllerChangeListener.
 */
package com.mediatek.wearable;

public interface VxpControllerChangeListener {
    void notifyConnectionChanged(int state);

    void notifyProgressChanged(float progress);

    void notifyAllVxpUninstallResult(boolean result);

    void notifyVxpInstallResult(String name, boolean result, int code);

    void notifyVxpUninstallResult(String name, boolean result);

    void notifyVxpListStatus(String[] names, Integer[] status);

    void notifyDeleteResult(String name, boolean result);

    void notifyAllVxpList(String[] names);

    void notifyVxpPermissionStatus(String name, boolean granted, int permission, int status);

    void notifyVxpPermissionSettingResult(String name, boolean result);
}
