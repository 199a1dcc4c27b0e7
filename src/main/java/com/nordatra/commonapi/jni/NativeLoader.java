/*
 * Loads a native library by absolute path. It tries the app's native library directory first, then
 * the app's private directory named by dirName, stopping at the first file that exists and loads.
 */
package com.nordatra.commonapi.jni;

import android.content.Context;

import java.io.File;

/**
 * 加载 so：System.loadLibrary 失败时按完整路径再找一次，先找应用的 native 库目录，
 * 再找应用私有目录 app_&lt;dirName&gt; 下的 lib&lt;libName&gt;.so。
 */
public class NativeLoader {

    /**
     * @return 是否加载成功；失败不抛出异常。
     */
    public static boolean load(Context context, String dirName, String libName) {
        if (context == null) {
            return false;
        }
        // The platform file name for the plain library name; on Android "foo" becomes "libfoo.so".
        String soName = System.mapLibraryName(libName);
        File[] candidates = new File[]{
                new File(context.getApplicationInfo().nativeLibraryDir, soName),
                new File(context.getDir(dirName, Context.MODE_PRIVATE), soName)
        };
        for (File so : candidates) {
            if (so.exists()) {
                try {
                    System.load(so.getAbsolutePath());
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }
}
