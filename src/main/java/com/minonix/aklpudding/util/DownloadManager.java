/*
 * Keeps one live download per url in a process-wide singleton. addNewDownload records a
 * DownloadInfo and cancels and replaces any earlier task for the same url. It then starts an
 * xUtils HttpUtils download and stores the returned handler in the record, so removeDownloadInfo
 * can cancel it later. All map access goes through synchronized methods on the single instance.
 * Nothing in this class drops an entry when a download ends, so a record stays until it is removed
 * or replaced.
 */
package com.minonix.aklpudding.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载任务管理：按 url 记录进行中的下载，同一 url 同时只有一个任务。
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Context context;
    /**
     * Keyed by url; LinkedHashMap keeps the entries in the order the downloads were added.
     */
    private final Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's keeps the singleton from
            // retaining an Activity; the context passed on later calls is ignored.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 进行中的下载，没有时返回 null
     */
    public synchronized DownloadInfo getDownloadInfo(String url) {
        return downloadInfoMap.get(url);
    }

    public synchronized int getDownloadInfoListCount() {
        return downloadInfoMap.size();
    }

    /**
     * 开始下载 url 到 target，callback 的回调在主线程
     */
    public synchronized void addNewDownload(String url, String fileName, String target,
                                            boolean autoResume, boolean autoRename,
                                            final RequestCallBack<File> callback) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        // Cancels a still-running task for the same url before the new record takes its key, which
        // keeps the one-task-per-url rule.
        removeDownloadInfo(url);
        downloadInfoMap.put(url, info);

        HttpUtils http = new HttpUtils();
        HttpHandler<File> handler = http.download(url, target, autoResume, autoRename, callback);
        info.setHandler(handler);
    }

    /**
     * 移除下载记录，任务未完成时同时取消
     */
    public synchronized void removeDownloadInfo(String url) {
        DownloadInfo info = downloadInfoMap.remove(url);
        // The handler is null if http.download threw after the record was put in the map. A task
        // that is already cancelled is not cancelled again.
        if (info != null && info.getHandler() != null && !info.getHandler().isCancelled()) {
            info.getHandler().cancel();
        }
    }

    /**
     * Plain holder for the settings a download was started with, plus the HttpHandler that is used
     * to cancel it.
     */
    public static class DownloadInfo {
        private String downloadUrl;
        private String fileName;
        private String fileSavePath;
        private boolean autoResume;
        private boolean autoRename;
        private HttpHandler<File> handler;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSavePath() {
            return fileSavePath;
        }

        public void setFileSavePath(String fileSavePath) {
            this.fileSavePath = fileSavePath;
        }

        public boolean isAutoResume() {
            return autoResume;
        }

        public void setAutoResume(boolean autoResume) {
            this.autoResume = autoResume;
        }

        public boolean isAutoRename() {
            return autoRename;
        }

        public void setAutoRename(boolean autoRename) {
            this.autoRename = autoRename;
        }

        public HttpHandler<File> getHandler() {
            return handler;
        }

        public void setHandler(HttpHandler<File> handler) {
            this.handler = handler;
        }
    }
}
