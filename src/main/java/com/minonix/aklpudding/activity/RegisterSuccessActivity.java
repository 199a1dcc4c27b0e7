/*
 * Lets a newly registered user replace the default name, which registration set to the phone
 * number, and then moves on. Next sends the name to the server unless it equals the stored phone,
 * updates the stored login data on success and continues; Skip continues directly. goToNextPage
 * opens the pre-bind screen when the account has no masters, the home page when it has some, or
 * login when no session exists, and always finishes this screen.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.UpdateUserName;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CustomEditText;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

	private CustomEditText userNameInput;
	private ApiHelper apiHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_success);

		initViews();
		initTitleBar();
		
		apiHelper = ApiHelper.getInstance();
	}

	private void initViews() {
		userNameInput = (CustomEditText) findViewById(R.id.user_name);

		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);
	}
	
	private void initTitleBar() {
		ImageView backIV = (ImageView) findViewById(R.id.butn_left);
		backIV.setImageResource(R.drawable.sel_butn_back);
		backIV.setVisibility(View.VISIBLE);
		// Back leads to the login screen rather than to the previous screen.
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.showLoginActivity(RegisterSuccessActivity.this);
				finish();
			}
		});

		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(R.string.title_register);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_next:
			submitUserName();
			break;
		case R.id.btn_skip:
			goToNextPage();
			break;
		}

	}

	private void submitUserName() {
		final String userName = userNameInput.getText();
		if(TextUtils.isEmpty(userName)){
			Toaster.show(R.string.user_name_cannot_null);
		}else {
			LoginData loginData =AccountUtil.getLoginData();
			// A name equal to the stored phone is still the name set at registration, so no
			// request is sent.
			if(loginData!=null&&TextUtils.equals(userName, loginData.getPhone())){
				goToNextPage();
			}else {
				UpdateUserName updateUserName = new UpdateUserName();
				updateUserName.setName(userName);

				final ProgressView progressView = new ProgressView(RegisterSuccessActivity.this,
						R.string.updating_name);
				progressView.show();
				apiHelper.updateUserName(updateUserName, "RegisterSuccessActivity", 
						new Response.Listener<JuanRspData>() {

					@Override
					public void onResponse(JuanRspData rspData) {
						handleUpdateResponse(rspData);
					}

					// Local login data is updated only after the server accepts the name; a
					// failure while saving it locally is printed and navigation still goes ahead.
					public void handleUpdateResponse(JuanRspData rspData) {
						progressView.hide();

						try {
							LoginData loginData= AccountUtil.getLoginData();
							loginData.setName(userName);
							AccountUtil.setLoginData(loginData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						goToNextPage();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						progressView.hide();

						ApiException apiException = Util.getApiException(volleyError);
						if (apiException == null) {
							Toaster.show(R.string.update_failed);
						} else {
							int code = apiException.getErrorCode();
							// Two known codes map to fixed messages; any other server error shows
							// the server's own description.
							if (ErrorCodeData.LEAST_TWO_CHAR_CODE == code) {
								Toaster.show(R.string.update_failed_for_short_two_char);
							} else if (-2 == code) {
								Toaster.show(R.string.update_error);
							} else {
								Toaster.show(apiException.getErrorDesc());
							}
						}
					}
				});
			}
		}
	}

	private void goToNextPage() {
		try {

			if (AccountUtil.isLogin()) {
				if (AccountUtil.getMasterCount() == 0) {
					// 跳到预绑定页面
					IntentUtil.showPreAddPuddingActivity(RegisterSuccessActivity.this);
				} else {
					// 跳到首页
					IntentUtil.showHomePageActivity(RegisterSuccessActivity.this);
				}
			} else {
				IntentUtil.showLoginActivity(this);
			}

		
			// Runs after every branch, so this screen does not stay in the back stack behind the
			// next one.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
