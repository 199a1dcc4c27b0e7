/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.modules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jc.sky.SKYApplication;
import jc.sky.core.SKYStructure;
import jc.sky.modules.methodProxy.SKYMethods;
import jc.sky.modules.screen.SKYScreenManager;
import jc.sky.modules.toast.SKYToast;

import retrofit2.Retrofit;

/**
 * 框架各模块的持有者：网络（Retrofit）、业务登记、界面记录、提示。应用可继承它加上自己的模块。
 */
public class SKYModulesManage {

    private final SKYApplication application;

    private final SKYScreenManager screenManager = new SKYScreenManager();

    private final SKYToast toast;

    private final Map<Class<?>, Object> https = new ConcurrentHashMap<Class<?>, Object>();

    private SKYStructure structure;

    private volatile Retrofit restAdapter;

    public SKYModulesManage(SKYApplication application) {
        this.application = application;
        this.toast = new SKYToast(application);
    }

    /** 由 SKYApplication 在 onCreate 时调用 */
    public void init(SKYMethods methods, Retrofit retrofit) {
        structure = new SKYStructure(methods);
        if (retrofit != null) {
            restAdapter = retrofit;
        }
        application.registerActivityLifecycleCallbacks(screenManager);
    }

    /**
     * 设置业务 http(Class) 使用的 Retrofit。
     */
    public void initSKYRestAdapter(Retrofit retrofit) {
        restAdapter = retrofit;
        https.clear();
    }

    public SKYApplication getApplication() {
        return application;
    }

    @SuppressWarnings("unchecked")
    public <H> H http(Class<H> service) {
        Object http = https.get(service);
        if (http == null) {
            if (restAdapter == null) {
                throw new IllegalStateException("initSKYRestAdapter has not been called");
            }
            http = restAdapter.create(service);
            https.put(service, http);
        }
        return (H) http;
    }

    public SKYStructure getStructure() {
        return structure;
    }

    public SKYScreenManager getScreenManager() {
        return screenManager;
    }

    public SKYToast getToast() {
        return toast;
    }
}
