/*
 * Keeps configuration as a thread-safe map from string key to any object, read back through typed
 * getters. Each getter returns a value only when the stored object has exactly the requested type,
 * otherwise null, and each OrDefault variant falls back to its default when that lookup yields
 * null.
 */
package com.minonix.video.internal.config;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {
    private ConcurrentHashMap<String, Object> values;

    public ConfigStore() {
        values = new ConcurrentHashMap<String, Object>();
    }

    public void removeValue(String key) {
    }

    public void clearValue(String key) {
    }

    public Integer getInteger(String key) {
        if (!TextUtils.isEmpty(key)) {
            Object object = values.get(key);
            // A key stored with a Long such as 5L reads as null here, since only an Integer passes
            // this instanceof check.
            if (object instanceof Integer) {
                return (Integer) object;
            }
        }
        return null;
    }

    public Integer getIntegerOrDefault(String key, int defaultValue) {
        Integer ret = getInteger(key);
        return (ret == null) ? defaultValue : ret;
    }


    public Boolean getBoolean(String key) {
        if (!TextUtils.isEmpty(key)) {
            Object object = values.get(key);
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return null;
    }

    public Boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Boolean ret = getBoolean(key);
        return (ret == null) ? defaultValue : ret;
    }


    public String getString(String key) {
        if (!TextUtils.isEmpty(key)) {
            Object object = values.get(key);
            if (object instanceof String) {
                return (String) object;
            }
        }
        return null;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String ret = getString(key);
        return (ret != null) ? ret : defaultValue;
    }

    public void putValue(String key, Object value) {
        // Null or empty keys are dropped silently, while a null value still reaches
        // ConcurrentHashMap.put, which rejects it with a NullPointerException.
        if (!TextUtils.isEmpty(key)) {
            values.put(key, value);
        }
    }
}
