/*
 * Key-value store kept in an XML properties file at a caller-chosen path. The constructor loads
 * the file once. getString reads only memory; put changes memory and then rewrites the whole file.
 * Both are synchronized on the instance that owns the shared Properties.
 */
package com.nordatra.commonapi.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 存放在指定文件（XML）中的键值配置，不随应用数据一起被清除。
 */
public class LocalSharedPreferencesUtil {
    private final File file;
    private final Properties properties = new Properties();

    public LocalSharedPreferencesUtil(String filePath) {
        file = new File(filePath);
        load();
    }

    private void load() {
        // A missing file leaves the store empty, so every getString returns its default.
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.loadFromXML(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    public synchronized String getString(String key, String defValue) {
        return properties.getProperty(key, defValue);
    }

    /**
     * 写入并立即保存到文件。
     */
    public synchronized void put(String key, String value) {
        // Memory is changed before the write, so if saving fails the new value stays readable from
        // this instance. Properties rejects a null key or value with NullPointerException, before
        // the file is touched.
        properties.setProperty(key, value);
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates the file, so every put writes all properties again.
            out = new FileOutputStream(file);
            properties.storeToXML(out, null, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
