/*
 * First step of password recovery: the user types a phone number, the send button enables once the
 * field holds text, and a click requests a password-usage SMS code. The number must pass an
 * 11-character check through Util.getPhone before any request. On success the code-entry screen
 * opens with the same number; on failure a toast gives the reason. A clear icon shows in the field
 * whenever it holds text.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.ValidCode;
import com.minonix.aklpudding.model.ValidCodeRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwdPhoneActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText phoneInput;
	private TextView sendCodeButton;
	private ApiHelper apiHelper;
	/**
	 * Keeps showClearIcon from attaching the icon listener again on every keystroke.
	 */
	private boolean clearIconShown;

	/**
	 * Each change reruns updateButtonState, which sets both the clear icon and the send button.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			updateButtonState();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd_phone);
		initTitleBar();
		initViews();
		apiHelper = ApiHelper.getInstance();
	}

	private void initViews() {
		sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
		phoneInput = (CustomEditText) findViewById(R.id.phone);
		sendCodeButton.setOnClickListener(this);
		// Send starts disabled because the field starts empty.
		Util.disableBtn(sendCodeButton);
		phoneInput.addInputTextChangedListener(textWatcher);
	}
	
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_forget_pwd);
		ImageView btnBack = (ImageView)findViewById(R.id.butn_left);
		btnBack.setImageResource(R.drawable.sel_butn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			sendValidCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Validates the typed number, shows a progress dialog, and sends the typed text as the phone
	 * with usage "password".
	 */
	private void sendValidCode() {
		try {
			// 校验手机号码是否为空，且为11位
			final String phone = phoneInput.getText();
			if (!TextUtils.isEmpty(phone) && 11 == Util.getPhone(phone).length()) {
				// 发送验证码
				ValidCode data = new ValidCode();
				data.setPhone(phone);
				data.setUsage("password");
				final ProgressView dialog = new ProgressView(ForgetPwdPhoneActivity.this, getString(R.string.sending_verification, phone));
				dialog.show();
				apiHelper.sendValidCode(data, "ForgetPwdPhoneActivity", new Response.Listener<ValidCodeRsp>() {
										@Override
										public void onResponse(ValidCodeRsp response) {
											handleValidCodeResponse(response);
										}

										public void handleValidCodeResponse(ValidCodeRsp response) {
											dialog.hide();
											Toaster.show(R.string.send_verification_succeed);
											// 显示填写验证码界面
											IntentUtil.showForgetPwdCodeActivity(ForgetPwdPhoneActivity.this, phone);
										}
									},
						new Response.ErrorListener() {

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
									// A code with no mapped message falls back to the generic
									// send-failed text.
									String msg = ErrorCodeData.getErrorMsg(e.getErrorCode());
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
				// 提示手机号码为空
				Toaster.show(R.string.login_check_phone_empty);
			}
		} catch (Exception e) {
			// Exceptions are printed and reported through MobclickAgent rather than crashing the
			// screen.
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	private void showClearIcon() {
		if (!clearIconShown) {
			phoneInput.setInputHandleIconVisibility(View.VISIBLE);
			phoneInput.setInputHandleIconSrc(R.drawable.icon_clear);
			phoneInput.setInputHandleIconClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneInput.setText("");
				}
			});
			clearIconShown = true;
		}
	}

	private void hideClearIcon() {
		phoneInput.setInputHandleIconVisibility(View.GONE);
		clearIconShown = false;
	}

	/**
	 * Only emptiness is checked here. A non-empty number of the wrong length still enables send,
	 * and the click then rejects it with the phone toast.
	 */
	private void updateButtonState() {
		String phone = phoneInput.getText();
		if (!TextUtils.isEmpty(phone)) {
			showClearIcon();
		} else {
			hideClearIcon();
		}
		if (!TextUtils.isEmpty(phone)) {
			Util.enableBtn(sendCodeButton,R.drawable.sel_btn_solid);
		} else {
			Util.disableBtn(sendCodeButton);
		}
	}
}
