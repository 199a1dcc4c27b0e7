/*
 * Shares one piece of content, described by intent extras, either through the WX SDK to a chat
 * session or the timeline, or through a system ACTION_SEND chooser, and either from a sheet of
 * options or at once. onCreate registers the WX API, reads the extras into fields, wires the
 * option views and then dispatches on the share type, so the fields are filled before any send
 * method runs. Every send path branches on contentType: local files go by path, remote images and
 * video thumbnails are first fetched with ImageLoader, and video shares first ask the server
 * through ApiHelper for a title, description and, for cloud video, a URL. A ProgressView is shown
 * while images load or the server answers and is hidden when they end or the activity stops.
 */
package com.minonix.aklpudding.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.GetShareContentReq;
import com.minonix.aklpudding.model.ShareContentRsp;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.Toaster;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareEntryActivity extends BaseActivity {

    /**
     * 分享到
     */
    public static final int                       TYPE_DEFAULT  = 1;
    /**
     * 分享到朋友圈
     */
    public static final int                       TYPE_CIRCLE   = 2;
    /**
     * 分享到微信好友
     */
    public static final int                       TYPE_FRIEND   = 3;

    /**
     * Intent extra key for the share type; it is read with TYPE_DEFAULT as the fallback, so
     * callers must put the value under this exact string to ask for a direct timeline or friend
     * share.
     */
    public static final String                    KEY_SHARE_TYPE = "share_ty0pe";

    /**
     * Created and registered with WX_APP_ID in onCreate and unregistered in onDestroy; every WX
     * availability check and every sendReq goes through it, so no share method may run before
     * onCreate has set it.
     */
    private IWXAPI                                wxApi;

    /**
     * Filled by readIntentExtras; the title and description fall back to string resources when
     * empty, so after reading a non-null intent they are non-null, while shareContent and
     * thumbPath stay null when their extras are absent.
     */
    private String                                shareTitle;
    private String                                shareDesc;
    /**
     * For the local types a file path; for the cloud types a location handed to ImageLoader or
     * sent to the server as the request content.
     */
    private String                                shareContent;
    private String                                thumbPath;
    /**
     * One of the ShareConstant content codes, or -1 when the extra is absent; contentLength is
     * only forwarded to the server for cloud video and is also -1 when absent.
     */
    private int                                   contentType;
    private int 								  contentLength;
    /**
     * Created lazily by showProgressView and then reused by every later load in this activity.
     */
    private ProgressView progressView;

    /**
     * Read in dispatchShareType to decide whether the sheet is shown or a WX send starts without
     * user input.
     */
    private int                                   shareType  	   = TYPE_DEFAULT;

    /**
     * The sheet container; tapping it, like the cancel view and btn_all, only finishes the
     * activity.
     */
    private View                                  windowView;
    /**
     * Hidden in initViews for local video, so that content type is not offered for the timeline
     * from the sheet.
     */
    private View                                  timelineOptionView;
    private View                                  friendOptionView;
    private View                                  systemShareOptionView;
    private View                                  cancelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pudding_share);

        // The API object is built and registered before the extras are read and dispatched,
        // because dispatchShareType may call a send method straight away.
        wxApi = WXAPIFactory.createWXAPI(this, ShareConstant.WX_APP_ID, false);
        wxApi.registerApp(ShareConstant.WX_APP_ID);

        // Must run before initViews, which reads contentType to show or hide the timeline option,
        // and before dispatchShareType, which reads shareType.
        readIntentExtras(getIntent());

        initViews();

        dispatchShareType();
    }

    /**
     * Copies the share extras into fields; a null intent leaves every field as it was. Absent int
     * extras become -1 and an absent share type becomes TYPE_DEFAULT. Also called from
     * onNewIntent, where the fields change but initViews and dispatchShareType are not run again.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            shareTitle = intent.getStringExtra(ShareConstant.EXTRA_TITLE);
            shareDesc = intent.getStringExtra(ShareConstant.EXTRA_DESC);
            shareContent = intent.getStringExtra(ShareConstant.EXTRA_CONTENT);
            thumbPath = intent.getStringExtra(ShareConstant.EXTRA_THUMB_PATH);
            contentType = intent.getIntExtra(ShareConstant.EXTRA_CONTENTTYPE, -1);
            contentLength = intent.getIntExtra(ShareConstant.EXTRA_LENGTH, -1);

            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = getResources().getString(R.string.share_title);
            }
            if (TextUtils.isEmpty(shareDesc)) {
                shareDesc = getResources().getString(R.string.share_desc);
            }
            shareType=intent.getIntExtra(ShareEntryActivity.KEY_SHARE_TYPE,ShareEntryActivity.TYPE_DEFAULT);
        }
    }

    /**
     * Looks up the sheet views by id and attaches click listeners; the three options start a share
     * using the fields already read, while the window, cancel and btn_all views only finish.
     */
    private void initViews(){
        windowView = findViewById(R.id.window);
        timelineOptionView = findViewById(R.id.ll1);
        friendOptionView = findViewById(R.id.ll2);
        systemShareOptionView = findViewById(R.id.ll3);
        cancelView = findViewById(R.id.cancel);

        // Example: contentType 2 (LOCAL_VIDEO_CONTENTTYPE) hides ll1; every other value, including
        // -1, leaves it visible.
        if(contentType==ShareConstant.LOCAL_VIDEO_CONTENTTYPE){
            timelineOptionView.setVisibility(View.GONE);
        }else{
            timelineOptionView.setVisibility(View.VISIBLE);
        }

        timelineOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTimeline();
            }
        });
        friendOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFriend();
            }
        });
        systemShareOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSystem();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button=(Button) findViewById(R.id.btn_all);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A share type matching none of the three constants hits no case, so nothing is shown or
     * hidden here and nothing is sent.
     */
    private void dispatchShareType() {
        switch (shareType) {
            case TYPE_DEFAULT:
                windowView.setVisibility(View.VISIBLE);
                break;
            case TYPE_CIRCLE:
                windowView.setVisibility(View.GONE);
                shareToTimeline();
                break;
            case TYPE_FRIEND:
                windowView.setVisibility(View.GONE);
                shareToFriend();
                break;
        }
    }

    /**
     * Chooses the chooser path by content type; cloud video goes out as text built from the server
     * reply rather than as a file or image.
     */
    private void shareViaSystem(){
        if(contentType==ShareConstant.LOCAL_PIC_CONTENTTYPE){
            //本地图片
            shareLocalImageBySystem();
        }else if(contentType==ShareConstant.LOCAL_VIDEO_CONTENTTYPE){
            //本地视频
            shareLocalVideoBySystem();
        }else if(contentType==ShareConstant.CLOUD_PIC_CONTENTTYPE){
            //云图片
            shareImageViaSystem();
        }else if(contentType==ShareConstant.CLOUD_VIDEO_CONTENTTYPE){
            //云端视频
            shareTextViaSystem();
        }else {
            Toaster.show(R.string.not_support_share_content_type);
        }
    }

    private void shareToFriend() {
        // Both checks are needed before a chat-session send; on failure only a toast is shown and
        // the activity stays open.
        if (!isWxAvailable()) {
            Toaster.show(R.string.not_install_weixin);
            return;
        }
        sendByContentType(false);
    }

    /**
     * Timeline sharing also requires the installed app's reported API level to reach
     * WX_TIMELINE_SUPPORTED_VERSION; each failed check shows its own toast and leaves the activity
     * open.
     */
    private void shareToTimeline() {
        if (!isWxAvailable()) {
            Toaster.show(R.string.not_install_weixin);
            return;
        }
        //检查版本是否支持朋友圈分享
        if (!isWxTimelineSupported()) {
            Toaster.show(R.string.cannot_share_for_version_low);
            return;
        }
        sendByContentType(true);
    }

    /**
     * The flag only selects req.scene inside each sender; contentType decides how the payload is
     * built, with local video sent as a file object and cloud video as a URL obtained from the
     * server.
     */
    private void sendByContentType(boolean shareToTimeline){
        if(contentType==ShareConstant.LOCAL_PIC_CONTENTTYPE){
            //本地图片
            sendLocalImage(shareToTimeline);
        }else if(contentType==ShareConstant.LOCAL_VIDEO_CONTENTTYPE){
            //本地视频
            sendVideoFile(shareToTimeline);
        }else if(contentType==ShareConstant.CLOUD_PIC_CONTENTTYPE){
            //云图片
            sendRemoteImage(shareToTimeline);
        }else if(contentType==ShareConstant.CLOUD_VIDEO_CONTENTTYPE){
            //云端视频
            sendVideoUrl(shareToTimeline);
        }else {
            Toaster.show(R.string.not_support_share_content_type);
        }
    }

    /**
     * 分享本地图片到微信
     *
     * @param shareToTimeline true:分享到朋友圈。false:分享到微信好友
     */
    private void sendLocalImage(boolean shareToTimeline) {
        // A missing file shows a toast and keeps the activity open; shareContent must be non-null
        // here because new File throws on a null path.
        if(!new File(shareContent).exists()){
            Toaster.show(R.string.share_failed);
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(shareContent);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is sampled from the same file with 320 passed to
        // BitmapUtil.getBitmapSample, while the full image travels by path.
        msg.setThumbImage(BitmapUtil.getBitmapSample(
                shareContent, 320));

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        // buildTransaction prefixes the type to the current millis, so a call at 1234 ms gives
        // img1234.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // Finishes right after sendReq without waiting for any response.
        finish();
    }

    /**
     * Two stages: thumbPath is loaded first as the thumbnail, and only on success does
     * sendImageBitmap load the full image at shareContent. The progress view shown when this first
     * load starts stays up until the second stage ends.
     */
    private void sendRemoteImage(final boolean shareToTimeline) {
        try {
            ImageLoader.getInstance().loadImage(thumbPath,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String arg0,
                                                       View arg1) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {
                            if (arg2 == null) {
                                hideProgressView();
                                Toaster.show(R.string.share_failed);
                            } else {
                                // The progress view is left showing here on purpose, since the
                                // second load continues the same share.
                                sendImageBitmap(shareToTimeline, arg2);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            showProgressView();
                        }

                    });
        } catch (Throwable e) {
            // An exception while starting the load is only printed; no toast is shown and the
            // activity stays open.
            e.printStackTrace();
        }

    }

    /**
     * Loads the full image and picks the WX image source in this order: the ImageLoader disk cache
     * file for shareContent, then the bitmap saved to SHARE_TEMP_CACHE_PATH plus .jpg, and only
     * when both fail the thumbnail encoded to bytes.
     */
    private void sendImageBitmap(final boolean shareToTimeline,
                                 final Bitmap thumbBitmap) {
        try {
            ImageLoader.getInstance().loadImage(shareContent,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {
                            hideProgressView();
                            if (arg2 == null) {
                                Toaster.show(R.string.share_failed);
                            } else {
                                WXImageObject imageObject = new WXImageObject();
                                File file = ImageLoader
                                        .getInstance().getDiskCache().get(
                                        shareContent);
                                if (file != null && file.exists()) {
                                    imageObject.imagePath = file
                                            .getAbsolutePath();
                                } else {
                                    File saveFile = null;
                                    // Every share uses this same fixed path, so each save
                                    // overwrites the file written by the previous one.
                                    String savePath = (Base.SHARE_TEMP_CACHE_PATH + ".jpg");
                                    if (BitmapUtil.saveImage(arg2,
                                            savePath)) {
                                        saveFile = new File(savePath);
                                    }
                                    if (saveFile != null && saveFile.exists()) {
                                        imageObject.imagePath = saveFile
                                                .getAbsolutePath();
                                    } else {
                                        // Last resort: the image data comes from the already
                                        // loaded thumbnail bitmap, encoded by convertBitmap2Bytes,
                                        // so it is embedded in the message instead of passed by
                                        // path.
                                        imageObject.imageData = convertBitmap2Bytes(thumbBitmap);
                                    }
                                }

                                WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = imageObject;
								// 缩略图
								Bitmap thumbBmp = BitmapUtil
										.getCompressedBitmap(
												thumbBitmap,
												320);
                                // Recycled only after saveImage may have written it, because a
                                // recycled bitmap can no longer be compressed or drawn.
                                arg2.recycle();
								msg.setThumbImage(thumbBmp);
								SendMessageToWX.Req req=new SendMessageToWX.Req();
								req.transaction = buildTransaction("img");
								req.message = msg;
								req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
								wxApi.sendReq(req);
                                finish();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }
                    });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local video as a file object. The server is still queried, with empty img and
     * content, length 0 and type 3, only for a title and description; empty values fall back to
     * shareTitle and shareDesc.
     */
    private void sendVideoFile(final boolean shareToTimeline) {
        showProgressView();
        GetShareContentReq getShareContentReq = new GetShareContentReq();
        getShareContentReq.setImg("");
        getShareContentReq.setContent("");
        getShareContentReq.setLength(0);
        getShareContentReq.setType("3");
        ApiHelper.getInstance().getShareContent(getShareContentReq,"ShareEntryActivity", new Response.Listener<ShareContentRsp>() {

            @Override
            public void onResponse(ShareContentRsp response) {
                hideProgressView();
                // A null response or null data just hides the progress view; nothing is sent, no
                // toast is shown and the activity stays open.
                if(response != null){
                    if(response.getData() != null){
                        String title = response.getData().getTitle();
                        String desc = response.getData().getDesc();
                        if(TextUtils.isEmpty(title)){
                            title = shareTitle;
                        }
                        if(TextUtils.isEmpty(desc)){
                            desc = shareDesc;
                        }

                        WXFileObject fileObject = new WXFileObject();
                        fileObject.filePath = shareContent;

                        WXMediaMessage msg = new WXMediaMessage(fileObject);
                        msg.title = title;
                        msg.description = desc;

                        // The thumbnail at thumbPath is decoded and scaled to 150x150; if it
                        // cannot be decoded the share is reported as failed.
                        Bitmap originBitmap = BitmapUtil.decodeFile(thumbPath);
                        if (originBitmap == null) {
                            Toaster.show(R.string.share_failed);
                            return;
                        }

                        // Fixed 150x150 thumbnail; the decoded original is recycled once scaled,
                        // since only the scaled copy is encoded into thumbData.
                        Bitmap thumBmp = Bitmap.createScaledBitmap(originBitmap, 150, 150, true);
                        originBitmap.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumBmp, true);
                        SendMessageToWX.Req req=new SendMessageToWX.Req();
                        req.transaction = buildTransaction("video");
                        req.message = msg;
                        req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline
                                : SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                        ShareEntryActivity.this.finish();

                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressView();
                // The toast text comes from VolleyErrorHelper, with share_failed_server_error
                // passed as the fallback message.
                Toaster.show(VolleyErrorHelper.getMessage(ShareEntryActivity.this, error, getResources().getString(R.string.share_failed_server_error)));
            }

        });
    }

    /**
     * Cloud video: loads thumbPath first, then sends a type 1 request with the thumbnail path,
     * content and length, and shares a WX video object pointing at the URL from the reply. The
     * progress view, shown when the image load starts, stays up until the server answers or an
     * error ends the chain.
     */
    private void sendVideoUrl(final boolean shareToTimeline) {
        try {
            ImageLoader.getInstance().loadImage(thumbPath,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String arg0,
                                                       View arg1) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      final Bitmap bitmap) {
                            if (bitmap == null) {
                                Toaster.show(R.string.share_failed);
                                hideProgressView();
                            } else {

                                GetShareContentReq getShareContentReq = new GetShareContentReq();
                                getShareContentReq.setImg(thumbPath);
                                getShareContentReq.setContent(shareContent);
                                getShareContentReq.setLength(contentLength);
                                getShareContentReq.setType("1");
                                // The request is made only once the thumbnail bitmap exists, so a
                                // failed image load never reaches the server.
                                ApiHelper.getInstance().getShareContent(getShareContentReq,"ShareEntryActivity", new Response.Listener<ShareContentRsp>() {

                                    @Override
                                    public void onResponse(ShareContentRsp response) {
                                        hideProgressView();
                                        if(response != null){
                                            if(response.getData() != null){
                                                String backContent = response.getData().getUrl();
                                                String title = response.getData().getTitle();
                                                String desc = response.getData().getDesc();
                                                if(TextUtils.isEmpty(title)){
                                                    title = shareTitle;
                                                }
                                                if(TextUtils.isEmpty(desc)){
                                                    desc = shareDesc;
                                                }

                                                WXVideoObject videoObject = new WXVideoObject();
                                                // The shared URL is the one returned by the server,
                                                // not shareContent itself.
                                                videoObject.videoUrl = backContent;
                                                WXMediaMessage msg = new WXMediaMessage(videoObject);
                                                msg.title = title;
                                                msg.description = desc;
                                                // bitmap is final so this nested listener can use
                                                // it; it is scaled to 150x150 and recycled before
                                                // the scaled copy is encoded.
                                                Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                                bitmap.recycle();
                                                msg.thumbData = Util.bmpToByteArray(thumBmp, true);
                                                SendMessageToWX.Req req=new SendMessageToWX.Req();
                                                req.transaction = buildTransaction("video");
                                                req.message = msg;
                                                req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline
                                                        : SendMessageToWX.Req.WXSceneSession;
                                                wxApi.sendReq(req);
                                                finish();

                                            }

                                        }

                                    }

                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideProgressView();
                                        Toaster.show(VolleyErrorHelper.getMessage(ShareEntryActivity.this, error, getResources().getString(R.string.share_failed_server_error)));

                                    }

                                });

                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            showProgressView();
                        }

                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Byte size of a bitmap: getByteCount from API 12 on, otherwise row bytes times height; a
     * 100x100 ARGB_8888 bitmap has 400 row bytes and gives 40000.
     */
    public long getBitmapsize(Bitmap bitmap) {
        // 获取bitmap的字节大小
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private boolean isWxAvailable(){
        // True only when the app is installed and also reports support for the API.
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    private boolean isWxTimelineSupported(){
        // True when the reported level is at least the threshold, so an equal level passes.
        return !(wxApi.getWXAppSupportAPI() < ShareConstant.WX_TIMELINE_SUPPORTED_VERSION);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millis; otherwise the type is prefixed, so video at 1234 ms
        // gives video1234. Two calls with the same type in the same millisecond produce the same
        // tag.
        return null == type ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public byte[] convertBitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 85 has no effect; the whole encoded image is held
        // in memory and returned.
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
        byte[] result = output.toByteArray();
        return result;
    }

    private void shareLocalImageBySystem(){

        File imageFile = new File(shareContent);
        if(!imageFile.exists()){
            Toaster.show(R.string.share_failed);
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(imageFile));
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
        finish();
    }

    private void shareLocalVideoBySystem(){

        File videoFile = new File(shareContent);
        if(!videoFile.exists()){
            Toaster.show(R.string.share_failed);
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(videoFile));
        shareIntent.setType("video/*");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Loads the cloud image, then finds a file for the chooser: a copy of the disk-cache file with
     * .jpg appended, else the loaded bitmap saved to the fixed temp path. When neither file exists
     * a toast is shown and the activity stays open.
     */
    private void shareImageViaSystem(){
        try {
            ImageLoader.getInstance().loadImage(shareContent,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingComplete(String arg0, final View arg1,
                                                      Bitmap arg2) {
                            hideProgressView();
                            if (arg2 == null) {
                                Toaster.show(R.string.share_failed);
                                return;
                            } else {

                                File file = null;
                                DiskCache dc = ImageLoader.getInstance().getDiskCache();
                                if (dc != null) {
                                    file = dc.get(shareContent);
                                    if (file != null && file.exists()) {
                                        String dest = file.getAbsolutePath() + ".jpg";
                                        // A failed copy sets file to null, so the save fallback
                                        // below runs instead of sharing the uncopied cache file.
                                        if (com.minonix.aklpudding.util.Util.copyFile(file.getAbsolutePath(), dest)) {
                                            file = new File(dest);
                                        }else{
                                            file = null;
                                        }
                                    }
                                }

                                // Reached when there is no disk cache, no cached entry for
                                // shareContent, or the copy failed.
                                if (file == null || !file.exists()) {
                                    String savePath = (Base.SHARE_TEMP_CACHE_PATH + ".jpg");
                                    if (BitmapUtil.saveImage(arg2, savePath)) {
                                        file = new File(savePath);
                                    }
                                }

                                if (file != null && file.exists()) {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(file));
                                    shareIntent.setType("image/*");
                                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
                                    finish();
                                } else {
                                    Toaster.show(R.string.share_failed);
                                    return;
                                }
                            }
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            hideProgressView();
                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            showProgressView();
                        }

                    });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloud video through the chooser: sends the same type 1 request as sendVideoUrl, then shares
     * plain text made of the returned title, or shareTitle when it is empty, with the URL appended
     * directly, so title T and URL U give TU.
     */
    private void shareTextViaSystem(){
        showProgressView();
        GetShareContentReq getShareContentReq = new GetShareContentReq();
        getShareContentReq.setImg(thumbPath);
        getShareContentReq.setContent(shareContent);
        getShareContentReq.setLength(contentLength);
        getShareContentReq.setType("1");
        ApiHelper.getInstance().getShareContent(getShareContentReq,"ShareEntryActivity", new Response.Listener<ShareContentRsp>() {

            @Override
            public void onResponse(ShareContentRsp response) {
                hideProgressView();
                if(response != null){
                    if(response.getData() != null){
                        String backContent = response.getData().getUrl();
                        String title = response.getData().getTitle();
                        response.getData().getDesc();
                        if(TextUtils.isEmpty(title)){
                            title = shareTitle + backContent;
                        }else{
                            title = title + backContent;
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        // Subject and text both carry the same combined string.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                        shareIntent.setType("text/plain");
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
                    }

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressView();
                Toaster.show(VolleyErrorHelper.getMessage(ShareEntryActivity.this, error, getResources().getString(R.string.share_failed_server_error)));
            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }

    /**
     * Creates the dialog on first use and skips showing it once the activity is finishing, since
     * its window is going away.
     */
    public void showProgressView() {
        if (progressView == null) {
            progressView = new ProgressView(this, "正在分享…");
        }
        if (!this.isFinishing()) {
            progressView.show();
        }
    }

    /**
     * Hides only a dialog that exists and not while finishing; the instance is kept so the next
     * show reuses it.
     */
    public void hideProgressView() {
        if (progressView != null) {
            if (!this.isFinishing()) {
                progressView.hide();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hidden on stop so the dialog does not stay up while the activity is off screen, for
        // example after the chooser has opened.
        hideProgressView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerApp in onCreate, so the id stays registered only for the life of this
        // activity.
        wxApi.unregisterApp();
    }
}
