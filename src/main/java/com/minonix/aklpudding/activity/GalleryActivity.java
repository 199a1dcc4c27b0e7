/*
 * Full-screen image viewer: it takes a list of image URLs and a start index from the intent and
 * shows them in a swipeable pager with an "n/total" counter. A tap or the back view closes it, and
 * a long press offers to save the current image. Saving reuses a file already at the download path
 * for that URL, or else downloads it first. Either way the file is then added to the device
 * gallery.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.SavePicDialog;
import com.minonix.aklpudding.task.DownloadImageTask;
import com.minonix.aklpudding.task.OnTaskExecuteListener;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.TaskUtils;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.gallerywidget.BasePagerAdapter;
import com.minonix.aklpudding.view.gallerywidget.GalleryViewPager;
import com.minonix.aklpudding.view.gallerywidget.UrlPagerAdapter;
import com.minonix.aklpudding.view.touchview.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GalleryActivity extends Activity {
	private ArrayList<String> imageUrls;
	private TextView itemCounter;
	/**
	 * Start index from EXTRA_CURRENT_ITEM, 0 when the extra is absent.
	 */
	private int currentItem;
	/**
	 * URL of the page the adapter's item-change listener reported last; the save dialog acts on
	 * it.
	 */
	private String currentUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.act_gallery);
			
			imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("EXTRA_URLS");		
			currentItem = getIntent().getIntExtra("EXTRA_CURRENT_ITEM", 0);
			
			// A null or empty list leaves nothing to show, so the screen closes before any view is
			// wired.
			if (imageUrls == null || imageUrls.isEmpty()) {
				finish();
				return;
			}
			
			View back = findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			itemCounter = (TextView)findViewById(R.id.show_item);
			UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, imageUrls);
			pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {				
				@Override
				public void onItemChange(int currentPosition) {
					currentUrl = imageUrls.get(currentPosition);
					// Positions are zero-based, so position 0 of 5 URLs reads "1/5".
					itemCounter.setText((currentPosition+1) + "/" + imageUrls.size());
				}
			});
			GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.viewer);
			// Keeps two pages on each side of the current one loaded.
			pager.setOffscreenPageLimit(2);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentItem);
			
			pagerAdapter.setOnTapClickListener(new TouchImageView.OnTapClickListener() {
				
				@Override
				public void onTapClick() {
					finish();
				}
			});
			
			pagerAdapter.setOnTapLongClickListener(new TouchImageView.OnTapLongClickListener() {
	
				@Override
				public void onTapLongClick(View v) {
					showSaveDialog();
				}
			});
		} catch (Exception e) {
			// Any setup failure is printed and reported through MobclickAgent instead of crashing.
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}
	
	private void showSaveDialog() {
		try {
			SavePicDialog dialog = new SavePicDialog(GalleryActivity.this);
			dialog.setCancel(null);
			dialog.setSavePic(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0,int arg1) {
					Toaster.show("save picture:" + currentUrl);
					saveImage(currentUrl);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}
	
	/**
	 * FileUtil.getDownloadImageFile gives the target path for the URL, so saving the same URL
	 * again finds the existing file and skips the download.
	 */
	private void saveImage(String url) {
		try {
			final String filePath = FileUtil.getDownloadImageFile(url);
			if (FileUtil.fileExists(filePath)) {
				// The success toast shows only when updateGallery returns true.
				if (Util.updateGallery(filePath, getApplicationContext())) {
					Toaster.show(R.string.save_pic_success);
				}
				return;
			} 
			
			DownloadImageTask task = new DownloadImageTask(getApplicationContext(), 
					new OnTaskExecuteListener() {
				@Override
				public void onSucceed(Object result) {
					if (Util.updateGallery(filePath, getApplicationContext())) {
						Toaster.show(R.string.save_pic_success);
					}
				}

				@Override
				public void onFailed(Throwable e) {
					super.onFailed(e);
					Toaster.show(R.string.save_pic_failed);
				}
			});
			
			// The URL and the target path are passed to the task as its arguments, in that order.
			TaskUtils.execute(task, new String[]{url, filePath});
		} catch (Exception e) {
			MobclickAgent.reportError(getApplicationContext(), e);
			e.printStackTrace();
		}
	}
}
