/*
 * Stores per-user step records in the pedometer table and reads them back. Each public method
 * opens its own database from the helper and closes it before returning. Records are inserted in
 * one transaction. getPedometers turns the current user's rows with isUpload 0 into upload
 * payloads and remembers the highest _id it saw; updataIsUploaded later flags rows up to that _id,
 * so the two must be called in that order on the same instance. Every query is filtered by the
 * user id held in SharedPreferencesUtils.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.Pedometer;
import com.king.world.runto.bean.PedometerJsonData;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedometerDao {
    
    /**
     * Supplies the database. Methods that open a database close it in their finally block, so no
     * connection is held between calls.
     */
    private DBHpler dbHpler = null;
    /** The largest _id that getPedometers read; updataIsUploaded marks no row after it. */
    private int lastReadId;
    
    public PedometerDao(Context context) {
        dbHpler = new DBHpler(context);
    }
    
    /**
     * Inserts every item in one transaction and returns the _id of the last insert, or 0 for an
     * empty list. On an exception the transaction is never marked successful, so endTransaction
     * rolls all of its inserts back.
     */
    public long addPedometers(List<Pedometer> data, int isUpload) {
        long insertId = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Pedometer p : data) {
                ContentValues values = new ContentValues();
                values.put("step", p.getStep());
                values.put("isUpload", isUpload);
                // Rows stored as not yet uploaded get calories times 100 and distance times 10;
                // for example, calories 3 becomes 300 and distance 5 becomes 50. Rows with any
                // other flag keep the values as given.
                if(isUpload == 0){
                    values.put("calories", p.getCalories() * 100);
                    values.put("distance", p.getDistance() * 10);
                } else {
                    values.put("calories", p.getCalories());
                    values.put("distance", p.getDistance());
                }
                values.put("time_cost", p.getCostTime());
                values.put("userId", p.getUserId());
                // createtime keeps only the day, so getPedometersByDay can match it by string
                // equality, while updatetime keeps seconds for isExist and for the upload
                // timestamp.
                values.put("createtime", DateTool.DateToStr(p.getCreateTime(), "yyyy-MM-dd"));
                values.put("updatetime", DateTool.DateToStr(p.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                insertId = db.insert("pedometer", null, values);
            }
            db.setTransactionSuccessful();
            LogUtil.i("wl", "-----addPedometers---" + insertId);// 返回新插入数据行的主键ID
        } catch (Exception e) {
            LogUtil.e("wl", "-----addPedometers---" + e.toString());
        } finally {
            // Checked because if beginTransaction itself throws, there is no transaction to end.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close(); // 关闭数据库
        }
        return insertId;
    }
    
    /**
     * 获取未上传到服务器的计步信息
     */
    public List<PedometerJsonData> getPedometers() {
        // Stays null when the user has no pending rows, so callers get null rather than an empty
        // list.
        List<PedometerJsonData> list = null;
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        // 返回一个游标
        Cursor cursor = db.rawQuery("SELECT * FROM pedometer WHERE isUpload = 0 AND userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<PedometerJsonData>();
                // Any exception inside this loop lands in the catch, and the list holding the rows
                // added so far is returned.
                while (cursor.moveToNext()) {
                    PedometerJsonData d = new PedometerJsonData();
                    d.setCal(String.valueOf(cursor.getInt(cursor.getColumnIndex("calories"))));
                    d.setDist(String.valueOf(cursor.getInt(cursor.getColumnIndex("distance"))));
                    d.setStep(String.valueOf(cursor.getInt(cursor.getColumnIndex("step"))));
                    // updatetime is parsed back and sent as whole seconds since the epoch; for
                    // example, 1,500,000 ms becomes 1500.
                    Date sTime = DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss");
                    d.setStartTime(String.valueOf((sTime.getTime() / 1000)));
                    // This value only grows, so the bound used by updataIsUploaded is the highest
                    // _id read by any earlier call on this instance.
                    lastReadId = Math.max(lastReadId, cursor.getInt(cursor.getColumnIndex("_id")));
                    list.add(d);
                }
                LogUtil.i("wl", "---getPedometers------" + list.toString());
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getPedometers---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
    
    /**
     * 获取用户当天计步数据
     */
    public Pedometer getPedometersByDay(Date date) {
        // Returns null when the user has no row for that day.
        Pedometer p = null;
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        // 返回一个游标
        Cursor cursor = db.rawQuery("SELECT * FROM pedometer WHERE createtime = ? AND userId = ? ORDER BY step ASC", new String[]{DateTool.DateToStr(date, "yyyy-MM-dd"), SharedPreferencesUtils.getUserId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Rows are sorted by step ascending, so the last row is the day's record with the
                // most steps.
                cursor.moveToLast();
                p = new Pedometer();
                p.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                p.setCostTime(cursor.getInt(cursor.getColumnIndex("time_cost")));
                // The passed date is used rather than the stored day string, so any time part of
                // the argument is kept.
                p.setCreateTime(date);
                p.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                p.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                p.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                p.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss"));
                LogUtil.i("wl", "---getPedometersByToday------" + p.toString());
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return p;
    }
    
    /**
     * 是否存在本地计步数据
     */
    public boolean hasPedometers() {
        // True when the current user has at least one row of any upload state.
        boolean flag = false;
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM pedometer WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----hasPedometers---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return flag;
    }
    
    /**
     * Uses the caller's database and leaves it open, so it can run inside the caller's
     * transaction. It counts the current user's rows whose updatetime matches the record's to the
     * second.
     */
    public boolean isExist(Pedometer data, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM pedometer WHERE userId=? AND updatetime = ?", new String[]{SharedPreferencesUtils.getUserId(), DateTool.DateToStr(data.getUpdateTime(), "yyyy-MM-dd HH:mm:ss")});
        int result = 0;
        try {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----记步----isExist---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result > 0;
    }
    
    /**
     * Marks the current user's rows up to the last one getPedometers read as uploaded and returns
     * how many rows changed, not a row id.
     */
    public long updataIsUploaded() {
        // Holds the affected-row count from update, and stays 0 if the update throws.
        long rowId = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);// 是否已上传:0-否
            // While lastReadId is still 0, as on a new instance, only rows with _id <= 0 match.
            rowId = db.update("pedometer", values, "userId = ? AND _id <= ?", new String[]{SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId)});
            LogUtil.i("wl", "---PedometerDao--updataIsUploaded---" + rowId);
        } catch (Exception e) {
            LogUtil.e("wl", "---PedometerDao--updataIsUploaded---" + e.toString());
        } finally {
            db.close(); // 关闭数据库
        }
        return rowId;
    }
}
