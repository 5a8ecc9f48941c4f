package com.mediatek.leprofiles.anp;

/**
 * A source of alerts in one category (the Bluetooth SIG's alert category ids). It counts its new
 * and unread alerts while active and tells its category listener of each change.
 */
abstract class AlertRecord {

    private final byte categoryId;
    private int alertCount;
    private int unreadCount;
    private boolean active;
    private AlertCategoryListener categoryListener;

    AlertRecord(byte categoryId) {
        this.categoryId = categoryId;
    }

    byte getCategoryId() {
        return categoryId;
    }

    void activate() {
        active = true;
    }

    void deactivate() {
        active = false;
    }

    boolean isActive() {
        return active;
    }

    void clearAll() {
        alertCount = 0;
        unreadCount = 0;
        notifyListener(AlertCategoryManager.EVENT_CATEGORY_CLEARED);
    }

    int getAlertCount() {
        return alertCount;
    }

    int getUnreadCount() {
        return unreadCount;
    }

    void setCategoryListener(AlertCategoryListener listener) {
        categoryListener = listener;
    }

    /** One alert of the type (1 new, 2 unread); ignored while inactive. */
    void alert(String contentText, int type) {
        if (!active) {
            return;
        }
        if (type == 1) {
            alertCount++;
            notifyListener(AlertCategoryManager.EVENT_NEW_ALERT);
        } else if (type == 2) {
            unreadCount++;
            notifyListener(AlertCategoryManager.EVENT_UNREAD_ALERT);
        }
    }

    private void notifyListener(int event) {
        if (categoryListener != null) {
            categoryListener.onCategoryEvent(event, categoryId);
        }
    }
}
