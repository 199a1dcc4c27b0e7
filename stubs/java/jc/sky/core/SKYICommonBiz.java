/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.core;

/**
 * 公共业务接口的标记；实现类继承 SKYCommonBiz，整个进程共用一个。
 */
public interface SKYICommonBiz {
}
