/*
 * Stand-in for the QQ SDK's internal LogConstants: the settings of its file log.
 */
package com.tencent.open.log;

public class LogConstants {
    /** Level bits written to the file: debug (2) and up. */
    public static final int LOG_LEVEL = 2 | 4 | 8 | 16 | 32;
    public static final int MAX_SIZE = 1024 * 1024;
    public static final String LOG_TAG = "OpenSDK.File.Tracer";
    public static final int MAX_BACKUPS = 24;
    public static final String CHARSET = "UTF-8";
    public static final long FLUSH_INTERVAL = 10000;
    public static final int MAX_LENGTH = 8 * 1024;
    public static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
    public static final String LOG_DIR = "tencent/msflogs/com/tencent/mobileqq/";
    public static final int LEVEL_LIMIT = 1;
}
