/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jc.sky.modules.methodProxy.SKYMethods;

/**
 * 业务的登记处：按接口找 @Impl 实现类并创建，界面业务随界面登记和注销，公共业务和显示类各保留一个。
 */
public final class SKYStructure {

    private static final class Entry {
        final Object view;
        final Object impl;
        final Object proxy;

        Entry(Object view, Object impl, Object proxy) {
            this.view = view;
            this.impl = impl;
            this.proxy = proxy;
        }
    }

    private final SKYMethods methods;

    private final Map<Class<?>, Entry> bizs = new ConcurrentHashMap<Class<?>, Entry>();

    private final Map<Class<?>, Object> singles = new ConcurrentHashMap<Class<?>, Object>();

    public SKYStructure(SKYMethods methods) {
        this.methods = methods;
    }

    /**
     * 为界面创建业务并登记，返回业务接口的代理。
     */
    public <B> B attach(Object view, Class<B> service) {
        Object impl = newImpl(service);
        if (impl instanceof SKYBiz) {
            ((SKYBiz<?>) impl).attachUI(view);
        }
        B proxy = methods.create(service, impl);
        bizs.put(service, new Entry(view, impl, proxy));
        return proxy;
    }

    /**
     * 界面销毁：注销它的业务并调用业务的 detach。
     */
    public void detach(Object view) {
        Iterator<Map.Entry<Class<?>, Entry>> it = bizs.entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.view == view) {
                it.remove();
                if (entry.impl instanceof SKYBiz) {
                    ((SKYBiz<?>) entry.impl).detach();
                }
            }
        }
    }

    public boolean isExist(Class<?> service) {
        return bizs.containsKey(service);
    }

    /**
     * 已登记的界面业务；没有时返回一个什么都不做、返回默认值的代理。
     */
    @SuppressWarnings("unchecked")
    public <B> B biz(Class<B> service) {
        Entry entry = bizs.get(service);
        if (entry != null) {
            return (B) entry.proxy;
        }
        return (B) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return SKYMethods.defaultValue(method.getReturnType());
                    }
                });
    }

    /**
     * 公共业务，第一次用到时创建，经方法代理（@Background）调用。
     */
    @SuppressWarnings("unchecked")
    public synchronized <C> C common(Class<C> service) {
        Object proxy = singles.get(service);
        if (proxy == null) {
            proxy = methods.create(service, newImpl(service));
            singles.put(service, proxy);
        }
        return (C) proxy;
    }

    /**
     * 显示类（弹窗、跳转），每个接口一个实例。
     */
    @SuppressWarnings("unchecked")
    public synchronized <D> D display(Class<D> service) {
        Object impl = singles.get(service);
        if (impl == null) {
            impl = newImpl(service);
            singles.put(service, impl);
        }
        return (D) impl;
    }

    private static Object newImpl(Class<?> service) {
        Impl impl = service.getAnnotation(Impl.class);
        if (impl == null) {
            throw new IllegalArgumentException(service.getName() + " has no @Impl");
        }
        try {
            Constructor<?> constructor = impl.value().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + impl.value().getName(), e);
        }
    }
}
