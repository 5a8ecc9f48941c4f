/*
 * Lists product codes as string constants and stores the selected code in the "king_world"
 * preferences file under the key "watchCode". getWatchType reads the code, and setWatchType writes
 * it through the two private helpers, which both open the file named by SP.
 */
package com.garsavan.library.interfaces.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class WatchType {

    /**
     * Both helpers read this field on every call, so assigning another name changes which file
     * later reads and writes use.
     */
    public static String SP = "king_world";

    //产品码 ：1 に FS08 2に GV68 3に KR01

    public static final String FS08 = "1";

    public static final String GV68 = "2";

    public static final String KR01 = "3";   ///   KR01

    public static final String KR02 = "4";   ///   KR02

    public static final String KR03 = "5";   ///   KR03

    public static final String KR04 = "6";   ///   KR04

    public static final String KW01 = "7";   ///   KW01

    public static final String KW03 = "8";   ///   KW03

    public static final String KW06 = "9";

    public static final String KW18 = "10";   ///   KW18

    public static final String KW26 = "11";   ///   KW26

    public static final String KW28 = "12";   ///   KW28

    public static final String KW68 = "13";   ///   KW68

    public static final String KW88 = "14";   ///   KW88

    public static final String KW98 = "15";   ///   KW98

    public static final String KW99 = "16";   ///   KW99

    public static final String KW10 = "17";   ///   KW10

    public static final String KW05 = "18";   ///   KW05

    public static final String GT88 = "19";   ///   GT88

    /**
     * Codes are strings, and some are not plain numbers, such as "2-2", so they must be compared
     * with equals rather than parsed as integers.
     */
    public static final String SW018 = "2-2";   ///  SW018

    public static final String SW019 = "7-2";   ///  SW019

    public static String getWatchType(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns "0" when nothing has been saved, and "0" matches none of the constants above.
        return sp.getString("watchCode", "0");
    }

    public static void setWatchType(String paramString, Context context) {
        SharedPreferences.Editor edit = getEdit(context);
        // commit writes synchronously, so a getWatchType call right after this sees the new code.
        edit.putString("watchCode", paramString).commit();
    }

    private static SharedPreferences.Editor getEdit(Context paramContext) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        return paramContext.getSharedPreferences(SP, 0).edit();
    }

    private static SharedPreferences getSharedPreferences(Context paramContext) {
        return paramContext.getSharedPreferences(SP, 0);
    }


}
