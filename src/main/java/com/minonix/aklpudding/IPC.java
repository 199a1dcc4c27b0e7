package com.minonix.aklpudding;

/**
 * 进程标记
 */

public class IPC {
    /**
     * 当前进程是否是UI进程
     */
    public static boolean sIsUiProcess = false;
}
