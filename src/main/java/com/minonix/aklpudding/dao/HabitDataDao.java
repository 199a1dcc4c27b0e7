/*
 * Maps HabitData to the HABIT_DATA table with three columns: an _id key, nullable CONTENT text,
 * and a NOT NULL COLLECTION flag stored as 0 or 1. bindValues and readEntity follow the Properties
 * order, using bind index ordinal + 1 and cursor offset + ordinal. An insert without an id writes
 * the generated row id back through updateKeyAfterInsert.
 */
package com.minonix.aklpudding.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.minonix.aklpudding.model.data.HabitData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HABIT_DATA".
 */
public class HabitDataDao extends AbstractDao<HabitData, Long> {

    public static final String TABLENAME = "HABIT_DATA";

    /**
     * Properties of entity HabitData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Declared as primitive boolean, so it is never null, which matches the NOT NULL column.
         */
        public final static Property Collection = new Property(2, boolean.class, "collection", false, "COLLECTION");
    }

    public HabitDataDao(DaoConfig config) {
        super(config);
    }

    public HabitDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'HABIT_DATA' (" + //
                "\"_id\" INTEGER PRIMARY KEY," + //
                "\"CONTENT\" TEXT," + //
                "\"COLLECTION\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HABIT_DATA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HabitData entity) {
        // Resets all parameters to NULL so a null id or content leaves that column NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Bound without a null check because the flag is primitive: true stores 1, false stores 0.
        stmt.bindLong(3, entity.isCollection() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column; a NULL _id stays null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HabitData readEntity(Cursor cursor, int offset) {
        HabitData entity = new HabitData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HabitData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any nonzero stored value reads as true, so 2 also becomes true; the NOT NULL column
        // means there is no NULL case to check.
        entity.setCollection(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(HabitData entity, long rowId) {
        // Copies SQLite's assigned row id into the entity so it carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HabitData entity) {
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
