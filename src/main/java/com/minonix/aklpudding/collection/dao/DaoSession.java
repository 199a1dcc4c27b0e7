/*
 * Holds one session's DAO, built from a private copy of the master's config, so each session has
 * its own identity scope.
 */
package com.minonix.aklpudding.collection.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig playMusicCollectionDaoConfig;

    private final PlayMusicCollectionDao playMusicCollectionDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is not shared with other sessions.
        playMusicCollectionDaoConfig = daoConfigMap.get(PlayMusicCollectionDao.class).clone();
        playMusicCollectionDaoConfig.initIdentityScope(type);

        playMusicCollectionDao = new PlayMusicCollectionDao(playMusicCollectionDaoConfig, this);

        registerDao(PlayMusicCollection.class, playMusicCollectionDao);
    }

    public void clear() {
        // Empties this session's identity cache, so later loads build fresh objects from the
        // database.
        playMusicCollectionDaoConfig.getIdentityScope().clear();
    }

    public PlayMusicCollectionDao getPlayMusicCollectionDao() {
        return playMusicCollectionDao;
    }

}
