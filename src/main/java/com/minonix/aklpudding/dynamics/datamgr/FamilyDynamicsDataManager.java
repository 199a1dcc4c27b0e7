/*
 * Opens the SQLite database familydynamics.db through FamilyDynamicsDaoOpenHelper and builds the
 * greenDAO chain of DaoMaster, DaoSession and FamilyDynamicsDao on top of it. One shared instance
 * is created lazily by getInstance and keeps that database and DAO open for as long as it lives.
 */
package com.minonix.aklpudding.dynamics.datamgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.dynamics.dao.DaoMaster;
import com.minonix.aklpudding.dynamics.dao.DaoSession;
import com.minonix.aklpudding.dynamics.dao.FamilyDynamicsDao;
import com.minonix.aklpudding.dynamics.dao.FamilyDynamicsDaoOpenHelper;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public class FamilyDynamicsDataManager {
    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * open helper is built; it is null if GlobalApplication.mApp has not been assigned yet.
     */
    private final Context context = GlobalApplication.mApp;
    private static FamilyDynamicsDataManager instance = null;
    private final SQLiteDatabase database;
    private final DaoMaster daoMaster;
    private final DaoSession daoSession;
    private final FamilyDynamicsDao familyDynamicsDao;

    public FamilyDynamicsDataManager() {
        FamilyDynamicsDaoOpenHelper familyDynamicsDaoOpenHelper = new FamilyDynamicsDaoOpenHelper(context, "familydynamics.db", null);
        database = familyDynamicsDaoOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        // No identity scope, so each query builds fresh entity objects instead of reusing ones
        // loaded earlier.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
        familyDynamicsDao = daoSession.getFamilyDynamicsDao();
    }

    public static FamilyDynamicsDataManager getInstance() {
        if (instance == null) {
            synchronized (FamilyDynamicsDataManager.class) {
                // The second null check inside the lock means two threads that both saw null still
                // create only one instance.
                if (instance == null) {
                    instance = new FamilyDynamicsDataManager();
                }
            }
        }
        return instance;
    }
}
