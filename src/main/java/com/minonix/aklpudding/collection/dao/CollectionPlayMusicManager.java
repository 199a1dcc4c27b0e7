/*
 * Keeps one SQLite database of play and collection records for the app, opened once through a
 * lazily built singleton and reached through a greenDAO session. Every read loads all rows through
 * the DAO and filters them in memory: act "leaf" rows are singles, act "tag" rows are albums, and
 * only rows whose userid matches the logged-in user are kept. Single inserts go through
 * insertCollectionPlayMusic, which stamps the schema version, so a row with a null version counts
 * as old cache that deleteOldData removes. Bulk inserts first delete the current user's rows of
 * that act with raw SQL on mDb, then insert at most 20 entries.
 */
package com.minonix.aklpudding.collection.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的播放管理类，主要处理out的数据库操作
 */
public class CollectionPlayMusicManager {

    public static final int OLD_DATABASE_NEAR_VERSION = 2;
    private static CollectionPlayMusicManager instance;
    public CollectionPlayMusicSQLIiteHelper mHelper;
    public DaoMaster mDaoMaster;
    public DaoSession mDaoSession;
    /**
     * The same writable database backs both the DAO session and the raw delete and query calls
     * below, so both see the same table.
     */
    public SQLiteDatabase mDb;

    private CollectionPlayMusicManager(Context context) {
        mHelper = new CollectionPlayMusicSQLIiteHelper(context, "minonix_collection_play_music_db", null);
        mDb = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static CollectionPlayMusicManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectionPlayMusicManager.class) {
                if (instance == null) {
                    instance = new CollectionPlayMusicManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取Dao对象
     */
    public PlayMusicCollectionDao getPlayMusicCollectionDao() {
        return mDaoSession.getPlayMusicCollectionDao();
    }

    /**
     * 获取所有得单曲出来
     */
    public List<PlayMusicCollection> getSingleMusics() {
        // Loads every row of every user; the per-user filter is applied afterwards by
        // isCurrentData.
        List<PlayMusicCollection> resultMusics = loadAllCollections();
        List<PlayMusicCollection> singleMusics = new ArrayList<>();
        for (PlayMusicCollection music : resultMusics) {
            // isCurrentData rejects every row when nobody is logged in, so the result is then
            // empty.
            if (music.getAct().equals("leaf") && music.isCurrentData()) {
                singleMusics.add(music);
            }
        }
        return singleMusics;
    }

    /**
     * 获取所有的专辑
     */
    public List<PlayMusicCollection> getAlbumMusics() {
        List<PlayMusicCollection> resultMusics = loadAllCollections();
        List<PlayMusicCollection> singleMusics = new ArrayList<>();
        for (PlayMusicCollection music : resultMusics) {
            if (music.getAct().equals("tag") && music.isCurrentData()) {
                singleMusics.add(music);
            }
        }
        return singleMusics;
    }

    /**
     * 获取单曲中老的缓存数据
     */
    public List<PlayMusicCollection> getSingleMusicsOlds() {
        List<PlayMusicCollection> resultMusics = loadAllCollections();
        List<PlayMusicCollection> singleMusics = new ArrayList<>();
        for (PlayMusicCollection music : resultMusics) {
            // A null version marks a row that was not written through insertCollectionPlayMusic,
            // which always stamps the current schema version.
            if (music.getAct().equals("leaf") && music.isCurrentData() && music.getVersion() == null) {
                singleMusics.add(music);
            }
        }
        return singleMusics;
    }

    /**
     * 获取专辑中老的缓存数据
     */
    public List<PlayMusicCollection> getAlbumMusicsOlds() {
        List<PlayMusicCollection> resultMusics = loadAllCollections();
        List<PlayMusicCollection> singleMusics = new ArrayList<>();
        for (PlayMusicCollection music : resultMusics) {
            if (music.getAct().equals("tag") && music.isCurrentData() && music.getVersion() == null) {
                singleMusics.add(music);
            }
        }
        return singleMusics;
    }

    /**
     * 加载所有的收藏和播放的Music出来
     */
    private List<PlayMusicCollection> loadAllCollections() {
        PlayMusicCollectionDao playMusicCollectionDao = getPlayMusicCollectionDao();
        List<PlayMusicCollection> resultMusics = new ArrayList<>();
        // On any exception the empty list is kept, so callers see no rows instead of a failure.
        try {
            resultMusics = playMusicCollectionDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMusics;
    }

    /**
     * 根据Id获取专辑数据
     */
    public PlayMusicCollection getAlbumFormId(int rid) {
        List<PlayMusicCollection> singleMusics = getAlbumMusics();
        for (PlayMusicCollection music : singleMusics) {
            // Matches the entity's id field, not playId, and returns the first of the current
            // user's albums that matches.
            if (rid == music.getId()) {
                return music;
            }
        }
        return null;
    }

    /**
     * 根据pid，（cid）
     * 获取子Id
     */
    public PlayMusicCollection getSingleFromPid(int pid) {
        List<PlayMusicCollection> singleMusics = getSingleMusics();
        for (PlayMusicCollection music : singleMusics) {
            // Matches on pid among the current user's singles only; the first match wins, and null
            // means none.
            if (pid == music.getPid()) {
                return music;
            }
        }
        return null;
    }

    /**
     * 删除数据库中一些老的数据
     */
    public void deleteOldData() {
        List<PlayMusicCollection> oldData = new ArrayList<>();
        oldData.addAll(getSingleMusicsOlds());
        oldData.addAll(getAlbumMusicsOlds());
        for (PlayMusicCollection data : oldData) {
            // Each entity must carry its DAO; a detached entity makes delete throw DaoException
            // and stops the loop.
            data.delete();
        }
    }

    /**
     * 是否有老的缓存数据
     */
    public boolean isHasOldData() {
        // Each call reloads the whole table, so this can read it twice.
        if (getSingleMusicsOlds().size() > 0 || getAlbumMusicsOlds().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 外部数据流程统一的入口
     */
    public void insertCollectionPlayMusic(PlayMusicCollection collection) {
        if (collection == null) {
            return;
        }
        /**
         * 目前版本号，如果是老版本，返回的否值为null,和数据库结构的字段一样
         */
        collection.setVersion(CollectionPlayMusicSQLIiteHelper.SCHEMA_VERSION);
        getPlayMusicCollectionDao().insert(collection);
    }

    /**
     * 插入单曲数据
     */
    public void insertSingleMusic(List<PlayMusicCollection> collections) {
        // If no user is logged in the delete is skipped, but the new rows are still inserted next
        // to any existing ones.
        deletesAllSingleMuisc();
        insertsCollectionData(collections);
    }

    /**
     * 插入专辑数据
     */
    public void insertsAlbuMusic(List<PlayMusicCollection> collections) {
        deletesAllAlbuMuisc();
        insertsCollectionData(collections);
    }

    /**
     * 不区分单曲和专辑进行操作
     */
    public void insertsCollectionData(List<PlayMusicCollection> collections) {
        if (collections != null) {
            /**
             * 限制收藏和播放的记录最多为20条
             */
            List<PlayMusicCollection> needCollections = collections;
            // For example, a list of 25 keeps subList(0, 20), so entries 0 to 19 are inserted and
            // the last five are dropped.
            if (collections.size() > 20) {
                needCollections = collections.subList(0, 20);
            }
            for (PlayMusicCollection collection : needCollections) {
                insertCollectionPlayMusic(collection);
            }
        }
    }

    /**
     * 根据关键字删除数据
     */
    public void deleteByContent(String content) {
        if (mDb != null) {
            LoginData data = AccountUtil.getLoginData();
            String userid = null;
            if (data != null) {
                userid = data.getUserId();
            }
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(userid)) {
                return;
            }
            // Removes every row of this user whose title equals content exactly; an empty content
            // or no logged-in user makes this a no-op.
            mDb.delete("PLAY_MUSIC_COLLECTION", "TITLE = ? and USERID = ?", new String[]{content, userid});
        }
    }

    /**
     * 删除所有单曲数据
     */
    public void deletesAllSingleMuisc() {
        if (mDb != null) {
            LoginData data = AccountUtil.getLoginData();
            String userid = null;
            if (data != null) {
                userid = data.getUserId();
            }
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            // Clears only the current user's "leaf" rows; other users' rows and album rows stay.
            mDb.delete("PLAY_MUSIC_COLLECTION", "ACT = ? and USERID = ?", new String[]{"leaf", userid});
        }
    }

    /**
     * 删除所有专辑数据
     */
    public void deletesAllAlbuMuisc() {
        if (mDb != null) {
            LoginData data = AccountUtil.getLoginData();
            String userid = null;
            if (data != null) {
                userid = data.getUserId();
            }
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            // Same as the single delete, but for the current user's "tag" rows.
            mDb.delete("PLAY_MUSIC_COLLECTION", "ACT = ? and USERID = ?", new String[]{"tag", userid});
        }
    }

    /**
     * 根据关键字查询自己个人是否包含
     */
    public boolean containPlayMusic(String content) {
        boolean contain = false;

        // The cursor is closed here after its count is read, so no cursor escapes this method.
        Cursor cursor = queryPlayMusicByContent(content);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                contain = true;
            }
            cursor.close();
        }

        return contain;
    }

    /**
     * Returns null when there is no database, the content is empty or no user is logged in;
     * otherwise the caller owns the cursor and must close it.
     */
    public Cursor queryPlayMusicByContent(String content) {
        Cursor cursor = null;
        if (mDb != null) {
            LoginData data = AccountUtil.getLoginData();
            String userid = null;
            if (data != null) {
                userid = data.getUserId();
            }
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(userid)) {
                return null;
            }
            cursor = mDb.query("PLAY_MUSIC_COLLECTION", null, "TITLE = ? and USERID = ?", new String[]{content, userid}, null, null, null);
        }
        return cursor;
    }
}
