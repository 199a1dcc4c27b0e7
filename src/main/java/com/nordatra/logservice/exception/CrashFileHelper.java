/*
 * Gathers crash diagnostics as files under filesDir/crash. getLog, getProp and getPsFile each run
 * one shell command through runToFile, which streams its merged output into a file named by
 * crashFile. crashFile creates the crash directory on demand and fails with IOException if it
 * cannot. getFileHierarchy writes a recursive listing instead, and copyFileToSdcardFolder copies a
 * single file to external storage.
 */
package com.nordatra.logservice.exception;

import android.os.Environment;

import com.nordatra.logservice.Log4jApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * 崩溃现场收集：把 logcat、系统属性、文件目录结构和进程列表写到 files/crash 目录，
 * 与崩溃信息一起压缩上传。
 */
public class CrashFileHelper {
    private static final String CRASH_DIR = "crash";
    private static final String NATIVE_CRASH_DIR = "native_crash";

    public static boolean makeSurePathExists(File dir) {
        if (dir == null) {
            return false;
        }
        // True when the directory already exists or mkdirs creates it; a plain file at that path
        // makes this false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * native 崩溃 dump 的根目录（以 "/" 结尾），应用未启动时为 ""
     */
    public static String getNativeCrashDir() {
        if (Log4jApplication.mLogApp == null) {
            return "";
        }
        // The trailing separator lets callers append a file name directly; without a running log
        // application this is "".
        return new File(Log4jApplication.mLogApp.getFilesDir(), NATIVE_CRASH_DIR).getAbsolutePath()
                + File.separator;
    }

    public static void getLog(File filesDir) throws IOException, InterruptedException {
        runToFile(new String[]{"logcat", "-d", "-v", "time"}, crashFile(filesDir, "logcat.txt"));
    }

    public static void getProp(File filesDir) throws IOException, InterruptedException {
        runToFile(new String[]{"getprop"}, crashFile(filesDir, "prop.txt"));
    }

    public static void getPsFile(File filesDir) throws IOException, InterruptedException {
        runToFile(new String[]{"ps"}, crashFile(filesDir, "ps.txt"));
    }

    /**
     * 应用数据目录下所有文件的路径和大小
     */
    public static void getFileHierarchy(File filesDir) throws IOException {
        // Lists from the parent of filesDir, which takes in sibling directories of filesDir;
        // filesDir itself is used when it has no parent.
        File root = filesDir.getParentFile() != null ? filesDir.getParentFile() : filesDir;
        PrintWriter writer = new PrintWriter(crashFile(filesDir, "files.txt"), "UTF-8");
        try {
            listFiles(root, writer);
        } finally {
            writer.close();
        }
    }

    private static void listFiles(File file, PrintWriter writer) {
        // Directories end with "/", and files are followed by a space and their size in bytes,
        // e.g. ".../a.txt 120".
        writer.println(file.getAbsolutePath() + (file.isDirectory() ? "/" : " " + file.length()));
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                listFiles(child, writer);
            }
        }
    }

    /**
     * 把文件复制到外部存储的 sdcardFolder 目录下
     */
    public static void copyFileToSdcardFolder(File file, String sdcardFolder) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), sdcardFolder);
        if (!makeSurePathExists(dir)) {
            throw new IOException("cannot create " + dir);
        }
        InputStream in = new FileInputStream(file);
        try {
            // A file of the same name in the target folder is overwritten; copy closes the output,
            // and this method closes the input.
            copy(in, new FileOutputStream(new File(dir, file.getName())));
        } finally {
            in.close();
        }
    }

    private static File crashFile(File filesDir, String name) throws IOException {
        File dir = new File(filesDir, CRASH_DIR);
        if (!makeSurePathExists(dir)) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, name);
    }

    private static void runToFile(String[] command, File out) throws IOException, InterruptedException {
        // redirectErrorStream merges stderr into stdout, so a single stream is drained and error
        // text ends up in the same file.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try {
            // Output is read to its end before waitFor, so the process cannot block on a full pipe
            // while this thread waits for it.
            copy(process.getInputStream(), new FileOutputStream(out));
            process.waitFor();
        } finally {
            // destroy runs even when copying or waiting throws, so the child process is not left
            // running.
            process.destroy();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The output stream is always closed here, even on failure; the input stays the
            // caller's to close.
            out.close();
        }
    }
}
