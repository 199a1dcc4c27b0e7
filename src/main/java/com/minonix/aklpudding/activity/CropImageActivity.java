package com.minonix.aklpudding.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.cropimage.CropImage;
import com.minonix.aklpudding.view.cropimage.CropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("NewApi")
public class CropImageActivity extends BaseActivity {

    private File imageFile;

    private LinearLayout container;

    private LinearLayout.LayoutParams layoutParams;

    private Bitmap bitmap;

    private int maxSize = 0;

    // 图片解码后的原始Bitmap
    private Bitmap sourceBitmap;

    // 是否固定宽高比例
    private boolean fixedAspect = true;

    private boolean roundMode = false;

    // 裁剪区域视图
    private CropImageView cropView;

    // 裁剪实现类
    private CropImage cropper;

    // 用户旋转角度
    private int userRotation = 0;

    // 图片旋转角度
    private int exifRotation = 0;

    // 裁剪后保存本地地址
    private String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.act_crop_image);
            Intent intent = getIntent();
            if (intent != null) {
                // A missing "EXTRA_IMAGE" extra makes new File(null) throw. The catch below then
                // reports the error and the page stays empty.
                imageFile = new File(intent.getStringExtra("EXTRA_IMAGE"));
            }
            // Limit passed to checkMinSize. That check uses only the fixed 100-pixel minimum, not
            // this value.
            maxSize = 480;
            initButtons();
            initContainer();
            loadImage();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void initContainer() {
        container = (LinearLayout) findViewById(R.id.image);
    }

    private void loadImage() {
        bitmap = null;
        cropView = null;
        cropper = null;
        BitmapFactory.Options options = BitmapUtil.decodeFile(imageFile);
        // The size check uses only the decoded bounds in options. On failure checkMinSize has
        // already shown a message and finished the activity.
        if (checkMinSize(options.outWidth, options.outHeight, maxSize)) {
            // Decoded at window width to limit memory use.
            sourceBitmap = BitmapUtil.decodeFile(imageFile, AppConfig.WINDOW_WIDTH);

            // 设置原始角度
            exifRotation = BitmapUtil.getBitmapRotation(imageFile);
            showCropView();
        }
    }

    private void showCropView() {
        // The rotation is the sum of the user's turns and the EXIF orientation. For example, 90 +
        // 90 shows the image turned 180 degrees.
        Bitmap tmp = BitmapUtil.rotate(sourceBitmap, userRotation + exifRotation, false);

        if (tmp == null) {
            Toaster.show(R.string.crop_decode_failed_2);
            finish();
            return;
        }

        // init
        cropView = new CropImageView(this, null);
        // Software layering from API 11 (HONEYCOMB) on, where hardware layers exist.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            cropView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }

        // Detaches the old bitmap before it may be recycled below, so the view never draws a
        // recycled bitmap.
        cropView.setImageBitmap(null);
        // Recycles only an old rotated copy: never the source, and never the bitmap just made,
        // because rotate may return one of these.
        if (bitmap != null && bitmap != sourceBitmap && bitmap != tmp) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = tmp;

        cropView.setImageBitmap(bitmap);
        cropView.setImageBitmapResetBase(bitmap, true);

        // 100 is the same minimum edge in pixels that checkMinSize enforces.
        cropper = new CropImage(this, cropView, 100, fixedAspect, roundMode);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        container.addView(cropView, layoutParams);

        if (bitmap != null) {
            cropper.crop(bitmap);
        }
    }

    // destruction
    public void releaseBitmap() {
        // Both the source and the rotated copy are recycled; they may be the same object if the
        // rotation was 0.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBitmap();
    }

    private void saveCrop() {
        // The crop rectangle is checked against the same 100 by 100 minimum before saving.
        Rect rect = cropper.mCropHighlight.getCropRect();
        if (checkMinSize(rect.width(), rect.height(), maxSize)) {
            //返回本地图片地址
            savedPath = cropper.saveToLocal(cropper.cropAndSave(bitmap));

            Intent intent = new Intent();
            // Sends the saved path back under the same "EXTRA_IMAGE" key that was used for input.
            intent.putExtra("EXTRA_IMAGE", savedPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The size argument is unused; the threshold is a fixed 100 pixels. When the check fails it
     * shows a message and finishes the activity.
     */
    private boolean checkMinSize(int w, int h, int size) {
        if (w < 100 || h < 100) {
            Toaster.show(getString(R.string.crop_image_toosmall, 100, 100));
            finish();
            return false;
        }
        return true;
    }

    private void initButtons() {
        ImageView left = (ImageView) findViewById(R.id.butn_left);
        left.setImageResource(R.drawable.sel_butn_back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(R.string.title_crop);

        TextView right = (TextView) findViewById(R.id.butn_right);
        right.setText(R.string.butn_confirm);
        right.setBackgroundResource(R.drawable.sel_butn_header);
        right.setPadding(Util.dip2pxInt(10), Util.dip2pxInt(5), Util.dip2pxInt(10), Util.dip2pxInt(5));
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveCrop();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
