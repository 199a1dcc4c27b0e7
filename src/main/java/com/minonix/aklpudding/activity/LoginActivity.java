/*
 * Validates a phone number and password, sends a login request through ApiHelper while a
 * ProgressView is shown, and acts on the answer. A response that carries data goes to
 * handleLoginData. handleLoginData completes the LoginData, stores it through AccountUtil, starts
 * push and opens either the pre-bind page or the home page. The startForLogout flag is read once
 * in onCreate and is used twice: once for a broadcast at start-up, and again for where the back
 * action leads. Exceptions thrown during setup or in click handling are printed and reported
 * through MobclickAgent instead of escaping.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.LoginReq;
import com.minonix.aklpudding.model.LoginRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.WifiController;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面：手机号 + 密码登录，登录成功后保存账号数据，
 * 没有布丁时进入预绑定页面，否则进入首页。
 * EXTRA_START_LOGIN_FOR_LOGOUT 为 true 时表示是注销后打开的，此时关闭其余的页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the request tag passed to apiHelper.login.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    private CustomEditText inputPhone;
    private CustomEditText inputPwd;
    private TextView btnLogin;
    /**
     * False means the password is masked. togglePasswordVisibility flips this flag only after it
     * has swapped the transformation and the icon.
     */
    private boolean passwordVisible;
    /**
     * 是否是注销后启动的
     */
    private boolean startForLogout;

    private ApiHelper apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from layout inflation or view setup lands in the catch below, so it is
        // reported rather than thrown out of onCreate.
        try {
            setContentView(R.layout.act_login);
            // A missing extra reads as false, which is treated as an ordinary login launch.
            startForLogout = getIntent().getBooleanExtra("EXTRA_START_LOGIN_FOR_LOGOUT", false);
            apiHelper = ApiHelper.getInstance();
            initTitleBar();
            initView();
            if (startForLogout) {
                // 注销后重新登录：关闭除登录页以外的所有页面
                sendBroadcast(new Intent(".action.showLogin"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void initTitleBar() {
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(R.string.title_login);
    }

    private void initView() {
        inputPhone = (CustomEditText) findViewById(R.id.phone);
        inputPwd = (CustomEditText) findViewById(R.id.pwd);
        btnLogin = (TextView) findViewById(R.id.butn_login);

        inputPhone.setHint(R.string.login_hint_phone);
        inputPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        inputPwd.setHint(R.string.login_hint_pwd);
        // The password starts masked, and the icon set next is icon_eye_on, which
        // togglePasswordVisibility pairs with the masked state.
        inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputPwd.setInputHandleIconVisibility(View.VISIBLE);
        inputPwd.setInputHandleIconSrc(R.drawable.icon_eye_on);
        inputPwd.setInputHandleIconClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        TextView forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        TextView toRegist = (TextView) findViewById(R.id.to_regist);
        Util.textUnderLine(forgetPwd);
        forgetPwd.setOnClickListener(this);
        toRegist.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    private void togglePasswordVisibility() {
        // On the first tap, passwordVisible is false, so the text becomes readable and the icon
        // becomes icon_eye_off; the flag then turns true, and the next tap reverses both.
        if (!passwordVisible) {
            inputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            inputPwd.setInputHandleIconSrc(R.drawable.icon_eye_off);
        } else {
            inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            inputPwd.setInputHandleIconSrc(R.drawable.icon_eye_on);
        }
        passwordVisible = !passwordVisible;
        // Puts the cursor back at the end of the text after the transformation swap.
        inputPwd.setSelectionToEnd();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.butn_login:
                submitLogin();
                break;
            case R.id.forget_pwd:
                IntentUtil.showForgetPwdPhoneActivity(LoginActivity.this);
                break;
            case R.id.to_regist:
                // Passes the phone field as it is, even when it is empty or invalid, so that
                // registration can be pre-filled.
                IntentUtil.showRegisterInputActivity(LoginActivity.this, inputPhone.getText());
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
     * 校验输入后登录：手机号去掉空格后须为11位，密码至少6位（与注册相同的规则）
     */
    private void submitLogin() {
        String phone = inputPhone.getText();
        String pwd = inputPwd.getText();
        // Counts length after Util.getPhone strips spaces. A 13-character entry holding 11 digits
        // and two spaces passes; 10 digits fail and show the phone toast.
        if (TextUtils.isEmpty(phone) || 11 != Util.getPhone(phone).length()) {
            Toaster.show(R.string.login_check_phone_empty);
            return;
        }
        // Measures the raw text without trimming, so a 5-character password is rejected here and
        // no request is sent.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toaster.show(R.string.login_check_pwd_empty);
            return;
        }

        final LoginReq loginReq = new LoginReq();
        // Sends the normalised number, not the typed text, and handleLoginData later copies this
        // same value into the saved account.
        loginReq.setPhone(Util.getPhone(phone));
        // Only the value from PasswordUtil.getJuanPassword goes into the request, and that value,
        // not the typed password, is what handleLoginData stores.
        loginReq.setPasswd(PasswordUtil.getJuanPassword(pwd));
        // Sends the current time in epoch milliseconds as a decimal string.
        loginReq.setTm(String.valueOf(System.currentTimeMillis()));
        loginReq.setWifimac(new WifiController(getApplicationContext()).getMacAddress());
        // When Base.BaiduBindData has not been set yet, the push id is sent as an empty string
        // rather than left null.
        if (Base.BaiduBindData != null) {
            loginReq.setPushid(Base.BaiduBindData.getUserId());
        } else {
            loginReq.setPushid("");
        }

        // Both listeners below hide this dialog as their first step, so any outcome that reaches a
        // listener dismisses it.
        final ProgressView progressView = new ProgressView(LoginActivity.this, R.string.logining);
        progressView.show();
        apiHelper.login(loginReq, TAG, new Response.Listener<LoginRsp>() {

            @Override
            public void onResponse(LoginRsp loginRsp) {
                progressView.hide();
                // A null response and a response without data are both treated as a failed login.
                LoginData loginData = loginRsp == null ? null : loginRsp.getData();
                if (loginData == null) {
                    Toaster.show(R.string.login_failed);
                    return;
                }
                handleLoginData(loginReq, loginData);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                // Picks the message in this order: the local text for the error code, then the
                // server description, then login_failed. An error that gives no ApiException goes
                // straight to login_failed.
                ApiException apiException = Util.getApiException(error);
                if (apiException != null) {
                    // 本地的错误提示优先于服务器的描述（如 -111 密码错误）
                    String err = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                    if (!TextUtils.isEmpty(err)) {
                        Toaster.show(err);
                    } else if (!TextUtils.isEmpty(apiException.getErrorDesc())) {
                        Toaster.show(apiException.getErrorDesc());
                    } else {
                        Toaster.show(R.string.login_failed);
                    }
                } else {
                    Toaster.show(R.string.login_failed);
                }
            }
        });
    }

    /**
     * 与注册成功相同的处理：保存账号数据，启动推送，然后进入预绑定页面或首页
     */
    private void handleLoginData(LoginReq loginReq, LoginData loginData) {
        // Sends the login broadcast before any account data is stored.
        IntentUtil.sendLoginBroadcast();

        // The server data is completed from the request, so the saved phone and password are the
        // normalised phone and the hashed password.
        loginData.setPhone(loginReq.getPhone());
        loginData.setPasswd(loginReq.getPasswd());
        // When the server returns no name, the phone number becomes the display name.
        if (TextUtils.isEmpty(loginData.getName())) {
            loginData.setName(loginReq.getPhone());
        }
        // Only the first master in the list becomes the current one. A null or empty list leaves
        // the current master id untouched.
        if (loginData.getMasters() != null && !loginData.getMasters().isEmpty()) {
            AccountUtil.setCurrentMasterId(loginData.getMasters().get(0).getId());
        }
        // Runs after setCurrentMasterId, so the saved login data and the current master id are
        // both in place before push starts.
        AccountUtil.setLoginData(loginData);
        Util.startPush(getApplicationContext());
        MLog.logd(TAG, "login succeed, masters: " + AccountUtil.getMasterCount());

        // 关闭登录前的页面（PreLoginActivity 等）
        LocalBroadcastManager.getInstance(GlobalApplication.mApp)
                .sendBroadcast(new Intent(".action.receiver.finishActivity"));
        // getMasterCount is read after setLoginData, so it reflects the masters just saved; zero
        // leads to the pre-bind page.
        if (AccountUtil.getMasterCount() == 0) {
            IntentUtil.showPreAddPuddingActivity(LoginActivity.this);
        } else {
            IntentUtil.showHomePageActivity(LoginActivity.this);
        }
        // Finishes after starting the next page, so the login page does not stay in the back
        // stack.
        finish();
    }

    /**
     * 注销后打开的登录页，返回时回到登录前的页面
     */
    @Override
    public void onBackPressed() {
        // Without the logout flag, back only closes this page.
        if (startForLogout) {
            IntentUtil.showPreLoginActivity(LoginActivity.this);
        }
        finish();
    }
}
