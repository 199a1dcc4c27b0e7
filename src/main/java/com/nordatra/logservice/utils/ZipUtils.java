/*
 * Writes one zip archive from files and directories, walking each directory depth-first so that
 * every regular file beneath it becomes an entry named by its path from the source, joined with
 * '/'. For example, a directory logs that holds a.txt and old/b.txt gives the entries logs/a.txt
 * and logs/old/b.txt.
 */
package com.nordatra.logservice.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

    /**
     * 把 sourceFiles（文件或目录）压缩到 zipFile，outputDir 为 zip 所在目录，不存在时创建
     */
    public static void ZipFilesO(File zipFile, String outputDir, File... sourceFiles) throws IOException {
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File source : sourceFiles) {
                // Sources are named by their bare names, so two sources with the same name give
                // the same entry name, which ZipOutputStream rejects with a ZipException.
                addToZip(out, source, source.getName());
            }
        } finally {
            out.close();
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        // Directories get no entry of their own, so an empty one, or one whose listFiles returns
        // null, adds nothing.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
