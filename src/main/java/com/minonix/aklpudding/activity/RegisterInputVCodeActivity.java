/*
 * Collects a phone number, an SMS verification code and a password, asks the server to send the
 * code, and submits the registration. Text watchers on the three inputs drive the clear icons and
 * the enabled state of the finish and resend buttons. A content observer on the SMS provider fills
 * the code field through onReturnCaptcha. After a code is sent, a background CountdownThread posts
 * the remaining seconds to ResendHandler, which updates the resend button on the main thread. A
 * successful registration stores the returned login data and opens the success screen, and
 * onDestroy unregisters the observer and drops the handler.
 */
package com.minonix.aklpudding.activity;

import android.content.DialogInterface;
import android.net.Uri;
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
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.common.AutoGetCaptchaObserver;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.LoginRsp;
import com.minonix.aklpudding.model.ValidCode;
import com.minonix.aklpudding.model.ValidCodeRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.Register;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class RegisterInputVCodeActivity extends BaseActivity implements View.OnClickListener,
		AutoGetCaptchaObserver.AutoCaptchaCallback {

	private static final String TAG = RegisterInputVCodeActivity.class.getSimpleName();

	private TextView btnResendVcode;
	private TextView btnFinish;
	private CustomEditText inputPhone;
	private CustomEditText inputVcode;
	private CustomEditText inputPwd;
	private String phone;
	/**
	 * Seconds elapsed in the current countdown, written by CountdownThread and reset to 0 by
	 * startCountdown before each new thread starts; the shown value is 60 minus this.
	 */
	private int countdownSeconds = 0;

	private boolean passwordVisible;
	/**
	 * When true, pressing finish shows the go-to-login dialog instead of submitting; every edit of
	 * the phone field resets it to false.
	 */
	private boolean forwardToLogin;
	private CountdownThread countdownThread;
	private ResendHandler resendHandler;

	private ApiHelper apiHelper;
	private AutoGetCaptchaObserver captchaObserver;

	/**
	 * Fires on each phone edit and routes it to onPhoneInputChanged, which also re-evaluates the
	 * finish button.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onPhoneInputChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 根据密码输入和验证码输入状态，修改注册按钮的状态
	 */
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateFinishButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * These flags keep the show*ClearIcon methods from re-registering the icon and its click
	 * listener on every keystroke; the hide methods reset them.
	 */
	private boolean phoneClearShown;
	private boolean pwdClearShown;
	private boolean vcodeClearShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is printed and reported to the analytics agent rather than
		// propagated.
		try {
			setContentView(R.layout.act_register_input);
			// The phone number comes from the launching intent's extra and is copied into the
			// phone field at the end of initView.
			phone = getIntent().getStringExtra("EXTRA_PHONE");
			initView();
			initTitleBar();

			apiHelper = ApiHelper.getInstance();

			// The observer watches the SMS provider URI and its descendants, using a keyword and a
			// four-digit capture pattern; the null check registers it only once per instance.
			if (captchaObserver == null) {
				captchaObserver = new AutoGetCaptchaObserver(GlobalApplication.mApp, "\u5e03\u4e01", "(\\d{4})", this);
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, captchaObserver);
			}
			// Gives countdown ticks a main-thread target; postResendTick posts nothing while this
			// is null.
			resendHandler = new ResendHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	public void initView() {
		btnResendVcode = (TextView) findViewById(R.id.btn_resend_vcode);
		btnFinish = (TextView) findViewById(R.id.butn_finish);
		inputVcode = (CustomEditText) findViewById(R.id.input_vcode);
		inputPwd = (CustomEditText) findViewById(R.id.pwd);
		inputPhone = (CustomEditText) findViewById(R.id.phone);

		TextView userSecure = (TextView) findViewById(R.id.user_secure);
		Util.textUnderLine(userSecure);
		userSecure.setOnClickListener(this);

		btnResendVcode.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		inputPwd.setInputHandleIconVisibility(View.VISIBLE);
		inputPwd.setInputHandleIconClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
		});

		// Phone changes go through onPhoneInputChanged, which also toggles the resend button,
		// while password and code changes only refresh the finish button and the clear icons.
		inputPhone.addInputTextChangedListener(phoneWatcher);
		inputPwd.addInputTextChangedListener(inputWatcher);
		inputVcode.addInputTextChangedListener(inputWatcher);

		// Both buttons start disabled. Setting the phone text afterwards fires phoneWatcher, which
		// enables resend and shows the clear icon when the passed phone is non-empty.
		Util.disableBtn(btnFinish);
		setResendEnabled(false);

		inputPhone.setText(phone);
	}

	private void initTitleBar() {
		ImageView backIV = (ImageView) findViewById(R.id.butn_left);
		backIV.setImageResource(R.drawable.sel_butn_back);
		backIV.setVisibility(View.VISIBLE);
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterInputVCodeActivity.this.finish();
			}
		});

		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(R.string.title_register);
	}

	/**
	 * Swaps between plain and masked text. The icon shows the state the next tap leads to, eye-off
	 * while the text is visible, and the cursor is moved back to the end after the swap.
	 */
	private void togglePasswordVisibility() {
		if (!passwordVisible) {
			inputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			inputPwd.setInputHandleIconSrc(R.drawable.icon_eye_off);
		} else {
			inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			inputPwd.setInputHandleIconSrc(R.drawable.icon_eye_on);
		}
		passwordVisible = !passwordVisible;
		inputPwd.setSelectionToEnd();
	}

	/**
	 * Validates locally before any request: the normalized phone must be exactly 11 characters,
	 * the code at least 4 and the password at least 6. Only the first failing check is shown, e.g.
	 * a valid phone with code "123" stops at the code toast and nothing is sent.
	 */
	private void submitRegister() {
		try {
			if (forwardToLogin) {
				showForwardToLoginDialog();
			} else {
				String vcode = inputVcode.getText().toString();
				String pwd = inputPwd.getText().toString();
				String phone = inputPhone.getText();

				if (TextUtils.isEmpty(phone) || 11 != Util.getPhone(phone).length()) {
					Toaster.show(R.string.login_check_phone_empty);
				} else if (TextUtils.isEmpty(vcode) || vcode.length() < 4) {
					Toaster.show(R.string.login_check_vcode_empty);
				} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
					Toaster.show(R.string.login_check_pwd_empty);
				} else {
					final Register register = new Register();
					register.setPhone(phone);
					// The phone number doubles as the initial display name, which
					// RegisterSuccessActivity lets the user change.
					register.setName(phone);
					// Only the transformed password is sent, and the same value is later stored in
					// the login data.
					register.setPasswd(PasswordUtil.getJuanPassword(pwd));
					register.setValidCode(vcode);
					register.setTm(String.valueOf(System.currentTimeMillis()));
					// Without push binding data the push id is sent as an empty string rather than
					// null.
					if (Base.BaiduBindData != null) {
						register.setPushid(Base.BaiduBindData.getUserId());
					} else {
						register.setPushid("");
					}

					// Hidden in both the success and the error listener, so every completed
					// request dismisses it.
					final ProgressView progressView = new ProgressView(
							RegisterInputVCodeActivity.this, R.string.registing);
					progressView.show();
					apiHelper.register(register, TAG,
							new Response.Listener<LoginRsp>() {

								@Override
								public void onResponse(LoginRsp loginRsp) {
									handleLoginRsp(loginRsp);
								}

								// A null response or null data ends with only the progress view
								// hidden. Otherwise the local phone, transformed password and name
								// overwrite the returned fields before saving, and the first
								// master, if any, becomes the current one before
								// AccountUtil.setLoginData stores the account.
								public void handleLoginRsp(final LoginRsp loginRsp) {
									progressView.hide();
									if (loginRsp != null) {
										LoginData loginData = loginRsp.getData();
										if (loginData != null) {
											IntentUtil.sendLoginBroadcast();
											
											loginData.setPhone(register.getPhone());
											loginData.setPasswd(register.getPasswd());
											loginData.setName(register.getName());
											
											if (loginData.getMasters() != null
													&& !loginData.getMasters().isEmpty()) {
												AccountUtil.setCurrentMasterId(loginData.getMasters()
														.get(0).getId());
											}
											AccountUtil.setLoginData(loginData);
											Util.startPush(getApplicationContext());

											IntentUtil.showRegisterSuccessActivity(RegisterInputVCodeActivity.this);
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									progressView.hide();

									// A server error code with a known message shows that message,
									// otherwise the server's description; an error carrying no
									// ApiException shows the generic failure.
									ApiException apiException = Util.getApiException(error);
									if (apiException != null) {
										String err = ErrorCodeData.getErrorMsg(apiException
												.getErrorCode());

										if (!TextUtils.isEmpty(err)) {
											Toaster.show(err);
										} else {
											Toaster.show(apiException.getErrorDesc());
										}
									} else {
										Toaster.show(R.string.regist_failed);
									}
								}
							});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	private void showForwardToLoginDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.title_notify);
		dialog.setMessage(R.string.register_forward_to_login_msg);
		dialog.setCancel(R.string.butn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		});

		dialog.setConfirm(R.string.butn_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				IntentUtil.showLoginActivity(RegisterInputVCodeActivity.this);
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Applies the same 11-character phone check as submitRegister, then asks for a code with usage
	 * regist-phone; only a successful send starts the resend countdown.
	 */
	private void requestValidCode(String phone) {
		try {
			if (TextUtils.isEmpty(phone) || 11 != Util.getPhone(phone).length()) {
				Toaster.show(R.string.login_check_phone_empty);
			} else {

				ValidCode validCode = new ValidCode();
				validCode.setPhone(phone);
				validCode.setUsage("regist-phone");

				final ProgressView progressView = new ProgressView(
						RegisterInputVCodeActivity.this, getString(R.string.sending_verification,
								phone));
				progressView.show();
				apiHelper.sendValidCode(validCode, TAG,
						new Response.Listener<ValidCodeRsp>() {

							@Override
							public void onResponse(ValidCodeRsp validCodeRsp) {
								handleValidCodeRsp(validCodeRsp);
							}

							public void handleValidCodeRsp(ValidCodeRsp validCodeRsp) {
								progressView.hide();
								Toaster.show(R.string.send_verification_succeed);

								startCountdown();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								progressView.hide();

								ApiException apiException = Util.getApiException(error);
								if (apiException != null) {
									// -31: verification code requested too often
									if (-31 == apiException
											.getErrorCode()) {
										Toaster.show(R.string.get_vc_code_offen);
									} else {
										String err = ErrorCodeData.getErrorMsg(apiException
												.getErrorCode());
										if (TextUtils.isEmpty(err)) {
											Toaster.show(R.string.send_verification_failed);
										} else {
											Toaster.show(err);
										}
									}
								} else {
									Toaster.show(R.string.send_verification_failed);
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * Runs off the main thread and only posts messages. With countdownSeconds starting at 0 it
	 * posts 60, 59, ... 0 one second apart, then 0 once more; positive ticks keep resend disabled
	 * and 0 re-enables it.
	 */
	class CountdownThread extends Thread {

		@Override
		public void run() {
			try {
				while (countdownSeconds <= 60) {
					postResendTick(60 - countdownSeconds);
					Thread.sleep(1000);
					countdownSeconds++;
				}
				postResendTick(0);
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(getApplicationContext(), e);
			}
		}
	}

	private void startCountdown() {
		// Clears any old code before the new one arrives; through inputWatcher this also disables
		// the finish button.
		inputVcode.setText("");
		countdownSeconds = 0;
		countdownThread = new CountdownThread();
		countdownThread.start();
	}

	/**
	 * Called by the SMS observer with the extracted code; an empty result leaves the field
	 * untouched so a typed code is kept.
	 */
	@Override
	public void onReturnCaptcha(String captcha) {
		if (!TextUtils.isEmpty(captcha)) {
			inputVcode.setText(captcha);
		}
	}

	private void postResendTick(int tick) {
		if (resendHandler != null) {
			// The tick travels in the message's what field, which ResendHandler.handleMessage
			// reads back.
			resendHandler.sendEmptyMessage(tick);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_resend_vcode:
				requestValidCode(inputPhone.getText());
				break;
			case R.id.butn_finish:
				submitRegister();
				break;
			case R.id.user_secure:
				IntentUtil.showAgreementActivity(RegisterInputVCodeActivity.this, 303, false);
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
	 * Editing the phone cancels the forward-to-login state and enables resend only while the field
	 * is non-empty.
	 */
	private void onPhoneInputChanged() {
		forwardToLogin = false;

		updateFinishButton();
		if (!TextUtils.isEmpty(inputPhone.getText())) {
			showPhoneClearIcon();
			setResendEnabled(true);
		} else {
			hidePhoneClearIcon();
			setResendEnabled(false);
		}
	}

	/**
	 * 更新注册按钮的状态
	 */
	private void updateFinishButton() {
		// Finish is enabled once all three fields are non-empty. Length rules are left to
		// submitRegister, so a 1-digit code still enables the button but is rejected on tap.
		String phone = inputPhone.getText();
		String pwd = inputPwd.getText();
		String vcode = inputVcode.getText();

		if (!TextUtils.isEmpty(pwd)) {
			showPwdClearIcon();
		} else {
			hidePwdClearIcon();
		}

		if (!TextUtils.isEmpty(vcode)) {
			showVcodeClearIcon();
		} else {
			hideVcodeClearIcon();
		}

		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(vcode)) {
			Util.enableBtn(btnFinish, R.drawable.sel_btn_solid);
		} else {
			Util.disableBtn(btnFinish);
		}
	}
	
	private void showPhoneClearIcon() {
		if (!phoneClearShown) {
			inputPhone.setInputHandleIconVisibility(View.VISIBLE);
			inputPhone.setInputHandleIconSrc(R.drawable.icon_clear);
			inputPhone.setInputHandleIconClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					inputPhone.setText("");
				}
			});
			phoneClearShown = true;
		}
	}
	
	private void hidePhoneClearIcon() {
		inputPhone.setInputHandleIconVisibility(View.GONE);
		phoneClearShown = false;
	}
	
	private void showPwdClearIcon() {
		if (!pwdClearShown) {
			// The password field clears through its first handle icon because its input handle
			// icon is already the visibility toggle set in initView.
			inputPwd.setFirstHandleIconVisibility(View.VISIBLE);
			inputPwd.setFirstHandleIconClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					inputPwd.setText("");
				}
			});
			pwdClearShown = true;
		}
	}
	
	private void hidePwdClearIcon() {
		inputPwd.setFirstHandleIconVisibility(View.GONE);
		pwdClearShown = false;
	}
	
	private void showVcodeClearIcon() {
		if (!vcodeClearShown) {
			inputVcode.setInputHandleIconVisibility(View.VISIBLE);
			inputVcode.setInputHandleIconSrc(R.drawable.icon_clear);
			inputVcode.setInputHandleIconClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					inputVcode.setText("");
				}
			});
			vcodeClearShown = true;
		}
	}
	
	private void hideVcodeClearIcon() {
		inputVcode.setInputHandleIconVisibility(View.GONE);
		vcodeClearShown = false;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (captchaObserver != null) {
			getContentResolver().unregisterContentObserver(captchaObserver);
		}

		// Dropping pending ticks and nulling the handler stops queued updates to destroyed views;
		// a CountdownThread still running then posts nothing.
		resendHandler.removeCallbacksAndMessages(null);
		resendHandler = null;
	}

	public void updateResendBtn(String text, boolean enable) {
		btnResendVcode.setText(text);
		setResendEnabled(enable);
	}

	/**
	 * Both branches reapply the same padding after Util.enableBtn or disableBtn; only the text
	 * color and the background differ.
	 */
	private void setResendEnabled(boolean enable) {
		if (enable) {
			btnResendVcode.setTextColor(getResources().getColor(R.color.text_auth_code));
			Util.enableBtn(btnResendVcode, R.drawable.sel_btn_gray_hollow);
			btnResendVcode.setPadding(
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b));
		} else {
			btnResendVcode.setTextColor(getResources().getColor(R.color.white));
			Util.disableBtn(btnResendVcode);
			btnResendVcode.setPadding(
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_l_r), 
					getResources().getDimensionPixelSize(R.dimen.btn_auth_code_padding_t_b));
		}
	}

	/**
	 * Holds the activity weakly so pending messages don't keep a finished activity alive; messages
	 * that arrive after it is collected are ignored.
	 */
	static class ResendHandler extends Handler {
		private final WeakReference<RegisterInputVCodeActivity> activityRef;

		public ResendHandler(RegisterInputVCodeActivity activity) {
			activityRef = new WeakReference<RegisterInputVCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RegisterInputVCodeActivity activity = activityRef.get();
			super.handleMessage(msg);
			if (activity != null) {
				try {
					int tick = msg.what;
					if (tick > 0) {
						// A positive tick appears in the disabled label, e.g. tick 42 formats
						// butn_resend_disable with 42.
						activity.updateResendBtn(activity.getString(R.string.butn_resend_disable, tick), false);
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

}
