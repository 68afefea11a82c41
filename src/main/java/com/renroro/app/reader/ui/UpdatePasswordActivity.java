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
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.LogUtil;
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
		if (TextUtils.isEmpty(mima_input.getText().toString())) {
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

	class UpDateResponseHandler extends CommonResponseHandler {

		public UpDateResponseHandler(Context context) {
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
				Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (mPersonalInfoResp != null) {
				Toast.makeText(mContext, mPersonalInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
