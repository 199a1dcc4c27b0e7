package com.minonix.aklpudding.collection.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionPlayMusicSQLIiteHelper extends SQLiteOpenHelper {

    /**
     * This must stay equal to DaoMaster.SCHEMA_VERSION. The manager also writes it into each row's
     * version field.
     */
    public static final int SCHEMA_VERSION = 3;

    public CollectionPlayMusicSQLIiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // SQLiteOpenHelper calls onUpgrade when the stored version is lower than this, and
        // onCreate when the file is new.
        super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * 第一个版本升级，数据库结构更改
         */
        if (oldVersion < 2 && newVersion >= 2) {
            // Branches run in order, one per version step. Adds the available, version and
            // favoriteid columns. Rows that already exist keep a null version, and the manager
            // treats those as old cache.
            String available_copy_execSQL = "ALTER TABLE 'PLAY_MUSIC_COLLECTION' ADD 'available'" + " INTEGER REAL";
            String version_copy_execSQL = "ALTER TABLE 'PLAY_MUSIC_COLLECTION' ADD 'version'" + " INTEGER REAL";
            String favoriteId_copy_execSQL = "ALTER TABLE 'PLAY_MUSIC_COLLECTION' ADD 'favoriteid'" + " INTEGER REAL";
            db.execSQL(available_copy_execSQL);
            db.execSQL(version_copy_execSQL);
            db.execSQL(favoriteId_copy_execSQL);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            // Adds the column backing PlayMusicCollection.resdb.
            String resouceDbUrl_execSQL = "ALTER TABLE 'PLAY_MUSIC_COLLECTION' ADD 'resdb'" + " TEXT REAL";
            db.execSQL(resouceDbUrl_execSQL);
        }
    }
}
