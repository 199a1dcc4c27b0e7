/*
 * Holds one row of the play and collection table, built empty, from raw column values or from
 * home-page or collection-response data. The two data constructors also fill userid and masterid
 * from the current login, and isCurrentData checks a row against that login. delete, update and
 * refresh only work after __setDaoSession has attached a session. Otherwise they throw
 * DaoException.
 */
package com.minonix.aklpudding.collection.dao;

import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.CollectionResponse;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.util.AccountUtil;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PLAY_MUSIC_COLLECTION".
 */
public class PlayMusicCollection {

    private Long playId;
    /**
     * For entries built from a CollectionResponse this holds the response's rid, while the
     * response's own id goes into favoriteid.
     */
    private Integer id;
    private Integer pid;
    private String act;
    private String title;
    private String description;
    private String thumb;
    private String url;
    private String playType;
    private String catetoryName;
    private String userid;
    private String masterid;
    private Long length;
    private Integer available;
    /**
     * Null on rows not written through the manager's insertCollectionPlayMusic; the manager treats
     * those as old cache.
     */
    private Integer version;
    private Integer favoriteid;

    /**
     * 不仅仅包含到自己的私有数据，还需要包含到资源服务器的url
     */
    private String resdb;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlayMusicCollectionDao myDao;

    public PlayMusicCollection() {
    }

    public PlayMusicCollection(Long playId) {
        this.playId = playId;
    }

    /**
     * The last parameter, resDb, is stored in the resdb field.
     */
    public PlayMusicCollection(Long playId, Integer id, Integer pid, String act, String title, String description, String thumb, String url, String playType, String catetoryName, String userid, String masterid, Long length, Integer available, Integer version, Integer favoriteid, String resDb) {
        this.playId = playId;
        this.id = id;
        this.pid = pid;
        this.act = act;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.url = url;
        this.playType = playType;
        this.catetoryName = catetoryName;
        this.userid = userid;
        this.masterid = masterid;
        this.length = length;
        this.available = available;
        this.version = version;
        this.favoriteid = favoriteid;
        this.resdb = resDb;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getPlayMusicCollectionDao() : null;
    }

    public Long getPlayId() {
        return playId;
    }

    public void setPlayId(Long playId) {
        this.playId = playId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getCatetoryName() {
        return catetoryName;
    }

    public void setCatetoryName(String catetoryName) {
        this.catetoryName = catetoryName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getFavoriteid() {
        return favoriteid;
    }

    public void setFavoriteid(Integer favoriteid) {
        this.favoriteid = favoriteid;
    }

    public String getResdb() {
        return resdb;
    }

    public void setResdb(String resDb) {
        this.resdb = resDb;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Deletion goes through the DAO this entity was attached to, not through the manager's raw
        // SQL.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * The data constructors leave playId null.
     */
    public PlayMusicCollection(HomePageCenterData data) {
        populateFromHomePage(data);
    }

    public PlayMusicCollection(HomePageCenterData data, String IdName) {
        populateFromHomePage(data);
        // catetoryName is set only here, because populateFromHomePage does not fill it.
        setCatetoryName(IdName);
    }

    public PlayMusicCollection(CollectionResponse data) {
        populateFromCollectionResponse(data);
    }

    /**
     * available, version and favoriteid stay null here, so the manager stamps version only if the
     * entity is inserted through it.
     */
    private void populateFromHomePage(HomePageCenterData data) {
        setId(data.getId());
        setAct(data.getAct());
        setDescription(data.getDescription());
        setPid(data.getPid());
        setPlayType(data.getPlayType());
        setThumb(data.getThumb());
        setTitle(data.getTitle());
        setUrl(data.getUrl());
        // A user must be logged in: getLoginData() is dereferenced without a null check.
        setUserid(AccountUtil.getLoginData().getUserId());
        setMasterid(AccountUtil.getCurrentMasterId());
        setLength(data.getLength());
        // resdb takes the home item's src value.
        setResdb(data.getSrc());
    }

    /**
     * act, description, url and playType are not set from a response, so act stays null unless a
     * caller sets it before the manager's leaf and tag filters read it.
     */
    private void populateFromCollectionResponse(CollectionResponse data) {
        setFavoriteid(data.getId());
        setId(data.getRid());
        setPid(data.getCid());
        setThumb(data.getPic());
        setTitle(data.getTitle());
        setUserid(AccountUtil.getLoginData().getUserId());
        setMasterid(AccountUtil.getCurrentMasterId());
        setLength(data.getLength());
        setCatetoryName(data.getCateName());
        setAvailable(data.getAvailable());
        setResdb(data.getResDb());
    }

    /**
     * 判断是否属于当前登录用户的数据
     */
    public boolean isCurrentData() {
        LoginData data = AccountUtil.getLoginData();
        String userid = null;
        if (data != null) {
            userid = data.getUserId();
        }
        // userid.equals(getUserid()) returns false for a row whose userid is null. For example,
        // login "42" with row "42" gives true, while a row with null userid or no login gives
        // false.
        if (userid != null && userid.equals(getUserid())) {
            return true;
        }
        return false;
    }

}
