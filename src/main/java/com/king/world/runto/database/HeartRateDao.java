/*
 * Stores heart-rate readings for the signed-in user and reads them back for a day view and for
 * upload. Every method opens its own database from the helper and closes it before returning, and
 * it takes the user id from the shared preferences at call time. Upload is a two-step cycle on one
 * instance: getDataByNotUploaded collects rows with isUpload 0 and records the highest _id it saw,
 * then updataIsUploaded sets isUpload to 1 for the user's rows up to that id. The read methods
 * return null when the query finds no rows.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartRateDao {
    private DBHpler dbHpler = null;
    /** The largest _id that getDataByNotUploaded read; updataIsUploaded marks no row after it. */
    private int lastReadId;

    public HeartRateDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 添加心率数据
     *
     * @param list
     * @return
     */
    public long addHeartRate(List<HeartRate> list, int isUpload) {
        // Keeps the id of the last row inserted. It stays 0 when the list is empty or every entry
        // already exists, and becomes -1 if SQLite refuses an insert.
        long id = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();

        try {
            // One transaction around the loop makes the batch faster. If an exception escapes, it
            // rolls back every insert made in the batch.
            db.beginTransaction();  //手动设置开始事务
            //数据集
            for (HeartRate heartRate : list) {
                ContentValues values = new ContentValues();
                values.put(DBData.HEART_RATE_DPM, heartRate.getDpm());
                values.put(DBData.HEART_RATE_ISUPLOAD, isUpload);
                values.put(DBData.HEART_RATE_USERID, heartRate.getUserId());
                // createtime keeps only the day, so getHeartRateByDay can match a whole day with
                // equality; updatetime keeps the seconds and serves as the duplicate key.
                values.put(DBData.HEART_RATE_CREATETIME, DateTool.DateToStr(heartRate.getCreateTime(), "yyyy-MM-dd"));
                values.put(DBData.HEART_RATE_UPDATETIME, DateTool.DateToStr(heartRate.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                // The check runs on the same open db inside the transaction, so it also sees rows
                // inserted earlier in this loop; if the list holds two readings from the same
                // second, only the first is kept.
                if (!isExist(heartRate, db)) {
                    id = db.insert(DBData.HEART_RATE_TABLENAME, null, values);
                }
            }
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            LogUtil.i("wl", "-----addHeartRate---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addHeartRate---" + e.toString());
        } finally {
            // Guarded because calling endTransaction when no transaction is open throws.
            if (db.inTransaction()) {
                db.endTransaction();        //处理完成
            }
            db.close();
        }

        return id;
    }

    /**
     * 得到心率数据
     *
     * @param date
     * @return
     */
    public List<HeartRate> getAllHeartRateByDay(Date date) {
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        // Returns every reading of that day in insertion order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBData.HEART_RATE_TABLENAME + " WHERE " + DBData.HEART_RATE_CREATETIME +
                        " = ? AND " + DBData.HEART_RATE_USERID + " = ?  order by _id ASC",
                new String[]{DateTool.DateToStr(date, "yyyy-MM-dd"), SharedPreferencesUtils.getUserId()});
        List<HeartRate> list = null;
        HeartRate heartRate;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    heartRate = new HeartRate();
                    heartRate.setCreateTime(date);
                    heartRate.setId(cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_ID)));
                    heartRate.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex(DBData.HEART_RATE_UPDATETIME)), "yyyy-MM-dd HH:mm:ss"));
                    heartRate.setDpm(cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_DPM)));
                    // Readings of 0 are stored but left out of the result, so a day with only
                    // zeros gives an empty list rather than null.
                    if (heartRate.getDpm() != 0) {
                        list.add(heartRate);
                    }
                }
            }
            LogUtil.i("wl", "-----getHeartRateByDay---" + list.toString());
        } catch (Exception e) {
            LogUtil.e("wl", "-----getHeartRateByDay---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * 得到未上传的心率数据
     *
     * @return
     */
    public List<Map<String, Object>> getDataByNotUploaded() {
        // Not filtered by day: the query returns every pending row of the current user.
        String sql = "SELECT * FROM " + DBData.HEART_RATE_TABLENAME + " WHERE " + DBData.HEART_RATE_ISUPLOAD +
                " = 0 AND " + DBData.HEART_RATE_USERID + " = ?";
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{SharedPreferencesUtils.getUserId()});
        Map<String, Object> dataItem;
        List<Map<String, Object>> data = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                data = new ArrayList<>();
                while (cursor.moveToNext()) {
                    dataItem = new HashMap<>();
                    // Converts the stored text time to seconds since the epoch; for example,
                    // 90,500 ms becomes 90 through integer division.
                    dataItem.put("startTime", DateTool.StrToDate(cursor.getString(cursor.getColumnIndex(DBData
                            .HEART_RATE_UPDATETIME)), "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                    dataItem.put("bpm", cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_DPM)));
                    // Keeps the largest id across calls on this instance, since the field is never
                    // lowered; the code does not assume the rows come back in _id order.
                    lastReadId = Math.max(lastReadId, cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_ID)));
                    data.add(dataItem);
                }
                LogUtil.i("wl", "-----getDataByNotUploaded---" + data.toString());
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----getDataByNotUploaded---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return data;
    }

    /**
     * 得到心率数据
     *
     * @param date
     * @return
     */
    public List<HeartRate> getHeartRateByDay(Date date) {
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        // The inner query takes the 60 newest rows of that day by _id and the outer query puts
        // them back in ascending order. Zero readings are dropped after the limit, so fewer than
        // 60 may come back.
        Cursor cursor = db.rawQuery("SELECT * FROM (SELECT * FROM " + DBData.HEART_RATE_TABLENAME + " WHERE " + DBData.HEART_RATE_CREATETIME +
                        " = ? AND " + DBData.HEART_RATE_USERID + " = ?  order by _id DESC limit 60) order by _id ASC",
                new String[]{DateTool.DateToStr(date, "yyyy-MM-dd"), SharedPreferencesUtils.getUserId()});
        List<HeartRate> list = null;
        HeartRate heartRate;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    heartRate = new HeartRate();
                    heartRate.setCreateTime(date);
                    heartRate.setId(cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_ID)));
                    heartRate.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex(DBData.HEART_RATE_UPDATETIME)), "yyyy-MM-dd HH:mm:ss"));
                    heartRate.setDpm(cursor.getInt(cursor.getColumnIndex(DBData.HEART_RATE_DPM)));
                    if (heartRate.getDpm() != 0) {
                        list.add(heartRate);
                    }
                }
            }
            LogUtil.i("wl", "-----getHeartRateByDay---" + list.toString());
        } catch (Exception e) {
            LogUtil.e("wl", "-----getHeartRateByDay---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Reports whether the current user has any heart-rate row at all, uploaded or not, on any day.
     */
    public boolean hasHeartRates() {
        String sql = "SELECT * FROM " + DBData.HEART_RATE_TABLENAME + " WHERE " + DBData.HEART_RATE_USERID + " = ?";
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{SharedPreferencesUtils.getUserId()});
        boolean isNotEmpty = false;
        try {
            if (cursor != null) {
                isNotEmpty = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----getDataByNotUploaded---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return isNotEmpty;
    }

    /**
     * 判断心率数据是否已经存在
     *
     * @param heartRate
     * @param sdb
     * @return
     */
    public boolean isExist(HeartRate heartRate, SQLiteDatabase sdb) {
        boolean isExist = false;
        int count = 0;
        // Matches on the user id from the preferences and the full updatetime text, so two
        // readings count as the same when they fall in the same second.
        Cursor cursor = sdb.rawQuery("SELECT COUNT(*) FROM " + DBData.HEART_RATE_TABLENAME +
                " WHERE " + DBData.HEART_RATE_USERID + "=? AND " + DBData.HEART_RATE_UPDATETIME + " = ?", new String[]{SharedPreferencesUtils.getUserId(), DateTool.DateToStr(heartRate
                .getUpdateTime(),
                "yyyy-MM-dd HH:mm:ss")});
        try {
            // COUNT(*) always yields exactly one row, so the loop runs once.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);//获取第一行第一列的值

            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----心率----isExist---" + e.toString());
        } finally {
            // Only the cursor is closed; the db belongs to the caller, which is still inside its
            // transaction.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (count > 0) {
            isExist = true;
        }

        return isExist;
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
            values.put(DBData.HEART_RATE_ISUPLOAD, 1);
            // Marks rows whose _id is at most lastReadId: with lastReadId 42, ids 1 to 42 are
            // marked and a reading inserted later as 43 stays pending. Before any
            // getDataByNotUploaded call on this instance, lastReadId is 0, and since AUTOINCREMENT
            // ids start at 1, nothing is updated. Returns the number of rows changed.
            result = db.update(DBData.HEART_RATE_TABLENAME, values, DBData.HEART_RATE_USERID + " = ? AND " + DBData.HEART_RATE_ID + " <= ?",
                    new String[]{SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId)});
            LogUtil.i("wl", "-----updataIsUploaded---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----updataIsUploaded---" + e.toString());
        } finally {
            db.close();
        }

        return result;
    }
}
