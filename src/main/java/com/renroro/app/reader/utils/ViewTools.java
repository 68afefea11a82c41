/*
 * Renders a TextView offscreen at its unconstrained natural size into a bitmap-backed Drawable,
 * through a lazily created shared instance.
 */
package com.renroro.app.reader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * View 工具
 */
public class ViewTools {

	private static ViewTools tools;

	public static ViewTools getInstance() {
		if (tools == null) {
			tools = new ViewTools();
		}
		return tools;
	}

	/**
	 * 把 TextView 按其自然大小画成 Drawable（用于在输入框中以图片显示文字）
	 */
	public Drawable view2Drawable(TextView view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED in both directions lets the text take its natural width and height; layout
		// then gives the view those bounds so draw paints at that size.
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// createBitmap rejects a zero dimension, so empty text still gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return new BitmapDrawable(view.getResources(), bitmap);
	}
}
