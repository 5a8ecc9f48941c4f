package com.mediatek.leprofiles.anp;

import android.content.Context;

import java.util.TreeSet;

/**
 * What the watch asked for: the client config value of the new-alert (type 1) and unread-status
 * (type 2) characteristics, and for each type which categories it enabled through the control
 * point. An alert goes out only when both allow it.
 */
class NotificationController {

    private final Context context;
    private byte[] categoryIds = new byte[0];
    private final int[] status = new int[3];
    private final TreeSet<Byte>[] enabled;

    @SuppressWarnings("unchecked")
    NotificationController(Context context) {
        this.context = context;
        enabled = new TreeSet[]{new TreeSet<Byte>(), new TreeSet<Byte>(), new TreeSet<Byte>()};
    }

    void setCategories(TreeSet categories) {
        categoryIds = new byte[categories.size()];
        int i = 0;
        for (Object id : categories) {
            categoryIds[i++] = (Byte) id;
        }
    }

    void start() {
        reset();
    }

    synchronized void reset() {
        status[1] = 0;
        status[2] = 0;
        enabled[1].clear();
        enabled[2].clear();
    }

    synchronized void setStatus(int type, int value) {
        if (type == 1 || type == 2) {
            status[type] = value;
        }
    }

    synchronized int getStatus(int type) {
        return type == 1 || type == 2 ? status[type] : 0;
    }

    byte[] getCategoryIds() {
        return categoryIds.clone();
    }

    private boolean supported(byte categoryId) {
        for (byte id : categoryIds) {
            if (id == categoryId) {
                return true;
            }
        }
        return false;
    }

    /** Enables or disables a category (0xFF: all supported ones) for the type. */
    synchronized void applyControl(int type, byte categoryId, boolean enable) {
        if (type != 1 && type != 2) {
            return;
        }
        for (byte id : categoryIds) {
            if (categoryId == (byte) 0xFF || id == categoryId) {
                if (enable) {
                    enabled[type].add(id);
                } else {
                    enabled[type].remove(id);
                }
            }
        }
    }

    synchronized boolean isAlertEnabled(byte categoryId, int type) {
        return (type == 1 || type == 2) && (status[type] & 1) != 0 && supported(categoryId)
                && enabled[type].contains(categoryId);
    }
}
