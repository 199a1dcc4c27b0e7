/*
 * Maps FamilyDynamics objects to rows of FAMILY_DYNAMICS for greenDAO. Column order is fixed by
 * Properties. The ordinals 0 to 5 are the cursor offsets used by readEntity, and each ordinal plus
 * one is the statement bind index used by bindValues. createTable and dropTable are the static
 * hooks DaoMaster calls; the other methods are the callbacks AbstractDao uses to insert, load and
 * key entities.
 */
package com.minonix.aklpudding.dynamics.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAMILY_DYNAMICS".
 */
public class FamilyDynamicsDao extends AbstractDao<FamilyDynamics, Long> {

    public static final String TABLENAME = "FAMILY_DYNAMICS";

    /**
     * Properties of entity FamilyDynamics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is "_id" and may be null on the Java side; the other columns use
         * upper-case forms of the field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Length = new Property(3, int.class, "length", false, "LENGTH");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Thumb = new Property(5, String.class, "thumb", false, "THUMB");
    }

    public FamilyDynamicsDao(DaoConfig config) {
        super(config);
    }

    public FamilyDynamicsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY makes it the SQLite rowid. TIME, TYPE and LENGTH are NOT NULL
        // to match their primitive fields, while CONTENT and THUMB may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'FAMILY_DYNAMICS' (" + //
                "\"_id\" INTEGER PRIMARY KEY," + //
                "\"TIME\" INTEGER NOT NULL," + //
                "\"TYPE\" INTEGER NOT NULL," + //
                "\"LENGTH\" INTEGER NOT NULL," + //
                "\"CONTENT\" TEXT," + //
                "\"THUMB\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAMILY_DYNAMICS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FamilyDynamics entity) {
        // Clearing first matters because the statement is reused: a null id, content or thumb is
        // left unbound and so goes in as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, SQLite picks the next rowid for the INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getLength());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FamilyDynamics readEntity(Cursor cursor, int offset) {
        FamilyDynamics entity = new FamilyDynamics();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyDynamics entity, int offset) {
        // Example: with offset 0, column 4 is CONTENT and column 5 is THUMB; a NULL there becomes
        // a null String instead of being read with getString.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setLength(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(FamilyDynamics entity, long rowId) {
        // Stores the rowid SQLite assigned on the entity, since _id is that rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamilyDynamics entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
