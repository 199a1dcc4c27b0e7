/*
 * Scans for nearby Wi-Fi access points in a CommonTask background step and returns the list
 * through the task's object field, giving true only when at least one was found. It turns off the
 * hotspot, turns on the Wi-Fi card and starts a scan. It then blocks on lock until
 * ScanResultReceiver sees the scan-results broadcast or 60 seconds pass. Afterwards the card is
 * turned off again when its earlier state was 0 or 1.
 */
package com.minonix.aklpudding.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.util.WifiController;

import java.util.ArrayList;
import java.util.List;

public class SearchMasterForConfigWifiTask extends CommonTask {

	/**
	 * Static, so every instance shares it, and each run replaces it with a fresh controller.
	 */
	private static WifiController wifiController = null;
	private Context context;
	private ScanResultReceiver scanReceiver;

	/**
	 * A string literal is interned, so all instances wait and notify on the same monitor.
	 */
	private final String lock = "LOCK";

	public SearchMasterForConfigWifiTask(Context context,
			OnTaskExecuteListener mListener) {
		super(mListener);
		this.context = context;
	}

	/**
	 * This constructor leaves context null.
	 */
	public SearchMasterForConfigWifiTask(OnTaskExecuteListener mListener) {
		super(mListener);
	}
	

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			List<ScanResult> newWifiList = new ArrayList<ScanResult>();
			try {
				registerScanReceiver();
				wifiController = new WifiController(context);
				// 若是热点开着的,就先把热点关闭
				wifiController.closeWifiAp();
				int netCardState = wifiController.checkNetCardState();
				// 打开网卡
				wifiController.openNetCard();
				// 搜索当前网卡所能发现的wifi热点列表
				wifiController.startScan();
				// 等待扫描结果广播,最多60秒
				synchronized (lock) {
					// If the broadcast arrives before this wait starts, the notify has no waiter
					// and the full 60 seconds pass before the list is read.
					lock.wait(60 * 1000);
				}
				// 得到wifi热点列表
				List<ScanResult> wifiList = wifiController.getWifiList();

				if (wifiList != null && !wifiList.isEmpty()) {
					for (int i = 0; i < wifiList.size(); i++) {
						ScanResult scanResult = wifiList.get(i);
						if (!newWifiList.contains(scanResult)) {
							newWifiList.add(scanResult);
						}
					}
				}
				if (netCardState == 0
						|| netCardState == 1) {
					wifiController.closeNetCard();
				}
			} catch (Exception e) {
				// Scan errors are only printed; excption stays unset and an empty list leads to
				// false.
				e.printStackTrace();
			}

			if (null != newWifiList && !newWifiList.isEmpty()) {
				this.object = newWifiList;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.excption = e;
		}
		return false;
	}

	private void unregisterScanReceiver() {
		try {
			if (scanReceiver != null) {
				GlobalApplication.mApp.unregisterReceiver(scanReceiver);
			}
		} catch (Exception e) {
		}

		scanReceiver = null;
	}

	private void registerScanReceiver() {
		try {
			// Dropping any earlier registration first keeps a single receiver registered per task.
			unregisterScanReceiver();
			if (scanReceiver == null) {
				scanReceiver = new ScanResultReceiver();
			}

			// Registered and unregistered on the application context.
			GlobalApplication.mApp.registerReceiver(scanReceiver,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ScanResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			try {
				if (intent
						.getAction()
						.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					synchronized (lock) {
						lock.notify();
					}
					unregisterScanReceiver();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
