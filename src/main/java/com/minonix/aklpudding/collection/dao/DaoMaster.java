/*
 * Schema root for greenDAO: it registers the single DAO class, creates or drops its table, and
 * builds sessions that share the registered configs. The nested OpenHelper creates the table on
 * first open. DevOpenHelper handles any upgrade by dropping every table and recreating it, so all
 * stored rows are lost.
 */
package com.minonix.aklpudding.collection.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Equal to the helper's SCHEMA_VERSION, which is also the value written into each row's
     * version column.
     */
    public static final int SCHEMA_VERSION = 3;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration must come first: DaoSession looks up this class's config in daoConfigMap
        // and would find nothing without it.
        registerDaoClass(PlayMusicCollectionDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PlayMusicCollectionDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PlayMusicCollectionDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope means that loading the same row twice within one session yields the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #dropAllTables(SQLiteDatabase, boolean)} before creating tables again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the drop does not fail when the table is absent; onCreate then
            // builds an empty table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}
