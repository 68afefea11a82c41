/*
 * Draws a repeated shelf bitmap beneath each row of a grid and then draws the grid's children over
 * it. The constructor loads a drawable and scales it to the screen width while keeping its own
 * height. dispatchDraw then tiles that bitmap down the view, starting at the bottom edge of the
 * first visible child and stepping by the child height plus a spacing taken from a dimension
 * resource.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridView;

import brirozo.app.kdbook.R;

public class BookShelfGridView extends GridView {
	private Bitmap background;
	private Context mContext;
	private int mScreenWidth;
	private int mScreenHeight;

	private int backgroundHeight_temp;

	@SuppressWarnings("deprecation")
	public BookShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
		// initialize also stores the screen width and height in fields, and returns the scaled
		// bitmap that dispatchDraw tiles.
		this.background = initialize();
	}

	protected void dispatchDraw(Canvas canvas) {
		// With no children there is no row height to step by, so only the default drawing runs.
		if (this.getChildAt(0) == null) {
			super.dispatchDraw(canvas);
		} else {
			final Resources r = mContext.getResources();
			float bookshelf_list_height_temp = r
					.getDimension(R.dimen.bookshelf_list_height);
			int bookshelfListHeight = (int) bookshelf_list_height_temp;
			float bookshelf_list_item_height_temp = r
					.getDimension(R.dimen.bookshelf_list_item_height);
			int bookshelf_list_item_height = (int) bookshelf_list_item_height_temp;
			int top = 0;
			int count = getChildCount();
			if (count > 0) {
				top = getChildAt(0).getTop();
			}

			int half_height = background.getHeight();
			int height = getHeight();
			int child_height = getChildAt(0).getHeight();
			// Example: with a 200 px child and a spacing that converts to 30 px, shelves go at
			// top+200, top+430, top+660 and so on while they stay above the view height. top is
			// negative when the first row is scrolled partly off screen.
			int item_height = child_height + bookshelf_list_item_height;

			// draw the shelf layer below each row of books
			int total_height = top + child_height;
			while (total_height < height) {
				canvas.drawBitmap(background, 0, total_height, null);
				total_height = total_height + item_height;
			}
			// Drawn after the shelves so the books sit on top of them.
			super.dispatchDraw(canvas);
		}
	}

	private Bitmap initialize() {
		DisplayMetrics dm;
		dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.bookshelf_layer_bom)).getBitmap();
		// Only the width is stretched, to the screen width; the height stays as it is in the
		// source bitmap.
		return Bitmap.createScaledBitmap(bmp, mScreenWidth,
				bmp.getHeight(), true);
	}
}
