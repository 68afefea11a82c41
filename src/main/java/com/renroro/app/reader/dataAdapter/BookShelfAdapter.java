/*
 * GridView adapter for the bookshelf. getCount reports one cell more than the book list, and
 * position size() is the trailing end cell, which has its own view type so it is never given a
 * recycled book cell. Book cells reuse a ListItemView holder kept in the view's tag. Each bind
 * resets the cover, progress label, update badge and both selection marks, so a recycled cell
 * keeps nothing from its previous book. Edit mode is read from the fragment on every bind, so a
 * change only shows after the grid binds again.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.fragment.PageFragmentBookshelf;
import com.renroro.app.reader.utils.ImageLoaderLocal;

import brirozo.app.kdbook.R;

import java.util.ArrayList;

/**
 * Cells of the shelf grid: one per book (cover, name, progress, update mark and, in edit mode,
 * the selection mark), then one "+" cell at position size() that leads to the book store.
 */
public class BookShelfAdapter extends BaseAdapter {
	/**
	 * View type ids must lie in 0..getViewTypeCount()-1, and these two values do.
	 */
	private static final int TYPE_BOOK = 0;
	private static final int TYPE_END = 1;

	private LayoutInflater listContainer;
	private ArrayList<BookColumn> listItems;
	private PageFragmentBookshelf mBookshelf;

	private class ListItemView {
		public ImageView cover_bg;
		public TextView no_cover_name;
		public TextView update;
		public TextView tv_progress;
		public TextView book_name;
		public View select_label;
		public View selected_label;

		public ListItemView(View convertView) {
			cover_bg = (ImageView) convertView.findViewById(R.id.cover_bg);
			no_cover_name = (TextView) convertView.findViewById(R.id.no_cover_name);
			update = (TextView) convertView.findViewById(R.id.update);
			tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			book_name = (TextView) convertView.findViewById(R.id.book_name);
			select_label = convertView.findViewById(R.id.select_label);
			selected_label = convertView.findViewById(R.id.selected_label);
		}
	}

	/**
	 * data is held by reference; bookshelf tells whether the shelf is in edit mode.
	 */
	public BookShelfAdapter(Context context, ArrayList<BookColumn> data,
			PageFragmentBookshelf bookshelf) {
		listContainer = LayoutInflater.from(context);
		listItems = data;
		mBookshelf = bookshelf;
	}

	@Override
	public int getCount() {
		// With 3 books the count is 4: cells 0 to 2 are books and cell 3 is the end cell. An empty
		// shelf still shows the end cell on its own.
		return listItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The end cell has no book, so a caller that gets the item for it receives null.
		if (position == listItems.size()) {
			return null;
		}
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types stop the grid from handing an end cell's view to a book position,
		// where getTag would return null.
		return position == listItems.size() ? TYPE_END : TYPE_BOOK;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The end cell binds no data, so a recycled view is returned unchanged.
		if (position == listItems.size()) {
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.bookshelf_girdview_end_item, parent, false);
			}
			return convertView;
		}

		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.bookshelf_girdview_item, parent, false);
			listItemView = new ListItemView(convertView);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		BookColumn item = listItems.get(position);
		listItemView.book_name.setText(item.getName());
		listItemView.no_cover_name.setText(item.getName());

		// The cover is the file the row's imgurl names; without it the default cover shows the
		// book name instead.
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(item.getImgurl())) {
			// getLoacalBitmap returns the bitmap directly, so the image is loaded during every
			// bind of this cell.
			bitmap = ImageLoaderLocal.getLoacalBitmap(item.getImgurl());
		}
		if (bitmap != null) {
			listItemView.cover_bg.setImageBitmap(bitmap);
			listItemView.no_cover_name.setVisibility(View.GONE);
		} else {
			listItemView.cover_bg.setImageResource(R.drawable.cover);
			listItemView.no_cover_name.setVisibility(View.VISIBLE);
		}

		// Null or empty hides the label; otherwise a progress of "12.5" shows as "已读 12.5".
		if (TextUtils.isEmpty(item.getProgress())) {
			listItemView.tv_progress.setVisibility(View.GONE);
		} else {
			listItemView.tv_progress.setText("已读 " + item.getProgress());
			listItemView.tv_progress.setVisibility(View.VISIBLE);
		}

		// isUpdate "1" marks a book with new chapters; opening the book sets it back to "0".
		if ("1".equals(item.getIsUpdate())) {
			listItemView.update.setVisibility(View.VISIBLE);
		} else {
			listItemView.update.setVisibility(View.GONE);
		}

		// In edit mode exactly one of the two marks shows, chosen by seled; outside edit mode both
		// are hidden.
		if (mBookshelf.isEditState()) {
			if (item.isSeled()) {
				listItemView.selected_label.setVisibility(View.VISIBLE);
				listItemView.select_label.setVisibility(View.GONE);
			} else {
				listItemView.selected_label.setVisibility(View.GONE);
				listItemView.select_label.setVisibility(View.VISIBLE);
			}
		} else {
			listItemView.selected_label.setVisibility(View.GONE);
			listItemView.select_label.setVisibility(View.GONE);
		}
		return convertView;
	}

}
