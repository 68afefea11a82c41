/*
 * Lets the user set a new password. edit_btn validates the two password fields and, if they pass,
 * sends the new password through upDateUserInfo. The reply goes to an AccountResponseHandler
 * subclass that closes the screen.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 修改密码：新密码经 upDateUserInfo 提交
 */
public class UpdatePasswordActivity extends SwipeBackActivity implements View.OnClickListener {
	private Context mContext;
	private EditText mima_input;
	private EditText mima_cog_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager so that AppExit finishes this screen too.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.update_password_layout);
		mima_input = (EditText) findViewById(R.id.mima_input);
		mima_cog_input = (EditText) findViewById(R.id.mima_cog_input);
		findViewById(R.id.edit_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			if (checkInputInfo()) {
				// Only the last argument comes from this screen; the stored user id and three
				// empty strings fill the others. mima_cog_input is used only for the check.
				RequestHttpClient.getInstance().upDateUserInfo(new UpDateResponseHandler(mContext),
						StorageUtils.getUserLoginInfo(mContext, "user_id"), "", "", "",
						mima_input.getText().toString());
			}
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	private boolean checkInputInfo() {
		return BookRegActivity.checkPasswords(mContext, mima_input, mima_cog_input);
	}

	class UpDateResponseHandler extends BookRegActivity.AccountResponseHandler {

		public UpDateResponseHandler(Context context) {
			super(context, "密码修改成功");
		}

		@Override
		void onAccount() {
			finish();
		}
	}
}
