package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The shelf grid with pull-to-refresh. The grid is a BookShelfGridView, which draws a shelf
 * under each row of covers; the layout's grid attributes (columns, spacing) go to it.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new BookShelfGridView(context, attrs);
		// The attributes carry this layout's id; the grid gets its own so findViewById finds this.
		gridView.setId(android.R.id.list);
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			View firstChild = refreshableView.getChildAt(0);
			return firstChild != null
					&& firstChild.getTop() >= refreshableView.getPaddingTop();
		}
		return false;
	}
}
