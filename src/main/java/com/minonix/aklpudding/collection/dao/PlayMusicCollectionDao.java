/*
 * Maps PlayMusicCollection entities to the PLAY_MUSIC_COLLECTION SQLite table through greenDAO's
 * AbstractDao. One fixed column order is shared by the Properties ordinals, the CREATE TABLE list,
 * the bind indexes in bindValues (ordinal + 1) and the cursor offsets in readEntity (offset +
 * ordinal), so a column change must touch all four. PLAY_ID is the row key: readKey, getKey and
 * updateKeyAfterInsert all read or write it. When built with a session, entities attached by the
 * base class receive that session.
 */
package com.minonix.aklpudding.collection.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAY_MUSIC_COLLECTION".
 */
public class PlayMusicCollectionDao extends AbstractDao<PlayMusicCollection, Long> {

    public static final String TABLENAME = "PLAY_MUSIC_COLLECTION";

    /**
     * Properties of entity PlayMusicCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only PlayId passes true as the primary-key flag; every other property is an ordinary
         * nullable column.
         */
        public final static Property PlayId = new Property(0, Long.class, "playId", true, "PLAY_ID");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Pid = new Property(2, Integer.class, "pid", false, "PID");
        public final static Property Act = new Property(3, String.class, "act", false, "ACT");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Thumb = new Property(6, String.class, "thumb", false, "THUMB");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property PlayType = new Property(8, String.class, "playType", false, "PLAY_TYPE");
        public final static Property CatetoryName = new Property(9, String.class, "catetoryName", false, "CATETORY_NAME");
        public final static Property Userid = new Property(10, String.class, "userid", false, "USERID");
        public final static Property Masterid = new Property(11, String.class, "masterid", false, "MASTERID");
        public final static Property Length = new Property(12, Long.class, "length", false, "LENGTH");
        public final static Property Available = new Property(13, Integer.class, "available", false, "AVAILABLE");
        public final static Property Version = new Property(14, Integer.class, "version", false, "VERSION");
        public final static Property Favoriteid = new Property(15, Integer.class, "favoriteid", false, "FAVORITEID");
        public final static Property Resdb = new Property(16, String.class, "resdb", false, "RESDB");
    }

    private DaoSession daoSession;

    public PlayMusicCollectionDao(DaoConfig config) {
        super(config);
    }

    public PlayMusicCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // SQLite reports an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PLAY_ID is INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so a row inserted
        // with a NULL key gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "'PLAY_MUSIC_COLLECTION' (" + //
                "\"PLAY_ID\" INTEGER PRIMARY KEY," + //
                "\"ID\" INTEGER," + //
                "\"PID\" INTEGER," + //
                "\"ACT\" TEXT," + //
                "\"TITLE\" TEXT," + //
                "\"DESCRIPTION\" TEXT," + //
                "\"THUMB\" TEXT," + //
                "\"URL\" TEXT," + //
                "\"PLAY_TYPE\" TEXT," + //
                "\"CATETORY_NAME\" TEXT," + //
                "\"USERID\" TEXT," + //
                "\"MASTERID\" TEXT," + //
                "\"LENGTH\" INTEGER," + //
                "\"AVAILABLE\" INTEGER," + //
                "\"VERSION\" INTEGER," + //
                "\"FAVORITEID\" INTEGER," + //
                "\"RESDB\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLAY_MUSIC_COLLECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayMusicCollection entity) {
        // Resets every parameter to NULL first, so a null field skipped below leaves its column
        // NULL instead of keeping the value bound for the previous entity on this reused
        // statement.
        stmt.clearBindings();

        Long playId = entity.getPlayId();
        if (playId != null) {
            // SQLite parameters are 1-based, so PlayId at ordinal 0 binds to index 1, and each
            // later field uses ordinal + 1, ending with resdb at 17.
            stmt.bindLong(1, playId);
        }

        Integer id = entity.getId();
        if (id != null) {
            // Integer fields are widened to long for bindLong and read back with getInt in
            // readEntity.
            stmt.bindLong(2, id);
        }

        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }

        String act = entity.getAct();
        if (act != null) {
            stmt.bindString(4, act);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(7, thumb);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String playType = entity.getPlayType();
        if (playType != null) {
            stmt.bindString(9, playType);
        }

        String catetoryName = entity.getCatetoryName();
        if (catetoryName != null) {
            stmt.bindString(10, catetoryName);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(11, userid);
        }

        String masterid = entity.getMasterid();
        if (masterid != null) {
            stmt.bindString(12, masterid);
        }

        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(13, length);
        }

        Integer available = entity.getAvailable();
        if (available != null) {
            stmt.bindLong(14, available);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(15, version);
        }

        Integer favoriteid = entity.getFavoriteid();
        if (favoriteid != null) {
            stmt.bindLong(16, favoriteid);
        }

        String resdb = entity.getResdb();
        if (resdb != null) {
            stmt.bindString(17, resdb);
        }
    }

    @Override
    protected void attachEntity(PlayMusicCollection entity) {
        super.attachEntity(entity);
        // Stores this DAO's session on the entity; with the one-argument constructor daoSession
        // was never set, so entities get null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at offset + 0, and a NULL key stays null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayMusicCollection readEntity(Cursor cursor, int offset) {
        PlayMusicCollection entity = new PlayMusicCollection();
        // Delegates to the three-argument overload so both share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayMusicCollection entity, int offset) {
        // The offset lets a mapping start mid-row: with offset 3, PLAY_ID is read from cursor
        // column 3 and RESDB from column 19. The isNull checks keep SQL NULL as Java null rather
        // than 0 or an empty value.
        entity.setPlayId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAct(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlayType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCatetoryName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMasterid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLength(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAvailable(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setFavoriteid(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setResdb(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayMusicCollection entity, long rowId) {
        // Writes the row id SQLite assigned back into playId, which equals PLAY_ID because that
        // column is the rowid, so the inserted entity carries its key.
        entity.setPlayId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayMusicCollection entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getPlayId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks the entity class as modifiable, which the base class checks before writing a key
        // back after insert.
        return true;
    }

}
