package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The tab host of the old book store screen.
 */
public class CustomTabHost extends TabHost {

	/**
	 * Only the XML constructor exists, so this view can only come from a layout.
	 */
	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
