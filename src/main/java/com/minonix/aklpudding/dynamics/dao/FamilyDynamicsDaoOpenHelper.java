package com.minonix.aklpudding.dynamics.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens "familydynamics.db". The table only caches moments from the server, so an upgrade drops
 * it and creates it again.
 */
public class FamilyDynamicsDaoOpenHelper extends DaoMaster.OpenHelper {

    public FamilyDynamicsDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every DAO table before onCreate so each is built anew at the new version. Any
        // cached moments are lost on upgrade.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
