/*
 * Builds the category page from two independent requests. The hot-label request fills
 * cate_content_main with one label module and fails silently. The category request drives the
 * loading and error views and fills bookcategory_main_id with one module per channel, each holding
 * that channel's labels. Both use addLabelModule, which lays out the names with addGrid. addGrid
 * is a four-per-row grid that the bookstore home page also uses for its channel module. A tapped
 * label opens TestViewPagerActivity, and a channel's "more" button opens BookChannelActivity.
 */
package com.renroro.app.reader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookLabelInfo;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.ui.BookChannelActivity;
import com.renroro.app.reader.ui.TestViewPagerActivity;
import com.slidingmenu.lib.SlidingMenu;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页：上面是热门标签，下面是各频道和频道下的标签
 */
public class PageFragmentCategory extends Fragment implements View.OnClickListener {

	/** 频道：书城首页的频道和分类页的一个分类 **/
	public static class Channel {
		/**
		 * Public so PageFragmentBookstore can parse its home response with it; labelList may be
		 * null, and loadData turns a null list into an empty one.
		 */
		public String channelId, channelName;
		public List<BookLabelInfo> labelList;
	}

	/** getCategoryList.jsp 的返回用 channelList，getCategoryRotateLable.jsp 的返回用 labelList **/
	static class CategoryResp extends Resp {
		private static final long serialVersionUID = 1L;
		/**
		 * One class parses both responses; each response fills its own list, and a list the body
		 * does not contain stays null.
		 */
		List<Channel> channelList;
		List<BookLabelInfo> labelList;
	}

	private SlidingMenu sm;
	View view;
	LinearLayout llLoading, llError, cate_content_main, bookcategory_main_id;

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_category, container, false);
		llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
		llError = (LinearLayout) view.findViewById(R.id.llError);
		cate_content_main = (LinearLayout) view.findViewById(R.id.cate_content_main);
		bookcategory_main_id = (LinearLayout) view.findViewById(R.id.bookcategory_main_id);
		view.findViewById(R.id.title_left).setOnClickListener(this);
		view.findViewById(R.id.btnRetry).setOnClickListener(this);
		// Each creation of the view requests both parts again.
		loadData();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			if (sm != null) {
				sm.toggle();
			}
			break;
		case R.id.btnRetry:
			loadData();
			break;
		}
	}

	private void loadData() {
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
		RequestHttpClient.getInstance().getBookCateoryHotLable(new CommonResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				CategoryResp resp = (CategoryResp) parserGson(content, CategoryResp.class);
				// The hot labels are skipped on any failure and never show the error view.
				if (getActivity() == null || resp == null || !"0000".equals(resp.getInfocode()) || resp.labelList == null) {
					return;
				}
				// Clearing first keeps a retry from stacking a second hot-label module.
				cate_content_main.removeAllViews();
				addLabelModule(cate_content_main, "热门标签", null, resp.labelList);
			}
		}, getActivity());
		RequestHttpClient.getInstance().getBookCateoryHome(new CommonResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				CategoryResp resp = (CategoryResp) parserGson(content, CategoryResp.class);
				if (getActivity() == null) {
					return;
				}
				// A missing channel list counts as an error, unlike missing hot labels.
				if (resp == null || !"0000".equals(resp.getInfocode()) || resp.channelList == null) {
					showError();
					return;
				}
				llLoading.setVisibility(View.GONE);
				bookcategory_main_id.removeAllViews();
				for (Channel channel : resp.channelList) {
					addLabelModule(bookcategory_main_id, channel.channelName, channel.channelId,
							channel.labelList == null ? new ArrayList<BookLabelInfo>() : channel.labelList);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() != null) {
					showError();
				}
			}
		}, getActivity());
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}

	/**
	 * 一个标题加一组标签；channelId 不为空时标题右侧的“更多”打开该频道
	 */
	private void addLabelModule(LinearLayout main, String title, final String channelId, final List<BookLabelInfo> labels) {
		View module = LayoutInflater.from(getActivity()).inflate(R.layout.channel_module, main, false);
		((TextView) module.findViewById(R.id.title_id)).setText(title);
		View more = module.findViewById(R.id.channel_more_btn);
		// A null channelId marks the hot-label module, whose "more" button is hidden.
		if (channelId == null) {
			more.setVisibility(View.GONE);
		} else {
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), BookChannelActivity.class);
					mIntent.putExtra("channelId", channelId);
					startActivity(mIntent);
				}
			});
		}
		List<String> names = new ArrayList<String>();
		for (BookLabelInfo label : labels) {
			names.add(label.labelName);
		}
		addGrid(getActivity(), (LinearLayout) module.findViewById(R.id.channel_content), names, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), TestViewPagerActivity.class);
				// The tag is the label's index in names, which was built from labels in the same
				// order.
				mIntent.putExtra("labelId", labels.get((Integer) v.getTag()).labelId);
				startActivity(mIntent);
			}
		});
		main.addView(module);
	}

	/**
	 * 把名字按每行 4 个排进 parent；点击时 View 的 tag 是名字的序号
	 */
	static void addGrid(Context context, LinearLayout parent, List<String> names, View.OnClickListener listener) {
		LinearLayout row = null;
		for (int i = 0; i < names.size(); i++) {
			// A new row starts at indexes 0, 4, 8 and so on: ten names make rows of 4, 4 and 2. An
			// empty list adds no rows.
			if (i % 4 == 0) {
				row = new LinearLayout(context);
				row.setWeightSum(4);
				parent.addView(row);
			}
			TextView tv = new TextView(context);
			tv.setText(names.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(0, 24, 0, 24);
			tv.setTextColor(0xFF4E4E4E);
			// The index is the tag so one shared listener can tell the cells apart; listeners cast
			// it back to Integer.
			tv.setTag(i);
			tv.setOnClickListener(listener);
			// Width 0 with weight 1, in a row whose weight sum is 4, makes each cell a quarter of
			// the row. A short last row keeps the same cell width and leaves the rest empty.
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
