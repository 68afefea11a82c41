/*
 * Lists BookRewardsBeanResp entries as a ranked board. Each row shows its 1-based rank on a
 * button, using one background for the first three rows and another for the rest. Each row also
 * shows the reward name, the level and an amount line built from rewardsNum. Rows are made
 * non-clickable on every bind and recycled through a holder in the view tag, and the last row's
 * divider is made invisible.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renroro.app.reader.response.beans.BookRewardsBeanResp;

import brirozo.app.kdbook.R;

import java.util.List;

/**
 * 自定义适配器
 */
public class FollowersListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;

	private List<BookRewardsBeanResp> listItems;

	private int itemViewResource;

	/**
	 * Holder caching a row's views so that recycled rows skip the findViewById lookups.
	 */
	private class ListItemView {
		public View driver;
		public TextView tvName;
		public TextView tvDou;
		public TextView tvLv;
		public TextView tvTime;
		public Button btnCover;

		public ListItemView(View convertView) {
			btnCover = (Button) convertView.findViewById(R.id.btnCover);
			tvLv = (TextView) convertView.findViewById(R.id.tvLv);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvDou = (TextView) convertView.findViewById(R.id.tvDou);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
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
	public FollowersListAdapter(Context context, List<BookRewardsBeanResp> data,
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
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			// setClickable(false) runs for both new and recycled rows, so every row ends up
			// non-clickable.
			convertView.setClickable(false);
			listItemView = new ListItemView(convertView);
			convertView.setTag(listItemView);
		} else {
			convertView.setClickable(false);
			listItemView = (ListItemView) convertView.getTag();
		}
		final BookRewardsBeanResp item = (BookRewardsBeanResp) listItems
				.get(position);
		// The rank text is position + 1, so position 0 shows 1.
		listItemView.btnCover.setText(String.valueOf(position + 1));
		// the top three ranks get a different badge
		if (position > 2) {
			// Positions 0 to 2 get number_bg1. Position 3 and beyond get number_bg2; for example,
			// position 3 shows 4 on number_bg2.
			listItemView.btnCover.setBackgroundResource(R.drawable.number_bg2);
		} else {
			listItemView.btnCover.setBackgroundResource(R.drawable.number_bg1);
		}

		listItemView.tvName.setText(item.rewardsName);
		listItemView.tvLv.setText(item.rewardsLv);
		// The amount text is 打赏, then rewardsNum, then 书豆. For example, a rewardsNum of 50 gives
		// 打赏50书豆.
		listItemView.tvDou.setText("打赏" + item.rewardsNum + "书豆");

		if (position == getCount() - 1) {
			// INVISIBLE hides the last row's divider but keeps the space it takes, unlike GONE.
			listItemView.driver.setVisibility(View.INVISIBLE);
		} else {
			listItemView.driver.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
