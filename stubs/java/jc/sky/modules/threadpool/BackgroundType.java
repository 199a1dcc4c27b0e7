/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.modules.threadpool;

/**
 * 后台方法用哪个线程池：HTTP 为网络请求的多线程池，SINGLEWORK 为单线程依次执行。
 */
public enum BackgroundType {
    HTTP,
    SINGLEWORK
}
