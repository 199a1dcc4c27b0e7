/*
 * Owns the greenDAO session for the "tts_db" database. It opens the database lazily on the first
 * getDaoSession call and shuts it on closeDB, after which the next access opens it again.
 */
package com.minonix.aklpudding.newstructure.db;

import android.content.Context;

import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.DaoSession;

/**
 * DB的单例创建工具
 *
 */
public class PDDB {

    private final Context context;

    public PDDB(Context context) {
        this.context = context;
    }

    /**
     * Null until openDB runs, and null again after closeDB; getDaoSession checks it to decide
     * whether to open.
     */
    private DaoSession daoSession;

    private DaoMaster.OpenHelper helper;

    public void openDB() {
        helper = new DaoMaster.DevOpenHelper(context, "tts_db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public void closeDB() {
        if (daoSession != null) {
            // Clears the session's identity cache, closes the database and drops the references;
            // the next getDaoSession reopens it.
            daoSession.clear();
            daoSession = null;
            if (helper != null) {
                helper.close();
                helper = null;
            }
        }
    }

    /**
     * The null check is repeated inside the lock, so two threads arriving together open the
     * database only once.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (this) {
                if (daoSession == null) {
                    openDB();
                }
            }
        }
        return daoSession;
    }
}
