/*
 * Second step of password recovery: it takes the phone number from the launching intent, lets the
 * user enter the SMS code and a new password, and posts a reset request. A background
 * CountdownThread posts the seconds left through ResendHandler to the main thread, which keeps the
 * resend button disabled with a seconds label until zero; a resend restarts that countdown. An SMS
 * content observer fills the code field when a matching message arrives, and edits in either field
 * rerun updateButtonStates. After a successful reset it sends a local finish broadcast and opens
 * the login screen.
 */
package com.minonix.aklpudding.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.nordatra.commonapi.secure.MD5Util;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.common.AutoGetCaptchaObserver;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.ResetData;
import com.minonix.aklpudding.model.ValidCode;
import com.minonix.aklpudding.model.ValidCodeRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ForgetPwdCodeActivity extends BaseActivity implements View.OnClickListener, AutoGetCaptchaObserver.AutoCaptchaCallback {
	/**
	 * Phone number from EXTRA_PHONE; a resend request sends it unchanged, but the reset request
	 * passes it through Util.getPhone first.
	 */
	private String phone;
	private ResendHandler handler;
	private CustomEditText vcodeInput;
	private CustomEditText pwdInput;
	private TextView resendButton;
	private TextView resetButton;
	private CountdownThread countdownThread;
	/**
	 * Seconds elapsed in the current countdown, written by CountdownThread and reset to 0 by
	 * startCountdown; the label shows 60 minus this value.
	 */
	private int countdown = 0;
	private ApiHelper apiHelper;
	/**
	 * True while the password is shown as plain text; togglePwdVisibility flips it.
	 */
	private boolean pwdVisible;
	/**
	 * These clear-icon flags let the show methods attach each icon listener once per visible
	 * stretch rather than on every keystroke.
	 */
	private boolean pwdClearIconShown;
	private boolean vcodeClearIconShown;
	private LocalBroadcastManager localBroadcastManager;
	private AutoGetCaptchaObserver captchaObserver;

	/**
	 * Both inputs share this watcher, so a change in either field re-evaluates both clear icons
	 * and the reset button.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			updateButtonStates();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取 Extra
		phone = getIntent().getStringExtra("EXTRA_PHONE");
		// An empty or absent extra closes the screen, since both requests here need the number.
		if (TextUtils.isEmpty(phone)) {
			finish();
		}
		setContentView(R.layout.act_forget_pwd_code);
		// The handler is created on the main thread, so messages posted from CountdownThread are
		// handled there and may update views.
		handler = new ResendHandler(this);
		initViews();
		initTitleBar();
		// The resend button starts disabled under a 60-second countdown as soon as the screen
		// opens.
		startCountdown();

		apiHelper = ApiHelper.getInstance();
		//加入验证码自动读取逻辑
		if(captchaObserver==null)
		{
			// The observer watches SMS content with a keyword and a pattern that captures four
			// digits, which matches the 4-character code length that resetPassword requires;
			// results arrive in onReturnCaptcha. The null check keeps the registration to one, and
			// onDestroy undoes it.
			captchaObserver=new AutoGetCaptchaObserver(GlobalApplication.mApp,"布丁","(\\d{4})", this);
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,captchaObserver);
		}
	}

	private void initViews() {
		vcodeInput = (CustomEditText) findViewById(R.id.input_vcode);
		resendButton = (TextView) findViewById(R.id.btn_resend_vcode);
		pwdInput = (CustomEditText) findViewById(R.id.pwd);
		resendButton.setOnClickListener(this);
		resetButton = (TextView) findViewById(R.id.btn_reset_pwd);
		resetButton.setOnClickListener(this);
		// The password field's input handle icon is the show/hide toggle; its clear icon uses the
		// separate first handle icon.
		pwdInput.setInputHandleIconVisibility(View.VISIBLE);
		pwdInput.setInputHandleIconClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePwdVisibility();
			}
		});
		pwdInput.addInputTextChangedListener(textWatcher);
		vcodeInput.addInputTextChangedListener(textWatcher);
		// Reset starts disabled and stays so until both fields hold text.
		Util.disableBtn(resetButton);
	}

	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_forget_pwd);
		ImageView btnBack = (ImageView) findViewById(R.id.butn_left);
		btnBack.setImageResource(R.drawable.sel_butn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * HideReturnsTransformationMethod shows the text plainly and PasswordTransformationMethod
	 * masks it; the icon shows eye_off while the text is visible. The cursor is moved to the end
	 * after the swap.
	 */
	private void togglePwdVisibility() {
		if (!pwdVisible) {
			pwdInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			pwdInput.setInputHandleIconSrc(R.drawable.icon_eye_off);
		} else {
			pwdInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pwdInput.setInputHandleIconSrc(R.drawable.icon_eye_on);
		}
		pwdVisible = !pwdVisible;
		pwdInput.setSelectionToEnd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_resend_vcode:
				sendValidCode();
				break;
			case R.id.btn_reset_pwd:
				resetPassword();
				break;
			default:
				break;
		}
	}

	/**
	 * Clears any typed code, zeroes the shared counter and starts a new thread, whose first
	 * message is 60.
	 */
	private void startCountdown() {
		vcodeInput.setText("");
		countdown = 0;
		countdownThread = new CountdownThread();
		countdownThread.start();
	}

	/**
	 * handler is null after onDestroy, so a thread still running at that point posts nothing.
	 */
	private void sendCountdownMessage(int sec) {
		if (handler != null)
			handler.sendEmptyMessage(sec);
	}

	/**
	 * Requests a new password-usage code for the stored phone, with a progress dialog up until the
	 * reply; success restarts the countdown and clears the code field, and each error maps to a
	 * toast.
	 */
	private void sendValidCode() {
		try {
			// Util.getPhone(phone) must be 11 characters long; otherwise only the empty-phone
			// toast is shown.
			if (!TextUtils.isEmpty(phone)
					&& 11 == Util.getPhone(phone).length()) {
				// 发送验证码
				ValidCode data = new ValidCode();
				data.setPhone(phone);
				data.setUsage("password");
				final ProgressView dialog = new ProgressView(
						ForgetPwdCodeActivity.this, getString(
						R.string.sending_verification, phone));
				dialog.show();
				apiHelper.sendValidCode(data, "ForgetPwdCodeActivity",
						new Response.Listener<ValidCodeRsp>() {

							@Override
							public void onResponse(ValidCodeRsp response) {
								handleValidCodeResponse(response);
							}

							public void handleValidCodeResponse(ValidCodeRsp response) {
								dialog.hide();
								Toaster.show(R.string.send_verification_succeed);
								// 开始倒计时
								startCountdown();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.hide();
								ApiException e = Util.getApiException(error);
								if (e != null) {
									//提示频率超限的特殊提示
									if (-31 == e.getErrorCode()) {
										Toaster.show(R.string.get_vc_code_offen);
										return;
									}
									// An error code with no known message falls back to the
									// generic send-failed text.
									String msg = ErrorCodeData.getErrorMsg(e
											.getErrorCode());
									if (TextUtils.isEmpty(msg)) {
										Toaster.show(R.string.send_verification_failed);
									} else {
										Toaster.show(msg);
									}
								} else {
									Toaster.show(R.string.send_verification_failed);
								}
							}
						});
			} else {
				Toaster.show(R.string.login_check_phone_empty);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * Checks the phone, then the new password, then the code, in that order, and shows the toast
	 * for the first check that fails. The reset button enables on any non-empty input, so these
	 * length rules are applied only here.
	 */
	private void resetPassword() {
		try {
			if (!TextUtils.isEmpty(phone)
					&& 11 == Util.getPhone(phone).length()) {
				String pwd = pwdInput.getText().trim();
				// The trimmed password needs at least 6 characters: "abc12" (5) is refused and
				// "abc123" passes.
				if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
					// 校验输入的验证码
					String validCode = vcodeInput.getText().trim();
					// The code must be exactly 4 characters after trimming, for example "1234".
					if (!TextUtils.isEmpty(validCode)
							&& validCode.length() == 4) {

						final ProgressView dialog = new ProgressView(
								ForgetPwdCodeActivity.this,
								R.string.reseting_pwd);
						ResetData data = new ResetData();
						data.setPhone(Util.getPhone(phone));
						data.setValidcode(validCode);
						// The server receives an MD5 hash of a fixed prefix joined to the
						// password, never the plain password.
						data.setNewpasswd(MD5Util.md5("PASSWORD_SALT_PLACEHOLDER" + pwd));

						apiHelper.resetPwd(data, "ForgetPwdCodeActivity",
								new Response.Listener<JuanRspData>() {
									@Override
									public void onResponse(JuanRspData response) {
										handleResetResponse(response);
									}

									public void handleResetResponse(JuanRspData response) {
										Toaster.show(R.string.reset_pwd_succeed);
										// The LocalBroadcastManager is fetched on the first
										// successful reset and kept in the field for later calls.
										if (localBroadcastManager == null) {
											localBroadcastManager = LocalBroadcastManager
													.getInstance(getApplicationContext());
										}
										// 通知其他页面关闭
										Intent intent = new Intent(".action.receiver.finishActivity");
										localBroadcastManager.sendBroadcast(intent);
										// 显示登录界面
										IntentUtil.showLoginActivity(ForgetPwdCodeActivity.this);
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										dialog.hide();
										ApiException e = Util.getApiException(error);
										if (e != null) {
											// An unknown error code falls back to the server's own
											// description carried in the exception.
											String msg = ErrorCodeData.getErrorMsg(e.getErrorCode());
											if (TextUtils.isEmpty(msg)) {
												Toaster.show(e.getErrorDesc());
											} else {
												Toaster.show(msg);
											}
										} else {
											// Without an ApiException, a dialog offers a retry.
											// This CustomDialog shadows the progress dialog of the
											// same name, so dismiss in the cancel handler closes
											// this dialog.
											final CustomDialog dialog = new CustomDialog(ForgetPwdCodeActivity.this);
											dialog.setMessage(R.string.reset_pwd_failed);
											dialog.setCancel(R.string.butn_cancel,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0, int arg1) {
															dialog.dismiss();
														}
													});
											dialog.setConfirm(R.string.butn_retry,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0, int arg1) {
															// Retry reruns the full validation and reads both
															// inputs again.
															resetPassword();
														}
													});
											dialog.show();
										}
									}
								});
					} else {
						Toaster.show(R.string.login_check_vcode_empty);
					}
				} else {
					Toaster.show(R.string.login_check_pwd_empty);
				}
			} else {
				// 校验手机号
				Toaster.show(R.string.login_check_phone_empty);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * Holds the activity through a weak reference, so queued countdown messages do not keep a
	 * destroyed activity reachable; each message's what field carries the seconds left.
	 */
	static class ResendHandler extends Handler {
		private final WeakReference<ForgetPwdCodeActivity> activityRef;

		public ResendHandler(ForgetPwdCodeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwdCodeActivity activity = activityRef.get();
			super.handleMessage(msg);
			if (activity != null) {
				try {
					int sec = msg.what;
					// A positive count shows the disabled label with that count (60 shows 60);
					// zero shows the enabled resend label.
					if (sec > 0) {
						activity.updateResendBtn(activity.getString(
								R.string.butn_resend_disable, sec), false);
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

	/**
	 * Loops while countdown is at most 60 and sends 60, 59, down to 0 at one-second steps: 61
	 * messages over about 61 seconds. It then sends 0 once more.
	 */
	class CountdownThread extends Thread {
		@Override
		public void run() {
			try {
				while (countdown <= 60) {
					sendCountdownMessage(60 - countdown);
					Thread.sleep(1000);
					countdown++;
				}
				sendCountdownMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(getApplicationContext(), e);
			}
		}
	}

	/**
	 * Each field's clear icon follows whether that field has text, and reset enables only when
	 * both fields are non-empty.
	 */
	private void updateButtonStates() {
		String pwd = pwdInput.getText();
		String vcode = vcodeInput.getText();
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
		if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(vcode)) {
			Util.enableBtn(resetButton, R.drawable.sel_btn_solid);
		} else {
			Util.disableBtn(resetButton);
		}
	}

	/**
	 * The flag skips setting visibility and the listener again on each keystroke; tapping the icon
	 * empties the password field.
	 */
	private void showPwdClearIcon() {
		if (!pwdClearIconShown) {
			pwdInput.setFirstHandleIconVisibility(View.VISIBLE);
			pwdInput.setFirstHandleIconClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwdInput.setText("");
				}
			});
			pwdClearIconShown = true;
		}
	}

	/**
	 * Resetting the flag lets the next show call make the icon visible again.
	 */
	private void hidePwdClearIcon() {
		pwdInput.setFirstHandleIconVisibility(View.GONE);
		pwdClearIconShown = false;
	}

	/**
	 * The code field uses its input handle icon as the clear button and switches its image to
	 * icon_clear.
	 */
	private void showVcodeClearIcon() {
		if (!vcodeClearIconShown) {
			vcodeInput.setInputHandleIconVisibility(View.VISIBLE);
			vcodeInput.setInputHandleIconSrc(R.drawable.icon_clear);
			vcodeInput.setInputHandleIconClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vcodeInput.setText("");
				}
			});
			vcodeClearIconShown = true;
		}
	}

	private void hideVcodeClearIcon() {
		vcodeInput.setInputHandleIconVisibility(View.GONE);
		vcodeClearIconShown = false;
	}

	/**
	 * Unregisters the SMS observer, drops pending countdown messages and nulls the handler so
	 * sendCountdownMessage stops posting; the thread itself runs on until its loop ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (captchaObserver != null) {
			getContentResolver().unregisterContentObserver(captchaObserver);
		}
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	/**
	 * ResendHandler calls this on the main thread with the label already formatted.
	 */
	public void updateResendBtn(String text, boolean enabled) {
		resendButton.setText(text);
		updateResendButton(enabled);
	}

	/**
	 * The enabled state uses the text_auth_code color and the hollow gray style; the disabled
	 * state uses white text. Both states reapply the same padding dimensions after the style
	 * change.
	 */
	private void updateResendButton(boolean enabled) {
		if (enabled) {
			resendButton.setTextColor(getResources().getColor(
					R.color.text_auth_code));
			Util.enableBtn(resendButton, R.drawable.sel_btn_gray_hollow);
			resendButton.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_t_b),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_t_b));
		} else {
			resendButton.setTextColor(getResources().getColor(R.color.white));
			Util.disableBtn(resendButton);
			resendButton.setPadding(
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_t_b),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_l_r),
					getResources().getDimensionPixelSize(
							R.dimen.btn_auth_code_padding_t_b));
		}
	}

	/**
	 * The SMS observer calls this with the matched code; an empty match leaves the field as it is.
	 */
	@Override
	public void onReturnCaptcha(String captcha) {
		//获取到验证码后自动填入输入框
		if(TextUtils.isEmpty(captcha)){
			return;
		}
		vcodeInput.setText(captcha);
	}
}
