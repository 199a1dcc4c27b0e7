/*
 * Keeps a single process-wide instance that maps string keys to BitmapItem entries and passes
 * activity launches to the platform. getBitmap and setIsDisplayed look an entry up by key and do
 * nothing for an unknown key. clear recycles every cached bitmap before emptying the map. Every
 * startActivity variant goes through launchActivity, which picks either a plain launch or a
 * for-result launch.
 */
package com.minonix.aklpudding.silding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class IntentUtils {

	private static final IntentUtils instance = new IntentUtils();
	
	/**
	 * The third argument true makes the map access-ordered, so each get moves that entry to the
	 * end of iteration order.
	 */
	private LinkedHashMap<String, BitmapItem> itemCache = 
			new LinkedHashMap<String, BitmapItem>(0, 0.75f, true);
	
	private IntentUtils() {}
	
	
	public void clear(){
		for (Map.Entry<String, BitmapItem> iterable_element : itemCache.entrySet()) {
			iterable_element .getValue().clear();
		}
		itemCache.clear();
	}

	public void setIsDisplayed(String key, boolean isDisplayed){
		BitmapItem item = itemCache.get(key);
		if (item != null) {
			item.setIsDisplayed(isDisplayed);
		}
	}
	
	public static IntentUtils getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null or zero-length key, and also when no entry exists for the key.
	 */
	public Bitmap getBitmap(String key) {
		if (itemCache != null && !TextUtils.isEmpty(key)) {
			BitmapItem bitmapItem = itemCache.get(key);
			if (bitmapItem != null) {
				return bitmapItem.getBitmap();
			}
		}
		return null;
	}

	public void startActivity(Context mContext, Intent intent) {
		launchActivity(mContext, intent, -1, false, false);
	}

	public void startActivity(Context mContext, Intent intent, boolean checkPermission) {
		launchActivity(mContext, intent, -1, false, checkPermission);
	}
	
	/**
	 * With no request code given, 0 is used.
	 */
	public void startActivityForResult(Context mContext, Intent intent) {
		launchActivity(mContext, intent, 0, true, false);
	}
	
	public void startActivityForResult(Context mContext, Intent intent, int requestCode) {
		launchActivity(mContext, intent, requestCode, true, false);
	}
	
	public void startActivityForResult(Context mContext, Intent intent, int requestCode, boolean checkPermission) {
		launchActivity(mContext, intent, requestCode, true, checkPermission);
	}
	
	/**
	 * For-result launches cast the context to Activity, so any other Context type throws
	 * ClassCastException there. The -1 request code from plain launches is never used, because
	 * only the for-result branch reads it.
	 */
	private void launchActivity(Context context, Intent intent, int requestCode, boolean forResult, boolean checkPermission) {
		if (forResult) {
			((Activity)context).startActivityForResult(intent, requestCode);
		}else {
			context.startActivity(intent);
		}
	}
}
