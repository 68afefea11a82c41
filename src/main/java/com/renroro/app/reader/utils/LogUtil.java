/*
 * Forwards error, debug and info messages to android.util.Log only while the shared static flag
 * bLog is true.
 */
package com.renroro.app.reader.utils;

import android.util.Log;

/**
 * 日志工具，bLog 为 false 时不输出
 */
public class LogUtil {

	public static boolean bLog = true;

	public static void e(String tag, String msg) {
		if (bLog) {
			// String.valueOf turns a null msg into the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (bLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (bLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
