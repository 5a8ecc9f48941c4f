package com.mediatek.leprofiles.anp;

/**
 * Told by a record when its alerts change; event is one of AlertCategoryManager's EVENT_*.
 */
interface AlertCategoryListener {
    void onCategoryEvent(int event, byte categoryId);
}
