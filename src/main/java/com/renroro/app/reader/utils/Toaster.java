/*
 * Shows messages through one static Toast that is created once and then has its text replaced, so
 * a new message replaces the visible one instead of stacking. The static showToast path schedules
 * a cancel on a Handler; instance methods reached through getInstance set text, duration and
 * optional bottom placement. Both paths share the same toast field.
 */
package com.renroro.app.reader.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class Toaster {
	private static final boolean DEBUG = LogUtil.bLog;
	private static Toaster toaster = null;
	public static Toast toast;
	/**
	 * Handler() binds to the Looper of the thread that first initializes this class, so that
	 * thread needs a Looper.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable r = new Runnable() {
	
	public void run() {
		toast.cancel();
	}
	};
	/**
	 * Removing the pending cancel first means only the latest call's delay counts. With calls at 0
	 * and 1000 ms and duration 2000, the cancel fires at 3000 ms.
	 */
	public static void showToast(Context mContext, String text, int duration){
		mHandler.removeCallbacks(r);
		if (toast != null)
		toast.setText(text);
		else
		toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mHandler.postDelayed(r, duration);
		toast.show();
	}

	public Toaster() {
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static Toaster getInstance(Context context) {
		if (toaster == null) {
			LogUtil.d("toaster", "new Toaster");
			toaster = new Toaster();
		}
		return toaster;
	}

	// A Gravity of -111 keeps the toast's default position; any other value places it at the bottom
	private void makeToast(Context context, String text, int duration,
			int Gravity, int x, int y) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
			if (Gravity != -111) {
				toast.setGravity(android.view.Gravity.BOTTOM, x, y);
			}
			toast.show();
		} else {
			if (Gravity != -111) {
				toast.setGravity(android.view.Gravity.BOTTOM, x, y);
			}
			toast.setText(text);
			toast.setDuration(duration);
			toast.show();
		}
	}

	public void toast(Context context, String text, int duration, int Gravity,
			int x, int y) {
		makeToast(context, text, duration, Gravity, x, y);
	}

	public void toast(Context context, int resId, int duration) {
		makeToast(context, context.getString(resId), duration,
				-111, -1, -1);
	}

	/**
	 * Shows the message only when LogUtil.bLog is true.
	 */
	public void debugToast(Context context, String text, int duration) {
		if (Toaster.DEBUG) {
			makeToast(context, text, duration, -111, -1, -1);
		}
	}

	public void debugToast(Context context, int resId, int duration) {
		if (Toaster.DEBUG) {
			makeToast(context, context.getString(resId), duration,
					-111, -1, -1);
		}
	}
}
