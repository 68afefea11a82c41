/*
 * Wraps a Bitmap in a BitmapDrawable; getInstance creates one shared instance on its first call
 * and returns that same instance afterwards.
 */
package com.renroro.app.reader.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换
 */
public class FormatTools {

	private static FormatTools tools;

	public static FormatTools getInstance() {
		if (tools == null) {
			tools = new FormatTools();
		}
		return tools;
	}

	/**
	 * Bitmap 转 Drawable
	 */
	public Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
