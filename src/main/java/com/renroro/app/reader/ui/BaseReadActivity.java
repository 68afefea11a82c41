package com.renroro.app.reader.ui;

import android.app.Activity;

import com.android.volley.Request;
import com.renroro.app.reader.net.RequestManager;

/**
 * Super of the reading screens: their Volley requests are queued tagged with the activity and
 * cancelled together when it is destroyed.
 */
public class BaseReadActivity extends Activity {

	/**
	 * The tag lets onDestroy cancel every request this screen queued.
	 */
	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	@Override
	protected void onDestroy() {
		// Cancels before super so pending callbacks never reach a destroyed Activity.
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
}
