package com.mediatek.leprofiles.anp;

/**
 * Recounts the category a record belongs to and sends the watch the new count: a new alert as
 * a new alert, an unread change as unread status, a change or clearing of the category as both.
 */
class AlertCategoryListenerImpl implements AlertCategoryListener {

    private final AlertCategoryManager manager;

    AlertCategoryListenerImpl(AlertCategoryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCategoryEvent(int event, byte categoryId) {
        switch (event) {
            case AlertCategoryManager.EVENT_NEW_ALERT:
                manager.recountCategory(categoryId, 1);
                manager.alertImmediately2(categoryId, 1);
                break;
            case AlertCategoryManager.EVENT_UNREAD_ALERT:
                manager.recountCategory(categoryId, 2);
                manager.alertImmediately2(categoryId, 2);
                break;
            case AlertCategoryManager.EVENT_CATEGORY_CHANGED:
            case AlertCategoryManager.EVENT_CATEGORY_CLEARED:
                manager.recountCategory(categoryId, 1);
                manager.recountCategory(categoryId, 2);
                manager.alertImmediately2(categoryId, 1);
                manager.alertImmediately2(categoryId, 2);
                break;
            default:
                break;
        }
    }
}
