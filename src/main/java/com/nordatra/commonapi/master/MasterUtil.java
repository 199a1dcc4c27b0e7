/*
 * Supplies a device identifier, cached in a static field for the life of the process. The first
 * lookup reads it from master.xml in the config directory. If that yields nothing, it derives one
 * from the telephony device id and saves it back there. Any failure is printed and leaves the
 * value empty, so callers may get an empty string.
 */
package com.nordatra.commonapi.master;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nordatra.commonapi.file.LocalSharedPreferencesUtil;
import com.nordatra.commonapi.file.Storage;
import com.nordatra.commonapi.globle.GlobalApplication;
import com.nordatra.commonapi.secure.MD5Util;

/**
 * @brief <br/>====MasterUtil: 用于获取masterId，电话等相关信息<br/>
 *
 */

public class MasterUtil {
	public static final String KEY_MASTER_ID = "master_id";
	private static String salt = "MASTER_ID_SALT";
	private static String cachedMasterId = "";
	
	/**
	 * @brief   获取机器的MasterId
	 * @return  机器的MasterId
	 */
	public static String getMasterId() {
		return getMasterId(GlobalApplication.mApp);
	}
	
	/**
	 * @brief   获取机器的MasterId
	 * @param   context: 应用的全局Context对象
	 * @return  机器的MasterId
	 */
	public static String getMasterId(final Context context) {
		// 尝试从本地配置文件中获取masterId
		try {
			// Only non-empty values count as cached, so an empty result retries both sources on
			// the next call.
			if (TextUtils.isEmpty(cachedMasterId)) {
				LocalSharedPreferencesUtil lspu = new LocalSharedPreferencesUtil(Storage.getConfigPath().getAbsolutePath() + "/master.xml");
				cachedMasterId = lspu.getString(KEY_MASTER_ID, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 如果没有获取到，再根据手机硬件串号生成
		try {
			if (TextUtils.isEmpty(cachedMasterId)) {
				MD5Util md5 = MD5Util.getInstance();
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String strDeviceId = tm.getDeviceId();
				if (!TextUtils.isEmpty(strDeviceId)) {
					// Two salted getStringHash rounds, each upper-cased, then characters 8 to 23
					// of the second give a 16-character id; a hash shorter than 24 characters
					// throws and is caught below.
					String str1 = md5.getStringHash(strDeviceId + salt).toUpperCase();
					String str2 = md5.getStringHash(str1 + salt).toUpperCase();
					String masterId = str2.substring(8, 24);
					if (!TextUtils.isEmpty(masterId)) {
						cachedMasterId = masterId;
						LocalSharedPreferencesUtil lspu = new LocalSharedPreferencesUtil(Storage.getConfigPath().getAbsolutePath() + "/master.xml");
						lspu.put(KEY_MASTER_ID, cachedMasterId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cachedMasterId;
	}
	
	public static String getPhone() {
		return "13800000000";
	}
}
