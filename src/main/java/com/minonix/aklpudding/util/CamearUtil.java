/*
 * Handles the activity results of picking an avatar. A gallery pick is resolved to a file path,
 * and a camera shot is read from the file given to the camera. Either image is turned upright,
 * shrunk and saved as JPEG to a new photo file, and then the crop screen opens on that file. The
 * crop screen's result carries the final file name in "EXTRA_IMAGE", which goes to the listener.
 * Any exception is printed and the result dropped.
 */
package com.minonix.aklpudding.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 头像选择：处理相册（201）、拍照（200）、裁剪（202）的返回结果。
 * 相册和拍照的图片先按角度转正、压缩后进入裁剪页，裁剪结果通过 OnSelectFilePath 返回。
 */
public class CamearUtil {

    public interface OnSelectFilePath {
        void onFilePath(String filePath);
    }

    /**
     * @param cameraPhotoFile 拍照时传给相机的输出文件
     */
    public static void onActivity(Activity activity, File cameraPhotoFile, OnSelectFilePath listener,
                                  int requestCode, int resultCode, Intent data) {
        try {
            // A gallery result without data or without a Uri is ignored.
            if (requestCode == IntentUtil.INTENT_IMAGE_MEDIA && data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String path;
                //路径有两种，一种以content开头，需要将其转为path
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.close();
                } else {
                    path = uri.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    // 非法格式直接返回
                    if (!FileUtil.allowablePhoto(FileUtil.getFileType(path))) {
                        return;
                    }
                }
                cropPhoto(activity, new File(path));
            } else if (requestCode == IntentUtil.INTENT_IMAGE_CAMERA) {
                if (cameraPhotoFile == null) {
                    return;
                }
                //相机可能拍错
                if (cameraPhotoFile.length() > 0) {
                    cropPhoto(activity, cameraPhotoFile);
                } else {
                    cameraPhotoFile.delete();
                }
            } else if (requestCode == IntentUtil.INTENT_IMAGE_CROPED && data != null) {
                String filename = data.getStringExtra("EXTRA_IMAGE");
                if (listener != null && !TextUtils.isEmpty(filename)) {
                    listener.onFilePath(filename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cropPhoto(Activity activity, File photo) {
        File output = FileUtil.getPhotoFilename();
        // The angle is read from the original file before decoding, because the decoded bitmap is
        // what gets rotated and saved.
        int degree = BitmapUtil.getBitmapRotation(photo);
        // Sampled by powers of two toward a 480-pixel long side before rotating and saving.
        Bitmap bitmap = BitmapUtil.decodeFile(photo, 480);
        // rotate recycles the decoded bitmap when it makes a rotated copy, so only the returned
        // bitmap is used from here on.
        bitmap = BitmapUtil.rotate(bitmap, degree);
        BitmapUtil.compressQuanlity(bitmap, output);
        // Recycled after saving because only the file goes on to the crop screen.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        MLog.logd("photo is " + photo.getAbsolutePath());
        IntentUtil.showCropImageActivity(activity, output.toString());
    }
}
