/*
 * Reports each resume and pause of a subclass to TalkingData's TCAgent after the framework call.
 * Subclasses that override onResume or onPause must call super to keep these reports.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;

import com.tendcloud.tenddata.TCAgent;

/**
 * 向 TalkingData 报告页面的显示和离开
 */
public class BaseTalkingDataActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
