/*
 * Stand-in for the QQ SDK's Global: the running application's package name and files folder.
 */
package com.tencent.open.utils;

import android.app.Application;

import java.io.File;

public class Global {

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static String getPackageName() {
        Application app = application();
        return app == null ? "" : app.getPackageName();
    }

    public static File getFilesDir() {
        Application app = application();
        return app == null ? null : app.getFilesDir();
    }
}
