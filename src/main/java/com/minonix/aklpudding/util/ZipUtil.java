/*
 * Packs a file or folder into a zip and extracts a zip into a folder. Both directions share copy,
 * which moves data in 8192-byte chunks. When extracting, copy feeds each chunk to a Progress
 * object, so the listener sees a percentage for the whole archive. Errors are printed and turned
 * into a false result, and every stream is closed through the quiet close helper.
 */
package com.minonix.aklpudding.util;

import com.minonix.aklpudding.task.UnZipFileTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩、解压
 */
public class ZipUtil {
    private static final int BUFFER_SIZE = 8192;

    /**
     * 把文件或目录压缩为 zipFilePath
     *
     * @return 是否成功
     */
    public static boolean zipFile(String zipFilePath, String srcFilePath) {
        File src = new File(srcFilePath);
        if (!src.exists()) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath)));
            // Entry names start at the source's own name. Zipping a folder photos that holds a.jpg
            // therefore yields the entries "photos/" and "photos/a.jpg".
            addToZip(zos, src, src.getName());
            // finish writes the zip's central directory; close in the finally block then releases
            // the file.
            zos.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(zos);
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A separate entry ending in a slash is written for every folder, so empty folders
            // survive extraction.
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addToZip(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, zos, null);
        } finally {
            close(in);
        }
        zos.closeEntry();
    }

    /**
     * 解压 zipFile 到 outDir，按已解压的字节数回调进度（0-100，结束时一定回调 100）
     *
     * @return 是否成功
     */
    public static boolean unzipFile(File zipFile, String outDir, UnZipFileTask.OnLoadingListener listener) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            File outRoot = new File(outDir);
            if (!outRoot.exists()) {
                outRoot.mkdirs();
            }

            // The first pass sums the declared sizes. getSize returns -1 when a size is unknown,
            // and such entries are left out of the total.
            long total = 0;
            Enumeration<? extends ZipEntry> sizes = zip.entries();
            while (sizes.hasMoreElements()) {
                long size = sizes.nextElement().getSize();
                if (size > 0) {
                    total += size;
                }
            }

            // Shared by every entry's Progress, so the percentage spans the whole archive. The
            // starting value of -1 makes sure even a first value of 0 is reported.
            long[] done = new long[]{0, -1};
            String rootPath = outRoot.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outRoot, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Rejects any entry whose resolved path leaves outDir, such as one named "../x".
                // The IOException ends extraction with false and leaves the files already written
                // in place.
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created here as well, because an archive need not list a
                // folder entry before the files inside it.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    copy(in, out, new Progress(done, total, listener));
                } finally {
                    close(in);
                    close(out);
                }
            }
            // When total is 0, Progress never reports, so this is the only call. Otherwise it
            // supplies 100 if the last reported value was lower.
            if (listener != null && done[1] != 100) {
                listener.onLoadingChanged(100);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 进度：done[0] 已处理字节数，done[1] 上次回调的百分比
     */
    private static class Progress {
        private final long[] done;
        private final long total;
        private final UnZipFileTask.OnLoadingListener listener;

        Progress(long[] done, long total, UnZipFileTask.OnLoadingListener listener) {
            this.done = done;
            this.total = total;
            this.listener = listener;
        }

        /**
         * Example: with a total of 400, chunks of 100 and 300 give 25 and then 100. A percentage
         * equal to the last one is not sent again. Math.min caps the value at 100 when bytes from
         * entries of unknown size push done past total.
         */
        void add(int count) {
            done[0] += count;
            if (listener == null || total <= 0) {
                return;
            }
            int percent = (int) Math.min(100, done[0] * 100 / total);
            if (percent != done[1]) {
                done[1] = percent;
                listener.onLoadingChanged(percent);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, Progress progress) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            if (progress != null) {
                progress.add(len);
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
