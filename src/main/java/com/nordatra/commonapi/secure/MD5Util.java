/*
 * Computes MD5 digests of strings and files. Both hash methods feed a MessageDigest and pass its
 * 16-byte result to toHex. Failures are printed and returned as null, not thrown. md5 is a static
 * shortcut through the shared instance, which is created on first use.
 */
package com.nordatra.commonapi.secure;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具：字符串和文件的 MD5，结果为 32 位小写十六进制。
 */
public class MD5Util {
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    private static MD5Util instance;

    private MD5Util() {
    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MD5Util getInstance() {
        if (instance == null) {
            instance = new MD5Util();
        }
        return instance;
    }

    /**
     * 字符串（UTF-8）的 MD5；null 返回 null。
     */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        return getInstance().getStringHash(str);
    }

    public String getStringHash(String str) {
        try {
            // A new MessageDigest for each call, so calls on the shared instance keep no state
            // between them.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件的 MD5；文件不存在或读取失败返回 null。
     */
    public String getFileHash(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 8192-byte chunks means a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        // Each byte becomes two characters, so the 16-byte digest gives 32.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because >> keeps the sign: byte 0xAB (-85) >> 4 is 0xFFFFFFFA,
            // and & 0x0f leaves 0xA, giving 'a'; the low nibble 0xB gives 'b', so the byte becomes
            // "ab".
            chars[i * 2] = HEX_CHARS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_CHARS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
