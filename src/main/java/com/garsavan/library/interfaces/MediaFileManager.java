/*
 * Saves the audio and video directory paths in the "media_file" preferences file, calling the
 * inherited createPath with each path before storing it.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public class MediaFileManager extends FileUtils {

    public static final String SP = "media_file";

    public String getAudioDirectory(Context context) {
        SharedPreferences sp = getSharedPreferences(context, SP);
        // Returns "" until setAudioDirectory has stored a path.
        return sp.getString("audioDirectory", "");
    }

    public void setAudioDirectory(String paramString, Context context) {
        createPath(paramString);
        SharedPreferences.Editor edit = getEdit(context, SP);
        // commit writes the value synchronously, so a getter called right after this sees the new
        // path.
        edit.putString("audioDirectory", paramString).commit();
    }

    public String getVideoDirectory(Context context) {
        SharedPreferences sp = getSharedPreferences(context, SP);
        return sp.getString("videoDirectory", "");
    }

    public void setVideoDirectory(String paramString, Context context) {
        createPath(paramString);
        SharedPreferences.Editor edit = getEdit(context, SP);
        edit.putString("videoDirectory", paramString).commit();
    }
}
