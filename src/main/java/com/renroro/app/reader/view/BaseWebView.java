package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the web screens; each screen configures and loads it itself.
 */
public class BaseWebView extends WebView {

	/**
	 * Only the XML constructor exists, so this view can only come from a layout.
	 */
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
