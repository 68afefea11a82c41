/*
 * Collects a phone number, checks that it is not empty and that CommonUtil.isMobileNO accepts it,
 * then asks the server through RequestHttpClient.forgotPassword to send the password by SMS. The
 * inner handler parses the reply using the first entry of RequestManager.beansList; infocode
 * "0000" shows a confirmation and closes the screen, and any other reply or a failed parse shows a
 * failure toast. The left title button closes the screen and the right one is hidden.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class ForgotPasswordActivity extends SwipeBackActivity{
	private SwipeBackLayout mSwipeBackLayout;
	private Context mContext;
	private EditText forgot_password_input;
	private Resp mResp;
	
	/**
	 * Has a return type, so this is a plain method, not a constructor, and it runs only if called;
	 * its body is empty.
	 */
	public void BaseActivity(){
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with the shared AppManager before the layout is set.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.forgot_password_layout);
		forgot_password_input = (EditText)findViewById(R.id.forgot_password_input);
		Button forgot_password_btn = (Button)findViewById(R.id.forgot_password_btn);
		forgot_password_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Each check returns early with its own toast, so no request is sent for a blank
				// or badly formed number.
				if(TextUtils.isEmpty(forgot_password_input.getText().toString())){
					Toast.makeText(mContext, "请输入已绑定的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!CommonUtil.isMobileNO(forgot_password_input.getText().toString())){//手机号正则判断
					Toast.makeText(mContext, R.string.phonenumber_error,Toast.LENGTH_SHORT)
					.show();
					return;
				}
				RequestHttpClient.getInstance().forgotPassword(new ForgotPasswordResponseHandler(mContext),
						forgot_password_input.getText().toString());
				
			}
			
		});
		View title_left = findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		TextView title_edit = (TextView)findViewById(R.id.title_edit);
		title_edit.setText("找回密码");
		View title_right = findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
	}
	
	class ForgotPasswordResponseHandler extends CommonResponseHandler{
		public ForgotPasswordResponseHandler(Context mContext) {
			super(mContext);
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			LogUtil.e("reader", response);
			// mResp stays on the activity and is replaced on each reply; a null parse result falls
			// through to the failure toast.
			mResp = parserGson(response,RequestManager.beansList.get(0));
			if(mResp != null && !TextUtils.isEmpty(mResp.getInfocode()) && "0000".equals(mResp.getInfocode())){
				Toast.makeText(mContext, "密码已经短信形式发送到您的手机中，请耐心查收", Toast.LENGTH_SHORT).show();
				ForgotPasswordActivity.this.finish();
			}else{
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}
}
