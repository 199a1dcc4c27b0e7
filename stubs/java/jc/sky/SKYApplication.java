/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky;

import android.app.Application;

import jc.sky.modules.SKYModulesManage;
import jc.sky.modules.methodProxy.SKYMethods;
import jc.sky.view.common.SKYIViewCommon;

import retrofit2.Retrofit;

/**
 * 框架的 Application：onCreate 时创建模块管理并交给应用的 Helper。
 */
public abstract class SKYApplication extends Application implements SKYIViewCommon {

    @Override
    public void onCreate() {
        super.onCreate();
        SKYModulesManage manage = getModulesManage();
        manage.init(getMethodInterceptor(new SKYMethods.Builder()), getRestAdapter(new Retrofit.Builder()));
        initHelper(manage);
    }

    /** 是否打开日志 */
    public abstract boolean isLogOpen();

    /** 默认的 Retrofit；返回 null 时由应用之后调用 initSKYRestAdapter */
    public abstract Retrofit getRestAdapter(Retrofit.Builder builder);

    public abstract SKYModulesManage getModulesManage();

    /** 把模块管理交给应用的 Helper（SKYHelper.with） */
    public abstract void initHelper(SKYModulesManage manage);

    public abstract SKYMethods getMethodInterceptor(SKYMethods.Builder builder);
}
