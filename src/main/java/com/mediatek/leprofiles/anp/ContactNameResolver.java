/*
 * Looks up the display name for a phone number through the contacts phone-lookup provider and
 * falls back to the number itself.
 */
package com.mediatek.leprofiles.anp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

class ContactNameResolver {
    private static final String TAG = "ContactsUtil";
    private static final String SELECTION_VISIBLE_GROUP = "in_visible_group=1";
    private static final int COL_ID_INDEX = 0;
    private static final int COL_NAME_INDEX = 1;
    private static final String[] PROJECTION = {"_id", "display_name"};

    /**
     * Returns the number unchanged when the query yields no cursor or no row, or when reading the
     * row throws. Rows are limited to visible groups and ordered by raw contact id, so the first
     * match wins.
     */
    public static String resolveDisplayName(Context context,
                                            String number) {
        String contactName = number;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Log.d(TAG, "Uri = " + uri);
        Cursor cursor = context.getContentResolver().query(uri,
                PROJECTION, SELECTION_VISIBLE_GROUP, null, ContactsContract.RawContacts._ID);
        if (cursor == null) {
            return contactName;
        }
        try {
            if (cursor.moveToFirst()) {
                // Index 1 is display_name in PROJECTION.
                contactName = cursor.getString(1);
            }
        } catch (Exception e) {
            // fall back to the number
        } finally {
            cursor.close();
        }
        return contactName;
    }
}
