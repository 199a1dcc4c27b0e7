/*
 * Module manager that also owns the app's single PDDB. The PDDB is created with the application
 * context when the manager is built and handed out by getPudingDB.
 */
package com.minonix.aklpudding.newstructure.helper;

import com.minonix.aklpudding.newstructure.db.PDDB;

import jc.sky.SKYApplication;
import jc.sky.modules.SKYModulesManage;

public class PDModulesManage extends SKYModulesManage {

    private PDDB pudingDB;

    public PDModulesManage(SKYApplication context) {
        super(context);
        pudingDB = new PDDB(context);
    }

    public PDDB getPudingDB() {
        return pudingDB;
    }
}
