/*
 * Stand-in for the watch vendor SDK's FotaVersion: the firmware version that the watch reports.
 */
package com.mediatek.ctrl.fota.common;

public class FotaVersion {

    public final String version;

    public FotaVersion(String version) {
        this.version = version;
    }
}
