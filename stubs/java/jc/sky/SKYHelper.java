/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky;

import jc.sky.core.SKYIBiz;
import jc.sky.core.SKYICommonBiz;
import jc.sky.display.SKYIDisplay;
import jc.sky.modules.SKYModulesManage;
import jc.sky.modules.screen.SKYScreenManager;
import jc.sky.modules.toast.SKYToast;

/**
 * 框架的静态入口：找业务、公共业务、显示类，取 Application、界面记录和提示。
 */
public class SKYHelper {

    private static volatile SKYModulesManage manage;

    public static void with(SKYModulesManage modulesManage) {
        manage = modulesManage;
    }

    public static SKYModulesManage getManage() {
        return manage;
    }

    public static SKYApplication getInstance() {
        return manage.getApplication();
    }

    /** 该业务是否登记在一个活着的界面上 */
    public static boolean isExist(Class<?> service) {
        return manage.getStructure().isExist(service);
    }

    public static <B extends SKYIBiz> B biz(Class<B> service) {
        return manage.getStructure().biz(service);
    }

    public static <C extends SKYICommonBiz> C common(Class<C> service) {
        return manage.getStructure().common(service);
    }

    public static <D extends SKYIDisplay> D display(Class<D> service) {
        return manage.getStructure().display(service);
    }

    public static SKYToast toast() {
        return manage.getToast();
    }

    public static SKYScreenManager screenHelper() {
        return manage.getScreenManager();
    }
}
