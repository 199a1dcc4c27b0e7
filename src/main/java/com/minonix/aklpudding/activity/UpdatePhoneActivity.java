/*
 * Lets a user move their account to a new phone number by entering their password, the new phone
 * and a 4-character verification code. A phone watcher enables the resend-code button and checks
 * whether a full-length number is already registered. A field watcher keeps the clear icons and
 * the submit button in step with the other inputs. Sending a code starts a CountdownThread that
 * ticks once a second. Each tick goes through ResendHandler to the UI thread, which relabels the
 * resend button and enables it again at zero. A successful submit broadcasts the new phone and
 * closes the screen.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.minonix.aklpudding.model.UpdatePhone;
import com.minonix.aklpudding.model.ValidCode;
import com.minonix.aklpudding.model.ValidCodeRsp;
import com.minonix.aklpudding.model.data.CheckRegist;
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

import java.lang.ref.WeakReference;

/**
 * The activity itself handles clicks for the resend and submit buttons and dispatches them by view
 * id in onClick.
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UpdatePhoneActivity.class.getSimpleName();

    private CustomEditText pwdEdit;
    private CustomEditText phoneEdit;
    private CustomEditText vcodeEdit;
    private TextView resendBtn;
    private View loginBtn;

    private ApiHelper apiHelper;
    /**
     * A new thread is created by each startCountdown; the field keeps only the most recent one.
     */
    private CountdownThread countdownThread;
    /**
     * Counts up from 0 and is shared with the countdown thread, which increments it. The remaining
     * time shown is 60 minus this value.
     */
    private int countdownSeconds = 0;
    /**
     * Created in onCreate on the UI thread, so the countdown ticks it receives are handled there.
     * onDestroy clears its queue.
     */
    private ResendHandler resendHandler;

    private boolean pwdVisible;
    private boolean phoneClearShown;
    private boolean pwdClearShown;
    private boolean vcodeClearShown;
    /**
     * Holds the normalized number from the last sendVerificationCode call; that method is the only
     * place in this class that writes it.
     */
    private String phone;


    /*************** LifeCycle ***************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        apiHelper = ApiHelper.getInstance();
        // Created after initViews, and before any countdown can start, because ticks only begin
        // after a code has been sent.
        resendHandler = new ResendHandler(this);
    }

    /*************** Inner Methods ***************/

    private void initViews() {
        // The layout must be set before bindViews, because bindViews looks up every view with
        // findViewById.
        setContentView(R.layout.act_update_phone);

        bindViews();
        initTitleBar();
    }

    private void bindViews() {
        pwdEdit = (CustomEditText)findViewById(R.id.pwd);
        phoneEdit = (CustomEditText)findViewById(R.id.phone);
        vcodeEdit = (CustomEditText)findViewById(R.id.input_vcode);
        resendBtn = (TextView)findViewById(R.id.btn_resend_vcode);
        loginBtn = findViewById(R.id.butn_login);

        resendBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        pwdEdit.setInputHandleIconVisibility(View.VISIBLE);
        pwdEdit.setInputHandleIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePwdVisibility();
            }
        });

        // The phone field has its own watcher, which also drives the resend button and the
        // registration check; the other two fields only refresh the buttons.
        phoneEdit.addInputTextChangedListener(phoneWatcher);
        pwdEdit.addInputTextChangedListener(fieldWatcher);
        vcodeEdit.addInputTextChangedListener(fieldWatcher);

        // Both submit and resend start disabled; the watchers enable them once their fields
        // contain text.
        Util.disableBtn(loginBtn);
        setResendEnabled(false);
    }

    private void initTitleBar() {
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.title_update_phone);
        ImageView btnLeft = (ImageView)findViewById(R.id.butn_left);
        btnLeft.setImageResource(R.drawable.sel_butn_back);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void togglePwdVisibility() {
        if (!pwdVisible) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_off);
        } else {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdEdit.setInputHandleIconSrc(R.drawable.icon_eye_on);
        }
        pwdVisible = !pwdVisible;
        pwdEdit.setSelectionToEnd();
    }

    /*************** Events ***************/
    @Override
    public void onClick(View v) {
        // Exceptions thrown by either action are printed and reported to analytics instead of
        // crashing the screen.
        try {
            switch (v.getId()) {
            case R.id.btn_resend_vcode:
                sendVerificationCode();
                break;
            case R.id.butn_login:
                submitPhoneUpdate();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void submitPhoneUpdate() {
        // The analytics event is logged on every tap, before any validation.
        EventAgent.onEvent("71");
        final String vcode = vcodeEdit.getText().toString();
        final String phoneStr = phoneEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();

        // Checks run in order: password of at least 6 characters, then phone, then not the current
        // phone, then code. Only the first failure shows a toast.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toaster.show(R.string.login_check_pwd_empty);
        } else if (TextUtils.isEmpty(phoneStr) || (11 != Util.getPhone(phoneStr).length())) {
            Toaster.show(R.string.login_check_phone_empty);
        } else if (Util.getPhone(phoneStr).equals(AccountUtil.getLoginData().getPhone())) {
            Toaster.show(R.string.update_phone_is_last);
        } else if (TextUtils.isEmpty(vcode) || (vcode.trim().length() != 4)) {
            Toaster.show(R.string.empty_vcode);
        } else {
            final UpdatePhone updatePhone = new UpdatePhone();
            updatePhone.setUserId(AccountUtil.getUserId());
            updatePhone.setNewPhone(Util.getPhone(phoneStr));
            updatePhone.setValidCode(vcode.trim());
            // The password is sent in its PasswordUtil.getJuanPassword form, and the phone in its
            // Util.getPhone form.
            updatePhone.setPassword(PasswordUtil.getJuanPassword(pwd));

            final ProgressView progressView = new ProgressView(UpdatePhoneActivity.this,
                                                               R.string.updating_phone);
            progressView.show();

            apiHelper.updatePhone(updatePhone, TAG, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    EventAgent.onEvent("72");
                    progressView.hide();
                    Intent intent = new Intent();
                    // The broadcast extra carries phoneStr exactly as typed, while the request
                    // above carries the Util.getPhone form of it.
                    intent.setAction(".action.UserPhoneUpdated");
                    intent.putExtra("EXTRA_PHONE", phoneStr);
                    sendBroadcast(intent);
                    Toaster.show(getString(R.string.update_phone_succeed, phoneStr));
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.hide();

                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        String desc = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                        // Error code -12 gets a dedicated message. Otherwise the app's local
                        // message for the code is preferred, falling back to the server's
                        // description.
                        if (-12 == apiException.getErrorCode()) {
                            Toaster.show(R.string.update_phone_params_error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            Toaster.show(desc);
                        } else {
                            Toaster.show(apiException.getErrorDesc());
                        }
                    } else {
                        Toaster.show(R.string.update_phone_failed);
                    }
                }
            });
        }
    }

    private void sendVerificationCode() {
        String phoneStr = phoneEdit.getText();

        // Uses the same 11-character check on the Util.getPhone result as submitPhoneUpdate.
        if (TextUtils.isEmpty(phoneStr) || (11 != Util.getPhone(phoneStr).length())) {
            Toaster.show(R.string.login_check_phone_empty);
            return;
        } else {
            ValidCode validCode = new ValidCode();
            // Stored in the phone field before the request is sent, so it is set even if sending
            // then fails.
            phone = Util.getPhone(phoneStr);
            validCode.setPhone(phone);
            // The usage string tells the server which flow the code is for; it stays as it is.
            validCode.setUsage("modify-phone");

            final ProgressView progressView = new ProgressView(this,
                    getString(R.string.sending_verification, phoneStr));
            progressView.show();
            apiHelper.sendValidCode(validCode, TAG, new Response.Listener<ValidCodeRsp>() {
                @Override
                public void onResponse(ValidCodeRsp response) {
                    progressView.hide();
                    Toaster.show(R.string.send_verification_succeed);
                    // The countdown starts only on success, so after a failed send the resend
                    // button stays as it was.
                    startCountdown();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.hide();

                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        // code requested too often
                        if (-31 == apiException.getErrorCode()){
                            Toaster.show(R.string.get_vc_code_offen);
                        } else {
                            // If no local message exists for the code, the generic send-failure
                            // toast is shown instead of the server text.
                            String desc = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                            if (TextUtils.isEmpty(desc)) {
                                Toaster.show(R.string.send_verification_failed);
                            } else {
                                Toaster.show(desc);
                            }
                        }
                    } else {
                        Toaster.show(R.string.send_verification_failed);
                    }
                }
            });
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The buttons are refreshed first, and then the phone-specific handling follows.
            refreshButtons();

            String phoneStr = phoneEdit.getText();
            if (!TextUtils.isEmpty(phoneStr)) {
                showPhoneClearIcon();
                // Resend is enabled whenever the phone field is non-empty. Its 11-character check
                // runs only when the button is tapped.
                setResendEnabled(true);
                int phoneMaxLen = getResources().getInteger(R.integer.phone_max_length);
                // The registration check fires only when the raw text length exactly equals
                // phone_max_length, so it runs again each time the field reaches that length.
                if (phoneStr.length() == phoneMaxLen) {
                    checkPhoneRegistered(phoneStr);
                }
            } else {
                hidePhoneClearIcon();
                setResendEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshButtons();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private void startCountdown() {
        // Clears any earlier code and resets the counter to 0 before the new thread starts reading
        // it.
        vcodeEdit.setText("");
        countdownSeconds = 0;
        countdownThread = new CountdownThread();
        countdownThread.start();
    }

    /**
     * An inner class, not a static one, so it can read and increment the activity's
     * countdownSeconds.
     */
    class CountdownThread extends Thread {
        @Override
        public void run() {
            try {
                // Sends ticks of 60, 59, and so on down to 0, one second apart: when the counter
                // is 0 it sends 60, and when it is 60 it sends 0. The loop then exits with the
                // counter at 61.
                while (countdownSeconds <= 60) {
                    UpdatePhoneActivity.this.sendCountdownTick(60 - countdownSeconds);
                    sleep(1000);
                    countdownSeconds++;
                }
                // A final 0 tick is sent after the loop, which leaves the resend button in its
                // enabled state.
                UpdatePhoneActivity.this.sendCountdownTick(0);
            } catch (Exception e) {
                // If sleep is interrupted, the loop ends here without sending the final 0 tick.
                e.printStackTrace();
            }
        }
    }

    private void sendCountdownTick(int countdown) {
        // The remaining seconds travel as Message.what in an empty message, so the handler gets
        // the value on the UI thread.
        resendHandler.sendEmptyMessage(countdown);
    }

    /**
     * Only a success listener is given; the error listener is null, so failures show nothing.
     */
    private void checkPhoneRegistered(String phoneStr) {
        if (!TextUtils.isEmpty(phoneStr)) {
            final String phone = phoneStr;
            CheckRegist data = new CheckRegist();
            data.setPhone(phone);
            apiHelper.checkRegister(data, TAG, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    try {
                        // A toast shows only if the field still matches the number that was
                        // checked, so replies for earlier input are ignored.
                        if (phone.equals(Util.getPhone(phoneEdit.getText().toString()))) {
                            Toaster.show(R.string.register_phone_reged);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    /**
     * Enables submit when all three fields are non-empty; the stricter length and equality checks
     * happen in submitPhoneUpdate.
     */
    private void refreshButtons() {
        String phoneStr = phoneEdit.getText();
        String pwdStr = pwdEdit.getText();
        String vcodeStr = vcodeEdit.getText();

        if (!TextUtils.isEmpty(pwdStr)) {
            showPwdClearIcon();
        } else {
            hidePwdClearIcon();
        }

        if (!TextUtils.isEmpty(vcodeStr)) {
            showVcodeClearIcon();
        } else {
            hideVcodeClearIcon();
        }

        if (!(TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(pwdStr) || TextUtils.isEmpty(vcodeStr))) {
            Util.enableBtn(loginBtn, R.drawable.sel_btn_solid);
        } else {
            Util.disableBtn(loginBtn);
        }
    }

    private void showPhoneClearIcon() {
        // The phone field puts its clear icon in the input-handle slot, since it has no eye
        // toggle; the flag stops the setup from repeating on each keystroke.
        if (!phoneClearShown) {
            phoneEdit.setInputHandleIconVisibility(View.VISIBLE);
            phoneEdit.setInputHandleIconSrc(R.drawable.icon_clear);
            phoneEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneEdit.setText("");
                }
            });
            phoneClearShown = true;
        }
    }

    private void hidePhoneClearIcon() {
        // Resets the flag so that the next non-empty text shows the icon again.
        phoneEdit.setInputHandleIconVisibility(View.GONE);
        phoneClearShown = false;
    }

    private void showPwdClearIcon() {
        // The password field's input-handle slot holds the eye toggle, so its clear icon uses the
        // first-handle slot.
        if (!pwdClearShown) {
            pwdEdit.setFirstHandleIconVisibility(View.VISIBLE);
            pwdEdit.setFirstHandleIconClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdEdit.setText("");
                }
            });
            pwdClearShown = true;
        }
    }

    private void hidePwdClearIcon() {
        pwdEdit.setFirstHandleIconVisibility(View.GONE);
        pwdClearShown = false;
    }

    private void showVcodeClearIcon() {
        // The code field has no eye toggle, so its clear icon uses the input-handle slot.
        if (!vcodeClearShown) {
            vcodeEdit.setInputHandleIconVisibility(View.VISIBLE);
            vcodeEdit.setInputHandleIconSrc(R.drawable.icon_clear);
            vcodeEdit.setInputHandleIconClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vcodeEdit.setText("");
                }
            });
            vcodeClearShown = true;
        }
    }

    private void hideVcodeClearIcon() {
        vcodeEdit.setInputHandleIconVisibility(View.GONE);
        vcodeClearShown = false;
    }

    /**
     * Public so the static ResendHandler can update the label and the enabled state together from
     * a tick.
     */
    public void updateResendBtn(String text, boolean enable) {
        resendBtn.setText(text);
        setResendEnabled(enable);
    }

    private void setResendEnabled(boolean enabled) {
        // Both branches set the same padding after Util.enableBtn or disableBtn, so the button
        // keeps the same size whichever state it is in.
        if (enabled) {
            resendBtn.setTextColor(getResources().getColor(R.color.text_auth_code));
            Util.enableBtn(resendBtn, R.drawable.sel_btn_gray_hollow);
            resendBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r)
                                ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b)
                                ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r)
                                ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b));
        } else {
            resendBtn.setTextColor(getResources().getColor(R.color.white));
            Util.disableBtn(resendBtn);
            resendBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r)
            ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b)
            ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r)
            ,getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown ticks once the activity is destroyed.
        resendHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and holding only a WeakReference, so queued messages do not keep the activity
     * strongly reachable.
     */
    static class ResendHandler extends Handler {
        private final WeakReference<UpdatePhoneActivity> activityRef;

        public ResendHandler(UpdatePhoneActivity activity) {
            activityRef = new WeakReference<UpdatePhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected.
            UpdatePhoneActivity activity = activityRef.get();
            super.handleMessage(msg);
            try {
                int countdown = msg.what;
                // A positive value shows the remaining seconds in the disabled label; 0 restores
                // the enabled resend label.
                if (countdown > 0) {
                    String text = activity.getString(R.string.butn_resend_disable, countdown);
                    activity.updateResendBtn(text, false);
                } else {
                    activity.updateResendBtn(activity.getString(R.string.butn_resend_enable), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(activity.getApplicationContext(), e);
            }
        }
    }
}
