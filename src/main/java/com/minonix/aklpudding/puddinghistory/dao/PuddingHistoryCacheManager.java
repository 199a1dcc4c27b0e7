/*
 * Keeps play-history entries in a local SQLite table through one process-wide instance built from
 * the application context. Server entries are converted with buildHistoryCache and inserted in one
 * transaction. They are read back as PuddingHistoryCache objects ordered by time descending, and
 * removed by history id or all at once. Every public data method synchronizes on the same
 * instance, so reads and writes from different threads run one at a time. The helper opens the
 * database lazily on the first read or write.
 */
package com.minonix.aklpudding.puddinghistory.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minonix.aklpudding.model.PuddingHistoryRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 布丁播放历史的本地缓存（数据库 pudding_history.db），按时间倒序读取。
 */
public class PuddingHistoryCacheManager {
    private static final String DB_NAME = "pudding_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "PUDDING_HISTORY";

    private static final String COL_HISTORY_ID = "HISTORY_ID";
    private static final String COL_NAME = "NAME";
    private static final String COL_RESDB = "RESDB";
    private static final String COL_TIME = "TIME";
    private static final String COL_CURRENT_LENGTH = "CURRENT_LENGTH";
    private static final String COL_LENGTH = "LENGTH";
    private static final String COL_RES_ID = "RES_ID";
    private static final String COL_ALBUM_ID = "ALBUM_ID";
    private static final String COL_ALBUM_IMG = "ALBUM_IMG";
    private static final String COL_FAVORITE_ID = "FAVORITE_ID";
    private static final String COL_AVAILABLE = "AVAILABLE";
    private static final String COL_FAVABLE = "FAVABLE";

    private static PuddingHistoryCacheManager instance;

    private final SQLiteOpenHelper helper;

    private PuddingHistoryCacheManager(Context context) {
        // The helper creates the table in onCreate only when the database file is first made.
        // Later schema changes have to go through DB_VERSION and onUpgrade.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is the only key. HISTORY_ID is an ordinary NOT NULL column, so several rows
                // may carry the same history id, and a delete by that id removes all of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + COL_HISTORY_ID + " INTEGER NOT NULL,"
                        + COL_NAME + " TEXT,"
                        + COL_RESDB + " TEXT,"
                        + COL_TIME + " INTEGER NOT NULL,"
                        + COL_CURRENT_LENGTH + " INTEGER NOT NULL,"
                        + COL_LENGTH + " INTEGER NOT NULL,"
                        + COL_RES_ID + " INTEGER NOT NULL,"
                        + COL_ALBUM_ID + " INTEGER NOT NULL,"
                        + COL_ALBUM_IMG + " TEXT,"
                        + COL_FAVORITE_ID + " INTEGER NOT NULL,"
                        + COL_AVAILABLE + " INTEGER NOT NULL,"
                        + COL_FAVABLE + " INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the single instance lazily. It is synchronized on the class so two first callers
     * cannot build two helpers. The application context is used so the instance keeps no activity
     * alive.
     */
    public static synchronized PuddingHistoryCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new PuddingHistoryCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 缓存的全部历史，时间新的在前
     */
    public synchronized List<PuddingHistoryCache> getPuddingHistoryCache() {
        List<PuddingHistoryCache> result = new ArrayList<PuddingHistoryCache>();
        // Null columns, selection and grouping select every column of every row; only the ORDER BY
        // clause is set. An empty table gives an empty list.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                COL_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                PuddingHistoryCache cache = new PuddingHistoryCache();
                // Columns are looked up by name on each row, so their order in the table does not
                // matter.
                cache.setHistroryId(cursor.getLong(cursor.getColumnIndex(COL_HISTORY_ID)));
                cache.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                cache.setResdb(cursor.getString(cursor.getColumnIndex(COL_RESDB)));
                cache.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
                cache.setCurrentLength(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_LENGTH)));
                cache.setLength(cursor.getInt(cursor.getColumnIndex(COL_LENGTH)));
                cache.setResId(cursor.getInt(cursor.getColumnIndex(COL_RES_ID)));
                cache.setAlbumId(cursor.getInt(cursor.getColumnIndex(COL_ALBUM_ID)));
                cache.setAlbumImg(cursor.getString(cursor.getColumnIndex(COL_ALBUM_IMG)));
                cache.setFavoriteId(cursor.getInt(cursor.getColumnIndex(COL_FAVORITE_ID)));
                cache.setAvailable(cursor.getInt(cursor.getColumnIndex(COL_AVAILABLE)));
                cache.setFavable(cursor.getInt(cursor.getColumnIndex(COL_FAVABLE)) != 0);
                result.add(cache);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return result;
    }

    /**
     * 保存服务器返回的历史
     */
    public synchronized void saveDatas(List<PuddingHistoryRsp.PuddingHistory> histories) {
        // Null or empty input returns before the database is opened, so nothing is written.
        if (histories == null || histories.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the whole list, so the inserts commit together. If anything
        // throws before setTransactionSuccessful, endTransaction rolls back every row of this
        // call.
        db.beginTransaction();
        try {
            for (PuddingHistoryRsp.PuddingHistory history : histories) {
                PuddingHistoryCache cache = history.buildHistoryCache();
                ContentValues values = new ContentValues();
                values.put(COL_HISTORY_ID, cache.getHistroryId());
                values.put(COL_NAME, cache.getName());
                values.put(COL_RESDB, cache.getResdb());
                values.put(COL_TIME, cache.getTime());
                values.put(COL_CURRENT_LENGTH, cache.getCurrentLength());
                values.put(COL_LENGTH, cache.getLength());
                values.put(COL_RES_ID, cache.getResId());
                values.put(COL_ALBUM_ID, cache.getAlbumId());
                values.put(COL_ALBUM_IMG, cache.getAlbumImg());
                values.put(COL_FAVORITE_ID, cache.getFavoriteId());
                values.put(COL_AVAILABLE, cache.getAvailable());
                // The boolean is written as 1 or 0 because the column is INTEGER. The reader maps
                // any non-zero value back to true.
                values.put(COL_FAVABLE, cache.getFavable() ? 1 : 0);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches on HISTORY_ID, not the _id key, with the id bound as a string argument. An id that
     * is not cached changes nothing.
     */
    public synchronized void deleteByHistoryId(long historyId) {
        helper.getWritableDatabase().delete(TABLE, COL_HISTORY_ID + " = ?",
                new String[]{String.valueOf(historyId)});
    }

    /**
     * A null where-clause deletes every row while the table itself stays.
     */
    public synchronized void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
