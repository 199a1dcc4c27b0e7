/*
 * Uploads a crash archive to a log server as a multipart HTTP POST built with Apache HttpClient
 * and the xUtils multipart classes. uploadCrash runs only off the main thread and only when the
 * file exists and a network is connected. It reads the server URL from the first line of crash.cfg
 * on USB storage, falling back to a built-in default. Connections time out after 20 seconds and go
 * through an APN proxy on port 80 when getApnProxy finds one.
 */
package com.nordatra.logservice.exception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nordatra.app.DebugConstants;
import com.nordatra.commonapi.file.Storage;
import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CrashNetUtils {
	private static final boolean debugEnabled = DebugConstants.DEBUG;

	/**
	 * Returns the first line of crash.cfg in the USB storage folder, or null when the folder or
	 * file is missing or cannot be opened.
	 */
	private static String readUsbUploadUrl() {
		// 上传地址放在SD卡
		File dir = Storage.getUSBPath();
		if (dir.exists()) {
			File cfgFile = new File(dir, "crash.cfg");
			if (cfgFile.exists()) {
				try {
					return readFirstLine(new FileInputStream(cfgFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Reads one line and closes both the wrapper and the given stream; any read error yields null.
	 */
	private static String readFirstLine(InputStream is) {
		DataInputStream in = null;
		try {
			String line;
			in = new DataInputStream(is);
			line = in.readLine();
			if (debugEnabled) {
				Log.i("CrashNetUtils", "[uploadCrash] read url:" + line);
			}
			return line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns true only when the server answers 200 with a JSON body whose result is 0; every
	 * other outcome, including exceptions, returns false.
	 */
	public static boolean uploadCrash(Context context, String mLogFile,
			String deviceId, int type, String flag) {
		if (debugEnabled) {
			Log.i("CrashNetUtils", "[uploadCrash]" + " begin!");
		}
		// Called on the main thread, it throws instead of returning, since the request blocks.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new RuntimeException("[uploadCrash]"
					+ " is forbidden in main thread!!!");
		}

		File mLogFileF = new File(mLogFile);
		// 判断上传的zip文件是否存在
		if (!mLogFileF.exists()) {
			if (debugEnabled) {
				Log.i("CrashNetUtils", "[uploadCrash] file:" + mLogFile
						+ " not exists");
			}

			return false;
		}
		// 判断网络连接是否连接
		if (!hasNetwork(context)) {
			if (debugEnabled) {
				Log.i("CrashNetUtils", "[uploadCrash]" + " has no Network");
			}

			return false;
		}
		HttpClient client = makeHttpClient(context, 20000);
		try {
			HttpPost httpPost = null;
			try {
				String crashServer = readUsbUploadUrl();
				// An empty or missing config line falls back to the default server.
				if (TextUtils.isEmpty(crashServer)) {
					crashServer = "http://upload.example/logger";
					if (debugEnabled) {
						Log.i("CrashNetUtils", "[uploadCrash]"
								+ " sdcard url is empty!");
					}
				}
				httpPost = new HttpPost(crashServer);

				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams
						.setConnectionTimeout(httpParameters, 20000);
				HttpConnectionParams.setSoTimeout(httpParameters, 20000);
				httpPost.setParams(httpParameters);

				MultipartEntity reqEntity = new MultipartEntity();
				// Sent as the "json" part: action "upcrash" plus a data object holding the device
				// id, start offset "0", byte size and remote file name.
				JSONObject json = new JSONObject();
				json.put("action", "upcrash");
				JSONObject crashDataLog = new JSONObject();
				crashDataLog.put("mainctl", deviceId);
				crashDataLog.put("content", "file");
				crashDataLog.put("start", "0");
				crashDataLog.put("size", "" + mLogFileF.length());
				@SuppressWarnings("deprecation")
				Date today = new Date(System.currentTimeMillis());
				// Name is flag, year-month-day without zero padding (month 3 gives "3"), an MD5 of
				// device id plus current millis, then the device id.
				String title = flag
						+ "_"
						+ (today.getYear() + 1900)
						+ "-"
						+ (today.getMonth() + 1)
						+ "-"
						+ today.getDate()
						+ "_"
						+ MD5Util.md5(deviceId + System.currentTimeMillis())
						+ "_" + deviceId;
				// Type 2 gets a .dmp extension; any other type gets .zip.
				crashDataLog.put("file",
						type == 2 ? (title + ".dmp") : (title + ".zip"));
				json.put("data", crashDataLog);
				if (debugEnabled) {
					Log.i("CrashNetUtils", "[uploadCrash] json:"
							+ json.toString());
				}
				reqEntity.addPart("json", new StringBody(json.toString()));
				reqEntity.addPart("file", new FileBody(mLogFileF));
				httpPost.setEntity(reqEntity);
				httpPost.setEntity(reqEntity);
				HttpResponse response = client.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					HttpEntity resEntity = response.getEntity();
					String jsonRep = EntityUtils.toString(resEntity);

					if (debugEnabled) {
						Log.i("CrashNetUtils", "[uploadCrash] success! statusCode="
								+ statusCode + " response:" + jsonRep);
					}

					if (!TextUtils.isEmpty(jsonRep)) {
						JSONObject rep = new JSONObject(jsonRep);
						// getInt throws if "result" is missing or not a number, which the catch
						// turns into false.
						int result = rep.getInt("result");
						if (result == 0) {
							return true;
						}
					}
					return false;
				}
				if (debugEnabled) {
					Log.i("CrashNetUtils", "[uploadCrash] error! statusCode="
							+ statusCode);
				}
				return false;

			} catch (Exception e) {
				// Aborts the request so its connection is released before returning false.
				if (httpPost != null) {
					httpPost.abort();
				}
				if (debugEnabled) {
					Log.i("CrashNetUtils", "[uploadCrash] got Exception: "
							+ getStackTrace(e));
				}
				return false;
			}
		} finally {
			// Shuts down the client's connection manager on every path, including the early
			// returns inside the try.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Applies the timeout to both connect and socket reads; a proxy on port 80 is added only when
	 * getApnProxy returns a non-empty host.
	 */
	public static HttpClient makeHttpClient(Context context, int timeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		String apnProxy = getApnProxy(context);
		if (!TextUtils.isEmpty(apnProxy)) {
			ConnRouteParams
					.setDefaultProxy(httpParameters, new HttpHost(apnProxy, 80));
		}
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Returns an empty string for no active network, Wi-Fi, or mobile networks whose APN info is
	 * missing or unmatched; only mobile APN names containing one of the listed markers map to a
	 * fixed proxy host.
	 */
	public static String getApnProxy(Context context) {
		String apnProxy = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return apnProxy;
		} else {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				return apnProxy;
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				String extra = ni.getExtraInfo();
				if (extra != null) {
					// Lower-cased so the substring checks ignore case.
					extra = extra.toLowerCase();
					if (extra.indexOf("cmwap") != -1
							|| extra.indexOf("3gwap") != -1
							|| extra.indexOf("uniwap") != -1) {
						apnProxy = "10.0.0.172";
					} else if (extra.indexOf("ctwap") != -1) {
						apnProxy = "10.0.0.200";
					}
				}
			}
		}
		return apnProxy;
	}

	/**
	 * False for a null context, no connectivity service, or no connected active network.
	 */
	public static boolean hasNetwork(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Renders the full stack trace, including causes, as one string for logging.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer, true);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		writer.flush();
		return writer.toString();
	}
}
