/*
 * Pages through gallery entries as TouchImageViews: photos can zoom, while videos show a play
 * button and have zoom disabled. Each page first shows a disk-cached bitmap (detail image, then
 * thumbnail, then placeholder) and asks the image loader for the detail URL when that is not
 * cached. setPrimaryItem tracks the current index, resets the previous page's zoom and repoints
 * playView and loadingView at the visible page. A tap plays the current entry's video (from a
 * local path, an already downloaded file, or a new download) or finishes the host Activity for a
 * photo. isDownloading guards one download at a time, and its progress is shown as loading frames
 * posted through the handler.
 */
package com.minonix.aklpudding.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.gallerywidget.GalleryViewPager;
import com.minonix.aklpudding.view.touchview.TouchImageView;
import com.minonix.aklpudding.view.touchview.TouchImageView.OnTapClickListener;
import com.minonix.aklpudding.view.touchview.TouchImageView.OnTapLongClickListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 照片完整显示适配器，支持双击放大 
 *
 */
public class PuddingGalleryDetailPagerAdapter extends PagerAdapter {

    /**
     * Set only by the two-argument constructor; the no-argument one leaves the inflater, entities
     * and context null.
     */
    private LayoutInflater inflater = null;
    private final List<MinonixImageEntity> entities;
    private final Context context;
    /**
     * Starts at -1, so the first setPrimaryItem call always takes the change branch, and
     * getCurrentPosition reports -1 until then.
     */
    private int currentIndex = -1;

    /**
     * Set when downloadAndPlay starts a download and cleared by the success and fail callbacks.
     */
    private boolean isDownloading = false;

    private OnTapClickListener tapClickListener;
    private OnTapLongClickListener tapLongClickListener;

    private TouchImageView currentView;
    private ImageView loadingView;
    private ImageView playView;
    /**
     * Snapshots of playView and loadingView taken at download start, so the callbacks and progress
     * frames update the page that started the download even after a swipe.
     */
    private ImageView downloadPlayView;
    private ImageView downloadLoadingView;
    /**
     * Created on the thread that constructs the adapter, and updateDownloadProgress posts to it so
     * frame changes run on that thread's looper.
     */
    private Handler handler = new Handler();

    public PuddingGalleryDetailPagerAdapter() {
        super();
        this.entities = null;
        this.context = null;
    }

    public PuddingGalleryDetailPagerAdapter(Context context, List<MinonixImageEntity> entities) {
        super();
        this.entities = entities;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnTapLongClickListener(OnTapLongClickListener tapLongClickListener) {
        this.tapLongClickListener = tapLongClickListener;
    }

    public void setOnTapClickListener(OnTapClickListener listener) {
        tapClickListener = listener;
        if (currentView != null) {
            currentView.setOnTapClickListener(listener);
        }
    }

    /**
     * ViewPager 切换时，重置上一个条目的缩放并通知当前条目变化
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (currentIndex != position) { // 该方法会被调用多次，这里判断如果索引相等则不会做其它操作
            // The container must be a GalleryViewPager, because its mCurrentView tracks the
            // zoomable page.
            GalleryViewPager pager = (GalleryViewPager) container;
            // 重置上一个条目的缩放
            if (pager.mCurrentView != null) {
                // The page that was primary until now has its zoom reset before mCurrentView is
                // replaced.
                pager.mCurrentView.resetScale();
            }

            currentIndex = position;
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(currentIndex);
            }

            View convertView = (View) object;
            if (convertView != null) {
                TouchImageView thumbImg = (TouchImageView) convertView.findViewById(R.id.item_iv1);
                ((GalleryViewPager) container).mCurrentView = thumbImg;

                // playView and loadingView always refer to the primary page, so a download starts
                // its feedback on the page that is currently visible.
                playView = (ImageView) convertView.findViewById(R.id.item_iv2);
                loadingView = (ImageView) convertView.findViewById(R.id.item_iv3);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added at index 0; the view itself is returned as the
        // page key, which isViewFromObject compares against.
        View convertView = inflater.inflate(R.layout.item_minonix_gallery_detail, null);
        TouchImageView thumbImg = (TouchImageView) convertView.findViewById(R.id.item_iv1);
        ImageView imagePlay = (ImageView) convertView.findViewById(R.id.item_iv2);
        ImageView imageDownload = (ImageView) convertView.findViewById(R.id.item_iv3);

        // item_iv3 is the loading indicator, hidden until downloadAndPlay shows it.
        imageDownload.setVisibility(View.GONE);

        MinonixImageEntity entity = entities.get(position);
        if (entity.isVideo()) {
            // Videos turn off both double-tap and pinch zoom, so a tap on them only plays.
            thumbImg.setDoubleClickZoomEnable(false);
            thumbImg.setZoomEnablee(false);

            imagePlay.setVisibility(View.VISIBLE); // 显示播放按钮
        } else {
            thumbImg.setDoubleClickZoomEnable(true);
            thumbImg.setZoomEnablee(true);

            imagePlay.setVisibility(View.GONE);
        }

        bindImage(entity, thumbImg);

        // 添加点击监听器
        thumbImg.setOnTapClickListener(new OnTapClickListener() {
            @Override
            public void onTapClick() {
                // Uses currentIndex rather than this page's position, so the tap acts on the
                // primary entry. The index is clamped to the last entry if the list has shrunk.
                if (currentIndex >= entities.size()) {
                    currentIndex = entities.size() - 1;
                }

                MinonixImageEntity entity = entities.get(currentIndex);
                if (entity.isVideo()) {
                    playVideo(entity);
                } else {
                    finishHostActivity();
                }
            }
        });
        // 添加长按监听器
        thumbImg.setOnTapLongClickListener(new OnTapLongClickListener() {
            @Override
            public void onTapLongClick(View view) {
                if (tapLongClickListener != null) {
                    tapLongClickListener.onTapLongClick(view);
                }
            }
        });

        container.addView(convertView, 0);

        return convertView;
    }

    private void finishHostActivity() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void bindImage(MinonixImageEntity localImage, TouchImageView thumbImg) {
        // Categories outside 0 to 3 keep these content and thumbnail defaults.
        String detailUrl = localImage.getContent(); // 详细信息
        String thumbUrl = localImage.getThumb(); // 缩略图

        Bitmap bm = null;

        if (1 == localImage.getCategory()) { // 本地视频或照片
            detailUrl = localImage.getImagePath(); // 详细信息
            thumbUrl = localImage.getImagePath(); // 缩略图
        } else if (localImage.getCategory() == 0 || 2 == localImage.getCategory() || 3 == localImage.getCategory()) { // 远程视频或照片
            detailUrl = localImage.getContent(); // 正文内容
            if (localImage.isVideo()) {
                detailUrl = localImage.getThumb(); // 视频使用缩略图
            }
            thumbUrl = localImage.getThumb(); // 缩略图
        }

        DiskCache diskCache = ImageLoader.getInstance().getDiskCache(); // 获取原生ImageLoader缓存
        File file = null;

        // For example, a cached thumbnail with an uncached content URL shows the thumbnail at once
        // while the loader fetches the content.
        if (diskCache != null && !TextUtils.isEmpty(detailUrl)) {
            file = diskCache.get(detailUrl);
            if (file != null) {
                // 从磁盘缓存文件解码图片
                bm = BitmapUtil.decodeFile(file.getAbsolutePath());
            }
        }
        if (bm == null) {
            if (diskCache != null && !TextUtils.isEmpty(thumbUrl)) {
                file = diskCache.get(thumbUrl);
                // 在磁盘缓存中若存在URL对应的文件
                if (file != null) {
                    bm = BitmapUtil.decodeFile(file.getAbsolutePath());
                }
            }

            if (bm == null) {
                // When neither URL is in the disk cache, the type-specific placeholder is decoded
                // so the page is never blank.
                bm = BitmapUtil.decodeResource(placeholderResId(localImage));
            }

            MLog.logi("MinonixGalleryDetailPagerAdapter", "PuddingGalleryDetailPagerAdapter disk cache not hit...");

            // The loader is started only when the detail URL was not found on disk, and it uses
            // the same placeholder.
            ImageLoaderUtils.displayAvatarOptions(detailUrl, thumbImg, ImageLoaderUtils.getFamilyDynamicsImageOptions(placeholderResId(localImage)));
        } else {
            MLog.logi("MinonixGalleryDetailPagerAdapter", "PuddingGalleryDetailPagerAdapter disk cache hit...");
        }

        if (bm != null) { // 显示已经获取的图片
            thumbImg.setImageBitmap(bm);
        }
    }

    /**
     * 根据不同的item类型来获取所对应的占位图
     */
    private int placeholderResId(MinonixImageEntity localImage) {
        // Used both for the decoded fallback bitmap and for the loader's placeholder option.
        return localImage.isVideo() ? R.drawable.fd_video_fig_default : R.drawable.fd_photo_fig_default;
    }

    /**
     * 播放视频
     */
    private void playVideo(final MinonixImageEntity entity) {
        try {
            // Category 1 plays a path derived from the image path. Other categories play an
            // already downloaded file, start a download when the network is up, or show a
            // no-network toast.
            if (1 == entity.getCategory()) { // 本地视频
                String videoPath = MinonixGalleryHepler.getInstance().getVideoPath(entity.getImagePath());
                IntentUtil.showPuddingVideoPlayerActivity((Activity) context, videoPath);
            } else {
                if (2 == entity.getCategory()) {
                    // The statistics event fires only for category 2 videos.
                    EventAgent.onEvent("164");
                }

                File videoFile = MinonixGalleryHepler.getInstance().getLocalPlayVideoFile(entity);
                if (videoFile != null && videoFile.exists()) { // 本地文件已存在，则直接播放
                    IntentUtil.showPuddingVideoPlayerActivity((Activity) context, videoFile.getAbsolutePath());
                } else if (NetworkUtil.isNetworkAvailable(context)) { // 当前网络可用，则开始下载视频
                    downloadAndPlay(entity);
                } else { // 当前网络不可用，给出提示
                    Toaster.show(R.string.network_disable);
                }
            }
        } catch (Exception e) {
            // Any exception, including a ClassCastException when context is not an Activity, is
            // printed and the tap does nothing.
            e.printStackTrace();
        }

    }

    private void downloadAndPlay(final MinonixImageEntity entity) {
        MLog.logi("MinonixGalleryDetailPagerAdapter", "downloadVideo2Play  isDownloading: " + isDownloading);
        // Only one download runs at a time. The loading state is shown on the page that started
        // the download.
        if (!isDownloading) {
            // A tap while a download is running does nothing, because this flag stays set until
            // success or fail runs.
            isDownloading = true;
            downloadPlayView = playView;
            downloadLoadingView = loadingView;
            // The play button is hidden and the loading indicator shown on the snapshotted page.
            downloadPlayView.setVisibility(View.GONE);
            downloadLoadingView.setVisibility(View.VISIBLE);
            MinonixGalleryHepler.getInstance().downloadVideo2Play(entity, new OnDownloadListener() {

                @Override
                public void success(String url) throws IOException {
                    // The button and flag are restored first, so a new download can start even if
                    // playback below fails.
                    downloadPlayView.setVisibility(View.VISIBLE);
                    downloadLoadingView.setVisibility(View.GONE);
                    isDownloading = false;

                    boolean isCanPlay = MinonixGalleryHepler.getInstance().isCanPlayVideo(context);
                    MLog.logi("MinonixGalleryDetailPagerAdapter", "isCanPlay " + isCanPlay);
                    // When isCanPlayVideo returns false, the finished download is kept and nothing
                    // is shown.
                    if (isCanPlay) {
                        // 1. 本地文件需要检测是否存在
                        File toPlayFile = new File(url);
                        if (toPlayFile != null && toPlayFile.exists()) {
                            // 2. 检测视频文件是否完整，如果不完整删除视频文件，返回提示
                            Long videoDuration = MinonixGalleryHepler.getInstance().getVideoDurationLong(url);
                            MLog.logi("MinonixGalleryDetailPagerAdapter", "videoDuration " + videoDuration);
                            // A null or non-positive duration marks the file as incomplete, so it
                            // is deleted.
                            if (videoDuration != null && videoDuration > 0) {
                                // 3. 判断播放文件是否已存在，如果存在则直接播放
                                File playFile = MinonixGalleryHepler.getInstance().getLocalPlayVideoFile(entity);
                                // Playback uses the helper's local play file for the entity, not
                                // the downloaded url path itself.
                                if (playFile != null && playFile.exists()) { // 文件存在
                                    IntentUtil.showPuddingVideoPlayerActivity((Activity) context, playFile.getAbsolutePath());
                                } else {
                                    Toaster.show(R.string.download_play_video_failed);
                                }
                            } else {
                                FileUtil.deleteFile(toPlayFile); // 删除视频文件
                                Toaster.show(R.string.download_play_video_failed);
                            }
                        } else {
                            Toaster.show(R.string.download_play_video_failed);
                        }
                    }
                }

                @Override
                public void downloading(long totalTraffic, long downloadTraffic, boolean isDownloading) {
                    // 防止下面的公式出现除0的情况
                    if (totalTraffic <= 0 || downloadTraffic < 0) {
                        return;
                    }
                    long progress = 0;
                    if (totalTraffic == 0) {
                        progress = 99;
                    } else {
                        // For example, 3,500,000 of 10,000,000 bytes gives 35. Results above 100
                        // are clamped, and 0 is raised to 1 so the first frame appears.
                        progress = downloadTraffic * 100 / totalTraffic;
                    }

                    if (progress > 100) {
                        progress = 100;
                    } else if (progress == 0) {
                        progress = 1;
                    }

                    updateDownloadProgress(progress);
                }

                @Override
                public void fail() {
                    // Resets the same state as success, and the failure toast appears only when
                    // isCanPlayVideo returns true.
                    downloadPlayView.setVisibility(View.VISIBLE);
                    downloadLoadingView.setVisibility(View.GONE);
                    isDownloading = false;

                    boolean isCanPlay = MinonixGalleryHepler.getInstance().isCanPlayVideo(context);
                    MLog.logi("MinonixGalleryDetailPagerAdapter", "isCanPlay " + isCanPlay);
                    if (isCanPlay) {
                        Toaster.show(R.string.download_play_video_failed);
                    }
                }

            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own views, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores anything passed to it.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    /* 页面逻辑控制事件 */
    public interface OnItemChangeListener {
        public void onItemChange(int currentPosition);
    }

    private OnItemChangeListener itemChangeListener;

    /**
     * 获取当前被选定的图片的索引,从0开始
     */
    public int getCurrentPosition() {
        // Index of the primary page, which is also the one tap actions use.
        return currentIndex;
    }

    public void setOnItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * Callbacks from the helper's video download; success receives a file path that is opened as a
     * File.
     */
    public interface OnDownloadListener {
    /**
     * 下载成功
     * @param url
     * @throws IOException
     */
        public void success(String url) throws IOException;

    /**
     * 下载中
     * @param totalTraffic
     * @param downloadTraffic
     * @param isDownloading
     */
        public void downloading(long totalTraffic, long downloadTraffic, boolean isDownloading);

    /**
     * 下载失败
     */
        public void fail();
    }

    /**
     * 显示视频下载进度
     * @param progress 下载进度
     */
    private void updateDownloadProgress(final long progress) {
        // Maps progress onto eight frames: up to 10 shows loading02, 11 to 25 loading03, 26 to 35
        // loading04, 36 to 50 loading05, 51 to 65 loading06, 66 to 85 loading07, 86 to 95
        // loading08, and above 95 loading09. For example, 35 shows loading04.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageView loadingView = downloadLoadingView;
                if (progress <= 10) {
                    loadingView.setImageResource(R.drawable.loading02);
                } else if (progress > 10 && progress <= 25) {
                    loadingView.setImageResource(R.drawable.loading03);
                } else if (progress > 25 && progress <= 35) {
                    loadingView.setImageResource(R.drawable.loading04);
                } else if (progress > 35 && progress <= 50) {
                    loadingView.setImageResource(R.drawable.loading05);
                } else if (progress > 50 && progress <= 65) {
                    loadingView.setImageResource(R.drawable.loading06);
                } else if (progress > 65 && progress <= 85) {
                    loadingView.setImageResource(R.drawable.loading07);
                } else if (progress > 85 && progress <= 95) {
                    loadingView.setImageResource(R.drawable.loading08);
                } else if (progress > 95) {
                    loadingView.setImageResource(R.drawable.loading09);
                }
            }
        });
    }
}
