/*
 * Stores guide records in their own guide.db database through a lazily created singleton that
 * wraps an xUtils DbUtils handle. The delete, find and bulk methods call DbUtils directly. save
 * and saveOrUpdate first look the record up by its guide name and write only when no match is
 * found.
 */
package com.minonix.aklpudding.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.data.GuideDB;

import java.util.List;

public class GuideDBUtils extends CustDBUtils<GuideDB> {
    protected String DB_NAME = "guide.db";
    /**
     * Being volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile GuideDBUtils instance = null;

private GuideDBUtils() {
        initDataUtil();
        }

public static GuideDBUtils getInstance() {
        if (instance == null) {
        synchronized (GuideDBUtils.class) {
        if (instance == null) {
        instance = new GuideDBUtils();
        }
        }
        }

        return instance;
        }

@Override
protected void initDataUtil() {
        // DB_NAME already holds guide.db here because field initializers run before the
        // constructor body that calls this method.
        dbUtils = DbUtils.create(GlobalApplication.mApp.getApplicationContext(), DB_NAME, DB_VERSION, UPGRADE_LISTENER);
        }


@Override
public void delete(GuideDB b) throws DbException {
        dbUtils.delete(b);
        }

@Override
public void deleteAll(Class<GuideDB> clazz) throws DbException {
        dbUtils.deleteAll(clazz);
        }

@Override
public void saveOrUpdateAll(List<GuideDB> list) throws DbException {
        dbUtils.saveOrUpdateAll(list);
        }

@Override
public void saveOrUpdate(GuideDB entity, String userName) throws DbException {
        }

@Override
public void saveOrUpdate(GuideDB entity) throws DbException {
        // The guide name is used as the id for the lookup; when a matching row exists nothing is
        // written, so this method does not change stored rows.
        Object id = dbUtils.findById(entity.getClass(), entity.getGuideName());
        if (id == null) {
        dbUtils.saveOrUpdate(entity);
        }
        }

public void save(GuideDB entity) throws DbException {
        Object id = dbUtils.findById(GuideDB.class, entity.getGuideName());
        if (id == null) {
        dbUtils.save(entity);
        }
        }

@Override
public GuideDB findById(Class<GuideDB> clazz, Object id) throws DbException {
        return dbUtils.findById(clazz, id);
        }

@Override
public List<GuideDB> findAll(Class<GuideDB> clazz) throws DbException {
        return dbUtils.findAll(clazz);
        }

}
