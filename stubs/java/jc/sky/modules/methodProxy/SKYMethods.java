/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.modules.methodProxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import jc.sky.modules.threadpool.BackgroundType;

/**
 * 业务方法代理：带 @Background 的方法放进对应线程池执行，其余方法在调用线程上直接执行。
 */
public class SKYMethods {

    private static final String TAG = "SKYMethods";

    private final ExecutorService httpPool;

    private final ExecutorService singlePool;

    SKYMethods(ExecutorService httpPool, ExecutorService singlePool) {
        this.httpPool = httpPool;
        this.singlePool = singlePool;
    }

    /**
     * 为业务实现创建接口代理。
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service, final Object impl) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(impl, args);
                        }
                        Background background = method.getAnnotation(Background.class);
                        if (background == null) {
                            try {
                                return method.invoke(impl, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        ExecutorService pool = background.value() == BackgroundType.SINGLEWORK ? singlePool : httpPool;
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(impl, args);
                                } catch (InvocationTargetException e) {
                                    Log.e(TAG, method.getName() + " failed", e.getCause());
                                } catch (Exception e) {
                                    Log.e(TAG, method.getName() + " failed", e);
                                }
                            }
                        });
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    /**
     * 代理不执行方法时的返回值：基本类型为 0/false，其余为 null。
     */
    public static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return Character.valueOf((char) 0);
        }
        if (type == byte.class) {
            return Byte.valueOf((byte) 0);
        }
        if (type == short.class) {
            return Short.valueOf((short) 0);
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        if (type == long.class) {
            return Long.valueOf(0L);
        }
        if (type == float.class) {
            return Float.valueOf(0f);
        }
        return Double.valueOf(0d);
    }

    public static class Builder {

        public SKYMethods build() {
            return new SKYMethods(Executors.newCachedThreadPool(new NamedFactory("sky-http")),
                    Executors.newSingleThreadExecutor(new NamedFactory("sky-single")));
        }
    }

    private static class NamedFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
