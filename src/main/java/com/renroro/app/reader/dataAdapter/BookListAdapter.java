/*
 * ListView adapter that binds each LabelColumnData.Book to a row built from a layout the caller
 * chooses. That layout must contain ivCover, tvName, tvAuthor and tvDes. Rows are recycled through
 * a ListItemView holder stored as the view's tag. Each bind rewrites the text and resets the cover
 * before handing a non-empty cover url to a new ImageLoaderLocal.
 */
package com.renroro.app.reader.dataAdapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.utils.ImageLoaderLocal;

import brirozo.app.kdbook.R;

import java.util.List;

/**
 * Book rows of search results, ranks and label columns: cover, name, author and description.
 */
public class BookListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;

	private List<LabelColumnData.Book> listItems;

	private int itemViewResource;

	/**
	 * Holds the four child views, looked up once, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ListItemView {
		public ImageView ivCover;
		public TextView tvName;
		public TextView tvAuthor;
		public TextView tvDes;

		public ListItemView(View convertView) {
			ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			tvDes = (TextView) convertView.findViewById(R.id.tvDes);
		}
	}

	/**
	 * data is held by reference; resource is the row layout.
	 */
	public BookListAdapter(Activity activity, List<LabelColumnData.Book> data,
			int resource) {
		listContainer = LayoutInflater.from(activity);
		this.itemViewResource = resource;
		// The list is shared with the caller, so after changing it the caller must call
		// notifyDataSetChanged for the rows to follow.
		listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row take its layout params from
			// parent, while the ListView adds the row itself.
			convertView = listContainer.inflate(this.itemViewResource, parent,
					false);
			listItemView = new ListItemView(convertView);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		LabelColumnData.Book book = listItems.get(position);
		listItemView.tvName.setText(book.getBookName());
		listItemView.tvAuthor.setText(book.getBookAuthor());
		listItemView.tvDes.setText(book.getBookDescription());
		// A recycled row would keep the last book's cover, so the default cover comes back first.
		listItemView.ivCover.setImageDrawable(null);
		listItemView.ivCover.setBackgroundResource(R.drawable.cover);
		// Only a non-empty url starts a load; otherwise the default cover background set just
		// above stays.
		if (!TextUtils.isEmpty(book.getBookCoverUrl())) {
			new ImageLoaderLocal().loadDrawable(book.getBookCoverUrl(),
					listItemView.ivCover);
		}
		return convertView;
	}

}
