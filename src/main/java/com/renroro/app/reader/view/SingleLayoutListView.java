package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of the notification centre.
 */
public class SingleLayoutListView extends ListView {

	/**
	 * Only the XML inflation constructor is provided, and it adds nothing to ListView.
	 */
	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
