/*
 * Lets a logged-in user change their password from two fields, the old and the new password. One
 * shared text watcher listens to both fields. It shows or hides each field's clear icon, and it
 * enables the finish button only while both fields hold text. On submit, the inputs are checked
 * locally and both passwords are encoded with PasswordUtil. The request then goes through
 * ApiHelper while a progress view is shown. Success closes the screen; a failure is turned into a
 * toast based on the API error code.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.UpdatePwd;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class UpdatePasswordActivity extends BaseActivity {
    /**
     * Passed as the request tag to apiHelper.updatePwd, so the request is tagged with this
     * screen's name.
     */
    private static final String TAG = UpdatePasswordActivity.class.getSimpleName();

    private CustomEditText oldPwdEdit;
    private CustomEditText newPwdEdit;
    private View finishBtn;
    private ApiHelper apiHelper;
    /**
     * True while that field shows plain text. Each toggle method flips its flag after switching
     * the transformation.
     */
    private boolean oldPwdVisible;
    private boolean newPwdVisible;
    /**
     * Set once a field's clear icon is shown, so its click listener is attached once per show
     * rather than on every keystroke; the hide methods reset it.
     */
    private boolean oldPwdClearShown, newPwdClearShown;

    /*************** LifeCycle ***************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during layout or view setup is printed and reported to analytics instead
        // of crashing the activity.
        try {
            setContentView(R.layout.act_update_pwd);
            initViews();
            initTitleBar();

            // Used only by submitUpdate to send the password-change request.
            apiHelper = ApiHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /*************** Events ***************/

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change because the same watcher is registered on both,
            // so it cannot rely on which field fired.
            String oldPwd = oldPwdEdit.getText();
            String newPwd = newPwdEdit.getText();

            if (TextUtils.isEmpty(oldPwd)) {
                hideOldClearIcon();
            } else {
                showOldClearIcon();
            }
            if (TextUtils.isEmpty(newPwd)) {
                hideNewClearIcon();
            } else {
                showNewClearIcon();
            }
            // The button only needs both fields non-empty here; for example "abc" enables it, but
            // submitUpdate then rejects it as shorter than 6 characters.
            if (!(TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd))) {
                Util.enableBtn(finishBtn, R.drawable.sel_btn_solid);
            } else {
                Util.disableBtn(finishBtn);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /*************** Inner Methods ***************/

    private void initViews() {
        oldPwdEdit = (CustomEditText)findViewById(R.id.old_pwd);
        newPwdEdit = (CustomEditText)findViewById(R.id.new_password);
        finishBtn = findViewById(R.id.btn_finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUpdate();
            }
        });

        // The input-handle slot holds the eye icon for showing the password, while the
        // first-handle slot is used for the clear icon.
        oldPwdEdit.setInputHandleIconVisibility(View.VISIBLE);
        oldPwdEdit.setInputHandleIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOldPwdVisibility();
            }
        });
        newPwdEdit.setInputHandleIconVisibility(View.VISIBLE);
        newPwdEdit.setInputHandleIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNewPwdVisibility();
            }
        });
        oldPwdEdit.addInputTextChangedListener(textWatcher);
        newPwdEdit.addInputTextChangedListener(textWatcher);

        // Starts disabled; only the text watcher enables it, once both fields contain text.
        Util.disableBtn(finishBtn);
    }

    private void toggleOldPwdVisibility() {
        // HideReturnsTransformationMethod shows the plain characters, and the icon becomes eye_off
        // so the next tap offers to hide them again.
        if (!oldPwdVisible) {
            oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            oldPwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_off);
        } else {
            oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_on);
        }

        oldPwdVisible = !oldPwdVisible;
        // Moves the cursor after the last character once the transformation has changed, so typing
        // continues at the end.
        oldPwdEdit.setSelectionToEnd();
    }

    private void toggleNewPwdVisibility() {
        if (!newPwdVisible) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_off);
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_on);
        }

        newPwdVisible = !newPwdVisible;
        newPwdEdit.setSelectionToEnd();
    }

    private void submitUpdate() {
        // The analytics event fires on every tap, before validation, so rejected attempts are
        // counted too.
        EventAgent.onEvent("69");
        String oldPwd = oldPwdEdit.getText();
        String newPwd = newPwdEdit.getText();

        // Checks run in order and only the first failure shows a toast; for example a 5-character
        // old password like "12345" stops here.
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
            Toaster.show(R.string.empty_oldpassword);
        } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            Toaster.show(R.string.empty_newpassword);
        } else if (oldPwd.equals(newPwd)) {
            Toaster.show(R.string.empty_same_pwd);
        } else {
            // do update
            UpdatePwd data = new UpdatePwd();
            data.setUserId(AccountUtil.getUserId());
            // Only the PasswordUtil.getJuanPassword results are put into the request, never the
            // raw field text.
            data.setOldPasswd(PasswordUtil.getJuanPassword(oldPwd));
            data.setNewPasswd(PasswordUtil.getJuanPassword(newPwd));

            // Created as a final local so both callbacks can hide it, whichever way the request
            // ends.
            final ProgressView progressView = new ProgressView(this, R.string.updating_pwd);
            progressView.show();
            apiHelper.updatePwd(data, TAG, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    // The success event is logged before the screen closes itself with finish().
                    EventAgent.onEvent("70");
                    progressView.hide();
                    Toaster.show(R.string.update_pwd_succeed);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.hide();

                    // A null result means the error carries no API error code, so the generic
                    // failure toast is shown instead.
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        String desc = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                        // A mismatched old password gets its own message. For other codes, the
                        // app's local message for the code is preferred, with the server's
                        // description as the fallback.
                        if (apiException.getErrorCode() == ErrorCodeData.PHONE_PWD_NOT_MATCH_CODE) {
                            Toaster.show(R.string.old_pwd_error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            Toaster.show(desc);
                        } else {
                            Toaster.show(apiException.getErrorDesc());
                        }
                    } else {
                        Toaster.show(R.string.update_pwd_failed);
                    }
                }
            });
        }
    }

    /******************* TitleBar ******************/

    private void initTitleBar() {
        ImageView btnLeft = (ImageView)findViewById(R.id.butn_left);
        btnLeft.setImageResource(R.drawable.sel_butn_back);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.title_update_password);
    }

    private void showOldClearIcon() {
        // The guard skips repeat calls while the icon is already visible; tapping the icon empties
        // the old-password field.
        if (!oldPwdClearShown) {
            oldPwdEdit.setFirstHandleIconVisibility(View.VISIBLE);
            oldPwdEdit.setFirstHandleIconClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oldPwdEdit.setText("");
                }
            });
            oldPwdClearShown = true;
        }
    }

    private void hideOldClearIcon() {
        // Hiding resets the flag so the next showOldClearIcon shows the icon and attaches its
        // listener again.
        oldPwdEdit.setFirstHandleIconVisibility(View.GONE);
        oldPwdClearShown = false;
    }

    private void showNewClearIcon() {
        // Same guard as for the old-password field; tapping the icon empties the new-password
        // field.
        if (!newPwdClearShown) {
            newPwdEdit.setFirstHandleIconVisibility(View.VISIBLE);
            newPwdEdit.setFirstHandleIconClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPwdEdit.setText("");
                }
            });
            newPwdClearShown = true;
        }
    }

    private void hideNewClearIcon() {
        // Resets the flag so the clear icon can be shown again once text reappears.
        newPwdEdit.setFirstHandleIconVisibility(View.GONE);
        newPwdClearShown = false;
    }
}
