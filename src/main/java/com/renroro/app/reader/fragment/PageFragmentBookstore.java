/*
 * Builds the bookstore home page at run time from modules added to two containers. loadData starts
 * two independent requests. The boutique request fills boutique_id with one book and a refresh
 * button and fails silently. The home request drives the loading and error views and fills
 * bookstore_main_id with, in this order, the channel grid, the book lists, the rank lists and the
 * specials. Rank ids and types are also copied into BusinessUtil's static arrays, which each
 * rank's "more" button passes on. Each book row opens BookInfoActivity for its book.
 */
package com.renroro.app.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.BookStoreHomeResp;
import com.renroro.app.reader.response.beans.BoutiqueDataInfoResp;
import com.renroro.app.reader.response.beans.RankDataBookInfoResp;
import com.renroro.app.reader.response.beans.RankDataInfoResp;
import com.renroro.app.reader.response.beans.SpecialDataInfoResp;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.ui.BookChannelActivity;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.BookSpecialInfoActivity;
import com.renroro.app.reader.ui.BookSpecialListActivity;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.ui.SearchPageActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.view.MainViewPager;
import com.slidingmenu.lib.SlidingMenu;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页：精品推荐、频道、书籍栏目、排行、专题
 */
public class PageFragmentBookstore extends Fragment implements View.OnClickListener {

	/** getBookStore.jsp 的返回 **/
	static class StoreHome extends BookStoreHomeResp {
		private static final long serialVersionUID = 1L;
		/**
		 * Filled by Gson from the home response; a list missing from the response stays null, and
		 * showHome skips that section.
		 */
		List<PageFragmentCategory.Channel> channelList;
		List<SynBookListInfoResp> moduleList;
		List<RankDataInfoResp> rankList;
		List<SpecialDataInfoResp> specialDataList;
	}

	/**
	 * Set from outside through setSm and setmPager; either may stay null, and the click handler
	 * checks both before use.
	 */
	private SlidingMenu sm;
	private MainViewPager mPager;
	View view;
	/**
	 * Kept from onCreateView so the response callbacks, which run later, can inflate the modules.
	 */
	LayoutInflater inflater;
	LinearLayout llLoading, llError, boutique_id, bookstore_main_id;

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	public void setmPager(MainViewPager mPager) {
		this.mPager = mPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.page_bookstore, container, false);
		llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
		llError = (LinearLayout) view.findViewById(R.id.llError);
		boutique_id = (LinearLayout) view.findViewById(R.id.boutique_id);
		bookstore_main_id = (LinearLayout) view.findViewById(R.id.bookstore_main_id);
		view.findViewById(R.id.title_left).setOnClickListener(this);
		view.findViewById(R.id.ibSearch).setOnClickListener(this);
		view.findViewById(R.id.btnRetry).setOnClickListener(this);
		view.findViewById(R.id.btnGo2BookShelf).setOnClickListener(this);
		// Each creation of the view requests the page again.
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
		case R.id.ibSearch:
			startActivity(new Intent(getActivity(), SearchPageActivity.class));
			break;
		case R.id.btnRetry:
			loadData();
			break;
		case R.id.btnGo2BookShelf:
			if (mPager != null) {
				mPager.setCurrentItem(0);
			}
			break;
		}
	}

	/**
	 * Shows the loading view and hides any error; because the boutique request is started here
	 * too, a retry also refreshes the boutique module.
	 */
	private void loadData() {
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
		loadBoutique();
		RequestHttpClient.getInstance().getBookStoreHome(new CommonResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				StoreHome home = (StoreHome) parserGson(content, StoreHome.class);
				// Checked after parsing: if the fragment was detached while the request was
				// running, no view is touched.
				if (getActivity() == null) {
					return;
				}
				// An unparsable body or any info code other than "0000" shows the retry view.
				if (home == null || !"0000".equals(home.getInfocode())) {
					showError();
					return;
				}
				llLoading.setVisibility(View.GONE);
				showHome(home);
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

	/** 精品推荐：一本书，“换一换”再取一本 **/
	private void loadBoutique() {
		RequestHttpClient.getInstance().getBookBoutique(new CommonResponseHandler(getActivity()) {
			@Override
			public void onSuccess(String content) {
				BoutiqueDataInfoResp book = (BoutiqueDataInfoResp) parserGson(content, BoutiqueDataInfoResp.class);
				// The boutique request fails silently: the module keeps its previous content, or
				// stays empty on the first load.
				if (getActivity() == null || book == null || !"0000".equals(book.getInfocode())) {
					return;
				}
				// Each refresh replaces the module instead of adding to it, so pressing refresh
				// repeatedly still leaves one book.
				boutique_id.removeAllViews();
				View module = inflater.inflate(R.layout.boutique_module, boutique_id, false);
				((TextView) module.findViewById(R.id.title_id)).setText("精品推荐");
				module.findViewById(R.id.fresh_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadBoutique();
					}
				});
				addBookRow((LinearLayout) module.findViewById(R.id.boutique_content), book.bookId, book.bookName,
						book.bookAuthor, book.bookContent, book.bookCoverUrl);
				boutique_id.addView(module);
			}
		}, getActivity());
	}

	private void showHome(StoreHome home) {
		// Cleared first so a retry rebuilds the page without duplicate modules.
		bookstore_main_id.removeAllViews();
		if (home.channelList != null && home.channelList.size() > 0) {
			addChannelModule(home.channelList);
		}
		if (home.moduleList != null) {
			for (SynBookListInfoResp books : home.moduleList) {
				addBookModule(books);
			}
		}
		if (home.rankList != null && home.rankList.size() > 0) {
			// 侧边菜单的排行和网页里的排行都用这两个数组
			BusinessUtil.rankDataIdArr = new String[home.rankList.size()];
			BusinessUtil.rankDataTypeArr = new String[home.rankList.size()];
			// Both arrays keep the server's order, so index i of the ids matches index i of the
			// types; they are rebuilt on each successful home load, and the last load wins.
			for (int i = 0; i < home.rankList.size(); i++) {
				BusinessUtil.rankDataIdArr[i] = home.rankList.get(i).rankDataId;
				BusinessUtil.rankDataTypeArr[i] = home.rankList.get(i).rankDataType;
			}
			// One module per rank list, in the same order as the arrays.
			for (RankDataInfoResp rank : home.rankList) {
				addRankModule(rank);
			}
		}
		if (home.specialDataList != null && home.specialDataList.size() > 0) {
			addSpecialModule(home.specialDataList);
		}
	}

	private void addChannelModule(final List<PageFragmentCategory.Channel> channels) {
		View module = inflater.inflate(R.layout.channel_module, bookstore_main_id, false);
		((TextView) module.findViewById(R.id.title_id)).setText("频道");
		// The channel module on the home page hides its "more" button; each channel name opens its
		// own channel.
		module.findViewById(R.id.channel_more_btn).setVisibility(View.GONE);
		List<String> names = new ArrayList<String>();
		for (PageFragmentCategory.Channel channel : channels) {
			names.add(channel.channelName);
		}
		PageFragmentCategory.addGrid(getActivity(), (LinearLayout) module.findViewById(R.id.channel_content), names,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(), BookChannelActivity.class);
						// addGrid tags each cell with its index in names, which was built in the
						// same order as channels, so the tag selects the matching channel id.
						mIntent.putExtra("channelId", channels.get((Integer) v.getTag()).channelId);
						startActivity(mIntent);
					}
				});
		bookstore_main_id.addView(module);
	}

	private void addBookModule(SynBookListInfoResp books) {
		// A list with no books adds no module at all, not even a title.
		if (books.bookInfoList == null || books.bookInfoList.size() == 0) {
			return;
		}
		View module = inflater.inflate(R.layout.boutique_module, bookstore_main_id, false);
		((TextView) module.findViewById(R.id.title_id)).setText(books.title);
		// Only the boutique module keeps its refresh button; ordinary book lists hide it.
		module.findViewById(R.id.fresh_btn).setVisibility(View.GONE);
		LinearLayout content = (LinearLayout) module.findViewById(R.id.boutique_content);
		for (BookInfo book : books.bookInfoList) {
			addBookRow(content, book.bookId, book.bookName, book.bookAuthor, book.bookDescription, book.bookCoverUrl);
		}
		bookstore_main_id.addView(module);
	}

	private void addRankModule(final RankDataInfoResp rank) {
		View module = inflater.inflate(R.layout.rank_module, bookstore_main_id, false);
		// Types "1" to "4" get fixed titles; any other or missing type keeps the default title.
		String name = "排行榜";
		if ("1".equals(rank.rankDataType)) {
			name = "男生榜单";
		} else if ("2".equals(rank.rankDataType)) {
			name = "女生榜单";
		} else if ("3".equals(rank.rankDataType)) {
			name = "出版榜单";
		} else if ("4".equals(rank.rankDataType)) {
			name = "完本榜单";
		}
		((TextView) module.findViewById(R.id.rank_title_id)).setText(name);
		module.findViewById(R.id.more_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RankViewPagerActivity.class);
				intent.putExtra("rankDataId", rank.rankDataId);
				// The intent carries this list's id together with the full id and type arrays,
				// read from BusinessUtil when the button is pressed.
				intent.putExtra("rankDataIdArr", BusinessUtil.rankDataIdArr);
				intent.putExtra("rankDataTypeArr", BusinessUtil.rankDataTypeArr);
				startActivity(intent);
			}
		});
		LinearLayout content = (LinearLayout) module.findViewById(R.id.rank_item_main_id);
		// A rank without books still adds its titled module with an empty body.
		if (rank.rankDataList != null) {
			for (RankDataBookInfoResp book : rank.rankDataList) {
				addBookRow(content, book.bookId, book.bookName, book.bookAuthor, book.bookDescription, book.bookCoverUrl);
			}
		}
		bookstore_main_id.addView(module);
	}

	private void addSpecialModule(final List<SpecialDataInfoResp> specials) {
		View module = inflater.inflate(R.layout.bookinfo_sprecommend_module, bookstore_main_id, false);
		((TextView) module.findViewById(R.id.tvName)).setText("专题");
		LinearLayout content = (LinearLayout) module.findViewById(R.id.bookinfo_sprecommend);
		for (final SpecialDataInfoResp special : specials) {
			View item = inflater.inflate(R.layout.bookinfo_sprecommend_item_layout, content, false);
			((TextView) item.findViewById(R.id.tvName)).setText(special.special_title);
			// The click listener is on the tvId view inside the item, not on the whole item.
			item.findViewById(R.id.tvId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), BookSpecialInfoActivity.class);
					mIntent.putExtra("specialId", special.special_id);
					startActivity(mIntent);
				}
			});
			content.addView(item);
		}
		module.findViewById(R.id.more_sprecommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BookSpecialListActivity.class));
			}
		});
		bookstore_main_id.addView(module);
	}

	/** 一行书：封面、书名、作者、简介，点击打开书籍详情 **/
	private void addBookRow(LinearLayout parent, final String bookId, String name, String author, String des,
			String coverUrl) {
		// A divider goes before every row except the first, so n books give n rows and n − 1
		// lines.
		if (parent.getChildCount() > 0) {
			parent.addView(inflater.inflate(R.layout.line_layout, parent, false));
		}
		View item = inflater.inflate(R.layout.book_item_layout, parent, false);
		((TextView) item.findViewById(R.id.tvName)).setText(name);
		((TextView) item.findViewById(R.id.tvAuthor)).setText(author);
		((TextView) item.findViewById(R.id.tvDes)).setText(StringUtils.changeDes(des));
		// Rows without a cover URL skip image loading and keep what the layout shows.
		if (!TextUtils.isEmpty(coverUrl)) {
			new ImageLoaderLocal().loadDrawable(coverUrl, (ImageView) item.findViewById(R.id.ivCover));
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cc is a static field on the application, set to CC_BOOK_STORE_INDEX before the
				// details page opens; the last tap before opening decides its value.
				PocketreadingApplication.cc = Constant.CC_BOOK_STORE_INDEX;
				Intent mIntent = new Intent(getActivity(), BookInfoActivity.class);
				mIntent.putExtra("bookId", bookId);
				startActivity(mIntent);
			}
		});
		parent.addView(item);
	}
}
