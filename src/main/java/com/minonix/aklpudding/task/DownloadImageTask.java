/*
 * Downloads the URL given as the first parameter to the file path given as the second, running as
 * the background step of the CommonTask it extends, and returns true on success. An existing
 * non-empty file skips the network entirely. On an error it stores the exception in excption,
 * removes any partial file and returns false.
 */
package com.minonix.aklpudding.task;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends CommonTask {

    public DownloadImageTask(Context mContext, OnTaskExecuteListener mListener) {
        super(mListener);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // 实现图片下载
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        try {

            String mUrl = params[0].toString();
            String mFileName = params[1].toString();
            File file = new File(mFileName);
            // A non-empty file at the target path counts as already downloaded; a partly
            // written file from a failed download is removed when that download fails.
            if (file.exists() && file.isFile()
                    && file.length() > 0) {
                return true;
            }

            String sdStatus = Environment.getExternalStorageState();

            // The external storage state string must end in "mounted" before any download starts.
            if (!sdStatus.endsWith("mounted")) {
                throw new Exception("没有SD卡");
            }

            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a 3xx reply fails the HTTP_OK check below.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            // Allows 30 s to connect and 60 s for any single read before the download ends with a
            // timeout.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.setRequestProperty("charset", "utf-8");

            conn.connect();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();

            out = new FileOutputStream(new File(mFileName));
            byte[] b = new byte[4096]; // 一次读4K
            int l;
            // Writes only the l bytes each read returned, so the last short chunk is not padded.
            while ((l = in.read(b)) != -1) {
                out.write(b, 0, l);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            this.excption = e;
            if (null != out) {
                new File(params[1].toString()).delete();
            }
            if (e instanceof IOException) {
                // The no-space message replaces the stored exception only when ENOSPC appears
                // after the first character of the message, since indexOf must be above 0.
                if (null != e.getMessage() && e.getMessage().indexOf("ENOSPC") > 0) {
                    excption = new Exception("SD卡空间不足");

                }
            }
        } finally {
            // Runs on every exit path; closing a stream already closed on the success path has no
            // further effect.
            if (null != out) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != conn) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
