/*
 * Adapts a list of BookDir entries to list rows with no current-row highlight. Each row shows the
 * entry's n field, or a fallback text when n is empty, and a type label chosen from isExit() and
 * pr. The type text colour follows isExit() alone, and the driver divider is hidden on the last
 * row. Rows are recycled through a holder kept in each view's tag.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renroro.app.reader.dao.beans.BookDir;

import brirozo.app.kdbook.R;

import java.util.List;

/**
 * 自定义适配器
 */
public class CatalogueWebListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;

	private List<BookDir> listItems;

	private int itemViewResource;

	/**
	 * Built once per inflated row. It looks up both labels and the driver divider so that later
	 * binds reuse them.
	 */
	private class ListItemView {
		public View driver;
		public TextView tvCatalogueName;
		public TextView tvCatalogueType;

		public ListItemView(View convertView) {
			tvCatalogueName = (TextView) convertView
					.findViewById(R.id.tvCatalogueName);
			tvCatalogueType = (TextView) convertView
					.findViewById(R.id.tvCatalogueType);
			driver = (View) convertView.findViewById(R.id.driver);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public CatalogueWebListAdapter(Context context, List<BookDir> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); 
		this.itemViewResource = resource;
		listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * 获取item对象
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * 获取item id
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A holder is created only for a newly inflated row. A recycled row's tag must already
		// hold this holder type for the cast below to succeed.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView(convertView);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final BookDir item = (BookDir) listItems.get(position);
		// TextUtils.isEmpty treats null and "" alike, so both show 未知章节名.
		listItemView.tvCatalogueName.setText(TextUtils.isEmpty(item.n) ? "未知章节名" : item.n);

		// Same rule as the label above: isExit() true gives 已下载. Otherwise a pr above 0.0 gives an
		// empty label and anything else gives 免费.
		if (item.isExit()) {
			listItemView.tvCatalogueType
					.setText("已下载");
		} else {
			if(item.pr > 0.0){
				listItemView.tvCatalogueType.setText("");
			}else{
				listItemView.tvCatalogueType.setText("免费");
			}
		}
		// The name colour is color4E4E4E in both cases. Only the type colour changes: color909090
		// when isExit() is true and color46b455 otherwise.
		if (item.isExit()) {
			listItemView.tvCatalogueName.setTextColor(context.getResources()
					.getColor(R.color.color4E4E4E));
			listItemView.tvCatalogueType.setTextColor(context.getResources()
					.getColor(R.color.color909090));
		} else {
			listItemView.tvCatalogueName.setTextColor(context.getResources()
					.getColor(R.color.color4E4E4E));
			listItemView.tvCatalogueType.setTextColor(context.getResources()
					.getColor(R.color.color46b455));
		}

		// Divider visibility is reset on every bind because a recycled row may have been the last
		// one before. With 5 items, only position 4 hides the divider.
		if (position == getCount() - 1) {
			listItemView.driver.setVisibility(View.GONE);
		} else {
			listItemView.driver.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
