/*
 * Base for xUtils database helpers over an entity type T. It holds the database name, the version
 * and an upgrade listener, which subclasses use when they create dbUtils in initDataUtil. It also
 * declares the save, find and delete operations that subclasses implement, each of which may throw
 * DbException.
 */
package com.minonix.aklpudding.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * xUtils 数据库访问基类：子类在 initDataUtil 中创建 dbUtils，并实现各项增删查。
 */
public abstract class CustDBUtils<T> {
    protected String DB_NAME = "pudding.db";
    protected int DB_VERSION = 1;
    /**
     * Starts null and is set only by a subclass's initDataUtil, so that call must come before any
     * operation that uses it.
     */
    protected DbUtils dbUtils;

    /**
     * 数据库只有第 1 版，没有需要迁移的内容。
     */
    protected DbUtils.DbUpgradeListener UPGRADE_LISTENER = new DbUtils.DbUpgradeListener() {
        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        }
    };

    protected abstract void initDataUtil();

    public abstract void delete(T entity) throws DbException;

    public abstract void deleteAll(Class<T> clazz) throws DbException;

    public abstract void saveOrUpdateAll(List<T> list) throws DbException;

    public abstract void saveOrUpdate(T entity, String userName) throws DbException;

    public abstract void saveOrUpdate(T entity) throws DbException;

    public abstract T findById(Class<T> clazz, Object id) throws DbException;

    public abstract List<T> findAll(Class<T> clazz) throws DbException;
}
