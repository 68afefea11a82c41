/*
 * Reuses the download dialog layout as a login prompt. The progress bar and download text are
 * hidden, the two buttons are relabelled, and either button closes the screen.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import brirozo.app.kdbook.R;

/**
 * 下载前需要登录时弹出的提示：去登录或取消
 */
public class ShowDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.tvDialogInfo)).setText("您还没有登录，登录后才能下载章节");
		findViewById(R.id.pbDialogDown).setVisibility(View.GONE);
		findViewById(R.id.tvDialogDownInfo).setVisibility(View.GONE);
		TextView tvStartDown = (TextView) findViewById(R.id.tvStartDown);
		TextView tvCancleDown = (TextView) findViewById(R.id.tvCancleDown);
		tvStartDown.setText("登录");
		tvCancleDown.setText("取消");
		tvStartDown.setOnClickListener(this);
		tvCancleDown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the start button opens BookLoginActivity. Both buttons then reach finish, so the
		// prompt never stays behind the login screen.
		if (v.getId() == R.id.tvStartDown) {
			startActivity(new Intent(this, BookLoginActivity.class));
		}
		finish();
	}
}
