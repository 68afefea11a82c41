/*
 * Registers a phone account in two steps: the code button asks for a verification code for the
 * number, and the register button checks the number, the code and the matching passwords before
 * submit sends them. The answer goes through AccountResponseHandler, which stores the account as
 * the current user, shows successHint and calls onAccount; RegResponseHandler then finishes with
 * RESULT_OK. layoutId, successHint and submit are protected so a subclass can reuse the flow with
 * another layout, hint or request. The static checks and the handler base are also used by the
 * login screen.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 手机号注册：获取验证码后注册，成功后保存新帐号的用户信息，以 RESULT_OK 返回
 */
public class BookRegActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Read by setContentView in onCreate, so a subclass must set it before super.onCreate runs,
	 * for example in its constructor.
	 */
	protected int layoutId = R.layout.reg_layout;
	/**
	 * Read when RegResponseHandler is built, so the toast shows the value this field has at submit
	 * time.
	 */
	protected String successHint = "注册成功";
	protected Context mContext;
	private EditText zhanghao_input;
	private EditText yanzhengma_input;
	private EditText mima_input;
	private EditText mima_cog_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(layoutId);
		zhanghao_input = (EditText) findViewById(R.id.zhanghao_input);
		yanzhengma_input = (EditText) findViewById(R.id.yanzhengma_input);
		mima_input = (EditText) findViewById(R.id.mima_input);
		mima_cog_input = (EditText) findViewById(R.id.mima_cog_input);
		findViewById(R.id.yanzhengma_btn).setOnClickListener(this);
		findViewById(R.id.reg_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhengma_btn:
			// Only the number is needed to ask for a code; the code and passwords are checked
			// later at registration.
			if (checkPhoneNumber(mContext, zhanghao_input)) {
				RequestHttpClient.getInstance().getVerificationCode(new VerificationCodeResponseHandler(mContext),
						zhanghao_input.getText().toString());
			}
			break;
		case R.id.reg_btn:
			// Short-circuit order: the phone check runs first, so at most one hint appears and the
			// focus goes to the first input at fault.
			if (checkPhoneNumber(mContext, zhanghao_input) && checkInputInfo()) {
				submit(zhanghao_input.getText().toString(), yanzhengma_input.getText().toString(),
						mima_input.getText().toString());
			}
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	protected void submit(String mobilenumber, String verificationcode, String password) {
		// The argument order differs from this method's: the password comes before the code, with
		// an empty string in between.
		RequestHttpClient.getInstance().reg(new RegResponseHandler(mContext), mobilenumber, password, "",
				verificationcode);
	}

	private boolean checkInputInfo() {
		// The code is checked before the passwords, so an empty code is reported even when the
		// passwords also differ.
		if (TextUtils.isEmpty(yanzhengma_input.getText().toString())) {
			Toast.makeText(mContext, R.string.verificationCode_null, Toast.LENGTH_SHORT).show();
			yanzhengma_input.requestFocus();
			return false;
		}
		return checkPasswords(mContext, mima_input, mima_cog_input);
	}

	/**
	 * The phone number input is filled with a mobile number; else a hint and the focus on it.
	 */
	static boolean checkPhoneNumber(Context context, EditText zhanghao_input) {
		// Empty input and a number rejected by CommonUtil.isMobileNO get different hint strings;
		// in both cases the focus returns to the number field.
		if (TextUtils.isEmpty(zhanghao_input.getText().toString())) {
			Toast.makeText(context, R.string.phonenumber_null, Toast.LENGTH_SHORT).show();
			zhanghao_input.requestFocus();
			return false;
		} else if (!CommonUtil.isMobileNO(zhanghao_input.getText().toString())) {
			Toast.makeText(context, R.string.phonenumber_error, Toast.LENGTH_SHORT).show();
			zhanghao_input.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * A password is given and confirmed alike; else a hint and the focus on the input at fault.
	 */
	static boolean checkPasswords(Context context, EditText mima_input, EditText mima_cog_input) {
		if (TextUtils.isEmpty(mima_input.getText().toString())) {
			Toast.makeText(context, R.string.password_null, Toast.LENGTH_SHORT).show();
			mima_input.requestFocus();
			return false;
		} else if (!mima_input.getText().toString().equals(mima_cog_input.getText().toString())) {
			Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			// The focus goes to the confirmation field, because the first password was already
			// accepted as non-empty.
			mima_cog_input.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Only shows the server's msg for the code request; it does not override failure handling, so
	 * a failed code request adds no hint of its own.
	 */
	class VerificationCodeResponseHandler extends CommonResponseHandler {

		public VerificationCodeResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// Parsed with the bean class registered under RequestManager.INIT, and only its msg is
			// read.
			Resp mResp = parserGson(content, RequestManager.beansList.get(RequestManager.INIT));
			if (mResp != null && !TextUtils.isEmpty(mResp.getMsg())) {
				Toast.makeText(mContext, mResp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class RegResponseHandler extends AccountResponseHandler {

		public RegResponseHandler(Context context) {
			// Reads the outer activity's successHint, so a subclass that changes that field
			// changes this toast.
			super(context, BookRegActivity.this.successHint);
		}

		@Override
		void onAccount() {
			// The login screen treats RESULT_OK for request code 1 as being signed in.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Answer of login, reg, bindUserServer or upDateUserInfo: on an account, keeps it as the
	 * user's, toasts successHint and calls onAccount(); else onRefused with the answer (or null).
	 */
	abstract static class AccountResponseHandler extends CommonResponseHandler {
		private final Context context;
		private final String successHint;

		/**
		 * As a static class it cannot reach an enclosing activity, so it keeps its own context and
		 * hint.
		 */
		AccountResponseHandler(Context context, String successHint) {
			super(context);
			this.context = context;
			this.successHint = successHint;
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			PersonalInfoResp mPersonalInfoResp = (PersonalInfoResp) parserGson(content,
					RequestManager.beansList.get(RequestManager.PERSONALINFO));
			// Success needs all three: a parsed answer, infocode "0000" and a non-null
			// mPersonalInfo; for example, "0000" without user data still counts as refused and
			// nothing is stored.
			if (mPersonalInfoResp != null && "0000".equals(mPersonalInfoResp.getInfocode())
					&& mPersonalInfoResp.mPersonalInfo != null) {
				// The account is stored before onAccount runs, so whatever onAccount leads to can
				// already read the new user.
				BookPersonalfActivity.setPersonalInfo(mPersonalInfoResp.mPersonalInfo);
				Toast.makeText(context, successHint, Toast.LENGTH_SHORT).show();
				onAccount();
			} else {
				// resp is null here when the content could not be parsed, so overrides must allow
				// for null.
				onRefused(mPersonalInfoResp);
			}
		}

		abstract void onAccount();

		/**
		 * By default, refusal shows the server msg as it is, and only when an answer was parsed; a
		 * null answer shows nothing.
		 */
		void onRefused(PersonalInfoResp resp) {
			if (resp != null) {
				Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
