/*
 * Checks a list of runtime permissions against the app's grants and reports whether any one of
 * them is denied.
 */
package com.king.world.runto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app still lacks any of the given permissions.
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, so the checker can outlive the screen that made
        // it.
        this.context = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns at the first denied permission; an empty list gives false.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
