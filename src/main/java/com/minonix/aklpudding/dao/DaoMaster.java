/*
 * Entry point for the greenDAO schema holding TTSContentDao and HabitDataDao. The constructor
 * registers both DAO classes so their configs land in daoConfigMap, which newSession passes to
 * each DaoSession. createAllTables and dropAllTables call each DAO's static table method in the
 * same order. OpenHelper creates the tables in a new database at SCHEMA_VERSION; DevOpenHelper
 * upgrades by dropping every table and recreating it, which discards all stored rows.
 */
package com.minonix.aklpudding.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. The "tts_db" and "habit_db" databases both
 * use this schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade when an existing database is opened
     * through these helpers.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TTSContentDao.class);
        registerDaoClass(HabitDataDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TTSContentDao.createTable(db, ifNotExists);
        HabitDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TTSContentDao.dropTable(db, ifExists);
        HabitDataDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope means an entity loaded twice within one session comes back as
        // the same object.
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
            // Passes true so a table that is missing does not abort the upgrade.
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
            // Passes false; onCreate only runs for a new database, where no table exists yet.
            createAllTables(db, false);
        }
    }
}
