/*
 * Holds app-wide settings: environment and area selectors, backend base addresses, response field
 * keys and token error codes. It also has helpers that read this app's version name and code from
 * PackageManager through a shared private lookup.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Constant {

    public static final boolean isDebug = false;
    public static final int SERVER_ENVIRONMENT = 2;
    public static String APP_NAME = "RunTo";
    public static String API_VERSION = "1.0";
    public static int PLATFORM_CODE = 1;
    /**
     * Read once from a JVM system property when the class loads, with a fixed fallback used when
     * the property is unset.
     */
    public static String LOCAL_CONFIG_URL = System.getProperty("runto.backend", "http://192.168.100.21");
    public static String DEBUG_CONFIG_URL = "https://developer.china.backend.example";
    public static final String RELEASE_CONFIG_URL = "https://api.china.backend.example";
    public static String DEBUG_CONFIG_URL_FRANKFURT = "https://developer.europe.backend.example";
    public static final String RELEASE_CONFIG_URL_FRANKFURT = "https://api.europe.backend.example";
    /**
     * Area identifiers are kept as strings, so they must be compared with equals.
     */
    public static String AREA_CHINA = "1";
    public static String AREA_FRANKFURT = "2";
    public static String AREA_DEBUG = "0";
    public static final String NETWORK_ERROR = "network_error";
    /**
     * Status values and error codes are strings, so checks against them need equals rather than
     * ==.
     */
    public static final String STATUS_OK = "200";
    public static final int VERSION_TYPE = 1;
    public static final String RESPCODE = "status";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    public static final String ACCESSTOKEN = "accessToken";
    public static final String TOKEN_EMPTY = "10013";
    public static final String TOKEN_INVALID = "20002";
    public static final String WEAR_CMD_HEAD = "KCT_PEDOMETER kct_pedometer 0 0 ";
    public static String getVersionName(Context mContext){
        PackageInfo pkgInfo = getPackageInfo(mContext);
        return pkgInfo.versionName;
    }
    public static  int getVersionCode(Context mContext){
        PackageInfo pkgInfo = getPackageInfo(mContext);
        return pkgInfo.versionCode;
    }
    private static PackageInfo getPackageInfo(Context mContext){
        try {
            PackageManager pm = mContext.getPackageManager();
            // The lookup uses the running context's own package name.
            PackageInfo pkgInfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pkgInfo;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
}
