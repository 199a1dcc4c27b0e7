/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.core;

import jc.sky.SKYHelper;

/**
 * 公共业务的基类，不绑定界面。
 */
public abstract class SKYCommonBiz {

    /**
     * 当前界面上的业务；没有时得到一个什么都不做的代理。
     */
    protected <B extends SKYIBiz> B biz(Class<B> service) {
        return SKYHelper.biz(service);
    }
}
