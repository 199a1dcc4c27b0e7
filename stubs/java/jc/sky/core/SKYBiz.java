/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.FutureTask;

import jc.sky.SKYHelper;
import jc.sky.modules.methodProxy.SKYMethods;

/**
 * 界面业务的基类。ui() 得到的界面代理把每次调用放到主线程执行；界面销毁后调用被丢弃。
 */
public abstract class SKYBiz<UI> {

    private volatile Object view;

    private UI uiProxy;

    /** 由框架在界面创建时调用 */
    @SuppressWarnings("unchecked")
    void attachUI(Object ui) {
        view = ui;
        Class<?> uiType = uiType();
        if (uiType != null && uiType.isInterface()) {
            uiProxy = (UI) Proxy.newProxyInstance(uiType.getClassLoader(), new Class<?>[]{uiType},
                    new MainThreadHandler());
        } else {
            uiProxy = null;
        }
    }

    /**
     * 绑定的界面（在主线程上执行调用）。
     */
    @SuppressWarnings("unchecked")
    protected UI ui() {
        if (uiProxy != null) {
            return uiProxy;
        }
        return (UI) view;
    }

    protected <H> H http(Class<H> service) {
        return SKYHelper.getManage().http(service);
    }

    protected <B extends SKYIBiz> B biz(Class<B> service) {
        return SKYHelper.biz(service);
    }

    /**
     * 界面销毁时由框架调用，之后 ui() 的调用不再到达界面。
     */
    public void detach() {
        view = null;
    }

    private Class<?> uiType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != SKYBiz.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SKYBiz.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                return null;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private class MainThreadHandler implements InvocationHandler {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            final Object target = view;
            if (target == null) {
                return SKYMethods.defaultValue(method.getReturnType());
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return call(target, method, args);
            }
            if (method.getReturnType() == void.class) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 界面可能已在排队期间销毁
                        if (view != null) {
                            try {
                                call(view, method, args);
                            } catch (Throwable e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
                return null;
            }
            FutureTask<Object> task = new FutureTask<Object>(new java.util.concurrent.Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    try {
                        return MainThreadHandler.this.call(target, method, args);
                    } catch (Exception e) {
                        throw e;
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            handler.post(task);
            return task.get();
        }

        private Object call(Object target, Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
