/*
 * Keeps one resource directory path in the "res_file" preferences file; createPath is called with
 * the path before it is stored.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public class ResourceFileManager extends FileUtils {
    public static final String SP = "res_file";

    public String getResourceDirectory(Context paramContext) {
        SharedPreferences sp = getSharedPreferences(paramContext, SP);
        // Returns "" when no directory has been saved yet.
        return sp.getString("resourceDirectory", "");
    }

    public void setResourceDirectory(String paramString, Context paramContext) {
        createPath(paramString);
        SharedPreferences.Editor edit = getEdit(paramContext, SP);
        // commit writes synchronously, so the next getResourceDirectory call returns this path.
        edit.putString("resourceDirectory", paramString).commit();
    }
}
