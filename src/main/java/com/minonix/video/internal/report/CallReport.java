/*
 * Collects the timestamps and metadata of one call as its events happen, then flattens them into a
 * JSON string for a ReportListener. Each mark method stamps wall-clock milliseconds. All of them
 * except markConnected also refresh the network label from NetworkUtils.getNetState. report reads
 * whatever the fields hold at that moment.
 */
package com.minonix.video.internal.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.minonix.video.internal.util.NetworkUtils;
import com.minonix.video.internal.util.NetworkUtils.NetworkType;

import org.json.JSONObject;

public class CallReport {
  public enum ConnType {
    RELAY, P2P
  }

  public final static String WEBRTC = "webrtc";
  public final static String LIVE = "live";

  private String sdkType;
  /**
   * -1 means no buffering was recorded; the first incrementBuffering call lifts it to 0 and then
   * to 1.
   */
  private int bufferingTimes = -1;
  private String caller;
  private String callee;
  private long callTime = 0;
  private long incomingTime = 0;
  private long acceptTime = 0;
  private long connectedTime = 0;
  private long rejectTime = 0;
  private String rejectReason;
  private String error = "";
  private String network;
  private String pkgName;
  private String pkgVer;
  /**
   * Maps a stream id, written as a decimal string, to "p2p" for streams on a direct connection;
   * relay streams have no entry.
   */
  private JSONObject connTypes = new JSONObject();

  private Context context;



  public CallReport(Context ctx, String sdkType) {
    this.context = ctx.getApplicationContext();
    // Stays "0" when the package lookup throws; pkgName is already set by then.
    pkgVer = "0";
    try {
      pkgName = context.getPackageName();
      PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      pkgVer = new Integer(pi.versionCode).toString();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    this.sdkType = sdkType;
  }

  public void incrementBuffering() {
    if (bufferingTimes < 0) {
      bufferingTimes = 0;
    }
    bufferingTimes++;
  }

  public void markIncoming(String caller, String callee) {
    // Only the first incoming notification is kept; repeat calls change nothing.
    if (incomingTime == 0) {
      this.caller = caller;
      this.callee = callee;
      incomingTime = System.currentTimeMillis();
      final NetworkType nt = NetworkUtils.getNetState(context);
      if (nt != null) {
        this.network = nt.name();
      }
    }
  }

  /**
   * Unlike markIncoming, every call overwrites caller, callee and callTime.
   */
  public void markCall(String caller, String callee) {
    this.caller = caller;
    this.callee = callee;
    callTime = System.currentTimeMillis();
    final NetworkType nt = NetworkUtils.getNetState(context);
    if (nt != null) {
      this.network = nt.name();
    }
  }

  public void putConnType(long stream, ConnType type) {
    // A null type or stream id 0 is ignored. Example: P2P for stream 42 stores {"42":"p2p"}, and a
    // later RELAY for 42 removes that entry.
    if (type == null || stream == 0)
      return;
    final String key = String.valueOf(stream);
    if (ConnType.RELAY.equals(type)) {
      if (this.connTypes.has(key))
        this.connTypes.remove(key);
    } else if (ConnType.P2P.equals(type)) {
      try {
        this.connTypes.put(key, type.name().toLowerCase());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void markAccepted() {
    this.acceptTime = System.currentTimeMillis();
    final NetworkType nt = NetworkUtils.getNetState(context);
    if (nt != null) {
      this.network = nt.name();
    }
  }

  public void markRejected(String reason) {
    this.rejectReason = reason;
    this.rejectTime = System.currentTimeMillis();
    final NetworkType nt = NetworkUtils.getNetState(context);
    if (nt != null) {
      this.network = nt.name();
    }
  }

  public void setError(String error) {
    this.error = error;
  }

  public void markConnected() {
    this.connectedTime = System.currentTimeMillis();
  }

  public void report(ReportListener reportListener) {
    // Nothing is sent unless markCall or markIncoming ran; any stage that was never marked is
    // written as 0.
    if (callTime > 0 || incomingTime > 0) {
      JSONObject logObject = new JSONObject();
      try {
        logObject.put("callTime", callTime);
        logObject.put("incomingTime", incomingTime);
        logObject.put("acceptTime", acceptTime);
        logObject.put("connectedTime", connectedTime);
        logObject.put("rejectTime", rejectTime);
        // org.json drops a key whose value is null, so a rejectReason, caller, callee or network
        // that was never set is left out rather than written as null.
        logObject.put("rejectReason", rejectReason);
        logObject.put("bufferingTimes", bufferingTimes);
        logObject.put("caller", caller);
        logObject.put("callee", callee);
        logObject.put("error", error);
        logObject.put("network", network);
        logObject.put("endTime", System.currentTimeMillis());
        logObject.put("os", "ANDROID");
        logObject.put("model", android.os.Build.MODEL);
        logObject.put("device", Build.DEVICE);
        logObject.put("sdkVer", "1.0.0");
        logObject.put("sdkType", sdkType);
        logObject.put("pkgName", pkgName);
        logObject.put("pkgVer", pkgVer);
        // Written as a string containing JSON text, not as a nested object.
        logObject.put("connType", connTypes.toString());
        reportListener.onReport(logObject.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
