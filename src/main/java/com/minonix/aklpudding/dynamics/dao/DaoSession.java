/*
 * Holds one FamilyDynamicsDao with its own copy of the master's DaoConfig, so each session gets
 * its own identity scope of the requested type. clear empties that scope, dropping cached entities
 * without touching the database.
 */
package com.minonix.aklpudding.dynamics.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig familyDynamicsDaoConfig;

    private final FamilyDynamicsDao familyDynamicsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set next belongs to this session only, not to
        // the shared map.
        familyDynamicsDaoConfig = daoConfigMap.get(FamilyDynamicsDao.class).clone();
        familyDynamicsDaoConfig.initIdentityScope(type);

        familyDynamicsDao = new FamilyDynamicsDao(familyDynamicsDaoConfig, this);

        registerDao(FamilyDynamics.class, familyDynamicsDao);
    }

    public void clear() {
        familyDynamicsDaoConfig.getIdentityScope().clear();
    }

    public FamilyDynamicsDao getFamilyDynamicsDao() {
        return familyDynamicsDao;
    }

}
