/*
 * Groups alert records by category id and forwards a category's count and text to the notifier
 * when a client asks for them. registerRecords must run first: it creates categories on demand,
 * activates each record and hands it one shared listener built around this manager. alertCategory
 * sends either one category or, for id 0xFF, every id the controller reports. alertImmediately2
 * sends only when the controller enables that category and type and a category exists for the id.
 * clearAll deactivates all records and then empties the map.
 */
package com.mediatek.leprofiles.anp;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

class AlertCategoryManager {
    private static final String TAG = "[BluetoothAns]BluetoothAnsCategoryManager";
    private static final boolean DEBUG_ENABLED = true;
    private static final boolean VERBOSE_ENABLED = true;
    public static final int EVENT_NEW_ALERT = 1001;
    public static final int EVENT_UNREAD_ALERT = 1002;
    public static final int EVENT_CATEGORY_CHANGED = 1003;
    public static final int EVENT_CATEGORY_CLEARED = 1004;
    /**
     * A single listener instance is shared by every registered record and is bound to this
     * manager.
     */
    private final AlertCategoryListener categoryListener
            = new AlertCategoryListenerImpl(this);
    /**
     * Keys are category ids widened from byte to int, so a negative byte id such as -128 is stored
     * and looked up under the same key everywhere. Values are AlertCategory objects.
     */
    private SparseArray categoryRecords;
    private NotificationController notificationController;
    private AlertNotifier alertNotifier;

    public AlertCategoryManager(NotificationController controller, AlertNotifier notifier) {
        this.categoryRecords = new SparseArray();
        this.notificationController = controller;
        this.alertNotifier = notifier;
    }

    /**
     * An id with no category is ignored, and the text is stored as type 1 text only.
     */
    private void setCategoryText(byte categoryId, String contentText) {
        AlertCategory category;
        if (this.categoryRecords != null
                && (category = (AlertCategory)this.categoryRecords
                .get((int)categoryId)) != null) {
            category.setContentText(1, contentText);
        }
    }

    /**
     * Refreshes the cached count for the given type. An unknown id does nothing.
     */
    final void recountCategory(byte categoryId, int type) {
        AlertCategory category;
        if (this.categoryRecords != null
                && (category = (AlertCategory)this.categoryRecords
                .get((int)categoryId)) != null) {
            category.recountAlerts(type);
        }
    }

    /**
     * Type 1 sends the count and text through alertNew, and type 2 sends only the count through
     * alertUnread. Any other type, a disabled category or type, or an id with no category sends
     * nothing.
     */
    public void alertImmediately2(byte categoryId, int type) {
        byte alertCount;
        String contentText;
        Log.d(TAG, "alertImmediately() categoryId = " + categoryId + ", type = " + type);
        AlertCategory category;
        if (this.notificationController.isAlertEnabled(categoryId, type)
                && this.categoryRecords != null
                && (category = (AlertCategory)this.categoryRecords.get(categoryId)) != null) {
            alertCount = 0;
            contentText = null;
            if (category != null) {
                alertCount = category.getCount(type);
                contentText = category.getContentText(type);
            }
            Log.d(TAG, "alertImmediately() , alertCount:" + alertCount + ", contentText:"
                    + contentText);
            Log.d(TAG, "alertImmediately() , categoryId = " + categoryId + ", type = " + type);
            if (this.alertNotifier != null) {
                switch (type) {
                    case 1:
                        Log.d(TAG, "alertImmediately() NEW");
                        this.alertNotifier.alertNew(categoryId, alertCount, contentText);
                        break;
                    case 2:
                        Log.d(TAG, "alertImmediately() UNREAD");
                        this.alertNotifier.alertUnread(categoryId, alertCount);
                        break;
                }
            }
        }
    }

    /**
     * Records are deactivated category by category before the map is cleared, so no record stays
     * active after this.
     */
    public void clearAll() {
        if (this.categoryRecords != null) {
            int size = this.categoryRecords.size();
            for (int i = 0; i < size; i++) {
                AlertCategory category = (AlertCategory)this.categoryRecords
                        .valueAt(i);
                category.clearRecords();
            }
            this.categoryRecords.clear();
        }
    }

    public void alertCategory(byte categoryId, int type) {
        // Because (byte)0xFF equals -1, a signed byte id of -1 takes the broadcast branch.
        if (categoryId != (byte)0xFF) {
            this.alertImmediately2(categoryId, type);
        } else {
            // 0xFF addresses every supported category
            byte[] categoryIds = this.notificationController.getCategoryIds();
            byte[] ids = categoryIds;
            // Each reported id is sent separately, and alertImmediately2 skips ids that are
            // disabled or have no category.
            int i = categoryIds.length;
            for (int pos = 0; pos < i; ++pos) {
                byte id = ids[pos];
                this.alertImmediately2(id, type);
            }
        }
    }

    /**
     * A null list does nothing. Elements are cast to AlertRecord, so any other element type throws
     * ClassCastException. A record passed twice is added twice to its category, and recounts then
     * include it twice.
     */
    public void registerRecords(ArrayList records) {
        if (records != null && this.categoryRecords != null) {
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                AlertRecord record = (AlertRecord)iterator.next();
                AlertCategory category;
                byte categoryId = record.getCategoryId();
                if ((category = (AlertCategory)this.categoryRecords.get(categoryId)) != null) {
                    category.addRecord(record);
                } else {
                    category = new AlertCategory();
                    category.addRecord(record);
                    this.categoryRecords.put(categoryId, category);
                }
                // The record is activated only after it has been stored under its category, and
                // then it receives the shared listener.
                record.activate();
                record.setCategoryListener(this.categoryListener);
            }
        }
    }
}
