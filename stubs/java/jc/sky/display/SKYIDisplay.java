/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.display;

import android.os.Bundle;

import jc.sky.core.Impl;

/**
 * 显示类的接口：打开界面。
 */
@Impl(SKYDisplay.class)
public interface SKYIDisplay {

    void intent(Class<?> clazz);

    void intent(Class<?> clazz, Bundle bundle);
}
