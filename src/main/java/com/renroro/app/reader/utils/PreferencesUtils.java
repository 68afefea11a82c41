/*
 * Reads and writes string values in the app's private "reader_preferences" SharedPreferences file.
 */
package com.renroro.app.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用 SharedPreferences 读写
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "reader_preferences";

	/**
	 * 读取字符串，未保存过时返回 ""
	 */
	public static String getString(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Keys never written give "", so callers cannot tell an unsaved key from a saved empty
		// string.
		return settings.getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread; its success flag is ignored.
		editor.commit();
	}
}
