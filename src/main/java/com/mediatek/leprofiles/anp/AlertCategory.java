/*
 * Holds the alert records of one category together with cached new-alert and unread counts and a
 * text. Type 1 selects the new-alert values and type 2 the unread values. The counts change only
 * when recountAlerts runs, which sums the matching count of every record.
 */
package com.mediatek.leprofiles.anp;

import java.util.ArrayList;

class AlertCategory {
    byte alertCount;
    byte unreadCount;
    String contentText;
    ArrayList<AlertRecord> records;

    public AlertCategory() {
        this.records = new ArrayList<AlertRecord>();
    }

    public void addRecord(AlertRecord record) {
        this.records.add(record);
    }

    /**
     * Each record is deactivated and cleared but stays in the list, so a later recount still walks
     * these records.
     */
    public void clearRecords() {
        if (this.records != null) {
            for (AlertRecord record : this.records) {
                record.deactivate();
                record.clearAll();
            }
        }
    }

    /**
     * Only type 1 keeps text; type 2 and unknown types are ignored, which is why getContentText
     * returns null for them.
     */
    public void setContentText(int type, String contentText) {
        switch (type) {
            case 1:
                this.contentText = contentText;
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    public byte getCount(int type) {
        switch (type) {
            case 1:
                return alertCount;
            case 2:
                return unreadCount;
            default:
                return 0;
        }
    }

    public String getContentText(int type) {
        switch (type) {
            case 1:
                return contentText;
            case 2:
                return null;
            default:
                return null;
        }
    }

    /**
     * The compound += narrows to byte, so a total above 127 wraps; for example, 130 reads as -126.
     * Any type other than 1 or 2 leaves both counts unchanged.
     */
    public void recountAlerts(int type) {
        switch (type) {
            case 1:
                alertCount = 0;
                for (AlertRecord r : records) {
                    alertCount += r.getAlertCount();
                }
                break;
            case 2:
                unreadCount = 0;
                for (AlertRecord r : records) {
                    unreadCount += r.getUnreadCount();
                }
                break;
        }
    }
}
