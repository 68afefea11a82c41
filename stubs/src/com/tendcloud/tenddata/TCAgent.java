// Stand-in for TalkingData analytics' TCAgent (com.tendcloud.tenddata): records each event in memory and logs it.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCAgent {
	private static final String TAG = "TCAgent";
	private static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
		record(eventId + " " + label + " " + map);
	}

	public static void onResume(Activity activity) {
		record("resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("pause " + activity.getClass().getSimpleName());
	}

	/** The events recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	private static synchronized void record(String event) {
		events.add(event);
		Log.i(TAG, "onEvent " + event);
	}
}
