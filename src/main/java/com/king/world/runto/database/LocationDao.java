/*
 * Writes the user's location samples and passes the pending ones to an upload step. addLocation
 * and addLocations insert rows tagged with the user id from the preferences. getLocations returns
 * the rows still marked isUpload 0, and updataIsUploaded or updateLocations then flag them. Each
 * method opens a database from its own DBHpler and closes it before returning.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.Location;
import com.king.world.runto.bean.LocationJsonData;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationDao {
    private DBHpler dbHpler = null;

    public LocationDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 添加实时位置数据
     *
     * @param location
     * @return
     */
    public long addLocation(Location location, int isUpload) {
        // Returns the new row id, -1 if SQLite refuses the insert, or 0 if an exception is thrown
        // before the insert runs.
        long id = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(DBData.LOCATION_LNG, location.getLng());
            // The user id comes from the shared preferences, not from the Location, so samples
            // belong to whoever is signed in when they are saved.
            values.put(DBData.LOCATION_USERID, SharedPreferencesUtils.getUserId());
            values.put(DBData.LOCATION_LAT, location.getLat());
            values.put(DBData.LOCATION_ALT, location.getAlt());
            values.put(DBData.LOCATION_SPEED, location.getSpeed());
            values.put(DBData.LOCATION_ISUPLOAD, isUpload);
            values.put(DBData.LOCATION_CREATETIME, DateTool.DateToStr(location.getCreateTime(), "yyyy-MM-dd"));
            values.put(DBData.LOCATION_UPDATETIME, DateTool.DateToStr(location.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));

            id = db.insert(DBData.LOCATION_TABLENAME, null, values);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addLocation---" + e.toString());
        } finally {
            db.close();
        }

        return id;
    }

    /**
     * 添加位置数据
     *
     * @param list
     * @return
     */
    public long addLocations(List<Location> list, int isUpload) {
        long id = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();

        // The transaction begins before the try, so endTransaction in finally always has a
        // transaction to close. A thrown exception skips setTransactionSuccessful and rolls back
        // the whole batch.
        db.beginTransaction();  //手动设置开始事务
        try {
            //数据集
            for (Location location : list) {
                ContentValues values = new ContentValues();
                values.put(DBData.LOCATION_LNG, location.getLng());
                values.put(DBData.LOCATION_USERID, SharedPreferencesUtils.getUserId());
                values.put(DBData.LOCATION_LAT, location.getLat());
                values.put(DBData.LOCATION_ALT, location.getAlt());
                values.put(DBData.LOCATION_SPEED, location.getSpeed());
                values.put(DBData.LOCATION_ISUPLOAD, isUpload);
                values.put(DBData.LOCATION_CREATETIME, DateTool.DateToStr(location.getCreateTime(), "yyyy-MM-dd"));
                values.put(DBData.LOCATION_UPDATETIME, DateTool.DateToStr(location.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));

                // Only the last insert's id is kept and returned: for a list of three it is the
                // third row's id, and for an empty list it is 0.
                id = db.insert(DBData.LOCATION_TABLENAME, null, values);
            }
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e("wl", "-----addLocations---" + e.toString());
        } finally {
            db.endTransaction();        //处理完成
            db.close();
        }

        return id;
    }

    /**
     * 获取未上传位置数据
     *
     * @return
     */
    public List<LocationJsonData> getLocations() {
        // Returns all pending rows of the current user across all days, or null when there are
        // none.
        String sql = "SELECT * FROM " + DBData.LOCATION_TABLENAME + " WHERE " + DBData.LOCATION_ISUPLOAD + " = 0 AND " + DBData.LOCATION_USERID + " = ?";
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,new String[]{SharedPreferencesUtils.getUserId()});
        List<LocationJsonData> list = null;
        LocationJsonData data;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    data = new LocationJsonData();
                    data.setLat(cursor.getDouble(cursor.getColumnIndex(DBData.LOCATION_LAT)));
                    data.setId(cursor.getInt(cursor.getColumnIndex(DBData.LOCATION_ID)));
                    data.setAlt(cursor.getDouble(cursor.getColumnIndex(DBData.LOCATION_ALT)));
                    // speed is stored as REAL but read back as a float, so it can lose precision.
                    data.setSpeed(cursor.getFloat(cursor.getColumnIndex(DBData.LOCATION_SPEED)));
                    // uploadTime is set from updatetime in whole seconds, the same unit that
                    // updateLocations multiplies by 1000 to turn back into a Date.
                    data.setUploadTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex(DBData.LOCATION_UPDATETIME)),
                            "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                    data.setLng(cursor.getDouble(cursor.getColumnIndex(DBData.LOCATION_LNG)));
                    list.add(data);
                }
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getLocations---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * 更新上传状态为已上传
     *
     * @return
     */
    public long updataIsUploaded() {
        SQLiteDatabase db = dbHpler.getWritableDatabase();

        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(DBData.LOCATION_ISUPLOAD, 1);
            // Marks every row of the current user whatever its _id, including rows added after
            // getLocations ran; returns the count of rows changed.
            result = db.update(DBData.LOCATION_TABLENAME, values, DBData.LOCATION_USERID + " = ?", new String[]{SharedPreferencesUtils.getUserId()});
            LogUtil.i("wl", "---LocationDao--updataIsUploaded---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "---LocationDao--updataIsUploaded---" + e.toString());
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 按 _id 更新位置数据及上传状态
     *
     * @param list
     * @return
     */
    public long updateLocations(List<LocationJsonData> list, int isUpload) {
        long id = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();

        db.beginTransaction();  //手动设置开始事务
        try {
            //数据集
            for (LocationJsonData location : list) {
                ContentValues values = new ContentValues();
                values.put(DBData.LOCATION_LNG, location.getLng());
                values.put(DBData.LOCATION_USERID, SharedPreferencesUtils.getUserId());
                values.put(DBData.LOCATION_LAT, location.getLat());
                // alt and speed are not put here, so the update leaves their stored values as they
                // were.
                values.put(DBData.LOCATION_ISUPLOAD, isUpload);
                // Both time columns are rebuilt from uploadTime in seconds: for example,
                // uploadTime 90 becomes new Date(90000), and createtime keeps only the day part of
                // that time.
                values.put(DBData.LOCATION_CREATETIME, DateTool.DateToStr(new Date(location.getUploadTime() * 1000), "yyyy-MM-dd"));
                values.put(DBData.LOCATION_UPDATETIME, DateTool.DateToStr(new Date(location.getUploadTime() * 1000), "yyyy-MM-dd HH:mm:ss"));

                // Matches by _id alone, so an id with no row changes nothing and adds nothing. The
                // returned value is the row count of the last update only, 1 or 0, not a total.
                id = db.update(DBData.LOCATION_TABLENAME, values, DBData.LOCATION_ID + " = ?", new String[]{String.valueOf(location.getId())});

            }
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e("wl", "-----updateLocations---" + e.toString());
        } finally {
            db.endTransaction();        //处理完成
            db.close();
        }

        return id;
    }
}
