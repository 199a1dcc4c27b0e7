/*
 * Computes lowercase hex MD5 digests of strings, files or streams. Input is read in 1 KB chunks
 * through md5OfStream and formatted by toHex. Each public method returns null instead of throwing
 * when reading fails.
 */
package com.minonix.video.internal.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
  private static Md5Util instance = null;

  private Md5Util() {

  }

  public synchronized static Md5Util getInstance() {
    try {
      instance = new Md5Util();
    } catch (Exception e) {
      return null;
    }
    return instance;
  }

  private char HEX_CHARS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
      'e', 'f'};

  public static String md5(String orig) {
    // Null or empty input returns null without hashing.
    if (TextUtils.isEmpty(orig))
      return null;
    return Md5Util.getInstance().md5OfString(orig);
  }

  public String md5OfString(String orig) {
    String result = null;
    try {
      // getBytes uses the platform default charset, so non-ASCII text hashes according to that
      // encoding.
      ByteArrayInputStream in = new ByteArrayInputStream(orig.getBytes());
      result = md5OfStream(in);
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public String md5OfFile(String file) {
    String result = null;
    try {
      // A missing or unreadable file ends in the catch and yields null.
      FileInputStream in = new FileInputStream(file);
      result = md5OfStream(in);
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public String md5OfStream(InputStream input) {
    String result = null;
    byte[] buffer = new byte[1024];
    BufferedInputStream bufferedInputStream = null;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      bufferedInputStream = new BufferedInputStream(input);
      int numRead = 0;
      // read returns -1 at end of stream; the > 0 test also stops the loop on a zero-byte read.
      while ((numRead = bufferedInputStream.read(buffer)) > 0) {
        md5.update(buffer, 0, numRead);
      }
      bufferedInputStream.close();
      // The digest is 16 bytes, so the result is 32 hex characters.
      return toHex(md5.digest());
    } catch (Exception e) {
      if (bufferedInputStream != null) {
        try {
          bufferedInputStream.close();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
      e.printStackTrace();
    }
    return result;
  }

  private String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      // High nibble first, then low: byte 0x3A becomes "3" then "a". Masking before the shift
      // keeps negative bytes within indexes 0 to 15.
      sb.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
      sb.append(HEX_CHARS[bytes[i] & 0xf]);
    }
    return sb.toString();
  }

  public static void main(String[] args) {
  }
}
