/*
 * Signs a user in with phone number and password, or hands off to the registration screen. The
 * login click validates the input, then sends the credentials with a LoginResponseHandler, whose
 * inherited onSuccess stores the returned account and calls onAccount, which reaches loginOver.
 * Registration is started with request code 1, and a RESULT_OK from it also ends in loginOver,
 * because the registration handler has already stored the new account. Both paths finish with
 * result code 30 and reLogin set to true, so the caller gets one outcome for either path.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.utils.AppManager;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 手机号登录（或经注册页注册）；成功后保存用户信息，以结果码 30（reLogin）返回
 */
public class BookLoginActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used for toasts, intents and the request call.
	 */
	private Context mContext;
	private EditText zhanghao_input;
	private EditText mima_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.login_layout);
		zhanghao_input = (EditText) findViewById(R.id.zhanghao_input);
		mima_input = (EditText) findViewById(R.id.mima_input);
		findViewById(R.id.log_btn).setOnClickListener(this);
		findViewById(R.id.reg_btn).setOnClickListener(this);
		findViewById(R.id.forget_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_btn:
			// The request is sent only when checkInputInfo passes; on failure that method has
			// already shown a hint and moved the focus.
			if (checkInputInfo()) {
				RequestHttpClient.getInstance().login(new LoginResponseHandler(mContext),
						zhanghao_input.getText().toString(), mima_input.getText().toString(), mContext);
			}
			break;
		case R.id.reg_btn:
			// Request code 1 must match the check in onActivityResult, or a successful
			// registration would not close this screen.
			startActivityForResult(new Intent(mContext, BookRegActivity.class), 1);
			break;
		case R.id.forget_btn:
			startActivity(new Intent(mContext, ForgotPasswordActivity.class));
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loginOver();
		}
	}

	/**
	 * Login and registration both end here, so the caller sees the same result code and extra
	 * whichever path was taken.
	 */
	private void loginOver() {
		Intent intent = new Intent();
		intent.putExtra("reLogin", true);
		setResult(30, intent);
		finish();
	}

	private boolean checkInputInfo() {
		// The phone check runs first and reuses the registration screen's rule, so the password is
		// checked only after the number is accepted.
		if (!BookRegActivity.checkPhoneNumber(mContext, zhanghao_input)) {
			return false;
		} else if (TextUtils.isEmpty(mima_input.getText().toString())) {
			Toast.makeText(mContext, R.string.password_null, Toast.LENGTH_SHORT).show();
			mima_input.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Storing the account and showing the success toast happen in the base class; this subclass
	 * only chooses what follows success, refusal or transport failure.
	 */
	class LoginResponseHandler extends BookRegActivity.AccountResponseHandler {

		public LoginResponseHandler(Context context) {
			super(context, "登录成功");
		}

		@Override
		void onAccount() {
			loginOver();
		}

		@Override
		void onRefused(PersonalInfoResp mPersonalInfoResp) {
			// Prefers the server's message; when there is no answer or its msg is empty, the
			// generic login error string is shown, so the user always gets a hint.
			if (mPersonalInfoResp != null && !TextUtils.isEmpty(mPersonalInfoResp.getMsg())) {
				Toast.makeText(mContext, mPersonalInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The base handling runs first, then the login error hint is added.
			super.onFailure(error, content);
			Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_SHORT).show();
		}
	}
}
