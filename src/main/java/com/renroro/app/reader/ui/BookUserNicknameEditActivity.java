/*
 * Lets the logged-in user change their nickname. onCreate fills the screen from the stored user_id
 * and nickname, and a text watcher keeps the clear button in step with the field. The edit button
 * runs checkInputInfo, then editUserServer, which posts the new value. The loading dialog that
 * editUserServer opens is closed by whichever UpDateResponseHandler callback fires. On a reply
 * with info code "0000" and a non-null PersonalInfo, the activity finishes with result code 20 and
 * a "nickname" extra; other replies with a body show the server message.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.PersonalInfo;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.CountDownButton;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BookUserNicknameEditActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private SwipeBackLayout mSwipeBackLayout;

	private EditText nicheng_input;

	private ImageView nicheng_del_btn;

	private String user_id;
	private TextView id_tv;

	private CountDownButton yanzhengma_btn;
	private Button edit_btn;

	private Context context;

	/**
	 * The nickname loaded at login, or "" if none was stored; it is never null after initview, so
	 * checkInputInfo can call equals on it.
	 */
	private String nickname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		setContentView(R.layout.edit_nickname_layout);
		initview();
		setOnlistener();
	}

	private void initview() {
		nicheng_del_btn = (ImageView) findViewById(R.id.nicheng_del_btn);
		// Hidden by default and shown below only when the stored nickname is not blank.
		nicheng_del_btn.setVisibility(View.GONE);

		edit_btn = (Button) findViewById(R.id.edit_btn);

		

		// Missing login values fall back to the empty string, so user_id and nickname are never
		// null from here on.
		user_id = StorageUtils.getUserLoginInfo(context, "user_id") == null ? ""
				: StorageUtils.getUserLoginInfo(context, "user_id");
		nickname =StorageUtils.getUserLoginInfo(context, "nickname") == null ? ""
				: StorageUtils.getUserLoginInfo(context, "nickname");
		nicheng_input = (EditText) findViewById(R.id.nicheng_input);
		if (!TextUtils.isEmpty(nickname)) {
			nicheng_input.setText("" + nickname);
		}

		// The text watcher is attached later in setOnlistener, so the setText above does not
		// toggle the clear button; its first state is set here instead. A stored nickname made
		// only of spaces is put in the field but leaves the button hidden.
		if (nickname != null && !"".equals(nickname.trim())) {
			nicheng_del_btn.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.title_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView title = (TextView) findViewById(R.id.title_edit);
		title.setText("修改昵称");
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	private void setOnlistener() {
		edit_btn.setOnClickListener(this);
		nicheng_del_btn.setOnClickListener(this);

		nicheng_input.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Any non-empty text, even spaces only, shows the clear button; emptying
						// the field, for example through the clear button, hides it.
						if (!TextUtils.isEmpty(s.toString())) {
							nicheng_del_btn.setVisibility(View.VISIBLE);
						} else {
							nicheng_del_btn.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}

				});
	}

	public void onClick_UpdateMima_Event() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nicheng_del_btn:
			nicheng_input.setText("");
			break;
		case R.id.edit_btn:
			// The request is sent only when validation passes; each failed check has already shown
			// its own toast.
			if (checkInputInfo()) {
				editUserServer();
			}
			break;

		}
	}

	private void editUserServer() {
		// The dialog stays up until UpDateResponseHandler dismisses it in onSuccess or onFailure.
		CommonUtil.getInstance().showLoadingDialog("请求中", this, null);
		RequestHttpClient.getInstance().upDateUserInfo(
				new UpDateResponseHandler(context), user_id,
				nicheng_input.getText().toString(), "", "", "");
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast and refocuses the
	 * field: empty text, then text that equals the stored nickname after trimming, then a trimmed
	 * length outside 4 to 16 inclusive. For example "abc" fails with length 3, while " abcd "
	 * trims to length 4 and passes if it differs from the stored nickname.
	 */
	private boolean checkInputInfo() {
		nicheng_input = (EditText) findViewById(R.id.nicheng_input);
		boolean flag = true;
		if (TextUtils.isEmpty(nicheng_input.getText().toString())) {// 昵称不能为空
			Toast.makeText(context, R.string.nickname_null, Toast.LENGTH_SHORT)
					.show();
			nicheng_input.requestFocus();
			return false;
		} else if (nickname.equals(nicheng_input.getText().toString().trim())) {// 昵称没有修改
			Toast.makeText(context, R.string.nickname_not_change,
					Toast.LENGTH_SHORT).show();
			nicheng_input.requestFocus();
			return false;
		} else if ((nicheng_input.getText().toString().trim()).length() < 4
				|| (nicheng_input.getText().toString().trim()).length() > 16) {// 昵称格式有问题
																				// 是否为字符或者汉子.未做字符检测
			Toast.makeText(context, R.string.nickname_not_format,
					Toast.LENGTH_SHORT).show();
			nicheng_input.requestFocus();
			return false;
		}
		return flag;
	}

	private Bundle setPersonalInfoBundle(PersonalInfo mPersonalInfo) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("personalInfo", mPersonalInfo);
		return mBundle;
	}

	private PersonalInfo mPersonalInfo;
	private PersonalInfoResp mPersonalInfoResp;

	class UpDateResponseHandler extends CommonResponseHandler {

		public UpDateResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Closes the dialog before the base handler's failure handling runs.
			CommonUtil.getInstance().dismissLoadingDialog();
			super.onFailure(error, content);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", content);
			// Parsed with the bean class at index 2 of RequestManager.beansList; the cast requires
			// that entry to produce a PersonalInfoResp.
			mPersonalInfoResp = (PersonalInfoResp) parserGson(content,
					RequestManager.beansList.get(2));
			// Success needs info code "0000". A non-null reply with any other code shows its
			// message, and a null parse result only closes the dialog.
			if (mPersonalInfoResp != null
					&& !TextUtils.isEmpty(mPersonalInfoResp.getInfocode())
					&& "0000".equals(mPersonalInfoResp.getInfocode())) {
				mPersonalInfo = mPersonalInfoResp.mPersonalInfo;
				if (null != mPersonalInfo) {
					BookPersonalfActivity.setPersonalInfo(mPersonalInfo);// 保存修改后的用户信息
					Intent intent = new Intent();
					intent.putExtra("nickname", mPersonalInfo.nickname);
					// The caller gets result code 20 and reads the confirmed nickname from the
					// "nickname" extra. A "0000" reply without PersonalInfo leaves the screen
					// open.
					setResult(20, intent);
					finish();

				}
			}else if (mPersonalInfoResp != null) {
				Toast.makeText(BookUserNicknameEditActivity.this.context, mPersonalInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
