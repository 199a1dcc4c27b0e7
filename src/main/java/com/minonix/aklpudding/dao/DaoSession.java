package com.minonix.aklpudding.dao;

import android.database.sqlite.SQLiteDatabase;

import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.model.data.TTSContent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Builds both DAOs for one session. Each DAO gets its own clone of the master's config, so its
 * identity scope of the given type belongs to this session only. registerDao maps each entity
 * class to its DAO for the base session's generic calls. clear empties both identity caches
 * without touching the database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ttsContentDaoConfig;
    private final DaoConfig habitDataDaoConfig;

    private final TTSContentDao ttsContentDao;
    private final HabitDataDao habitDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Map.get returns null if DaoMaster did not register the class, and clone then throws a
        // NullPointerException.
        ttsContentDaoConfig = daoConfigMap.get(TTSContentDao.class).clone();
        ttsContentDaoConfig.initIdentityScope(type);

        habitDataDaoConfig = daoConfigMap.get(HabitDataDao.class).clone();
        habitDataDaoConfig.initIdentityScope(type);

        ttsContentDao = new TTSContentDao(ttsContentDaoConfig, this);
        habitDataDao = new HabitDataDao(habitDataDaoConfig, this);

        registerDao(TTSContent.class, ttsContentDao);
        registerDao(HabitData.class, habitDataDao);
    }

    public void clear() {
        ttsContentDaoConfig.getIdentityScope().clear();
        habitDataDaoConfig.getIdentityScope().clear();
    }

    public TTSContentDao getTTSContentDao() {
        return ttsContentDao;
    }

    public HabitDataDao getHabitDao() {
        return habitDataDao;
    }

}
