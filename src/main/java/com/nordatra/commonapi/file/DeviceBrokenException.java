/*
 * Checked exception, so callers of storage lookups must catch or declare it.
 */
package com.nordatra.commonapi.file;

/**
 * 存储设备不可用（未挂载、不可写或目录无法创建）时抛出。
 */
public class DeviceBrokenException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceBrokenException(String message) {
        super(message);
    }
}
