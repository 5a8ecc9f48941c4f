/*
 * Opens the app's single SQLite file and builds all six tables from the names in DBData when the
 * file is first created. Each DAO makes its own DBHpler, opens a database for each call and closes
 * it afterwards. Every CREATE uses IF NOT EXISTS, so running onCreate against a file that already
 * holds a table leaves that table as it is.
 */
package com.king.world.runto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHpler extends SQLiteOpenHelper {

    public DBHpler(Context context) {
        // The null cursor factory selects the default cursor. The name and version come from
        // DBData, so every helper instance opens the same file.
        super(context, DBData.DATABASE_NAME, null, DBData.VERSION);
    }

    /**
     * 创建一天的计步数据表：pedometer
     * 创建所有的计步数据表：pedometer_statistics
     * 创建心率表：heart_rate
     * 创建睡眠表：sleep
     * 创建位置表：location
     * 创建组件边框表：watch_track
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here differs from DBData, but the DAOs read columns by name through
        // getColumnIndex, so the order does not matter. NVARCHAR gets text affinity in SQLite, so
        // times are stored as formatted strings and compared as text.
        String df1 ="CREATE TABLE IF NOT EXISTS " + DBData.PEDOMETER_TABLENAME + "("
                + DBData.PEDOMETER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DBData.PEDOMETER_STEP + " INTEGER,"
                + DBData.PEDOMETER_DISTANCE + " INTEGER," + DBData.PEDOMETER_CALORIES + " INTEGER,"
                + DBData.PEDOMETER_TIME_COST + " INTEGER," + DBData.PEDOMETER_ISUPLOAD + " INTEGER,"
                + DBData.PEDOMETER_USERID
                + " NVARCHAR(50)," + DBData.PEDOMETER_CREATETIME + " NVARCHAR(100),"
                + DBData.PEDOMETER_UPDATETIME + " NVARCHAR(100)"
                + ")";
        db.execSQL(df1);

        // pedometer_statistics stores startTime as INTEGER rather than text, unlike the time
        // columns of the other tables, and it has no upload flag.
        String df2 ="CREATE TABLE IF NOT EXISTS " + DBData.PEDOMETER_STATISTICS_TABLENAME + "("
                + DBData.PEDOMETER_STATISTICS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBData.PEDOMETER_STATISTICS_STARTTIME + " INTEGER," + DBData.PEDOMETER_STATISTICS_STEP + " INTEGER,"
                + DBData.PEDOMETER_STATISTICS_DIST + " INTEGER," + DBData.PEDOMETER_STATISTICS_USERID
                + " NVARCHAR(50)," + DBData.PEDOMETER_STATISTICS_CAL + " INTEGER"
                + ")";
        db.execSQL(df2);

        String df3 = "CREATE TABLE IF NOT EXISTS " + DBData.HEART_RATE_TABLENAME + "("
                + DBData.HEART_RATE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DBData.HEART_RATE_DPM + " INTEGER,"
                + DBData.HEART_RATE_ISUPLOAD + " INTEGER,"
                + DBData.HEART_RATE_USERID + " NVARCHAR(50)," + DBData.HEART_RATE_CREATETIME + " NVARCHAR(100),"
                + DBData.HEART_RATE_UPDATETIME + " NVARCHAR(100)"
                + ")";
        db.execSQL(df3);

        // updatetime is UNIQUE only in the sleep table, so SQLite rejects a second sleep row with
        // the same updatetime; the heart-rate DAO checks for duplicates with a query instead.
        String df4 = "CREATE TABLE IF NOT EXISTS " + DBData.SLEEP_TABLENAME + "("
                + DBData.SLEEP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBData.SLEEP_QUALITY + " INTEGER," + DBData.SLEEP_STEP + " INTEGER,"
                + DBData.SLEEP_ISUPLOAD + " INTEGER,"
                + DBData.SLEEP_USERID + " NVARCHAR(50)," + DBData.SLEEP_CREATETIME + " NVARCHAR(100),"
                + DBData.SLEEP_UPDATETIME + " NVARCHAR(100) UNIQUE" + ")";
        db.execSQL(df4);

        String df5 = "CREATE TABLE IF NOT EXISTS " + DBData.LOCATION_TABLENAME + "("
                + DBData.LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBData.LOCATION_ISUPLOAD + " INTEGER,"
                + DBData.LOCATION_LAT + " REAL," + DBData.LOCATION_LNG + " REAL,"
                + DBData.LOCATION_ALT + " REAL," + DBData.LOCATION_SPEED + " REAL,"
                + DBData.LOCATION_USERID + " NVARCHAR(50)," + DBData.LOCATION_CREATETIME + " NVARCHAR(100),"
                + DBData.LOCATION_UPDATETIME + " NVARCHAR(100)" + ")";
        db.execSQL(df5);

        String df6 = "CREATE TABLE IF NOT EXISTS " + DBData.WATCH_TRACK_TABLENAME + "("
                + DBData.WATCH_TRACK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBData.WATCH_TRACK_INDEX + " INTEGER," + DBData.WATCH_TRACK_PAGENUM + " INTEGER,"
                + DBData.WATCH_TRACK_PAGEINDEX + " INTEGER," + DBData.WATCH_TRACK_USERID
                + " NVARCHAR(50)," + DBData.WATCH_TRACK_CONTENT + " NVARCHAR(5000)"
                + ")";
        db.execSQL(df6);

    }

    /**
     * Empty: when VERSION rises, the helper calls this method and then records the new version, so
     * existing tables keep their old schema and onCreate does not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
