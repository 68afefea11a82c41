/*
 * Reuses the registration screen. The constructor sets its layout and success text, so they are in
 * place before any lifecycle method runs, and submit is overridden to send the same inputs to
 * bindUserServer with an empty last argument.
 */
package com.renroro.app.reader.ui;

import com.renroro.app.reader.http.RequestHttpClient;

import brirozo.app.kdbook.R;

/**
 * 绑定手机号：与注册页相同的输入和验证码，提交到 bindUserServer
 */
public class BindPhonedActivity extends BookRegActivity {

	public BindPhonedActivity() {
		layoutId = R.layout.bind_phone_layout;
		successHint = "绑定成功";
	}

	@Override
	protected void submit(String mobilenumber, String verificationcode, String password) {
		RequestHttpClient.getInstance().bindUserServer(new RegResponseHandler(mContext), mContext, mobilenumber,
				verificationcode, password, "");
	}
}
