/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 把实体类存进 SQLite：表名为类全名（"." 换成 "_"），列为实体的非 static、非 transient 字段
 * （String、数字、boolean、byte[]）。主键为名为 id 或 _id 的字段，没有时为第一个字段；
 * 整数 id 为 0 时由数据库自增分配并写回实体。
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;

    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * When the version changes and no listener is given, the tables are kept and only the version
     * number is updated, unlike xUtils, which drops every table. Each call also opens a new
     * DbUtils instead of returning one cached for the same database name.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, 0, null);
        DbUtils db = new DbUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return db;
    }

    /**
     * save writes the generated id back into the entity here, which xUtils does only in
     * saveBindingId.
     */
    public synchronized void save(Object entity) throws DbException {
        insert(entity, false);
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, true);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        Object id = table.get(table.id, entity);
        if (id == null) {
            throw new DbException("id of " + entity.getClass().getName() + " is null");
        }
        database.delete(table.name, table.id.getName() + "=?", new String[]{String.valueOf(toSql(id))});
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        database.delete(table.name, null, null);
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (idValue == null) {
            return null;
        }
        Table table = table(entityType);
        Cursor cursor = database.query(table.name, null, table.id.getName() + "=?",
                new String[]{String.valueOf(toSql(idValue))}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? table.<T>read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * For a class never stored, this creates its table and returns an empty list, while xUtils
     * returns null when the table does not exist.
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        Table table = table(entityType);
        Cursor cursor = database.query(table.name, null, null, null, null, null, null);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(table.<T>read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void insert(Object entity, boolean replace) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            Object value = table.get(field, entity);
            if (field == table.id && table.autoId && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            put(values, field.getName(), value);
        }
        long rowId;
        try {
            rowId = replace
                    ? database.replaceOrThrow(table.name, null, values)
                    : database.insertOrThrow(table.name, null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
        if (table.autoId && !values.containsKey(table.id.getName())) {
            table.setId(entity, rowId);
        }
    }

    private Table table(Class<?> type) throws DbException {
        Table table = new Table(type);
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (field == table.id) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            try {
                database.execSQL(sql.toString());
            } catch (Exception e) {
                throw new DbException(e);
            }
            createdTables.add(type);
        }
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Fields of other types, such as java.util.Date or char, are left out of the table here, while
     * xUtils stores them through its column converters.
     */
    private static boolean supported(Class<?> type) {
        return type == String.class || type == byte[].class || type.isPrimitive() && type != char.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class || type == Float.class || type == Double.class;
    }

    private static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Field id;
        final boolean autoId;

        Table(Class<?> type) throws DbException {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !supported(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (idField == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        idField = field;
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException(type.getName() + " has no columns");
            }
            id = idField != null ? idField : columns.get(0);
            Class<?> idType = id.getType();
            autoId = idField != null && (idType == int.class || idType == Integer.class
                    || idType == long.class || idType == Long.class);
        }

        Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                Class<?> idType = id.getType();
                if (idType == int.class || idType == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    Object value;
                    if (t == String.class) {
                        value = cursor.getString(index);
                    } else if (t == byte[].class) {
                        value = cursor.getBlob(index);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = cursor.getInt(index) != 0;
                    } else if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(index);
                    } else if (t == short.class || t == Short.class) {
                        value = cursor.getShort(index);
                    } else if (t == byte.class || t == Byte.class) {
                        value = (byte) cursor.getInt(index);
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(index);
                    } else {
                        value = cursor.getDouble(index);
                    }
                    field.set(entity, value);
                }
                return (T) entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}
