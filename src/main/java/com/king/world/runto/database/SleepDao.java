/*
 * Stores sleep samples in the local "sleep" table and reads them back for nightly summaries and
 * for upload. addSleeps inserts a batch in one transaction and skips samples whose update time the
 * current user already has. getSleepInfoByDay and getSleepInfoByDay2 filter one night's samples
 * and build a SleepInfo that counts 30 minutes per light or deep sample. getSleeps collects rows
 * not yet uploaded and records the largest _id it read in lastReadId, which updataIsUploaded then
 * uses, so the two must be called in that order on the same instance. Every public method except
 * isExist opens its own database and closes it before returning.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.Sleep;
import com.king.world.runto.bean.SleepInfo;
import com.king.world.runto.bean.SleepJsonData;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠数据库操作
 */
public class SleepDao {
    private  DBHpler dbHpler = null;
    /** The largest _id that getSleeps read; updataIsUploaded marks no row after it. */
    private int lastReadId;

    public SleepDao(Context context) {
        this.dbHpler = new DBHpler(context);
    }

    /**
     * 添加睡眠数据
     */
    public  long addSleeps(List<Sleep> sleeps,int isUpload) {
        // The result is the row id of the last insert. It is 0 if every sample was already stored,
        // or -1 if anything threw; in that case the transaction was never marked successful, so
        // every insert in the batch is rolled back.
        long id = 0;
        SQLiteDatabase db = this.dbHpler.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = null;
            for (Sleep sleep : sleeps) {
                values = new ContentValues();
                values.put("quality", sleep.getQuality());
                values.put("userId", sleep.getUserId());
                values.put("step", sleep.getStep());
                values.put("isUpload", isUpload);
                // createtime keeps only the day, which the daily queries compare as text.
                // updatetime keeps the full second and is the key for the duplicate check.
                values.put("createtime", DateTool.DateToStr(sleep.getCreateTime(),"yyyy-MM-dd"));
                values.put("updatetime", DateTool.DateToStr(sleep.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
                // isExist runs on this same db inside the open transaction, so a sample repeated
                // within the batch is seen after its first insert and skipped. It matches against
                // the current user from SharedPreferences, not against sleep.getUserId().
                if (!isExist(sleep,db)) {
                    id = db.insert("sleep", null, values);
                }
            }
            db.setTransactionSuccessful();
            // The transaction ends here on the success path. The finally block ends it only if an
            // exception left it open, so the rollback always happens before close.
            db.endTransaction();
            LogUtil.i("wl", "-----addSleeps---" + id);
            LLog.i("wl", "-----addSleeps---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addSleeps---" + e.toString());
            LLog.e("wl", "-----addSleeps---" + e.toString());
            id = -1;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
        return id;
    }


    /**
     * 睡眠数据分析
     */
    public  SleepInfo getSleepInfoByDay(Date date) {
        // quality and millis hold the values of the last accepted sample. millis starts at 0, so
        // the first row always passes the 10-minute gap test.
        int quality = 0;
        long millis = 0;
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        // The window covers the night from date into the next day: strU is date's day and strC the
        // following day. createtime is compared as yyyy-MM-dd text, so string order matches day
        // order.
        Date date2 = new Date(date.getTime() + 24 * 60 * 60 * 1000);
        String strC = DateTool.DateToStr(date2, "yyyy-MM-dd");
        String strU = DateTool.DateToStr(date, "yyyy-MM-dd");
        Cursor cursor = db.rawQuery("SELECT * FROM sleep WHERE createtime <= ? AND createtime >= ? AND userId = ? ORDER BY createtime ASC", new String[]{strC,strU,SharedPreferencesUtils.getUserId()});
        SleepInfo sleepInfo = null;
        // count starts at 1 and grows each time a sample that is neither light (1) nor deep (2)
        // follows an accepted sample with nonzero quality.
        int count = 1;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<Sleep> sleeps = new ArrayList<>();
                List<Sleep> deepSleeps = new ArrayList<>();
                List<Sleep> mildSleeps = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                    String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    // Characters 11 and 12 of "yyyy-MM-dd HH:mm:ss" are the hour.
                    int hour = Integer.parseInt(updatetime.substring(11,13));
                    LogUtil.i("wl", "---hour--" + hour);

                    // 只统计当天21点之后到次日9点之前的数据，且与上一条间隔不少于10分钟
                    if ((strC.equals(createtime) && hour > 9) || (strU.equals(createtime) && hour < 21) ||
                            (DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime() - millis) < 10 * 60 * 1000) {
                        // Example: a next-day row at 10:05 has hour 10 > 9 and is dropped, while
                        // 09:59 is kept. A first-day row at 20:30 is dropped. A row 8 minutes
                        // after the last accepted one is also dropped, and millis does not move,
                        // so the gap is always measured from an accepted row.
                        continue;
                    }
                    Sleep sleep = new Sleep();
                    sleep.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                    sleep.setCreateTime(DateTool.StrToDate(createtime,"yyyy-MM-dd"));
                    sleep.setUpdateTime(DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss"));
                    // Quality 2 counts as deep and 1 as light, and both go into sleeps. Any other
                    // value adds no sleep time but still updates quality and millis below.
                    if (sleep.getQuality() == 2) {
                        sleeps.add(sleep);
                        deepSleeps.add(sleep);
                    } else if (sleep.getQuality() == 1) {
                        sleeps.add(sleep);
                        mildSleeps.add(sleep);
                    } else if (quality != 0) {
                        count++;
                    }
                    quality = sleep.getQuality();
                    millis = DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime();
                }

                if (sleeps.size() > 0) {

                    int sleepTime = 0;
                    int deepTime = 0;
                    int mild = 0;
                    sleepInfo = new SleepInfo();
                    sleepInfo.setCount(count);
                    for (int i = 0; i < sleeps.size(); i++) {
                        if (i == 0) {
                            sleepInfo.setSleepStartTime(sleeps.get(i).getUpdateTime());
                        }
                        // After the loop, sleepTime equals sleeps.size() * 30. For example, 5
                        // samples give 150, stored as minute 150 and as the text "2h30m".
                        sleepTime = (i+1) * 30;
                    }
                    sleepInfo.setMinute(sleepTime);
                    // Start and end are the updatetime of the first and last light or deep
                    // samples, in cursor order.
                    sleepInfo.setSleepEndTime(sleeps.get(sleeps.size()-1).getUpdateTime());
                    sleepInfo.setSleepTime(sleepTime/60 + "h" + sleepTime%60 + "m");

                    for (int i = 0; i < deepSleeps.size(); i++) {
                        deepTime = (i+1) * 30;
                    }
                    // deepTime is deepSleeps.size() * 30, formatted the same way. For example, 3
                    // samples give "1h30m", and none gives "0h0m".
                    sleepInfo.setDeepSleepTime(deepTime/60 + "h"  + deepTime%60 + "m");

                    for (int i = 0; i < mildSleeps.size(); i++) {
                        mild = (i+1) * 30;
                    }
                    sleepInfo.setShallowSleepTime(mild/60 + "h"  + mild%60 + "m");

                    LogUtil.i("wl", "--------getSleepInfoByDay-------" + sleepInfo);
                    // When no row is light or deep, or when the query or parsing throws, the
                    // method falls through and returns null.
                    return sleepInfo;
                }
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getSleepInfoByDay---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return sleepInfo;
    }

    /**
     * 睡眠数据分析
     */
    public  SleepInfo getSleepInfoByDay2(Date date) {
        // Same algorithm as getSleepInfoByDay, but the night runs from the day before date up to
        // date itself.
        int quality = 0;
        long millis = 0;
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        // strC is the previous day and strU is date's day, so the bounds are passed as (strU,
        // strC) to keep createtime <= strU and >= strC.
        Date date2 = new Date(date.getTime() - 24 * 60 * 60 * 1000);
        String strC = DateTool.DateToStr(date2, "yyyy-MM-dd");
        String strU = DateTool.DateToStr(date, "yyyy-MM-dd");
        // Rows are ordered by updatetime, so the gap check and the start and end times follow
        // time order.
        Cursor cursor = db.rawQuery("SELECT * FROM sleep WHERE createtime <= ? AND createtime >= ? AND userId = ? ORDER BY updatetime ASC", new String[]{strU,strC,SharedPreferencesUtils.getUserId()});
        SleepInfo sleepInfo = null;
        int count = 1;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<Sleep> sleeps = new ArrayList<>();
                List<Sleep> deepSleeps = new ArrayList<>();
                List<Sleep> mildSleeps = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                    String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    int hour = Integer.parseInt(updatetime.substring(11,13));
                    LogUtil.i("wl", "---hour--" + hour);

                    // 超过12点开始，就不再统计了
                    if ((strC.equals(createtime) && hour < 21) || (strU.equals(createtime) && hour > 12) ||
                            (DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime() - millis) < 10 * 60 * 1000) {
                        // Example: a previous-day row at 20:45 is dropped because hour < 21. A row
                        // on date at 13:10 is dropped because hour > 12, while 12:40 is kept. The
                        // 10-minute gap rule works as in getSleepInfoByDay.
                        continue;
                    }
                    Sleep sleep = new Sleep();
                    sleep.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                    sleep.setCreateTime(DateTool.StrToDate(createtime,"yyyy-MM-dd"));
                    sleep.setUpdateTime(DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss"));
                    if (sleep.getQuality() == 2) {
                        sleeps.add(sleep);
                        deepSleeps.add(sleep);
                    } else if (sleep.getQuality() == 1) {
                        sleeps.add(sleep);
                        mildSleeps.add(sleep);
                    } else if (quality != 0) {
                        // A non-sleep sample counts as a new break only when the previous accepted
                        // sample had nonzero quality.
                        count++;
                    }
                    quality = sleep.getQuality();
                    millis = DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime();
                }


                if (sleeps.size() > 0) {

                    int sleepTime = 0;
                    int deepTime = 0;
                    int mild = 0;
                    sleepInfo = new SleepInfo();
                    sleepInfo.setCount(count);
                    for (int i = 0; i < sleeps.size(); i++) {
                        if (i == 0) {
                            sleepInfo.setSleepStartTime(sleeps.get(i).getUpdateTime());
                        }
                        sleepTime = (i+1) * 30;
                    }
                    sleepInfo.setMinute(sleepTime);
                    sleepInfo.setSleepEndTime(sleeps.get(sleeps.size()-1).getUpdateTime());
                    sleepInfo.setSleepTime(sleepTime/60 + "h" + sleepTime%60 + "m");

                    for (int i = 0; i < deepSleeps.size(); i++) {
                        deepTime = (i+1) * 30;
                    }
                    sleepInfo.setDeepSleepTime(deepTime/60 + "h"  + deepTime%60 + "m");

                    for (int i = 0; i < mildSleeps.size(); i++) {
                        mild = (i+1) * 30;
                    }
                    sleepInfo.setShallowSleepTime(mild/60 + "h"  + mild%60 + "m");

                    LogUtil.i("wl", "--------getSleepInfoByDay-------" + sleepInfo);
                    return sleepInfo;
                }
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getSleepInfoByDay---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return sleepInfo;
    }

    /**
     * 上传数据专用
     */
    public List<SleepJsonData> getSleeps() {
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        // Only the current user's rows with isUpload 0 are read; nothing is marked here.
        Cursor cursor = db.rawQuery("SELECT * FROM sleep WHERE isUpload = 0 AND userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
        // This stays null when no row matches or the query throws, so callers get null rather than
        // an empty list.
        List<SleepJsonData> sleeps = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                sleeps = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SleepJsonData sleep = new SleepJsonData();
                    sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                    String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    // startTime is in seconds since the epoch, parsed from the stored updatetime
                    // string.
                    sleep.setStartTime(DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime()/1000);
                    sleep.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    // lastReadId only grows across calls on this instance. updataIsUploaded marks
                    // rows up to it.
                    lastReadId = Math.max(lastReadId, cursor.getInt(cursor.getColumnIndex("_id")));
                    sleeps.add(sleep);
                }
                LogUtil.i("wl", "---getSleeps------" + sleeps.toString());
                LLog.i("wl", "---getSleeps------" + sleeps.toString());
                return sleeps;
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getSleeps---" + e.toString());
            LLog.d("wl", "-----getSleeps---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return sleeps;
    }
    /**
     * 是否有数据
     */
    public boolean hasSleeps() {
        // Returns true if the current user has any row, uploaded or not. It returns false when
        // there is none or the query throws.
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM sleep WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----hasSleeps---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return false;
    }

    /**
     * 判断是否存在
     * 以updateTime为准
     */
    public boolean isExist(Sleep sleep, SQLiteDatabase db) {
        // Uses the caller's db and leaves it open, so addSleeps can call it inside its
        // transaction. It counts the current user's rows with the same second-precision
        // updatetime.
        int isExist = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sleep WHERE userId=? AND updatetime = ?", new String[]{SharedPreferencesUtils.getUserId(),DateTool.DateToStr(sleep.getUpdateTime(),"yyyy-MM-dd HH:mm:ss")});
        try {
            while (cursor.moveToNext()) {
                isExist = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----睡眠----isExist---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist > 0;
    }

    /**
     * 更新上传标识
     */
    public  long updataIsUploaded() {
        // lastReadId starts at 0, so calling this before getSleeps on this instance marks only
        // rows whose _id is at most 0. Rows inserted after getSleeps ran get larger ids and stay
        // at isUpload 0 for the next upload.
        long id = 0;
        SQLiteDatabase db = this.dbHpler.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            // Marks the current user's rows up to the last one getSleeps returned. Returns the
            // number of rows affected, or 0 on failure.
            id = db.update("sleep", values, "userId = ? AND _id <= ?", new String[]{SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId)});
            LogUtil.i("wl", "---SleepDao--updataIsUploaded---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "---SleepDao--updataIsUploaded---" + e.toString());
        } finally {
            db.close();
        }
        return id;
    }


}
