/*
 * Base activity that places any layout inside a sliding container and shows a cached bitmap behind
 * it as the preview. setContentView inflates the caller's layout into the content frame of
 * layout_slide and reads a bitmap id and a status-bar flag from the intent. It then fetches that
 * bitmap from IntentUtils, crops the status-bar and navigation-bar strips when needed, and marks
 * the entry displayed; onDestroy marks it hidden again. As the panel slides, the preview moves
 * from a third of the screen width to the left back towards zero. A full slide finishes the
 * activity with no transition animation.
 */
package com.minonix.aklpudding.silding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

public class SlidingActivity extends FragmentActivity implements SlidingLayout.SlidingListener {
	
	private static final String logTag = SlidingActivity.class.getSimpleName();

	//上一个页面的截屏图片
	private ImageView previewView;
	
	/**
	 * Starting X offset of the preview, for example -360 px on a screen 1080 px wide.
	 */
	private float maxTranslationX;
	
	private String bitmapId;
	
	private SlidingLayout slidingLayout;
	
	@Override
	public void setContentView(int layoutResID) {
		// The given layout id is not set directly. The wrapper layout is set instead, and
		// layoutResID is inflated into its content frame below.
		super.setContentView(R.layout.layout_slide);
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		maxTranslationX =  dm.widthPixels * (-1f/3f);
		
		previewView = (ImageView) findViewById(R.id.iv_preview);
		//设置previewView的缩放方式,FIT_XY,拉伸至全屏
		previewView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		FrameLayout content_view = (FrameLayout) findViewById(R.id.content_view);//放入内容
		content_view.addView(layoutInflater.inflate(layoutResID, null));//加载布局文件
		
		slidingLayout = (SlidingLayout) findViewById(R.id.slide_layout);//接受布局容器
		slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
		slidingLayout.setSlidingListener(this);
		// Passes 20 dp converted to pixels, for example 60 px at density 3.0.
		slidingLayout.setEdgeSize((int) (dm.density * 20));
		
		boolean isStatusBarShow = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bitmapId = bundle.getString("BITMAP_ID");
			}
			isStatusBarShow = intent.getBooleanExtra("STATUS_BAR", false);
		}
		
		// bitmapId stays null if the intent carried no extras, and getBitmap then returns null, so
		// no preview is shown.
		Bitmap bitmap = IntentUtils.getInstance().getBitmap(bitmapId);	
		if (bitmap != null){
			int mBitmapHeight=bitmap.getHeight();
			
			MLog.logi(logTag, "========bitmap height is:" + mBitmapHeight +
			 "   ================screen height:" + AppConfig.WINDOW_HEIGHT + "====status bar height:" + Util.getStatusBarHeight(getApplicationContext()) +
			 "==NavigationBar:" + Util.getNavigationBarHeight(getApplicationContext()));
			if (isStatusBarShow) {
				MLog.logi(logTag, "screen******************************this need crop status bar**************");
				bitmap = cropStatusBar(bitmap);
			}
			
			// Uses the height taken before any status-bar crop. The navigation bar is cut only
			// when the bitmap is taller than the window by exactly the bar's height, for example
			// 2340 - 2214 = 126 with a 126 px bar.
			if (bitmap != null && mBitmapHeight - AppConfig.WINDOW_HEIGHT == Util.getNavigationBarHeight(getApplicationContext())) {
				MLog.logi(logTag, "screen--------------this need crop navigation bar---------------------");
				bitmap = cropNavigationBar(bitmap);
			}
			MLog.logi(logTag, "bitmap height is:" + bitmap.getHeight() + ";screen height is:" + AppConfig.WINDOW_HEIGHT +
					"preview height is:" + Util.getViewHeight(previewView));
			if (bitmap != null) {
				previewView.setImageBitmap(bitmap);
				IntentUtils.getInstance().setIsDisplayed(bitmapId, true);
			}
		}
	}
	

	private Bitmap cropStatusBar(Bitmap bitmap) {
	     if (bitmap!=null){
	    	 final int bitmapWidth = bitmap.getWidth();
			 final int bitmapHeight = bitmap.getHeight();
			 
			 final int statusBarHeight = Util.getStatusBarHeight(getApplicationContext());
			 
			 final int topH = statusBarHeight;
			 // Keeps the rows below the status bar. For example, a 1920 px bitmap with a 63 px bar
			 // becomes 1857 px tall, starting at y=63. If createBitmap throws, the uncropped
			 // bitmap is returned.
			 final int bottomH = bitmapHeight-topH;
	    	 
	    	 try {
	    		 bitmap = Bitmap.createBitmap(bitmap,0,topH,bitmapWidth,bottomH);
	    	 }catch(Throwable t) {
	    		 t.printStackTrace();
	    	 }
		 }
		     
		 return bitmap;
	}
	
	
	private Bitmap cropNavigationBar(Bitmap bitmap) {
	     final int navigationBarHeight = Util.getNavigationBarHeight(getApplicationContext());
	     if (navigationBarHeight <= 0) {
	    	 return bitmap;
	     }
	     
	     if (bitmap!=null){
	    	 final int bitmapWidth = bitmap.getWidth();
			 final int bitmapHeight = bitmap.getHeight();
			 final int topH = 0;
			 // Keeps the rows from the top and drops navigationBarHeight rows from the bottom.
			 final int bottomH = bitmapHeight - navigationBarHeight;
	    	 try {
	    		 bitmap = Bitmap.createBitmap(bitmap,0,topH,bitmapWidth,bottomH);
	    	 }catch(Throwable t) {
	    		 t.printStackTrace();
	    	 }
		 }
		     
		 return bitmap;
	}
	
	protected void setStatusBarColor(int color) {
        // Nothing by default.
    }
    
    protected void setStatusBarDrawable(final Drawable drawable) {
        // Nothing by default.
    }
	
	/**
	 * slidingLayout is assigned only in setContentView, so this must be called after that.
	 */
	protected void setCancelSlide(boolean cancelSlide) {
		slidingLayout.setCancelSlide(cancelSlide);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the count added when the preview was shown. A null or unknown id is ignored by
		// IntentUtils.
		IntentUtils.getInstance().setIsDisplayed(bitmapId, false);
	}
	
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// An offset of 0 or below leaves the preview where it is. Between 0 and 1 it moves
		// linearly; for example, offset 0.5 gives -360 × 0.5 = -180 px.
		if (slideOffset <= 0) {
			return;
		}else if (slideOffset < 1.0f) {
			previewView.setTranslationX(maxTranslationX * (1 - slideOffset));	
		}else {
			previewView.setTranslationX(0);
			SlidingActivity.this.finish();
			// Called right after finish, this passes 0 for both animations so none runs when the
			// activity closes.
			overridePendingTransition(0, 0);
		}
	}

	
}
