/*
 * Keeps watch track pages in the "watch_track" table, one row per page, tagged by track index,
 * page count and page index. addWatchTrack stores a page for the current user unless that user
 * already has a row with identical content. getWatchTrackByIndex returns one track's pages sorted
 * by pageIndex, so they come back in page order. deleteWatchTrack empties the table, and each
 * public method except isExist opens and closes its own database.
 */
package com.king.world.runto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.bean.WatchTrack;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表轨迹数据库操作
 */
public class WatchTrackDao {
    private DBHpler dbHpler = null;

    public WatchTrackDao(Context context) {
        this.dbHpler = new DBHpler(context);
    }

    /**
     * 添加轨迹数据
     */
    public  long addWatchTrack(WatchTrack track) {
        // Returns the new row id. It is 0 when the user already has a row with this content or
        // when an exception is caught, and -1 from a failed insert is passed through.
        long id = 0;
        SQLiteDatabase db = this.dbHpler.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The owner is the current user from SharedPreferences, not a value carried by the
            // track.
            values.put("userId", SharedPreferencesUtils.getUserId());
            values.put("track_index", track.getIndex());
            values.put("pageNum", track.getPageNum());
            values.put("pageIndex", track.getPageIndex());
            values.put("content", track.getContent());
            if (!isExist(track.getContent(),db)) {
                id = db.insert("watch_track", null, values);
            }
            LogUtil.i("wl", "-----addWatchTrack---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addWatchTrack---" + e.toString());
        } finally {
            db.close();
        }
        return id;
    }


    /**
     * 删除所有数据
     */
    public  void deleteWatchTrack() {
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        try {
            // There is no where clause, so rows of every user are removed. The number of deleted
            // rows is only logged.
            int id = db.delete("watch_track", null, null);
            LogUtil.i("wl", "---deleteWatchTrack------" + id);
        } catch (Exception e) {
            LogUtil.d("wl", "-----deleteWatchTrack---" + e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * 获取每一个轨迹的所有数据
     */
    public List<WatchTrack> getWatchTrackByIndex(String index) {
        SQLiteDatabase db = this.dbHpler.getReadableDatabase();
        // index is compared as given against track_index. Sorting by pageIndex ascending returns
        // the pages in order.
        Cursor cursor = db.rawQuery("SELECT * FROM watch_track WHERE track_index = ? AND userId = ? ORDER BY pageIndex ASC", new String[]{index,SharedPreferencesUtils.getUserId()});
        // This stays null when the track has no pages or the query throws.
        List<WatchTrack>  tracks = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                tracks = new ArrayList<WatchTrack>();
                while (cursor.moveToNext()) {
                    WatchTrack track = new WatchTrack();
                    track.setIndex(cursor.getInt(cursor.getColumnIndex("track_index")));
                    track.setPageIndex(cursor.getInt(cursor.getColumnIndex("pageIndex")));
                    track.setPageNum(cursor.getInt(cursor.getColumnIndex("pageNum")));
                    track.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    tracks.add(track);
                }
                LogUtil.i("wl", "---getWatchTrackByIndex------" + tracks.toString());
                return tracks;
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getWatchTrackByIndex---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return tracks;
    }

    /**
     * 判断是否存在
     * 以content为准
     */
    public boolean isExist(String content, SQLiteDatabase db) {
        // Uses the caller's db without closing it. Duplicates are found only on an exact content
        // match for the current user.
        int isExist = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM watch_track WHERE userId=? AND content = ?", new String[]{SharedPreferencesUtils.getUserId(),content});
        try {
            while (cursor.moveToNext()) {
                isExist = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----手表轨迹----isExist---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist > 0;
    }

}
