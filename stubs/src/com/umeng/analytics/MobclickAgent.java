// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): records each activity resumed or paused in
// memory and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getSimpleName());
	}

	/** The calls recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.i(TAG, event);
	}
}
