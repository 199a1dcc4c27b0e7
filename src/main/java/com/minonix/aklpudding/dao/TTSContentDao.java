/*
 * Maps TTSContent entities to a two-column SQLite table through greenDAO: an integer _id key and a
 * CONTENT text column. The framework calls bindValues for inserts and updates, and readKey and
 * readEntity to build entities from cursor rows. After an insert it calls updateKeyAfterInsert to
 * write the new row id back into the entity. deleteByContent and deleteLast trim the history.
 * Calling deleteLast before each insert keeps the row count at or below MAX_HISTORY_COUNT.
 */
package com.minonix.aklpudding.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.minonix.aklpudding.model.data.TTSContent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "TTSCONTENT".
 */
public class TTSContentDao extends AbstractDao<TTSContent, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out literally, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "TTSCONTENT";
    /**
     * 历史记录最多条数，与 TTSHisView 显示的条数相同
     */
    public static final int MAX_HISTORY_COUNT = 10;

    /**
     * Properties of entity TTSContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets that readKey and readEntity use, and they match
         * bind indexes 1 and 2 (ordinal + 1) in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public TTSContentDao(DaoConfig config) {
        super(config);
    }

    public TTSContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is "CREATE TABLE IF NOT EXISTS 'TTSCONTENT' (...)",
        // so running it on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TTSCONTENT' (" + //
                "\"_id\" INTEGER PRIMARY KEY," + //
                "\"CONTENT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TTSCONTENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TTSContent entity) {
        // Clearing first stops a value from an earlier entity from staying bound. A null id or
        // content leaves its parameter unbound, which SQLite treats as NULL, and a NULL INTEGER
        // PRIMARY KEY gets a fresh row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id becomes a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TTSContent readEntity(Cursor cursor, int offset) {
        TTSContent entity = new TTSContent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TTSContent entity, int offset) {
        // offset + 0 is _id and offset + 1 is CONTENT, following the Properties ordinals; a NULL
        // column stays null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(TTSContent entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and therefore the row id, so the insert's row id is the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TTSContent entity) {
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

    /**
     * 删除内容相同的所有记录
     */
    public void deleteByContent(String content) {
        // Matching is exact equality on CONTENT, so one call removes every copy of a text in one
        // transaction; when nothing matches, nothing runs.
        List<TTSContent> list = queryBuilder().where(Properties.Content.eq(content)).list();
        if (!list.isEmpty()) {
            deleteInTx(list);
        }
    }

    /**
     * 记录数达到 MAX_HISTORY_COUNT 时删除最早的一条，给新记录腾出位置
     */
    public void deleteLast() {
        // The smallest _id is treated as the oldest row. With 10 rows one is deleted, leaving 9
        // for the next insert; with 12 rows still only one is deleted, leaving 11.
        if (count() >= MAX_HISTORY_COUNT) {
            List<TTSContent> list = queryBuilder().orderAsc(Properties.Id).limit(1).list();
            if (!list.isEmpty()) {
                delete(list.get(0));
            }
        }
    }

}
