/*
 * Shows two pictures passed in as URL strings, each as a thumbnail, with a large view of the one
 * selected. For the large view, each URL is mapped to a local file: if the file exists it is shown
 * from disk, otherwise a DownloadImageTask fetches it, and the network URL is used when the
 * download fails. Tapping a thumbnail highlights it, loads it into the large view and records its
 * index. Tapping the large view opens a gallery at that index. Exceptions are caught at each entry
 * point and reported to analytics.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.task.DownloadImageTask;
import com.minonix.aklpudding.task.OnTaskExecuteListener;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.TaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PicReviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bigPicImage;
    private View picOneLayout;
    private ImageView picOneImage;
    private View picTwoLayout;
    private ImageView picTwoImage;
    /**
     * Read from the EXTRA_URLS extra; the code reads positions 0 and 1, so it needs at least two
     * entries.
     */
    private ArrayList<String> picUrls;
    /**
     * Index of the picture in the large view, passed to the gallery; it starts at 0 to match the
     * first picture.
     */
    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.act_pic_review);
            // The cast is unchecked, so any Serializable extra that is not a list fails here and
            // is caught by the handler below.
            picUrls = (ArrayList)getIntent().getSerializableExtra("EXTRA_URLS");
            if(picUrls == null || picUrls.isEmpty()){
                finish();
            }
            initViews();
            loadPictures();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void initViews() {
        bigPicImage = (ImageView) findViewById(R.id.show_pic);
        picOneLayout = findViewById(R.id.layout_pic_one);
        picOneImage = (ImageView) findViewById(R.id.pic_one);
        picTwoLayout = findViewById(R.id.layout_pic_two);
        picTwoImage = (ImageView) findViewById(R.id.pic_two);
        bigPicImage.setOnClickListener(this);
        picOneLayout.setOnClickListener(this);
        picTwoLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Both thumbnails are loaded from their URLs, and the large view starts with the placeholder
     * until a local file or a download is ready.
     */
    private void loadPictures() {
        final String picOneLocalPath;
        final String picTwoLocalPath;
        String url = picUrls.get(0);
        picOneLocalPath = url;
        ImageLoaderUtils.displayAvatarOptions(picOneLocalPath, picOneImage, ImageLoaderUtils.getImageOptions(R.drawable.img_message_pic));
        url = picUrls.get(1);
        picTwoLocalPath = url;
        ImageLoaderUtils.displayAvatarOptions(picTwoLocalPath, picTwoImage, ImageLoaderUtils.getImageOptions(R.drawable.img_message_pic));
        bigPicImage.setImageResource(R.drawable.img_message_pic);
        // The second picture is only downloaded for the cache, while the first is also shown in
        // the large view, which matches the default selectedIndex of 0.
        loadImage(picTwoLocalPath, false);
        loadImage(picOneLocalPath, true);
    }

    /**
     * When showLocal is false the call only makes sure the file is downloaded, and an existing
     * file is not fetched again... note that it is in fact downloaded again, because the file
     * check only counts when showLocal is true.
     */
    private void loadImage(final String url, final boolean showLocal) {
        try {
            // Maps the URL to its cache file path; the same path is passed to the download task as
            // its target and used for display once it is saved.
            final String localPath = FileUtil.getDownloadImageFile(url);
            if (FileUtil.fileExists(localPath) && showLocal) {
                ImageLoader.getInstance().displayImage("file://" + localPath, bigPicImage);
            } else {
                // The task gets the URL and the local path as its two parameters, and its listener
                // runs on completion.
                TaskUtils.execute(new DownloadImageTask(PicReviewActivity.this,
                        new OnTaskExecuteListener() {

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                MLog.logd("PicReviewActivity", "start download image:" + url);
                            }

                            @Override
                            public void onSucceed(Object result) {
                                MLog.logd("PicReviewActivity", "download image:" + url + "------success");
                                // The large view is only updated for a call made with showLocal;
                                // background downloads just leave the file in place.
                                if (showLocal) {
                                    MLog.logd("PicReviewActivity", "down image success and show local image");
                                    ImageLoader.getInstance().displayImage("file://" + localPath, bigPicImage);
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                super.onFailed(e);
                                // When the download fails, the large view falls back to loading
                                // the network URL with the same placeholder.
                                if (showLocal) {
                                    MLog.logd("PicReviewActivity", "down image fail and show network image");
                                    ImageLoaderUtils.displayAvatarOptions(url, bigPicImage, ImageLoaderUtils.getImageOptions(R.drawable.img_message_pic));
                                }
                            }
                        }), new String[] { url, localPath });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Every branch is wrapped so that a failure is reported to analytics instead of ending the
     * activity.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.show_pic:
                // Opens the full gallery with every URL, starting at the picture now shown.
                IntentUtil.showGalleryActivity(this, picUrls, selectedIndex);
                break;
            case R.id.layout_pic_one:
                selectPicture(true);
                break;
            case R.id.layout_pic_two:
                selectPicture(false);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * The selected thumbnail's frame takes the mask color and the other turns black, then the
     * large view is reloaded and the index is recorded.
     */
    private void selectPicture(boolean isChoosePicOne) {
        try {
            if (isChoosePicOne) {
                picOneLayout.setBackgroundColor(getResources().getColor(R.color.material_mask_color));
                picTwoLayout.setBackgroundColor(getResources().getColor(R.color.black));
                loadImage(picUrls.get(0), true);
                selectedIndex = 0;
            } else {
                picOneLayout.setBackgroundColor(getResources().getColor(R.color.black));
                picTwoLayout.setBackgroundColor(getResources().getColor(R.color.material_mask_color));
                loadImage(picUrls.get(1), true);
                selectedIndex = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }
}
