/*
 * Decodes writes to the alert control point, where byte 0 is the command and byte 1 is the
 * category id. Commands 0 to 3 enable or disable the new or unread type for that category in the
 * controller. Commands 4 and 5 ask the manager to send the current new or unread values for the
 * category right away. The method returns true only when a known command was dispatched.
 */
package com.mediatek.leprofiles.anp;

import android.util.Log;

class ControlCommandChecker {
    private static final String TAG = "[BluetoothAns]ControlCommandChecker";
    private static final byte CMD_ENABLE_NEW = 0;
    private static final byte CMD_ENABLE_UNREAD = 1;
    private static final byte CMD_DISABLE_NEW = 2;
    private static final byte CMD_DISABLE_UNREAD = 3;
    private static final byte CMD_ALERT_NEW = 4;
    private static final byte CMD_ALERT_UNREAD = 5;
    private NotificationController notificationController;
    private AlertCategoryManager detectorManager;

    public ControlCommandChecker(NotificationController notificationController, AlertCategoryManager detectorManager) {
        this.notificationController = notificationController;
        this.detectorManager = detectorManager;
    }

    public boolean handleControlPoint(byte[] newValue) {
        // Inputs shorter than two bytes are rejected, and bytes after the second are ignored.
        if (newValue == null || newValue.length < 2) {
            Log.e(TAG, "newControlCommand, invalid command length");
            return false;
        }
        // The type stays 0 for commands 4 and 5, which pass their own type to alertCategory.
        int type = 0;
        if (newValue[0] == CMD_ENABLE_NEW || newValue[0] == CMD_DISABLE_NEW) {
            type = 1;
        } else if (newValue[0] == CMD_ENABLE_UNREAD || newValue[0] == CMD_DISABLE_UNREAD) {
            type = 2;
        }
        boolean enableFlag = false;
        if (newValue[0] == CMD_ENABLE_NEW || newValue[0] == CMD_ENABLE_UNREAD) {
            enableFlag = true;
        } else if (newValue[0] == CMD_DISABLE_NEW || newValue[0] == CMD_DISABLE_UNREAD) {
            enableFlag = false;
        }
        Log.d(TAG, "newControlCommand, type: " + newValue[0] + ", value: " + newValue[1]);
        switch (newValue[0]) {
            case CMD_ENABLE_NEW:
            case CMD_ENABLE_UNREAD:
            case CMD_DISABLE_NEW:
            case CMD_DISABLE_UNREAD:
                notificationController.applyControl(type, newValue[1], enableFlag);
                return true;
            case CMD_ALERT_NEW:
                detectorManager.alertCategory(newValue[1], 1);
                return true;
            case CMD_ALERT_UNREAD:
                detectorManager.alertCategory(newValue[1], 2);
                return true;
            // Unknown command codes fall through and return false; for example, {6, 1} returns
            // false.
            default:
                break;
        }
        return false;
    }
}
