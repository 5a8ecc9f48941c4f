/*
 * Stand-in for the watch vendor's alert settings: switches kept in the app's default preferences.
 */
package com.mtk.bluetoothle;

import android.content.Context;
import android.preference.PreferenceManager;

public class AlertSettingReadWriter {

    public static boolean getSwtichPreferenceEnabled(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
