/*
 * Gathers the app's screen launches and broadcasts into static helpers. Each screen helper builds
 * an explicit Intent for one activity and adds the extras that screen reads by key. It then passes
 * the intent to IntentUtils or starts it directly. Each send helper fires a broadcast whose action
 * string must match the receiver's filter exactly. Camera, gallery pick, crop and QR scan results
 * come back to the caller's onActivityResult, tagged with the request-code constants. Logout is
 * the one multi-step flow: it clears notifications, may call the server behind a progress view,
 * then opens login and clears cached account data and shared preferences.
 */
package com.minonix.aklpudding.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.AddSuccessActivity;
import com.minonix.aklpudding.activity.AgreementActivity;
import com.minonix.aklpudding.activity.ConfigAfterActivity;
import com.minonix.aklpudding.activity.CropImageActivity;
import com.minonix.aklpudding.activity.ForgetPwdCodeActivity;
import com.minonix.aklpudding.activity.ForgetPwdPhoneActivity;
import com.minonix.aklpudding.activity.GalleryActivity;
import com.minonix.aklpudding.activity.HabitEditActivity;
import com.minonix.aklpudding.activity.HabitTrainingActivity;
import com.minonix.aklpudding.activity.InfoActivity;
import com.minonix.aklpudding.activity.LoginActivity;
import com.minonix.aklpudding.activity.MemberManagerActivity;
import com.minonix.aklpudding.activity.MsgCenterActivity;
import com.minonix.aklpudding.activity.NearTTSActivity;
import com.minonix.aklpudding.activity.OpinionActivity;
import com.minonix.aklpudding.activity.PicReviewActivity;
import com.minonix.aklpudding.activity.PreAddPuddingActivity;
import com.minonix.aklpudding.activity.PreLoginActivity;
import com.minonix.aklpudding.activity.QueAndAnsActivity;
import com.minonix.aklpudding.activity.QueAndAnswerListActivity;
import com.minonix.aklpudding.activity.RegisterInputVCodeActivity;
import com.minonix.aklpudding.activity.RegisterSuccessActivity;
import com.minonix.aklpudding.activity.RequestVideoActivity;
import com.minonix.aklpudding.activity.MinonixVideoActivity;
import com.minonix.aklpudding.activity.SettingAboutActivity;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.activity.SettingSoundActivity;
import com.minonix.aklpudding.activity.SettingUserActivity;
import com.minonix.aklpudding.activity.UpdatePasswordActivity;
import com.minonix.aklpudding.activity.UpdatePhoneActivity;
import com.minonix.aklpudding.activity.UpgradeDialog;
import com.minonix.aklpudding.configwifi.ui.AddBabyInfoActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFifthActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFirstActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFourthActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiSecondActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiThirdActivity;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivity;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsSettingActivity;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.ui.PuddingGalleryActivity;
import com.minonix.aklpudding.gallery.ui.PuddingGalleryDetailActivity;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.model.CheckMasterRsp;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.playlist.ui.PlayListActivity;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;
import com.minonix.aklpudding.receiver.NetWorkBroadCastReceiver;
import com.minonix.aklpudding.share.ShareEntryActivity;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.videoplayer.ui.PuddingVideoPlayerActivity;
import com.minonix.aklpudding.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static members and no instance state, and every helper builds a fresh Intent per
 * call, so the helpers can be called in any order and from any screen.
 */
public class IntentUtil {
    /**
     * Request codes come in blocks by hundreds: 3xx for the sound constants, 2xx for camera, media
     * pick and crop, and 4xx for master, install and scan. A caller's onActivityResult tells
     * results apart only by these numbers, so each must stay distinct from the others and from any
     * code the caller uses itself.
     */
    public static final int INTENT_SOUND_VOLUME = 300;
    public static final int INTENT_SOUND_BEEP = 301;
    /**
     * Tags the camera result; the picture itself is written to the file handed to
     * startToCameraActivity, not returned in the result intent.
     */
    public static final int INTENT_IMAGE_CAMERA = 200;
    public static final int INTENT_IMAGE_MEDIA = 201;
    public static final int INTENT_IMAGE_CROPED = 202;
    public static final int INTENT_MASTER_DETAIL = 400;
    public static final int INTENT_ADB_INSTALL_ADD_MASTER = 401;
    /**
     * Tags the result of showCapture, so the scanned data reaches the caller's onActivityResult
     * with requestCode 402.
     */
    public static final int INTENT_SCANNIN_GREQUEST_CODE = 402;

    /**
     * Screen helpers build an explicit intent and leave the launch to IntentUtils instead of
     * calling act.startActivity themselves.
     */
    public static void showUpdatePhoneActivity(Activity act) {
        Intent it = new Intent(act, UpdatePhoneActivity.class);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void showUpdatePwdActivity(Activity act) {
        Intent it = new Intent(act, UpdatePasswordActivity.class);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * Where a helper passes true or false as a third argument, it is forwarded to
     * IntentUtils.startActivity unchanged, and its effect is decided there.
     */
    public static void startSettingUserActivity(Activity act) {
        Intent it = new Intent(act, SettingUserActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void showCapture(Activity act) {
        Intent it = new Intent(act, CaptureActivity.class);
        IntentUtils.getInstance().startActivityForResult(act, it, INTENT_SCANNIN_GREQUEST_CODE);
    }

    /**
     * The Context may be the application rather than an Activity, and Android refuses to start an
     * activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK, which is why all three
     * home-page helpers set it. setFlags replaces any flag already on the intent.
     */
    public static void showHomePageActivity(Context act) {
        Intent it = new Intent(act, HomePageActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * Same launch as the one-argument form plus a boolean under EXTRA_NEED_REFRESH; the
     * one-argument form sets no such extra, so the home page finds it absent rather than false.
     */
    public static void showHomePageActivity(Context act, boolean isNeedRefresh) {
        Intent it = new Intent(act, HomePageActivity.class);
        it.putExtra("EXTRA_NEED_REFRESH", isNeedRefresh);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * Puts its flag under key_baby_info_changed instead of EXTRA_NEED_REFRESH; the two keys are
     * independent, and a launch through this method carries no refresh extra.
     */
    public static void showHomePageActivityBabyInfoChanged(Context act, boolean flag) {
        Intent it = new Intent(act, HomePageActivity.class);
        it.putExtra("key_baby_info_changed", flag);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * Defaults logoutFlag to false, a login not reached by logging out; the logout flow below is
     * what passes true.
     */
    public static void showLoginActivity(Activity act) {
        showLoginActivity(act, false);
    }

    /**
     * 启动登录的页面
     *
     * @param act
     * @param logoutFlag 是否是注销的
     */
    public static void showLoginActivity(Activity act, boolean logoutFlag) {
        Intent it = new Intent(act, LoginActivity.class);
        it.putExtra("EXTRA_START_LOGIN_FOR_LOGOUT", logoutFlag);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void showRegisterInputActivity(Activity act) {
        // Passes a null phone number, so EXTRA_PHONE is present in the intent but holds null.
        showRegisterInputActivity(act, null);
    }

    public static void showRegisterInputActivity(Activity act, String phoneNum) {
        Intent it = new Intent(act, RegisterInputVCodeActivity.class);
        it.putExtra("EXTRA_PHONE", phoneNum);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * 启动相机
     *
     * @param act
     * @param photo
     */
    public static void startToCameraActivity(Activity act, File photo) {
        // The camera app writes the full-size picture into photo through EXTRA_OUTPUT instead of
        // returning it in the result. The caller must therefore keep the File to read the image
        // once onActivityResult reports INTENT_IMAGE_CAMERA. Uri.fromFile builds a file URI from
        // the path exactly as given.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        IntentUtils.getInstance().startActivityForResult(act, intent, INTENT_IMAGE_CAMERA);
    }

    /**
     * 启动相册
     *
     * @param act
     */
    public static void startToMediaActivity(Activity act) {
        // Picks from the external-storage image collection, where user photos are kept. The result
        // arrives with INTENT_IMAGE_MEDIA.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        IntentUtils.getInstance().startActivityForResult(act, pickIntent, INTENT_IMAGE_MEDIA);
    }

    /**
     * 启动裁剪页面
     *
     * @param act
     * @param imagePath
     */
    public static void showCropImageActivity(Activity act, String imagePath) {
        // The crop screen gets the source path under EXTRA_IMAGE; its result returns to act with
        // INTENT_IMAGE_CROPED, 202.
        Intent it = new Intent(act, CropImageActivity.class);
        it.putExtra("EXTRA_IMAGE", imagePath);
        IntentUtils.getInstance().startActivityForResult(act, it, INTENT_IMAGE_CROPED);
    }

    /**
     * 安装应用
     *
     * @param filePath
     */
    public static void installApplication(String filePath) {
        // Launched from the application object, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // required for the start to be accepted. The package-archive MIME type is what routes the
        // file URI to the system package installer.
        MLog.logd("start to install " + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        GlobalApplication.mApp.startActivity(intent);
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    public static void openBrowser(String url) {
        // Uri.parse does not validate the string, so a malformed URL reaches startActivity
        // unchanged. If no installed app handles the view intent, ActivityNotFoundException is not
        // caught here and reaches the caller. NEW_TASK is needed because the application context
        // starts it.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.mApp.startActivity(it);
    }

    public static void sendLoginBroadcast() {
        // Any exception while sending is printed and dropped, so callers never see a failure from
        // this broadcast.
        try {
            Intent it = new Intent();
            it.setAction(".action.Login");
            GlobalApplication.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRefreshGalleryBroadcast(String imgPath) {
        try {
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the single
            // file at imgPath, so a freshly saved image shows up in gallery apps. A null path
            // makes new File throw inside the try, and that is only printed.
            Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            it.setData(Uri.fromFile(new File(imgPath)));
            GlobalApplication.mApp.sendBroadcast(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     *
     * @param act
     * @param clean 为 true 时不请求服务器，直接清除本地数据
     */
    public static void logout(final Activity act, boolean clean) {
        // Notifications are cleared before either path runs, so both a local-only and a server
        // logout remove them.
        NotifyUtil.clearAllNotify();
        // With clean true the server is not contacted and no progress view appears; local cleanup
        // happens at once and the method returns.
        if (clean) {
            clearSessionAndShowLogin(act);
            return;
        }
        // An empty request object is sent. Both callbacks capture act and progressView, so act is
        // held until the request answers and the delayed step has run.
        JuanReqData reqData = new JuanReqData();
        final ProgressView progressView = new ProgressView(act, R.string.loggouting);
        progressView.show();
        // Each callback hides the progress view first, then posts the rest 200 ms later on a new
        // Handler tied to the Looper of the thread running the callback.
        ApiHelper.getInstance().logout(reqData, "IntentUtil",
                new Response.Listener<JuanRspData>() {
                    @Override
                    public void onResponse(JuanRspData juanRspData) {
                        progressView.hide();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Success path: opens login in logout mode and tells
                                // finishActivity receivers to close. It then clears cached account
                                // data and shared preferences. The finish broadcast goes through
                                // LocalBroadcastManager, so only receivers registered there get
                                // it.
                                showLoginActivity(act, true);
                                LocalBroadcastManager.getInstance(GlobalApplication.mApp)
                                        .sendBroadcast(
                                                new Intent(".action.receiver.finishActivity"));
                                AccountUtil.clearCache();
                                FileUtil.cleanSharedPreference();
                            }
                        }, 200);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressView.hide();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Error path: a failed server logout still logs the user out
                                // locally through the shared cleanup, but sends no finishActivity
                                // broadcast.
                                clearSessionAndShowLogin(act);
                            }
                        }, 200);
                    }
                });
    }

    /**
     * Shared end step of logout: starts login with logoutFlag true, then clears the account cache
     * and shared preferences, login first and data second.
     */
    private static void clearSessionAndShowLogin(final Activity act) {
        showLoginActivity(act, true);
        AccountUtil.clearCache();
        FileUtil.cleanSharedPreference();
    }

    /**
     * 启动升级提示框
     *
     * @param context
     * @param appUpdateRsp
     * @param masterUpdateRsp
     */
    public static final void startUpgradeDialog(Context context, CheckUpdateRsp appUpdateRsp,
                                                CheckMasterRsp masterUpdateRsp, Boolean onlyForceUpdate) {
        // The flag lets the context be the application, and either update response may be null
        // because each is stored as given. Any exception while building or starting the intent is
        // printed and swallowed, so a failed launch shows nothing and throws nothing.
        try {
            Intent intent = new Intent(context, UpgradeDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_CHECK_APP_UPDATE_DATA", appUpdateRsp);
            intent.putExtra("EXTRA_CHECK_MASTER_UPDATE_DATA", masterUpdateRsp);
            // onlyForceUpdate is a boxed Boolean. Java picks the Serializable putExtra overload
            // for it, so the value may be null and is stored as an object rather than a primitive.
            intent.putExtra("KEY_IS_ONLY_FORCE_UOPDATE", onlyForceUpdate);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startMemberManagerActivity(Activity act) {
        Intent it = new Intent(act, MemberManagerActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startSettingNomalActivity(Activity act) {
        Intent it = new Intent(act, SettingNomalActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startHabitTrainingActivity(Activity act) {
        Intent it = new Intent(act, HabitTrainingActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void showMsgCenterActivity(Activity act) {
        Intent it = new Intent(act, MsgCenterActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    /**
     * The URL list and the current index travel as separate extras; current is passed as given,
     * with no check against the list's size.
     */
    public static void showGalleryActivity(Context act, ArrayList<String> list, int current) {
        Intent it = new Intent(act, GalleryActivity.class);
        it.putExtra("EXTRA_URLS", list);
        it.putExtra("EXTRA_CURRENT_ITEM", current);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void showPicReviewActivity(Context act, ArrayList<String> list) {
        Intent it = new Intent(act, PicReviewActivity.class);
        it.putExtra("EXTRA_URLS", list);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * Defaults masterId to null, so EXTRA_MASTER_ID is present in the intent but holds null.
     */
    public static void startAddBabyInfoActivity(Activity act, int initFlag) {
        startAddBabyInfoActivity(act, initFlag, null);
    }

    /**
     * 启动补充宝贝信息界面
     *
     * @param initFlag 启动标志
     */
    public static void startAddBabyInfoActivity(Activity act, int initFlag, String masterId) {
        Intent it = new Intent(act, AddBabyInfoActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        it.putExtra("EXTRA_MASTER_ID", masterId);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * 启动免责声明页面
     *
     * @param flag
     */
    public static void showAgreementActivity(Activity act, int flag, boolean isClose) {
        Intent it = new Intent(act, AgreementActivity.class);
        // flag is stored under EXTRA_DISCLAIMER, and isClose goes to IntentUtils as its third
        // argument unchanged.
        it.putExtra("EXTRA_DISCLAIMER", flag);
        IntentUtils.getInstance().startActivity(act, it, isClose);
    }

    /**
     * 习惯训练编辑内容
     *
     * @param habitData
     */
    public static void showHabitEditActivity(Activity act, HabitData habitData) {
        Intent intent = new Intent(act, HabitEditActivity.class);
        // HabitData is placed whole into the intent, so its type must be one putExtra accepts, and
        // the editor reads it back from EXTRA_HABIT_EDIT_CONTENT.
        intent.putExtra("EXTRA_HABIT_EDIT_CONTENT", habitData);
        IntentUtils.getInstance().startActivity(act, intent);
    }

    /**
     * 显示登录前的页面
     *
     * @param act
     */
    public static void showPreLoginActivity(Activity act) {
        Intent it = new Intent(act, PreLoginActivity.class);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * 注册成功界面
     *
     * @param act
     */
    public static void showRegisterSuccessActivity(Activity act) {
        Intent it = new Intent(act, RegisterSuccessActivity.class);
        IntentUtils.getInstance().startActivity(act, it);
    }

    /**
     * 忘记密码界面
     *
     * @param act
     */
    public static void showForgetPwdPhoneActivity(Activity act) {
        Intent it = new Intent(act, ForgetPwdPhoneActivity.class);
        IntentUtils.getInstance().startActivity(act, it, false);
    }

    public static void showOpinionActivity(Activity act) {
        Intent intent = new Intent(act, OpinionActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, true);
    }

    /**
     * 忘记密码验证码界面
     *
     * @param act
     */
    public static void showForgetPwdCodeActivity(Activity act, String phoneNum) {
        // Uses the same EXTRA_PHONE key as the registration screen, here with the third
        // IntentUtils argument false.
        Intent it = new Intent(act, ForgetPwdCodeActivity.class);
        it.putExtra("EXTRA_PHONE", phoneNum);
        IntentUtils.getInstance().startActivity(act, it, false);
    }

    public static void showPreAddPuddingActivity(Activity act) {
        Intent intent = new Intent(act, PreAddPuddingActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    public static void showSettingAboutActivity(Activity act) {
        Intent intent = new Intent(act, SettingAboutActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    public static void showInfoActivity(Activity act) {
        Intent intent = new Intent(act, InfoActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    public static void showConfigAfterActivity(Activity act) {
        Intent intent = new Intent(act, ConfigAfterActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    public static void showAddSuccessActivity(Activity act) {
        Intent intent = new Intent(act, AddSuccessActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    /**
     * 启动跳转到系统的相册页面，并点开相册文件夹
     *
     * @param act
     */
    public static void showSystemGalleryActivity(Activity act) {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Started with act.startActivity directly instead of IntentUtils, as the other system-app
        // launches further down are.
        act.startActivity(intent);
    }

    public static void showPuddingGalleryActivity(Activity act, String from) {
        Intent intent = new Intent(act, PuddingGalleryActivity.class);
        // from is stored under EXTRA_LAUNCHER_FROM, the key the detail screen and the video screen
        // also use for their caller.
        intent.putExtra("EXTRA_LAUNCHER_FROM", from);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    public static void showPuddingGalleryDetailActivity(Activity act, int position, ArrayList<MinonixImageEntity> list, String from) {
        Intent intent = new Intent(act, PuddingGalleryDetailActivity.class);
        intent.putExtra("EXTRA_POSITION", position);
        intent.putExtra("EXTRA_LAUNCHER_FROM", from);
        // putParcelableArrayListExtra requires MinonixImageEntity to implement Parcelable;
        // position and from go in as plain extras beside the list.
        intent.putParcelableArrayListExtra("EXTRA_LIST", list);
        IntentUtils.getInstance().startActivity(act, intent, false);
    }

    /**
     * 跳转到系统的视频播放器
     *
     * @param activity
     * @param path
     */
    public static void showSystemVideoPlayerActivity(Activity activity, String path) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        it.putExtra("oneshot", 0);
        it.putExtra("configchange", 0);
        it.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        activity.startActivity(it);
    }

    public static void showPuddingVideoPlayerActivity(Activity activity, String path) {
        Intent it = new Intent(activity, PuddingVideoPlayerActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The path reaches the in-app player as a plain string under EXTRA_PATH, not as a URI.
        it.putExtra("EXTRA_PATH", path);
        activity.startActivity(it);
    }

    public static void showSystemWebVideoPlayerActivity(Activity activity, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same as the local-file variant, but for a remote URL parsed as is, with no oneshot or
        // configchange extras.
        it.setDataAndType(Uri.parse(url), "video/*");
        activity.startActivity(it);
    }

    public static void showFamilyDynamicsActivity(Activity act) {
        Intent it = new Intent(act, FamilyDynamicsActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void showFamilyDynamicsSettingActivity(Activity act) {
        Intent it = new Intent(act, FamilyDynamicsSettingActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void showShareEntryActivity(Activity activity, String title,
                                              String description, String mediaUrl, String mThumbImagePath,
                                              int contentType, int shareType) {
        // Defaults style to 1 and forwards every other argument unchanged.
        showShareEntryActivity(activity, 1, title, description, mediaUrl, mThumbImagePath, contentType, shareType);
    }

    public static void showShareEntryActivity(Activity activity, int style, String title,
                                              String description, String mediaUrl, String mThumbImagePath,
                                              int contentType, int shareType) {
        // The keys do not mirror the parameter names: mediaUrl goes under EXTRA_CONTENT, shareType
        // under EXTRA_LENGTH and style under share_ty0pe, so the share screen must read these
        // exact keys.
        Intent tintent = new Intent(activity, ShareEntryActivity.class);
        tintent.putExtra("EXTRA_TITLE", title);
        tintent.putExtra("EXTRA_DESC", description);
        tintent.putExtra("EXTRA_CONTENT", mediaUrl);
        tintent.putExtra("EXTRA_THUMB_PATH", mThumbImagePath);
        tintent.putExtra("EXTRA_CONTENTTYPE", contentType);
        tintent.putExtra("EXTRA_LENGTH", shareType);
        tintent.putExtra("share_ty0pe", style);
        activity.startActivity(tintent);
    }

    public static void showSettingSoundActivity(Activity act) {
        Intent intent = new Intent(act, SettingSoundActivity.class);
        IntentUtils.getInstance().startActivity(act, intent, true);
    }

    /**
     * The broadcasts from here on go through the application context. A receiver gets one only if
     * it registers for the exact action string, leading dot included.
     */
    public static void sendSensorMove() {
        Intent it = new Intent(".action.sensor.move");
        GlobalApplication.mApp.sendBroadcast(it);
    }

    public static void sendMotionDetection() {
        Intent it = new Intent(".action.Motion.Detection");
        GlobalApplication.mApp.sendBroadcast(it);
    }

    public static void sendReceiverPushMsg() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.push.msg"));
    }

    public static void sendReceiverMasterUpdate() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.MasterUpdated"));
        MLog.logd("send broadcast:ACTION_BROADCAST_MASTER_UPDATED");
    }

    public static void sendReceiverMasterInvated(String content) {
        Intent intent = new Intent(".action.MasterInvated");
        // content rides under EXTRA_CONTENT; only this and the push-id, skill, token and update
        // senders attach extras at all.
        intent.putExtra("EXTRA_CONTENT", content);
        GlobalApplication.mApp.sendBroadcast(intent);
        MLog.logd("send broadcast:ACTION_BROADCAST_MASTER_INVATED");
    }

    public static void sendReceiverMasterRemoved() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.MasterRemoved"));
    }

    public static void sendReceiverFinishHome() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.FinishHome"));
    }

    public static void sendReceiverHaveDevice() {
        GlobalApplication.mApp.sendBroadcast(new Intent(
                ".action.receiver.addNewDevice"));
    }

    /**
     * 通知更新网络状态
     */
    public static void sendReceiverNetChanged() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.netChanged"));
    }

    public static void sendReceiverUpdateMasterDetail() {
        GlobalApplication.mApp.sendBroadcast(new Intent(
                ".action.receiver.updateMasterDetail"));
    }

    public static void sendReceiverUpdateSetting() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.updateSetting"));
    }

    public static void sendReceiverMasterOnline() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.masterOnline"));
    }

    public static void sendReceiverMasterOffline() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.masterOffline"));
    }

    public static void sendReceiverHallOpen() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.hallOpen"));
    }

    public static void sendReceiverHallClose() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.hallClose"));
    }

    public static void sendReceiverAutoDefenceOn() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.autoDefenceOn"));
    }

    public static void sendReceiverAutoDefenceOff() {
        GlobalApplication.mApp
                .sendBroadcast(new Intent(".action.receiver.autoDefenceOFF"));
    }

    public static void sendReceiverUpdateMasterStatus() {
        // Both overloads share this action. Only the second adds EXTRA_PUSH_ID, so a receiver sees
        // the extra absent when the no-argument form was used.
        Intent intent = new Intent("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    public static void sendReceiverUpdateMasterStatus(int pushId) {
        Intent intent = new Intent("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        intent.putExtra("EXTRA_PUSH_ID", pushId);
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    public static void sendReceiverSkillUpdate(String name, int value) {
        Intent intent = new Intent();
        intent.setAction(".action.receiver.updateSkillDownload");
        intent.putExtra("EXTRA_UPDATE_SKILL_NAME", name);
        // value is scaled by 3.6 and truncated toward zero: 50 becomes 180, 100 becomes 360, 1
        // becomes 3 and -1 becomes -3. The product is a double, so a value above about 596 million
        // clamps to Integer.MAX_VALUE when cast.
        intent.putExtra("EXTRA_UPDATE_SKILL_VALUE", (int) (value * 3.6));
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    public static void sendReceiverTokenInvalid() {
        // Both token senders carry EXTRA_LOGOUT true and differ only in action, so a receiver
        // tells an expired token from a login elsewhere by action alone.
        Intent broadcast = new Intent(".action.token.timeout");
        broadcast.putExtra("EXTRA_LOGOUT", true);
        GlobalApplication.mApp.sendBroadcast(broadcast);
    }

    public static void sendReceiverTokenInvalidWithHasOtherLogin() {
        Intent broadcast = new Intent(".action.token.has_other_login");
        broadcast.putExtra("EXTRA_LOGOUT", true);
        GlobalApplication.mApp.sendBroadcast(broadcast);
    }

    public static void sendMasgterIsOldVersion() {
        Intent intent = new Intent(".action.receiver.master.is.older.version");
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    public static void sendMasgterIsDormantPosted() {
        Intent intent = new Intent(".action.receiver.master.is.dormant.posted");
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    public static void sendReceiverNightModeUpdate() {
        GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.nightmodeupdate"));
        MLog.logd("send broadcast:ACTION_BROADCAST_NIGHT_MODE_UPDATE");
    }

    public static void sendReceiverHomePageCenterAdapterUpdate() {
        // Sent through LocalBroadcastManager, unlike its neighbours, so only receivers registered
        // with LocalBroadcastManager get it; one registered on a Context will not.
        LocalBroadcastManager.getInstance(GlobalApplication.mApp).sendBroadcast(new Intent("BROADCAST_UPDATE_HOMEPAGECENTER_FRAGMENT"));
        MLog.logd("send broadcast:ACTION_BROADCAST_NIGHT_MODE_UPDATE");
    }

    public static void sendReceiverHomePageCenterShowOperation() {
        GlobalApplication.mApp.sendBroadcast(new Intent("BROADCAST_GUIDE_SHOWED"));
        MLog.logd("send broadcast:BROADCAST_GUIDE_SHOWED");
    }

    public static void startNetworkService(Context context) {
        // Forwards straight to NetWorkBroadCastReceiver with only the context, leaving delay and
        // flags to that overload.
        NetWorkBroadCastReceiver.sendNetWorkBroadCast(context);
    }

    /**
     * 发送网络操作的广播
     *
     * @param context
     * @param timeDelay
     * @param isPing
     */
    public static void startNetworkService(Context context, int timeDelay, boolean isPing) {
        // isPing is forwarded into the isCheckStatic position, and wifiConnectInfo defaults to
        // null.
        startNetworkService(context, timeDelay, isPing, null);
    }

    /**
     * 发送网络操作的广播
     *
     * @param context
     * @param timeDelay
     * @param isCheckStatic
     * @param wifiConnectInfo
     */
    public static void startNetworkService(Context context, int timeDelay, boolean isCheckStatic,
                                           String wifiConnectInfo) {
        NetWorkBroadCastReceiver.sendNetWorkBroadCast(context, timeDelay, isCheckStatic, wifiConnectInfo);
    }

    /**
     * 启动答题的界面
     *
     * @param act
     */
    public static void startQueAndAnsActivity(Activity act, ResponseListData responseListData) {
        Intent it = new Intent(act, QueAndAnsActivity.class);
        it.putExtra("EXTRA_RESPONSELIST_DATA", responseListData);
        // Uses request code 0 rather than one of the constants above, so the answer screen's
        // result arrives in act's onActivityResult with requestCode 0.
        IntentUtils.getInstance().startActivityForResult(act, it, 0);
    }

    /**
     * 启动近期TTS播放的界面
     *
     * @param act
     */
    public static void startNearTTSActivity(Activity act) {
        Intent it = new Intent(act, NearTTSActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    /**
     * 启动问答的列表的界面
     *
     * @param act
     */
    public static void startQueAndAnswerListActivity(Activity act) {
        Intent it = new Intent(act, QueAndAnswerListActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startConfigWifiFirstActivity(Activity act, int initFlag) {
        // Each Wi-Fi configuration step carries EXTRA_INIT_FLAG. From the third step on, ssid and
        // pwd also travel as plain strings under EXTRA_WIFI_SSID and EXTRA_WIFI_PWD.
        Intent it = new Intent(act, ConfigWifiFirstActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startConfigWifiSecondActivity(Activity act, int initFlag) {
        Intent it = new Intent(act, ConfigWifiSecondActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startConfigWifiThirdActivity(Activity act, int initFlag, String ssid, String pwd) {
        Intent it = new Intent(act, ConfigWifiThirdActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        it.putExtra("EXTRA_WIFI_SSID", ssid);
        it.putExtra("EXTRA_WIFI_PWD", pwd);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startConfigWifiFourthActivity(Activity act, int initFlag, String ssid, String pwd) {
        Intent it = new Intent(act, ConfigWifiFourthActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        it.putExtra("EXTRA_WIFI_SSID", ssid);
        it.putExtra("EXTRA_WIFI_PWD", pwd);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startConfigWifiFifthActivity(Activity act, int initFlag, String ssid, String pwd) {
        Intent it = new Intent(act, ConfigWifiFifthActivity.class);
        it.putExtra("EXTRA_INIT_FLAG", initFlag);
        it.putExtra("EXTRA_WIFI_SSID", ssid);
        it.putExtra("EXTRA_WIFI_PWD", pwd);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startMinonixVideoActivity(Activity act) {
        // The one-argument form sets no EXTRA_LAUNCHER_FROM at all, while the two-argument form
        // sets it even when from is null.
        Intent it = new Intent(act, MinonixVideoActivity.class);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startMinonixVideoActivity(Activity act, String from) {
        Intent it = new Intent(act, MinonixVideoActivity.class);
        it.putExtra("EXTRA_LAUNCHER_FROM", from);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startPlayListActivity(Activity act, HomePageCenterData homePageCenterData) {
        startPlayListActivity(act, homePageCenterData, false);
    }

    public static void startPlayListActivity(Activity act, HomePageCenterData homePageCenterData,
                                             boolean formCollection) {
        // The data enters through a Bundle merged by putExtras, so HomePageCenterData must be
        // Parcelable; formCollection goes under key_form_collection.
        Intent it = new Intent(act, PlayListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("key_form_collection", formCollection);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    /**
     * Same body as the Activity overload. A caller holding an Activity reference binds to the
     * Activity version because it is the more specific type, and the extras are the same either
     * way.
     */
    public static void startPlayListActivity(Context act, HomePageCenterData homePageCenterData) {
        startPlayListActivity(act, homePageCenterData, false);
    }

    public static void startPlayListActivity(Context act, HomePageCenterData homePageCenterData,
                                             boolean formCollection) {
        Intent it = new Intent(act, PlayListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("key_form_collection", formCollection);
        IntentUtils.getInstance().startActivity(act, it, true);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData homePageCenterData) {
        // Each shorter overload fills one default and calls the next. A call with only act and
        // data ends with categoryName null, formCollection, formList and formHomepage false, and
        // formType 0.
        startPlayPageActivity(act, homePageCenterData, null);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData homePageCenterData,
                                             String categoryName) {
        startPlayPageActivity(act, homePageCenterData, categoryName, false);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData homePageCenterData,
                                             String categoryName, boolean formCollection) {
        startPlayPageActivity(act, homePageCenterData, categoryName, formCollection, false);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData homePageCenterData,
                                             String categoryName, boolean formCollection, boolean fromList) {
        startPlayPageActivity(act, homePageCenterData, categoryName, formCollection, fromList, false);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData dataEntity,
                                             String categoryName, boolean fromCollection, boolean fromList, boolean fromHomePage) {
        startPlayPageActivity(act, dataEntity, categoryName, fromCollection, fromList, fromHomePage, 0);
    }

    public static void startPlayPageActivity(Activity act, HomePageCenterData homePageCenterData,
                                             String categoryName, boolean formCollection, boolean formList, boolean formHomepage,
                                             int formType) {
        // Only full builder of the chain. KEY_FORM_TYPE records the entry path: 0 from the plain
        // chain, 4 from the InterStoroy method and 5 from the PuddingHistory method. The morning,
        // night and children-history methods below set 1, 2 and 3 themselves.
        Intent it = new Intent(act, PlayPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("EXTRA_PLAY_CATEGORY_NAME", categoryName);
        it.putExtra("FORM_COLLECTION", formCollection);
        it.putExtra("FORM_LIST", formList);
        it.putExtra("FORM_HOMEPAGE", formHomepage);
        it.putExtra("KEY_FORM_TYPE", formType);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startPlayPageActivityInterStoroy(Activity act, HomePageCenterData dataEntity,
                                                        String categoryName, boolean fromCollection, boolean fromList, boolean fromHomepage) {
        // Same as the six-argument form, but with formType 4 instead of 0.
        startPlayPageActivity(act, dataEntity, categoryName, fromCollection, fromList, fromHomepage,
                4);
    }

    public static void startPlayPageActivityPuddingHistory(Activity act,
                                                           HomePageCenterData dataEntity, String categoryName, boolean fromCollection, boolean fromList,
                                                           boolean fromHomepage) {
        // Same as the six-argument form, but with formType 5 instead of 0.
        startPlayPageActivity(act, dataEntity, categoryName, fromCollection, fromList, fromHomepage,
                5);
    }

    public static void startPlayPageActivityMorning(Activity act, HomePageCenterData homePageCenterData,
                                                    String categoryName) {
        // Builds its own intent instead of reusing the chain. It sets KEY_FORM_TYPE 1 but none of
        // FORM_COLLECTION, FORM_LIST or FORM_HOMEPAGE, so those extras are absent rather than
        // false.
        Intent it = new Intent(act, PlayPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("EXTRA_PLAY_CATEGORY_NAME", categoryName);
        it.putExtra("KEY_FORM_TYPE", 1);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startAlarmPlayPageActivityNight(Activity act,
                                                       HomePageCenterData homePageCenterData, String categoryName) {
        // Night variant: KEY_FORM_TYPE 2 and, like the morning variant, no FORM_* extras.
        Intent it = new Intent(act, PlayPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("EXTRA_PLAY_CATEGORY_NAME", categoryName);
        it.putExtra("KEY_FORM_TYPE", 2);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startAlarmPlayPageActivityChildrenHistory(Activity act,
                                                                 HomePageCenterData homePageCenterData, String categoryName, boolean fromHomepage) {
        // Children-history variant: KEY_FORM_TYPE 3, and FORM_HOMEPAGE is the only one of the
        // three source flags it sets.
        Intent it = new Intent(act, PlayPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PLAY_DATA", homePageCenterData);
        it.putExtras(bundle);
        it.putExtra("EXTRA_PLAY_CATEGORY_NAME", categoryName);
        it.putExtra("FORM_HOMEPAGE", fromHomepage);
        it.putExtra("KEY_FORM_TYPE", 3);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void startRequestVideoActivity(Context act, String topic, String masterId) {
        // NEW_TASK lets this start from a non-Activity context; topic is stored under EXTRA_TITLE,
        // the same key name the share screen uses.
        Intent it = new Intent(act, RequestVideoActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("EXTRA_TITLE", topic);
        it.putExtra("EXTRA_MASTER_ID", masterId);
        IntentUtils.getInstance().startActivity(act, it);
    }

    public static void sendMasterUpdateSuccessBroadCast(Context context, String feature) {
        // Unlike the other senders, these two use the context passed in instead of
        // GlobalApplication.mApp; the feature string rides under EXTRA_MASTER_UPDATE_FEATURE.
        Intent intent = new Intent(
                ".action.receiver.master.force_update_success");
        intent.putExtra("EXTRA_MASTER_UPDATE_FEATURE", feature);
        context.sendBroadcast(intent);
    }

    public static void sendMasterUpdateFailedBroadCast(Context context) {
        // The failure broadcast carries no extras, only its action.
        Intent intent = new Intent(
                ".action.receiver.master.force_update_failed");
        context.sendBroadcast(intent);
    }

}
