/*
 * Keeps per-user step totals in the pedometer_statistics table, keyed by startTime in seconds. A
 * batch is written as inserts or updates in one transaction, and rows are read back within a
 * startTime range. Each public method that opens the database closes it in finally, while isExist
 * works on the handle the caller passes.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.PedometerJsonData;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class PedometerStatisticsDao {

    private DBHpler dbHpler = null;

    public PedometerStatisticsDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * Upserts each item: an existing row for the same user and startTime is overwritten; otherwise
     * a new row is added. The result is either the last new _id or the last update's row count,
     * depending on which branch ran last.
     */
    public long addPedometers(List<PedometerJsonData> data, int isUpload) {
        long insertId = 0;
        SQLiteDatabase db = dbHpler.getWritableDatabase();
        // Started before the try block so the finally can always call endTransaction without a
        // check.
        db.beginTransaction();
        try {
            for (PedometerJsonData p : data) {
                ContentValues values = new ContentValues();
                values.put("cal", p.getCal());
                values.put("dist", p.getDist());
                values.put("step", p.getStep());
                // A non-numeric startTime throws NumberFormatException, which resets the result to
                // 0 and rolls back the whole batch.
                values.put("startTime", Long.parseLong(p.getStartTime()));
                values.put("userId", SharedPreferencesUtils.getUserId());
                // isExist runs on the same handle, so it sees rows inserted earlier in this batch,
                // and a repeated startTime updates instead of inserting twice.
                if(!isExist(p, db)){
                    insertId = db.insert("pedometer_statistics", null, values);
                } else {
                    insertId = db.update("pedometer_statistics", values, "startTime=? AND userId=?", new String[]{p.getStartTime(), SharedPreferencesUtils.getUserId()});
                }
            }
            db.setTransactionSuccessful();
            LogUtil.i("wl", "-----addPedometers---" + insertId);// 返回新插入数据行的主键ID
        } catch (Exception e) {
            insertId = 0;
            LogUtil.e("wl", "-----addPedometers---" + e.toString());
        } finally {
            db.endTransaction();
            db.close(); // 关闭数据库
        }
        return insertId;
    }

    /**
     * 获取计步总数据
     */
    public List<PedometerJsonData> getPedometers(String start, String end) {
        // Stays null, not empty, when nothing matches.
        List<PedometerJsonData> list = null;
        SQLiteDatabase db = dbHpler.getReadableDatabase();
        // 返回一个游标
        Cursor cursor = db.rawQuery("SELECT * FROM pedometer_statistics WHERE startTime <= ? AND startTime >= ? AND userId = ?", new String[]{end, start, SharedPreferencesUtils.getUserId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<PedometerJsonData>();
                while (cursor.moveToNext()) {
                    PedometerJsonData d = new PedometerJsonData();
                    d.setCal(String.valueOf(cursor.getInt(cursor.getColumnIndex("cal"))));
                    d.setDist(String.valueOf(cursor.getInt(cursor.getColumnIndex("dist"))));
                    d.setStep(String.valueOf(cursor.getInt(cursor.getColumnIndex("step"))));
                    // startTime is stored in seconds already
                    d.setStartTime(String.valueOf(cursor.getLong(cursor.getColumnIndex("startTime"))));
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
     * Counts the current user's rows with this startTime on the caller's open handle, which it
     * does not close.
     */
    public boolean isExist(PedometerJsonData data, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM pedometer_statistics WHERE userId=? AND startTime = ?", new String[]{SharedPreferencesUtils.getUserId(), data.getStartTime()});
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
}
