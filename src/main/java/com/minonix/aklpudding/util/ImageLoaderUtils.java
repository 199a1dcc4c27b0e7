/*
 * Shows images in ImageViews through the shared Universal Image Loader instance, using prebuilt
 * DisplayImageOptions or ones built per call with a caller's placeholder. The avatar methods
 * normalise input first: an empty uri shows defaultAvatarRes directly, a "default:" number goes
 * straight to the listener, other non-http strings become file URIs, and "/large/" is rewritten to
 * "/thumb/" through toSmall. The static options are built when the class loads and keep the avatar
 * resource id it held then.
 */
package com.minonix.aklpudding.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.R;

import java.io.File;

public class ImageLoaderUtils {
	/**
	 * Read at call time by displayAvatar for an empty uri, so a value set through the constructor
	 * affects only that path, not the static options below.
	 */
	private static int defaultAvatarRes = R.drawable.avatar_default ;

	public ImageLoaderUtils(int defaultAvatarRes) {
		ImageLoaderUtils.setDefaultAvatarRes(defaultAvatarRes);
	}

	public static ImageSize Size_Guild_Grid = new ImageSize(60, 60);

	/**
	 * Used by the three-argument displayAvatar: integer sample size, RGB_565 at 2 bytes per pixel
	 * with no alpha, memory and disk cache, and a circular crop with a white stroke of width 5.
	 */
	public static DisplayImageOptions Options_Circle_Avatar = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(defaultAvatarRes)
		.showImageOnFail(defaultAvatarRes)
		.showImageForEmptyUri(defaultAvatarRes)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
		.build();

	/**
	 * Decodes with a power-of-two sample size and rounds corners by Util.dip2pxInt(5), computed
	 * once when the class is initialised.
	 */
	public static DisplayImageOptions Options_Round_Memory = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(defaultAvatarRes)
		.showImageOnFail(defaultAvatarRes)
		.showImageForEmptyUri(defaultAvatarRes)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(Util.dip2pxInt(5)))
		.build();

	public static DisplayImageOptions Options_Memory = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(defaultAvatarRes)
		.showImageOnFail(defaultAvatarRes)
		.showImageForEmptyUri(defaultAvatarRes)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

	/**
	 * Resource id 0 gives no placeholder while loading, on failure or for an empty uri.
	 */
	public static DisplayImageOptions OPTIONS_MEMORY_NO_DEFAULT = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.resetViewBeforeLoading(true)
	.showImageOnLoading(0)
	.showImageOnFail(0)
	.showImageForEmptyUri(0)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();

	/**
	 * Keeps decoded bitmaps on disk only, not in the memory cache.
	 */
	public static DisplayImageOptions OPTIONS_DISC_NO_DEFAULT = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.resetViewBeforeLoading(true)
	.showImageOnLoading(0)
	.showImageOnFail(0)
	.showImageForEmptyUri(0)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.build();


	public static void display(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, Options_Memory);
	}

	public static void displayForNoDefault(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS_DISC_NO_DEFAULT);
	}

	/**
	 * Order matters: the "default:" test must see the raw string before it becomes a file URI.
	 * "default:3" parses, calls the listener with a null bitmap and leaves the view as it is;
	 * "default:x" fails to parse, the exception is caught and the string goes on to load as a file
	 * path.
	 */
	public static void displayAvatar(String uri, ImageView imageView, ImageLoadingListener listener) {
		if(imageView == null){
			return;
		}
		if(TextUtils.isEmpty(uri)){
			imageView.setImageResource(defaultAvatarRes);
		} else {
			try {
				if(uri.startsWith("default:")){
					@SuppressWarnings("unused")
					int key = Integer.parseInt(uri.replaceFirst("default:", ""));
					if(listener != null){
						listener.onLoadingComplete(uri, imageView, null);
					}
					return;
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			try {
				if(!uri.toLowerCase().startsWith("http")){
					uri = Uri.fromFile(new File(uri)).toString();
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			try {
				// Runs after the file conversion, so local paths containing "/large/" are
				// rewritten too.
				uri = toSmall(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(uri, imageView, Options_Circle_Avatar, listener);
		}
	}

	public static void displayAvatar(String uri, ImageView imageView, ImageLoadingListener listener, DisplayImageOptions options) {
		if(imageView == null){
			return;
		}
		if(TextUtils.isEmpty(uri)){
			imageView.setImageResource(defaultAvatarRes);
		} else {
			try {
				if(uri.startsWith("default:")){
					@SuppressWarnings("unused")
					int key = Integer.parseInt(uri.replaceFirst("default:", ""));
					if(listener != null){
						listener.onLoadingComplete(uri, imageView, null);
					}
					return;
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			try {
				if(!uri.toLowerCase().startsWith("http")){
					uri = Uri.fromFile(new File(uri)).toString();
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			try {
				uri = toSmall(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null options uses the loader's configured defaults rather than
			// Options_Circle_Avatar.
			if (options != null) {
				ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
			} else {
				ImageLoader.getInstance().displayImage(uri, imageView, listener);
			}
		}
	}

	public static void displayAvatar(String uri, ImageView imageView) {
		displayAvatar(uri, imageView, null);
	}

	public static void displayAvatarOptions(String uri, ImageView imageView, DisplayImageOptions options) {
		displayAvatar(uri, imageView, null, options);
	}

	public static void displayRound(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, Options_Round_Memory);
	}

	public static DisplayImageOptions getImageOptions(int defRes){
		return getImageOptions(defRes, 5);
	}

	/**
	 * New options per call; cacheInMemory is not set, so memory caching stays at the builder
	 * default, unlike the static options.
	 */
	public static DisplayImageOptions getImageOptions(int defRes, int radius){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(defRes)
				.showImageOnFail(defRes)
				.showImageForEmptyUri(defRes)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Util.dip2pxInt(radius)))
				.build();
		return options;
	}

	public static DisplayImageOptions getFamilyDynamicsImageOptions(int defRes){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.showImageOnLoading(defRes)
			.showImageOnFail(defRes)
			.showImageForEmptyUri(defRes)
			.cacheOnDisk(true)
			.build();
		return options;
	}

	/**
	 * Only the first match changes, e.g. "img/thumb/a/thumb/b.jpg" becomes
	 * "img/large/a/thumb/b.jpg"; null or empty input returns null.
	 */
	public static String toLarge(String thumbUrl) {
		if(TextUtils.isEmpty(thumbUrl)) {
			return null;
		}
		// 如果是缩略图，转到大尺寸
		return thumbUrl.replaceFirst("/thumb/", "/large/");
	}

	/**
	 * Strings without "/large/" come back unchanged.
	 */
	public static String toSmall(String thumbUrl) {
		if(TextUtils.isEmpty(thumbUrl)) {
			return null;
		}
		// 如果是大尺寸,转到缩略图
		return thumbUrl.replaceFirst("/large/", "/thumb/");
	}

	private static void setDefaultAvatarRes(int defaultAvatarRes) {
		ImageLoaderUtils.defaultAvatarRes = defaultAvatarRes;
	}
}
