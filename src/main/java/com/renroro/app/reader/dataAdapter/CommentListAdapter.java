/*
 * Shows CommentData.Comment entries as rows with author, friendly time, content, level and a head
 * image loaded by commenter id through RequestManager. Three badges each appear only when their
 * field is exactly "1". A tap on a row's comment button reports that row's position to the
 * CommentClickListener given at construction. Because rows are recycled through a holder in each
 * view's tag, every bind resets texts, visibilities and the click listener, and the last row hides
 * its divider.
 */
package com.renroro.app.reader.dataAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.model.bean.CommentData;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.StringUtils;

import brirozo.app.kdbook.R;

import java.util.List;

/**
 * 自定义 书评列表
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;

	private List<CommentData.Comment> listItems;

	private int itemViewResource;
	/**
	 * Receives comment-button taps. It may be null, in which case taps do nothing.
	 */
	private CommentClickListener commentClickListener;

	/**
	 * 书评点击事件监听 传入该条目的position
	 */
	public interface CommentClickListener {
		public void onComment(int position);
	}

	/**
	 * Caches the views of one inflated row, including the item_comment_btn container that takes
	 * the click listener.
	 */
	private class ListItemView {

		public View driver;
		public TextView tvLv;
		public TextView tvName;
		public TextView tvDes;
		public TextView tvTime;

		public ImageView ding_id;
		public ImageView jing_id;
		public ImageView shang_id;
		public ImageView head_icon;
		public LinearLayout llComment;

		public ListItemView(View convertView) {
			tvLv = (TextView) convertView.findViewById(R.id.tvLv);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			ding_id = (ImageView) convertView.findViewById(R.id.ding_id);
			jing_id = (ImageView) convertView.findViewById(R.id.jing_id);
			shang_id = (ImageView) convertView.findViewById(R.id.shang_id);
			head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			driver = (View) convertView.findViewById(R.id.driver);
			llComment = (LinearLayout) convertView
					.findViewById(R.id.item_comment_btn);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public CommentListAdapter(Context context,
			List<CommentData.Comment> data, int resource,
			CommentClickListener commentClickListener) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		listItems = data;
		this.commentClickListener = commentClickListener;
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
		// Inflate and attach a holder only when no row is offered for reuse. Otherwise the holder
		// is read back from the recycled row's tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView(convertView);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final CommentData.Comment item = (CommentData.Comment) listItems.get(position);

		// A null or empty author falls back to 未知用户名. Content and level fall back to an empty
		// string, so a recycled row never keeps the previous entry's text.
		listItemView.tvName.setText(TextUtils.isEmpty(item.getCommentAuthor()) ? "未知用户名"
				: item.getCommentAuthor());

		// The time text is StringUtils.friendly_time applied to the raw getCommentTime() value.
		listItemView.tvTime
				.setText(StringUtils.friendly_time(item.getCommentTime()));

		listItemView.tvDes.setText(TextUtils.isEmpty(item.getCommentContent()) ? ""
				: item.getCommentContent());
		listItemView.tvLv.setText(TextUtils.isEmpty(item.getCommentLv()) ? ""
				: item.getCommentLv());
		// getCommenterId() fills the %1$s slot of the image address. The image listener targets
		// head_icon and passes null for both other arguments.
		RequestManager.loadImage(
				String.format("http://reader.example/android2/usercenter/getuserimg.jsp?userid=%1$s",
						item.getCommenterId()),
				RequestManager.getImageListener(listItemView.head_icon, null,
						null));

		// Badge rule, repeated for all three badges: the badge is visible only when its value
		// equals "1". A null, empty or any other value, such as "0", hides it.
		if (!TextUtils.isEmpty(item.getCommentD()) && "1".equals(item.getCommentD())) {
			listItemView.ding_id.setVisibility(View.VISIBLE);
		} else {
			listItemView.ding_id.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(item.getCommentJ()) && "1".equals(item.getCommentJ())) {
			listItemView.jing_id.setVisibility(View.VISIBLE);
		} else {
			listItemView.jing_id.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(item.getCommentS()) && "1".equals(item.getCommentS())) {
			listItemView.shang_id.setVisibility(View.VISIBLE);
		} else {
			listItemView.shang_id.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so the captured final position belongs to the row's
		// current entry and not to the entry it held before recycling.
		listItemView.llComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentClickListener != null) {
					commentClickListener.onComment(position);
				}
			}
		});

		// Only the last position hides the divider; every other row shows it again.
		if (position == getCount() - 1) {
			listItemView.driver.setVisibility(View.GONE);
		} else {
			listItemView.driver.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
