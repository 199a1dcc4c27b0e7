/*
 * Wraps a blank ARGB_8888 bitmap of a fixed size together with a string id and a display count.
 * Callers mark the item as shown or hidden to move the count, and clear() recycles the pixels.
 */
package com.minonix.aklpudding.silding;

import android.graphics.Bitmap;

public class BitmapItem {

	private int width;
	private int height;
	private String itemId;
	private int referenceCount;
	private boolean displayed;
	
	private Bitmap bitmap;

	
	
	
	
	private BitmapItem(int w, int h){
		this.width = w;
		this.height = h;
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public static BitmapItem create(int w, int h){
		return new BitmapItem(w, h);
		
	}
	
	public int getReferenceCount() {
		return referenceCount;
	}

	
	public void setId(String itemId) {
		this.itemId = itemId;
	}

	public String getId() {
		return itemId;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * True adds one and sets the displayed flag. False only subtracts one. Both happen under the
	 * item's own lock.
	 */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				referenceCount++;
				this.displayed = true;
			}else {
				referenceCount--;
			}
		}
	}
	
	/**
	 * After recycling, the field is set to null, so a second call finds no bitmap and does
	 * nothing.
	 */
	public void clear(){
		if (isBitmapAvailable()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	private synchronized boolean isBitmapAvailable(){
		return bitmap != null && !bitmap.isRecycled();
	}
	
}
