package com.renroro.app.reader.ui;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

/**
 * 绑定（更换）手机号：与注册页相同的输入和验证码，经 upDateUserInfo 改到当前帐号上
 */
public class BindPhonedActivity extends BookRegActivity {

	public BindPhonedActivity() {
		layoutId = R.layout.bind_phone_layout;
		successHint = "绑定成功";
	}

	@Override
	protected void submit(String mobilenumber, String verificationcode, String password) {
		RequestHttpClient.getInstance().upDateUserInfo(new RegResponseHandler(mContext),
				StorageUtils.getUserLoginInfo(mContext, "user_id"), "", mobilenumber, verificationcode, password);
	}
}
