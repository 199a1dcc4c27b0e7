/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package com.minonix.video.internal.util;

public class StringUtils {
  
  public static String nullToEmpty(String str) {
    return (str == null) ? "" : str;
  }
}
