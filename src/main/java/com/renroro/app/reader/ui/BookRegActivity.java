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
	protected int layoutId = R.layout.reg_layout;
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
			if (checkPhoneNumber()) {
				RequestHttpClient.getInstance().getVerificationCode(new VerificationCodeResponseHandler(mContext),
						zhanghao_input.getText().toString());
			}
			break;
		case R.id.reg_btn:
			if (checkPhoneNumber() && checkInputInfo()) {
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
		RequestHttpClient.getInstance().reg(new RegResponseHandler(mContext), mobilenumber, password, "",
				verificationcode);
	}

	private boolean checkPhoneNumber() {
		if (TextUtils.isEmpty(zhanghao_input.getText().toString())) {
			Toast.makeText(mContext, R.string.phonenumber_null, Toast.LENGTH_SHORT).show();
			zhanghao_input.requestFocus();
			return false;
		} else if (!CommonUtil.isMobileNO(zhanghao_input.getText().toString())) {
			Toast.makeText(mContext, R.string.phonenumber_error, Toast.LENGTH_SHORT).show();
			zhanghao_input.requestFocus();
			return false;
		}
		return true;
	}

	private boolean checkInputInfo() {
		if (TextUtils.isEmpty(yanzhengma_input.getText().toString())) {
			Toast.makeText(mContext, R.string.verificationCode_null, Toast.LENGTH_SHORT).show();
			yanzhengma_input.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(mima_input.getText().toString())) {
			Toast.makeText(mContext, R.string.password_null, Toast.LENGTH_SHORT).show();
			mima_input.requestFocus();
			return false;
		} else if (!mima_input.getText().toString().equals(mima_cog_input.getText().toString())) {
			Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			mima_cog_input.requestFocus();
			return false;
		}
		return true;
	}

	class VerificationCodeResponseHandler extends CommonResponseHandler {

		public VerificationCodeResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Resp mResp = parserGson(content, RequestManager.beansList.get(RequestManager.INIT));
			if (mResp != null && !TextUtils.isEmpty(mResp.getMsg())) {
				Toast.makeText(mContext, mResp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class RegResponseHandler extends CommonResponseHandler {

		public RegResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			PersonalInfoResp mPersonalInfoResp = (PersonalInfoResp) parserGson(content,
					RequestManager.beansList.get(RequestManager.PERSONALINFO));
			if (mPersonalInfoResp != null && "0000".equals(mPersonalInfoResp.getInfocode())
					&& mPersonalInfoResp.mPersonalInfo != null) {
				BookPersonalfActivity.setPersonalInfo(mPersonalInfoResp.mPersonalInfo);
				Toast.makeText(mContext, successHint, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else if (mPersonalInfoResp != null) {
				Toast.makeText(mContext, mPersonalInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
