/*
 * Keeps the app's local gallery of saved snapshots and recorded videos, and saves cloud images and
 * videos into the app's private folders. A lazily created singleton owns a bitmap LruCache and a
 * background HandlerThread: loadAllMinonixImageEntity posts message 1 to the worker, which scans
 * the snapshot and record folders, sorts by file time and posts the list as message 2 to a
 * main-thread handler that swaps it in and broadcasts a refresh. Saved files are named by the MD5
 * of the entity's content, so the same item always maps to the same .jpg or .mp4 name. A video
 * counts as saved once its thumbnail exists in the thumbnail folder.
 */
package com.minonix.aklpudding.gallery.helper;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.LruCache;

import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryDetailPagerAdapter;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.DownloadUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.MinonixVideoUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: MinonixGalleryHepler
 * @Description: 相册图片获取相关工具类
 */
public class MinonixGalleryHepler {
    private static final String TAG = "MinonixGalleryHepler";
    /**
     * Public limit shared with other code; nothing in this class reads it.
     */
    public static final int MAX_SIDE_LENGTH = 1024;
    private LruCache<String, Bitmap> bitmapCache;

    private Map<String, String> pathCache;
    /**
     * Volatile flag for double-checked locking: the write of instance happens before the volatile
     * write of this flag, so a thread that sees true also sees the fully built instance.
     */
    private static volatile boolean instanceReady = false;
    private static final byte[] instanceLock = new byte[0];
    private static MinonixGalleryHepler instance = null;
    public final static String BROADCAST_REFRESH_LOCAL_GALLERY_DATA = "BROADCAST_REFRESH_LOCAL_GALLERY_DATA";
    public final static String BROADCAST_REFRESH_MINONIX_GALLERY_DATA = "BROADCAST_REFRESH_MINONIX_GALLERY_DATA";
    /**
     * Replaced by a new list object each time a scan finishes, so callers should fetch it again
     * after the refresh broadcast rather than keep a reference.
     */
    private List<MinonixImageEntity> imageEntities = new ArrayList<MinonixImageEntity>();

    private HandlerThread workerThread = null;
    /**
     * Field initializers run before the constructor body, so this main-looper handler exists
     * before startWorker; scan results are therefore always delivered on the main thread,
     * whichever thread first calls getInstance.
     */
    private UiResultHandler uiHandler = new UiResultHandler(Looper.getMainLooper());
    /**
     * Stays null until startWorker runs in the constructor.
     */
    private LoadHandler loadHandler = null;

    private MinonixGalleryHepler() {
        initCache();
        startWorker();
    }

    public static MinonixGalleryHepler getInstance() {
        if (instanceReady) {
            return instance;
        }
        synchronized (instanceLock) {
            if (instanceReady) {
                return instance;
            }
            instance = new MinonixGalleryHepler();
            instanceReady = true;
        }
        return instance;
    }

    /**
     * The scan runs on the worker thread; the result reaches getMinonixImageEntitys() only after the
     * main thread handles message 2 and broadcasts BROADCAST_REFRESH_LOCAL_GALLERY_DATA.
     */
    public void loadAllMinonixImageEntity() {
        // 1: 在工作线程扫描本地图片
        loadHandler.sendEmptyMessage(1);
    }

    /**
     * Returns the live list, not a copy; before the first scan completes it is the initial empty
     * list.
     */
    public List<MinonixImageEntity> getMinonixImageEntitys() {
        return imageEntities;
    }

    /**
     * Empties the list in place, so any caller holding this same list object sees it empty too.
     */
    public void clearMinonixImageEntitys() {
        if (this.imageEntities != null && this.imageEntities.size() > 0) {
            this.imageEntities.clear();
        }
    }

    /**
     * @param imagePath 截图之后图片路径
     * @Description:获取该图片最终的视频播放路径
     */
    public String getVideoPath(String imagePath) {
        // Maps a thumbnail back to its recording by stripping the extension: for a file named
        // abc.jpg it checks VIDEO_RECORD_CACHE_DIR + "abc.mp4". Returns an empty string when
        // either file is missing. A name with no dot makes substring throw, which is why
        // scanDirectory only passes names containing a dot.
        File imageFile = new File(imagePath);
        if (imageFile != null && imageFile.exists()) {
            String fileName = imageFile.getName();
            String videoFileName = fileName.substring(0, fileName.lastIndexOf("."));
            String videoPath = Base.VIDEO_RECORD_CACHE_DIR + videoFileName + ".mp4";
            File videoCacheFile = new File(videoPath);
            if (videoCacheFile != null && videoCacheFile.exists()) {
                return videoPath;
            }
        }
        return "";
    }

    /**
     * @Description:内存缓存image
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept rather than replaced; an empty key or a null
        // bitmap adds nothing.
        if (getBitmapFromMemCache(key) == null && !Util.isEmpty(key) && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * @Description:获取bitmap
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return bitmapCache.get(key);
    }

    /**
     * 读取本地视频的播放时长
     *
     * @param path 视频播放路径
     * @throws IOException
     */
    public String getVideoDuration(String path) throws IOException {
        String timeText = "";
        // Duration in milliseconds, or null when the retriever could not read it.
        Long totalSec = getVideoDurationLong(path);
        timeText = DateUtil.getDurationStr(totalSec);
        return timeText;
    }

    /**
     * 读取本地视频的视频时长，以毫秒为单位
     *
     * @throws IOException
     */
    public Long getVideoDurationLong(String path) throws IOException {
        // Any failure (missing file, no duration tag, non-numeric value) is caught and yields null
        // rather than an exception; callers must check for null.
        Long totalSec = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            totalSec = Long.parseLong(duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally, so the native retriever is freed on both the success and the
            // failure path.
            retriever.release();
        }
        return totalSec;
    }

    private void initCache() {
        ActivityManager am = (ActivityManager) GlobalApplication.mApp.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        MLog.logi(TAG, "memclass " + memClass);
        // Cache budget in bytes, one eighth of the app's heap class: a memClass of 64 gives 64 *
        // 1024 * 1024 / 8 = 8388608 bytes.
        final int permemSize = (memClass * 1024 * 1024) / 8;

        bitmapCache = new LruCache<String, Bitmap>(permemSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes entries in bytes to match the byte budget above; without this override
                // LruCache would count each bitmap as 1 and hold up to 8388608 of them.
                return this.bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // A 1024 x 1024 ARGB_8888 bitmap is 1024 * 1024 * 4 = 4194304 bytes, so only two
                // such bitmaps fit in an 8388608-byte cache before eviction.
                int itemSize = bitmap.getByteCount();

                return itemSize;
            }
        };

        pathCache = new HashMap<String, String>();
    }

    /**
     * @Description:启动读图片线程
     */
    private void startWorker() {
        workerThread = new HandlerThread("RG");
        // The thread must be started before getLooper, which blocks until its looper exists; its
        // messages are then handled one at a time, so repeated load requests queue up rather than
        // run in parallel.
        workerThread.start();
        loadHandler = new LoadHandler(workerThread.getLooper());
    }

    /**
     * 扫描所有拍照照片和录像
     */
    private List<MinonixImageEntity> scanLocalImages() {
        List<MinonixImageEntity> minonixImageEntitys = new ArrayList<MinonixImageEntity>();
        // Snapshots are scanned first, then recordings; Arrays.sort on objects is stable, so items
        // with equal times keep this snapshot-before-video order after sorting.
        scanDirectory(Base.VIDEO_SNAPSHOT_CACHE_DIR, minonixImageEntitys, false);
        scanDirectory(Base.VIDEO_RECORD_CACHE_DIR, minonixImageEntitys, true);
        MLog.logi(TAG, "minonixImageEntitys.size:" + minonixImageEntitys.size());
        // The result is a new list sorted newest first.
        minonixImageEntitys = sortByLastModified(minonixImageEntitys);
        return minonixImageEntitys;
    }

    /**
     * 降序排序list，按文件最后修改时间，最新修改的排在前面
     */
    private List<MinonixImageEntity> sortByLastModified(List<MinonixImageEntity> minonixImageEntitys) {
        // Always returns a new list; null or empty input gives an empty list, never null.
        List<MinonixImageEntity> sortList = new ArrayList<MinonixImageEntity>();
        if (minonixImageEntitys != null && minonixImageEntitys.size() > 0) {
            MinonixImageEntity[] arr = minonixImageEntitys.toArray(new MinonixImageEntity[minonixImageEntitys.size()]);
            Arrays.sort(arr, new CompratorByLastModified());
            for (MinonixImageEntity obj : arr) {
                sortList.add(obj);
            }
        }
        return sortList;
    }

    /**
     * Orders entities newest first by the lastModified of each imagePath file, read from disk on
     * every comparison rather than from the stored time; a missing file reports 0 and so sorts
     * last.
     */
    static class CompratorByLastModified implements Comparator {

        public int compare(Object lhs, Object rhs) {
            return compareLastModified((MinonixImageEntity) lhs, (MinonixImageEntity) rhs);
        }

        public boolean equals(Object obj) {
            return true;
        }

        public int compareLastModified(MinonixImageEntity lhs, MinonixImageEntity rhs) {
            File file1 = new File(lhs.getImagePath());
            File file2 = new File(rhs.getImagePath());
            // The difference stays a long and only its sign is returned, so large timestamp gaps
            // cannot overflow an int result. For lhs at 2000 and rhs at 1000, diff is 1000 and -1
            // puts lhs first.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        }

    }

    /**
     * 扫描目录下所有拍照照片 包括视频
     */
    private void scanDirectory(String dir, List<MinonixImageEntity> minonixImageEntitys, boolean isVideo) {
        try {
            File imageDir = new File(dir);
            // listFiles returns null for a missing folder or one that is not a directory, which
            // simply adds nothing.
            File[] imageList = imageDir.listFiles();
            if (imageList != null) {
                for (int i = 0; i < imageList.length; i++) {
                    File file = imageList[i];
                    if (!file.isDirectory()) {
                        String imageName = file.getName();
                        MLog.logi(TAG, "fileName:" + imageName);
                        if (imageName.indexOf(".") > -1) {
                            String filePath = file.getPath();
                            // For recordings the entry points at the thumbnail, not the video:
                            // abc.mp4 becomes VIDEO_RECORD_THUM_CACHE_DIR + "abc.jpg". Other files
                            // in the record folder keep their own path.
                            if (isVideo && imageName.endsWith(".mp4")) {
                                filePath = Base.VIDEO_RECORD_THUM_CACHE_DIR + imageName.replace(".mp4", ".jpg");
                            }
                            File videoThumbfile = new File(filePath);
                            // An entry is added only when its image file exists, so a recording
                            // whose thumbnail was never created stays out of the gallery.
                            if (videoThumbfile != null && videoThumbfile.exists()) {
                                MinonixImageEntity imageEntity = new MinonixImageEntity();
                                imageEntity.setImagePath(filePath);
                                imageEntity.setIsVideo(isVideo);
                                // For videos this is the thumbnail's time, which is also what the
                                // comparator reads.
                                imageEntity.setTime(videoThumbfile.lastModified());
                                if (isVideo) {
                                    // Round-trips the thumbnail name back to the .mp4 in the
                                    // record folder to read its length.
                                    String videoPath = getVideoPath(imageEntity.getImagePath());
                                    String duration = getVideoDuration(videoPath);
                                    imageEntity.setVideoDuration(duration);
                                }
                                MLog.logi(TAG, "filePath:" + filePath);
                                minonixImageEntitys.add(imageEntity);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件路径删除本地文件和媒体表里边的文件
     */
    public void deleteGalleryPic(String filePath) {
        try {
            ContentResolver cr = GlobalApplication.mApp.getContentResolver();
            // Removes MediaStore image rows whose DATA column equals the path, then the file
            // itself; if the resolver call throws, the file is not deleted and the error is only
            // printed.
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{filePath});
            FileUtil.deleteFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存照片到私有目录
     */
    public void save(MinonixImageEntity imageEntity) {
        // Creates the record folder before any branch writes into it.
        MinonixVideoUtil.createRecordDir();
        if (imageEntity != null) {
            if (imageEntity.isVideo()) {
                EventAgent.onEvent("139");
                // A finished temp download is copied locally; otherwise the video is downloaded
                // again into the record folder.
                if (hasDownloadNotSaved(imageEntity)) {
                    saveVideoFromDownloaded(imageEntity);
                } else {
                    saveVideoFromNet(imageEntity);
                }
            } else {
                EventAgent.onEvent("122");
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                File bitmapFile = diskCache.get(imageEntity.getContent());

                // Target name is the MD5 of the content, so saving the same picture twice maps to
                // the same file and the second attempt only shows the already-saved toast.
                String filePath = Base.VIDEO_SNAPSHOT_CACHE_DIR + MD5Util.md5(imageEntity.getContent()) + ".jpg";
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    Toaster.show(R.string.pic_has_saved);
                } else {
                    // Prefers the full image from the image loader's disk cache (keyed by content)
                    // and falls back to the cached thumbnail; if neither is cached, nothing is
                    // copied.
                    if (bitmapFile != null && bitmapFile.exists()) {
                        boolean copyResult = Util.copyFile(bitmapFile.getAbsolutePath(), filePath);
                        if (copyResult) {
                            Toaster.show(GlobalApplication.mApp.getResources().getString(R.string.pic_has_saved_to, filePath));
                        }
                    } else {
                        File thumFile = diskCache.get(imageEntity.getThumb());
                        if (thumFile != null && thumFile.exists()) {
                            boolean copyResult = Util.copyFile(thumFile.getAbsolutePath(), filePath);
                            if (copyResult) {
                                Toaster.show(GlobalApplication.mApp.getResources().getString(R.string.pic_has_saved_to, filePath));
                            }
                        }
                    }
                    // Asks the system media scanner to index the new file, then tells this app's
                    // screens to reload the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath)));
                    GlobalApplication.mApp.sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(GlobalApplication.mApp).sendBroadcast(new Intent(BROADCAST_REFRESH_MINONIX_GALLERY_DATA));
                }
            }
        }
    }

    /**
     * 判断是否已经下载完成但是未保存到私有文件夹
     */
    public boolean hasDownloadNotSaved(MinonixImageEntity imageEntity) {
        // True when the temp .mp4 from a playback download exists but its thumbnail is not yet in
        // the thumbnail folder; the thumbnail is the marker that a video has been saved.
        String md5KeyStr = MD5Util.md5(imageEntity.getContent());
        String thumbFileName = md5KeyStr + ".jpg";
        String videoFileName = md5KeyStr + ".mp4";
        String filePath = Base.VIDEO_RECORD_THUM_CACHE_DIR + thumbFileName;
        String tempDownLoadFileName = Base.VIDEO_TEMP_CACHE_DIR + videoFileName;
        File tempDownLoadFile = new File(tempDownLoadFileName);
        File thumblocalFile = new File(filePath);
        return (tempDownLoadFile != null && tempDownLoadFile.exists()) && (thumblocalFile == null || !thumblocalFile.exists());
    }

    /**
     * 为录像文件复制缓存的缩略图并保存到对应目录
     */
    public void createVideoThumbnail(File localVideoFile, MinonixImageEntity imageEntity) {
        String imageFileName = localVideoFile.getName();
        // The thumbnail takes the video's base name: abc.mp4 becomes abc.jpg, the pairing
        // scanDirectory and getVideoPath rely on.
        String thumbFileName = imageFileName.substring(0, imageFileName.lastIndexOf(".")) + ".jpg";
        String filePath = Base.VIDEO_RECORD_THUM_CACHE_DIR + thumbFileName;
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File thumFile = diskCache.get(imageEntity.getThumb());
        // Everything below, including the success toast and broadcasts, happens only if the cached
        // thumbnail exists and the copy succeeds; otherwise the user gets no message.
        if (thumFile != null && thumFile.exists()) {
            boolean copyResult = Util.copyFile(thumFile.getAbsolutePath(), filePath);
            if (copyResult) {
                String videoPath = localVideoFile.getAbsolutePath();
                IntentUtil.sendRefreshGalleryBroadcast(videoPath);
                Toaster.show(GlobalApplication.mApp.getResources().getString(R.string.video_has_saved_to, videoPath));
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                GlobalApplication.mApp.sendBroadcast(intent);
                LocalBroadcastManager.getInstance(GlobalApplication.mApp).sendBroadcast(new Intent(BROADCAST_REFRESH_MINONIX_GALLERY_DATA));
            }
        }
    }

    /**
     * 保存已下载的录像文件
     */
    public void saveVideoFromDownloaded(MinonixImageEntity imageEntity) {
        String md5KeyStr = MD5Util.md5(imageEntity.getContent());
        String videoFileName = md5KeyStr + ".mp4";
        String tempDownLoadFileName = Base.VIDEO_TEMP_CACHE_DIR + videoFileName;
        String localSaveFile = Base.VIDEO_RECORD_CACHE_DIR + videoFileName;
        // Copies, not moves, so the temp file remains for getLocalPlayVideoFile's fallback.
        boolean copyResult = Util.copyFile(tempDownLoadFileName, localSaveFile);
        if (copyResult) {
            File localVideoFile = new File(localSaveFile);
            if (localVideoFile != null && localVideoFile.exists()) {
                createVideoThumbnail(localVideoFile, imageEntity);
            } else {
                Toaster.show(R.string.save_video_failed);
            }
        } else {
            Toaster.show(R.string.save_video_failed);
        }
    }

    /**
     * 保存网络视频文件
     */
    public void saveVideoFromNet(final MinonixImageEntity imageEntity) {
        String md5KeyStr = MD5Util.md5(imageEntity.getContent());
        String imageFileName = md5KeyStr + ".jpg";
        String videoFileName = md5KeyStr + ".mp4";
        String filePath = Base.VIDEO_RECORD_THUM_CACHE_DIR + imageFileName;
        final String videoPath = Base.VIDEO_RECORD_CACHE_DIR + videoFileName;

        File thumbFile = new File(filePath);
        // An existing thumbnail means this video was already saved, so no download starts.
        if (thumbFile != null && thumbFile.exists()) {
            Toaster.show(R.string.video_has_saved);
        } else {
            Toaster.show(R.string.begin_downloading_video);
            // Downloads straight into the record folder under the MD5-based name.
            DownloadUtil.download(GlobalApplication.mApp, imageEntity.getContent(), videoFileName, videoPath, new DownloadUtil.DownloadCallback() {
                @Override
                public void downloading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void success() throws IOException {
                    MLog.logi(TAG, "download " + videoPath + " success!!!");
                    File tempDownLoadFile = new File(videoPath);
                    if (tempDownLoadFile != null && tempDownLoadFile.exists()) {
                        MinonixGalleryHepler galleryHepler = MinonixGalleryHepler.getInstance();
                        Long videoDuration = galleryHepler.getVideoDurationLong(videoPath);
                        MLog.logi(TAG, "videoDuration " + videoDuration);
                        // A file whose duration cannot be read or is zero is treated as a failed
                        // download and deleted, so no thumbnail is created for it.
                        if (videoDuration != null && videoDuration > 0) {
                            createVideoThumbnail(tempDownLoadFile, imageEntity);
                        } else {
                            FileUtil.deleteFile(tempDownLoadFile);
                            Toaster.show(R.string.save_video_failed);
                        }
                    } else {
                        Toaster.show(R.string.save_video_failed);
                    }
                }

                @Override
                public void fail(HttpException e, String msg) {
                    MLog.loge(TAG, "download " + videoPath + " failed !!! msg：" + msg);
                    Toaster.show(R.string.save_video_failed);
                }
            });
        }
    }

    /**
     * 获取本地播放的视频文件，已保存的不存在时取临时下载目录中的文件
     */
    public File getLocalPlayVideoFile(MinonixImageEntity imageEntity) {
        // Prefers the saved copy in the record folder, else the temp folder path; the fallback
        // File is returned even if it does not exist, so callers must check exists().
        String md5KeyStr = MD5Util.md5(imageEntity.getContent());
        String videoFileName = md5KeyStr + ".mp4";
        String localSaveFile = Base.VIDEO_RECORD_CACHE_DIR + videoFileName;
        File localVideoFile = new File(localSaveFile);
        if (localVideoFile == null || !localVideoFile.exists()) {
            localSaveFile = Base.VIDEO_TEMP_CACHE_DIR + videoFileName;
            localVideoFile = new File(localSaveFile);
        }
        return localVideoFile;
    }

    /**
     * 下载网络视频文件 以便播放
     */
    public void downloadVideo2Play(MinonixImageEntity imageEntity, final PuddingGalleryDetailPagerAdapter.OnDownloadListener listener) {
        String md5KeyStr = MD5Util.md5(imageEntity.getContent());
        String videoDownLoadName = md5KeyStr + ".mp4";
        // The timestamped .temp name keeps a partial download from being mistaken for a finished
        // .mp4 by hasDownloadNotSaved and getLocalPlayVideoFile. The content hash keeps downloads
        // of different videos started within the same second apart.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE);
        Calendar curDate = Calendar.getInstance();
        String str = formatter.format(curDate.getTime());
        String tempDownLoadName = str + "-" + md5KeyStr + ".temp";
        final String tempDownLoadFileName = Base.VIDEO_TEMP_CACHE_DIR + tempDownLoadName;
        final String videoDownLoadFilePath = Base.VIDEO_TEMP_CACHE_DIR + videoDownLoadName;
        // Data is written to the .temp path and only renamed to the .mp4 name once the download
        // succeeds.
        DownloadUtil.download(GlobalApplication.mApp, imageEntity.getContent(), videoDownLoadName, tempDownLoadFileName, new DownloadUtil.DownloadCallback() {
            @Override
            public void downloading(long total, long current, boolean isDownloading) {
                MLog.logi(TAG, "download total:"+total + " current:"+current);
                listener.downloading(total, current, isDownloading);
            }

            @Override
            public void success() throws IOException {
                MLog.logi(TAG, "download " + tempDownLoadFileName + " success!!!");
                // The listener receives the .mp4 path whether or not the rename succeeded.
                boolean renameResult = FileUtil.renameFile(tempDownLoadFileName, videoDownLoadFilePath);
                if (renameResult) {
                    FileUtil.deleteFile(new File(tempDownLoadFileName));
                }
                MLog.logi(TAG, "download renameSuccess:"+renameResult +" success!!!  videoDownloadPath:"+videoDownLoadFilePath);
                listener.success(videoDownLoadFilePath);
            }

            @Override
            public void fail(HttpException e, String msg) {
                MLog.loge(TAG, "download " + tempDownLoadFileName + " failed !!! msg：" + msg);
                listener.fail();
            }
        });
    }

    public boolean isCanPlayVideo(Context context) {
        // Builds the detail screen's expected class name from the app package name and asks
        // Util.isTopActivity whether it is in front.
        return Util.isTopActivity(context, context.getPackageName() + ".gallery.ui.PuddingGalleryDetailActivity");
    }

    /**
     * Runs on the worker thread; only message 1 is handled and other codes are ignored.
     */
    class LoadHandler extends Handler {
        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1: 扫描本地图片，结果以消息 2 发送到主线程
                case 1: {
                    // The disk scan, including a metadata read for every video, runs here, off the
                    // main thread.
                    List<MinonixImageEntity> imageEntityList = scanLocalImages();
                    Message uiMessage = uiHandler.obtainMessage();
                    uiMessage.what = 2;
                    // The list is handed over whole through the message, so the main thread never
                    // sees a half-filled list.
                    uiMessage.obj = imageEntityList;
                    uiHandler.sendMessage(uiMessage);
                    break;
                }
            }
        }
    }

    /**
     * Bound to the main looper, so the swap and broadcast below happen on the UI thread.
     */
    class UiResultHandler extends Handler {
        public UiResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 2: 扫描完成，更新列表并通知刷新
                case 2: {
                    // Empties the previous list object first, so anyone still holding it sees it
                    // empty; the field then points to the new list from the worker.
                    imageEntities.clear();
                    imageEntities = (List<MinonixImageEntity>) msg.obj;
                    // Sent only after the field is updated, so receivers that call
                    // getMinonixImageEntitys get the new list.
                    LocalBroadcastManager.getInstance(GlobalApplication.mApp).sendBroadcast(new Intent(BROADCAST_REFRESH_LOCAL_GALLERY_DATA));
                    break;
                }
            }
        }
    }
}
