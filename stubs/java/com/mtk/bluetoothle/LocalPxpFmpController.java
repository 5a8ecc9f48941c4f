/*
 * Stand-in for the watch vendor's find-me / proximity controller: it writes the alert level to
 * the watch as the frame "pxp_fmp fmp 0 0 <len> ALERT,<level>" (0 none, 1 mild, 2 high).
 */
package com.mtk.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

public class LocalPxpFmpController {

    private static final Controller channel = new Controller("LocalPxpFmpController", 9) {
        {
            HashSet<String> tags = new HashSet<>();
            tags.add("fmp");
            setReceiverTags(tags);
        }
    };

    private static void alert(int level) {
        String payload = "ALERT," + level;
        try {
            channel.send("pxp_fmp fmp 0 0 " + payload.length() + " ", payload.getBytes(), true, false, 0);
        } catch (IllegalStateException e) {
            Log.w("LocalPxpFmpController", "no watch: " + e.getMessage());
        }
    }

    public static void findTargetDevice(int level) {
        alert(level);
    }

    public static void stopRemotePxpAlert(BluetoothDevice device) {
        alert(0);
    }
}
