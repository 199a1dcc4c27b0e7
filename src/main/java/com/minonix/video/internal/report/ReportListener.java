/*
 * Callback that receives one finished call report as a JSON string.
 */
package com.minonix.video.internal.report;

public interface ReportListener {
  public void onReport(String log);
}
