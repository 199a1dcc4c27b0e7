/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.core;

/**
 * 界面业务接口的标记；实现类继承 SKYBiz，随界面创建和销毁。
 */
public interface SKYIBiz {
}
