/*
 * Shows the signed-in user's name, phone and avatar from saved login data, and lets the user
 * change them. A name edit goes from the input dialog to updateUserName, then to the server, then
 * to updateUserNameText, which writes the new name into the saved login data and into the matching
 * user of the current master detail. An avatar change runs as a chain of activity results: a
 * gallery or camera picture is decoded, rotated and written to a new file, then shown on the crop
 * screen. The cropped file is uploaded, and updateAvatar registers the returned image path,
 * updates the saved master detail and login data, and broadcasts an avatar-updated action.
 * Receivers registered in onCreate and released in onDestroy refresh the phone and avatar views
 * and show toasts after a manual update check.
 */
package com.minonix.aklpudding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.InputDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dialog.UploadAvatarDialog;
import com.minonix.aklpudding.model.UpdateAvatar;
import com.minonix.aklpudding.model.UpdateUserName;
import com.minonix.aklpudding.model.UploadRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户设置页面
 */

public class SettingUserActivity extends BaseActivity {

    /**
     * Clickable rows, wired in initView; the image and text views below show values read from the
     * serialized login data.
     */
    View avatarLayout;
    View updatePhoneLayout;
    View updatePwdLayout;
    View userNameLayout;
    ImageView avatarView;
    TextView userNameView;
    TextView phoneView;
    /**
     * Assigned in onCreate after the views are set up; every server request on this screen goes
     * through it.
     */
    private ApiHelper apiHelper;


    /**
     * Set each time the camera option is chosen, just before the camera starts, so that the camera
     * branch of onActivityResult reads the file of the latest request.
     */
    private File cameraPhotoFile;
    /**
     * Kept so that unregisterReceivers can release it; it receives the phone-updated and
     * avatar-updated actions.
     */
    private PhoneAvatarReceiver phoneAvatarReceiver;
    /**
     * Registered on the application's local broadcast manager and notified when a manually started
     * update check ends.
     */
    private BroadcastReceiver updateCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The error extra takes precedence. Without it, a "no update needed" toast appears
                // only when the saved need-update flag is false, and nothing is shown when an
                // update is needed.
                boolean showToast = intent.getBooleanExtra("extra_manue_checkupdate_error", false);
                boolean needUpdate = SharedPreferencesUtil.getNeedUpdate();
                if (showToast) {
                    Toaster.show(R.string.check_update_error);
                } else if (!needUpdate && !showToast) {
                    Toaster.show(R.string.check_no_need_update);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are printed and reported to the analytics agent rather than left to crash
        // the screen; the receivers are registered last, after apiHelper is set.
        try {
            setContentView(R.layout.act_setting_user);
            initTitleBar();
            initView();
            apiHelper = ApiHelper.getInstance();
            registerReceivers();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Looks up the views, wires the four rows to their actions, then fills the name, phone and
     * avatar from the serialized login data; when none is saved, the views keep their layout
     * defaults.
     */
    public void initView() {
        avatarLayout = findViewById(R.id.layout_avatar);
        userNameLayout = findViewById(R.id.layout_user_name);
        updatePhoneLayout = findViewById(R.id.layout_update_phone);
        updatePwdLayout = findViewById(R.id.layout_update_pwd);

        avatarView = (ImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        phoneView = (TextView) findViewById(R.id.phone);

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });

        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserNameDialog();
            }
        });

        // Phone and password changes are made in other activities; a phone-updated broadcast, when
        // one arrives, is handled by PhoneAvatarReceiver, which refreshes phoneView.
        updatePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showUpdatePhoneActivity(SettingUserActivity.this);
            }
        });

        updatePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showUpdatePwdActivity(SettingUserActivity.this);
            }
        });


        // Filled once at creation; later changes reach the views only through the update methods
        // and receivers below.
        LoginData loginData = SerialUtil.readLoginData();
        if (loginData != null) {
            userNameView.setText(loginData.getName());
            phoneView.setText(loginData.getPhone());
            // avatar
            ImageLoaderUtils.displayAvatar(loginData.getAvatar(), avatarView);
        }
    }


    /**
     * 头像修改，可从相册选择或拍照，之后根据返回的照片进行操作。
     */
    private void showAvatarDialog() {
        // Reports an analytics event each time the avatar dialog is opened, whichever option is
        // then chosen.
        EventAgent.onEvent("66");
        UploadAvatarDialog dialog = new UploadAvatarDialog(this);
        dialog.setFromGalleryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtil.startToMediaActivity(SettingUserActivity.this);
            }
        });
        dialog.setFromCameraListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new target file is created for every capture, so an earlier photo is never
                // reused when the camera returns.
                cameraPhotoFile = FileUtil.getNewPhotoFile();
                IntentUtil.startToCameraActivity(SettingUserActivity.this, cameraPhotoFile);
            }
        });
        dialog.show();
    }

    /**
     * Prefills the dialog with the name currently shown. On save, input that is empty or only
     * whitespace gives a toast, a trimmed value equal to the shown name sends nothing, and any
     * other value is sent trimmed. Example: with "Tom" shown, the input " Tom " trims to "Tom" and
     * sends nothing, while "Tim " sends "Tim".
     */
    private void showUserNameDialog() {
        final String preName = userNameView.getText().toString();
        //弹框输入昵称

        final InputDialog dialog = new InputDialog(SettingUserActivity.this);
        dialog.setTitle(R.string.title_update_name);
        dialog.setHint(R.string.user_name_dialog_hint);
        dialog.setInput(preName);
        dialog.setConfirm(R.string.butn_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // This event is reported on every save click, including clicks that end in the
                // empty-name toast or send nothing.
                EventAgent.onEvent("67");
                String newName = dialog.getInputText();
                if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.trim())) {
                    if (!TextUtils.equals(preName, newName.trim())) {
                        newName = newName.trim();
                        updateUserName(newName);
                    }
                } else {
                    Toaster.show(R.string.name_can_not_null);
                }
            }
        });

        dialog.setCancel(R.string.butn_cancel, null);
        dialog.show();
    }

    /**
     * Sends the new name, with a progress view shown until a response or an error arrives. On
     * success, updateUserNameText changes the local copies. On failure, the message mapped from
     * the server's error code is shown; a generic failure text is used when no message maps or
     * when the error carries no API exception.
     */
    protected void updateUserName(final String userName) {
        try {
            if (TextUtils.isEmpty(userName)) {
                return;
            }
            UpdateUserName updateUserName = new UpdateUserName();
            updateUserName.setName(userName);
            final ProgressView progressView = new ProgressView(SettingUserActivity.this, R.string.updating_name);
            progressView.show();
            apiHelper.updateUserName(updateUserName, "SettingUserActivity", new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    EventAgent.onEvent("68");
                    progressView.hide();
                    updateUserNameText(userName);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.hide();
                    // Turns the network error into the app's API exception so that its error code
                    // can be looked up in ErrorCodeData.
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        String errorMsg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                        if (TextUtils.isEmpty(errorMsg)) {
                            Toaster.show(R.string.update_failed);
                        } else {
                            Toaster.show(errorMsg);
                        }
                    } else {
                        Toaster.show(R.string.update_failed);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }

    }

    /**
     * Handles three request codes. A gallery pick and a camera shot are each turned into a
     * rotated, re-encoded copy that is handed to the crop screen, and the crop result's file name
     * is uploaded. Exceptions in the outer block are reported to analytics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == IntentUtil.INTENT_IMAGE_MEDIA && data != null) {
                //得到图片的全路径
                Uri uri = data.getData();
                if (uri != null) {
                    String path = null;
                    try {
                        //路径有两种，一种以content开头，需要将其转为path
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = this.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                            // Without a cursor the pick is dropped and no message is shown.
                            if (null == cursor) {
                                return;
                            }
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex("_data"));
                            cursor.close();
                        } else {
                            path = uri.getPath();
                        }

                        // The file type taken from the path must be an allowed photo type;
                        // otherwise the pick ends here.
                        if (!TextUtils.isEmpty(path)) {
                            String fileType = FileUtil.getFileType(path);
                            // 判断是否是非法格式，如果是，直接返回
                            if (!FileUtil.allowablePhoto(fileType)) {
                                return;
                            }
                        }


                        File photo = new File(path);
                        //剪切图片
                        File output = FileUtil.getPhotoFilename();
                        // The rotation is read from the source file before decoding, and the
                        // decoded bitmap (decodeFile is given 480) is rotated by that amount.
                        // compressQuanlity writes it to the new output file, and the bitmap is
                        // then recycled because only the file is passed on.
                        int degree = BitmapUtil.getBitmapRotation(photo);
                        Bitmap bitmap = BitmapUtil.decodeFile(photo, 480);
                        bitmap = BitmapUtil.rotate(bitmap, degree);
                        BitmapUtil.compressQuanlity(bitmap, output);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        MLog.logd("gallery photo is " + path);
                        IntentUtil.showCropImageActivity(SettingUserActivity.this, output.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == IntentUtil.INTENT_IMAGE_CAMERA) {
                //调用摄像头,进行裁剪
                MLog.logd("camera photo is " + cameraPhotoFile.getAbsolutePath());
                File output = null;
                File result = new File(cameraPhotoFile.getAbsolutePath());
                //相机可能拍错
                if (result != null && result.length() > 0) {
                    output = FileUtil.getPhotoFilename();
                    int degree = BitmapUtil.getBitmapRotation(result);
                    Bitmap bitmap = BitmapUtil.decodeFile(result, 480);
                    bitmap = BitmapUtil.rotate(bitmap, degree);
                    BitmapUtil.compressQuanlity(bitmap, output);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    IntentUtil.showCropImageActivity(SettingUserActivity.this, output.toString());
                } else if (result != null) {
                    result.delete();
                }
            } else if (requestCode == IntentUtil.INTENT_IMAGE_CROPED && data != null) {
                // The crop screen returns the cropped file name in the "EXTRA_IMAGE" extra;
                // uploadAvatar ignores an empty name.
                String filename = data.getStringExtra("EXTRA_IMAGE");
                uploadAvatar(filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Uploads the cropped file first. Only a response whose data holds a non-empty image path
     * moves on to updateAvatar, which receives the same progress view and shows it. Any other
     * response, an exception inside the handler, or a network error shows the upload-failed toast.
     */
    private void uploadAvatar(final String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        final ProgressView progressView = new ProgressView(this, R.string.uploading_avatar);
        apiHelper.uploadImage(filename, "SettingUserActivity", new Response.Listener<UploadRsp>() {
            @Override
            public void onResponse(UploadRsp response) {
                try {
                    if (response != null && response.getData() != null) {
                        if (!TextUtils.isEmpty(response.getData().getImg())) {
                            String imgPath = response.getData().getImg();
                            updateAvatar(progressView, imgPath, filename);
                            return;
                        }
                    }

                    progressView.hide();
                    Toaster.show(R.string.upload_avatar_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressView.hide();
                    Toaster.show(R.string.upload_avatar_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(R.string.upload_avatar_failed);
            }
        });
    }

    /**
     * Stores the new avatar path in the saved login data before sending the avatar-updated
     * broadcast. PhoneAvatarReceiver reloads the avatar from that saved data, so it must be
     * written first. Failures are only printed.
     */
    private void saveAvatarToLoginData(String imgPath) {
        try {
            LoginData loginData = AccountUtil.getLoginData();
            if (loginData != null) {
                loginData.setAvatar(imgPath);
                AccountUtil.setLoginData(loginData);

                Intent intent = new Intent(".action.UserAvatarUpdated");
                sendBroadcast(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the uploaded image path as the user's avatar. On success, every user entry in the
     * current master detail whose id equals the current user's id gets the new path, and the
     * master detail is saved after each match. Then a success toast appears and the login data is
     * updated. With no current master, the method logs and returns, so neither the toast nor the
     * login-data save happens.
     */
    private void updateAvatar(final ProgressView progressView, final String avatarUrl, final String filename) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        UpdateAvatar updateAvatar = new UpdateAvatar();
        updateAvatar.setImgPath(avatarUrl);
        if (progressView != null) {
            progressView.show();
        }
        apiHelper.updateAvatar(updateAvatar, "SettingUserActivity", new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                if (progressView != null) {
                    progressView.hide();
                }
                // 更新已保存的master detail 里面的 user 头像

                MasterDetail masterDetail = AccountUtil.getCurrentMaster();
                if (masterDetail == null) {
                    MLog.loge("SettingUserActivity", "update avatar fail,current master is null");
                    return;
                }
                User currentUser = AccountUtil.getCurrentUser();
                ArrayList<User> userList = masterDetail.getUsers();
                // When the user list is empty or the current user is missing, no entry changes,
                // but the success toast and the login-data save below still run.
                if (userList != null && !userList.isEmpty() && currentUser != null) {
                    MLog.logd("SettingUserActivity", "user list not null and current user not null,update current master of my avatar");
                    for (User user : userList) {
                        if (TextUtils.equals(user.getUserId(), currentUser.getUserId())) {
                            user.setAvatar(avatarUrl);
                            masterDetail.setUsers(userList);
                            AccountUtil.setMasterDetail(masterDetail);
                        }
                    }
                }
                Toaster.show(R.string.update_avatar_succeed);
                saveAvatarToLoginData(avatarUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressView != null) {
                    progressView.hide();
                }
                Toaster.show(R.string.update_avatar_failed);
            }
        });
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        ImageView leftButton = (ImageView) findViewById(R.id.butn_left);
        leftButton.setImageResource(R.drawable.sel_butn_back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.title_user_setting);
    }

    @Override
    public void onDestroy() {
        // Releases both receivers registered in onCreate.
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Unregisters first so that a repeated call does not leave two registrations. The phone and
     * avatar receiver goes on the activity context and gets global broadcasts, while the
     * update-check receiver uses the local manager and must be removed from the same manager.
     */
    private void registerReceivers() {
        unregisterReceivers();
        phoneAvatarReceiver = new PhoneAvatarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.UserPhoneUpdated");
        filter.addAction(".action.UserAvatarUpdated");
        registerReceiver(phoneAvatarReceiver, filter);
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(updateCheckReceiver,
                        new IntentFilter(".action.receiver.manu_checkupdate_done"));
    }

    private void unregisterReceivers() {
        // The null check lets this run before anything has been registered, as it does on the
        // first call from registerReceivers.
        if (phoneAvatarReceiver != null) {
            unregisterReceiver(phoneAvatarReceiver);
            phoneAvatarReceiver = null;
        }
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(updateCheckReceiver);
    }

    /**
     * Shows the new phone number and writes it into the saved login data; it is called only from
     * PhoneAvatarReceiver.
     */
    private void updatePhone(String phone) {
        phoneView.setText(phone);
        LoginData loginData = SerialUtil.readLoginData();
        if (loginData != null) {
            loginData.setPhone(phone);
            AccountUtil.setLoginData(loginData);
        }
    }


    /**
     * Copies a name the server has accepted into the view, the saved login data and every user
     * entry in the current master detail whose id equals the current user's id, saving the master
     * detail after each match. Each store is skipped when its data is missing.
     */
    private void updateUserNameText(String userName) {
        userNameView.setText(userName);
        LoginData loginData = SerialUtil.readLoginData();
        if (loginData != null) {
            loginData.setName(userName);
            AccountUtil.setLoginData(loginData);
        }
        MasterDetail masterDetail = AccountUtil.getCurrentMaster();
        if (masterDetail == null) {
            return;
        }
        ArrayList<User> userList = masterDetail.getUsers();
        if (userList != null && !userList.isEmpty()) {
            User currentUser = AccountUtil.getCurrentUser();
            if (currentUser != null) {
                for (User user : userList) {
                    if (TextUtils.equals(user.getUserId(), currentUser.getUserId())) {
                        user.setName(userName);
                        masterDetail.setUsers(userList);
                        AccountUtil.setMasterDetail(masterDetail);
                    }
                }
            }
        }
    }


    //修改手机号或头像后广播，更新
    class PhoneAvatarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The phone action carries the new number in "EXTRA_PHONE". The avatar action
                // carries no data, so the path is read back from the login data that
                // saveAvatarToLoginData stored. Exceptions, such as missing login data, are
                // reported to analytics.
                if (intent.getAction().equals(".action.UserPhoneUpdated")) {
                    String telephone = intent.getStringExtra("EXTRA_PHONE");
                    updatePhone(telephone);
                } else if (intent.getAction().equals(".action.UserAvatarUpdated")) {
                    ImageLoaderUtils.displayAvatar(AccountUtil.getLoginData().getAvatar(), avatarView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    }
}
