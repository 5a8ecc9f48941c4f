/*
 * Holds the SQLite file name, the schema version and every table and column name that DBHpler uses
 * to build the schema and the DAO classes use to build their queries. Keeping them in one place
 * keeps the names in step between the two. Several tables reuse the column names _id, userId,
 * isUpload, createtime and updatetime.
 */
package com.king.world.runto.database;

public class DBData {

    /**
     * Passed to SQLiteOpenHelper in DBHpler; raising it makes the helper call onUpgrade on an
     * existing database instead of onCreate.
     */
    public static final int VERSION = 1;

    public static final String DATABASE_NAME = "king_world.db";//数据库名称

    /**
     * Each table declares _id as INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out rising ids
     * and does not reuse them after deletes.
     */
    public static final String PEDOMETER_ID = "_id";
    public static final String PEDOMETER_STEP = "step";
    public static final String PEDOMETER_DISTANCE = "distance";
    public static final String PEDOMETER_CALORIES = "calories";
    public static final String PEDOMETER_TIME_COST = "time_cost";
    public static final String PEDOMETER_UPDATETIME = "updatetime";
    public static final String PEDOMETER_CREATETIME = "createtime";
    public static final String PEDOMETER_ISUPLOAD = "isUpload";
    public static final String PEDOMETER_USERID = "userId";
    public static final String PEDOMETER_TABLENAME = "pedometer";//一天计步数据表

    public static final String PEDOMETER_STATISTICS_ID = "_id";
    public static final String PEDOMETER_STATISTICS_STEP = "step";
    public static final String PEDOMETER_STATISTICS_DIST = "dist";
    public static final String PEDOMETER_STATISTICS_CAL = "cal";
    public static final String PEDOMETER_STATISTICS_STARTTIME = "startTime";
    public static final String PEDOMETER_STATISTICS_USERID = "userId";
    public static final String PEDOMETER_STATISTICS_TABLENAME = "pedometer_statistics";//所有计步数据表

    /**
     * In heart_rate, HeartRateDao writes createtime as the day only (yyyy-MM-dd) and updatetime as
     * yyyy-MM-dd HH:mm:ss; its day queries match on createtime.
     */
    public static final String HEART_RATE_ID = "_id";
    public static final String HEART_RATE_DPM = "dpm";
    public static final String HEART_RATE_CREATETIME = "createtime";
    public static final String HEART_RATE_UPDATETIME = "updatetime";
    /**
     * The DAOs write isUpload as 0 or 1: rows with 0 are picked up for upload and then set to 1.
     */
    public static final String HEART_RATE_ISUPLOAD = "isUpload";
    public static final String HEART_RATE_USERID = "userId";
    public static final String HEART_RATE_TABLENAME = "heart_rate";//心率表

    public static final String SLEEP_ID = "_id";
    public static final String SLEEP_STEP = "step";
    public static final String SLEEP_QUALITY = "quality";
    public static final String SLEEP_CREATETIME = "createtime";
    public static final String SLEEP_UPDATETIME = "updatetime";
    public static final String SLEEP_ISUPLOAD = "isUpload";
    public static final String SLEEP_USERID = "userId";
    public static final String SLEEP_TABLENAME = "sleep";//睡眠表

    /**
     * lat, lng, alt and speed are REAL columns; LocationDao fills userId from the shared
     * preferences, not from the Location object.
     */
    public static final String LOCATION_ID = "_id";
    public static final String LOCATION_LAT = "lat";
    public static final String LOCATION_LNG = "lng";
    public static final String LOCATION_ALT = "alt";
    public static final String LOCATION_SPEED = "speed";
    public static final String LOCATION_CREATETIME = "createtime";
    public static final String LOCATION_UPDATETIME = "updatetime";
    public static final String LOCATION_ISUPLOAD = "isUpload";
    public static final String LOCATION_USERID = "userId";
    public static final String LOCATION_TABLENAME = "location";//位置表

    /**
     * watch_track has no time or upload columns; its content column is declared NVARCHAR(5000), a
     * length SQLite does not enforce.
     */
    public static final String WATCH_TRACK_ID = "_id";
    public static final String WATCH_TRACK_INDEX = "track_index";
    public static final String WATCH_TRACK_PAGENUM = "pageNum";
    public static final String WATCH_TRACK_PAGEINDEX = "pageIndex";
    public static final String WATCH_TRACK_USERID = "userId";
    public static final String WATCH_TRACK_CONTENT = "content";
    public static final String WATCH_TRACK_TABLENAME = "watch_track";//组件边框

}
