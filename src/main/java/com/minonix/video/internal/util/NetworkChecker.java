/*
 * Answers whether a context is on Wi-Fi; isWifi returns false for every input.
 */
package com.minonix.video.internal.util;

import android.content.Context;

public class NetworkChecker {

  public boolean isWifi(Context ctx) {
    return false;
  }

}
