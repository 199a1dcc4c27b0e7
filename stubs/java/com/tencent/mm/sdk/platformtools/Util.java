/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which is not served: sign-in/share
 * service, a plain stand-in that lets the code run. WeChat counts as installed and supporting the
 * timeline; what is sent to it is logged.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 位图转 PNG 字节；needRecycle 时之后回收位图。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
