/*
 * Shows a dimmed, dialog-sized window where the user picks one of four feedback types. Each of
 * type1 to type4 stores a code from "1" to "4", and exit returns it to the caller as the "type"
 * extra with RESULT_OK. The close icon finishes without setting a result.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renroro.app.reader.utils.AppManager;

import brirozo.app.kdbook.R;

public class ChapterFeedBackActivity extends BaseTalkingDataActivity {

	private Activity mContext;
	private ImageView close;
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_feedback_layout);
		initWindow();
		initview();
		setOnlistener();
	}

	private void initWindow() {
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = this.getWindow()
				.getAttributes();
		// Sizes the window against the display. On a 1080 by 1920 display it becomes 864 wide by
		// 1056 high, fully opaque, with the content behind it dimmed at 0.6.
		p.height = (int) (d.getHeight() * 0.55);
		p.width = (int) (d.getWidth() * 0.8);
		p.alpha = 1.0f;
		p.dimAmount = 0.6f;
		this.getWindow().setAttributes(p);
	}

	private void initview() {
		close = (ImageView) findViewById(R.id.close);

	}

	private void setOnlistener() {
		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No setResult here, so the caller sees Activity.RESULT_CANCELED with no data.
				finish();
			}
		});


	}

	/**
	 * Public methods taking a single View match the android:onClick signature, so layout buttons
	 * can call them by name.
	 */
	public void type1(View view) {
		type = "1";
		exit();
	}

	public void type2(View view) {
		type = "2";
		exit();

	}
	public void type3(View view) {
		type = "3";
		exit();

	}
	public void type4(View view) {
		type = "4";
		exit();

	}

	private void exit(){
		// type holds the code set by whichever typeN method called exit.
		Intent data = new Intent();
		data.putExtra("type", type);
		setResult(Activity.RESULT_OK,data);
		finish();
	}

}
