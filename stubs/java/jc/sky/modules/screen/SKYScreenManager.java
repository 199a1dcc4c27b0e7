/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.modules.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录进程里活着的 Activity（按创建顺序，最后一个在最上面）。
 */
public class SKYScreenManager implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<Activity>();

    private Activity resumed;

    /**
     * 指定类型的最上面一个 Activity，没有时为 null。
     */
    public synchronized Activity getActivityOf(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == clazz) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 当前在前台的 Activity，否则最后创建且未销毁的那个。
     */
    public synchronized Activity current() {
        if (resumed != null) {
            return resumed;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }
}
