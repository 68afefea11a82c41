/*
 * Shows a book's online chapter list, fetched in pages of LOAD_COUNT entries through
 * BaseFragment's request queue. onActivityCreated asks for the first page, scrolling to the footer
 * asks for the next one, and the retry button asks again after a failure. The LoadingFooter state
 * acts as the gate for all of these: Loading blocks a second request while one is running, and
 * TheEnd stops paging once a short page arrives. Each chapter that arrives is marked by whether
 * its downloaded file exists on storage, and a tap moves the reading position to that chapter and
 * opens TurnPageActivity.
 */
package com.renroro.app.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookDirList;
import com.renroro.app.reader.dataAdapter.CatalogueWebListAdapter;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.ui.CatalogueListActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城目录：分批取 getItemlist.jsp（正序），已下载的章节标“已下载”，点击章节从该章开始阅读
 */
public class CatalogueListLocalFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Page size, and also the end marker: a page with fewer entries than this means the list is
	 * complete.
	 */
	final int LOAD_COUNT = 50;
	String bookId, bookName, author, bookCoverUrl, bookDes;
	int maxChapterIndex;
	boolean isChapTotalBuy;

	ListView lv;
	LoadingFooter mLoadingFooter;
	LinearLayout llLoading, llError;
	/**
	 * Chapters loaded so far, in server order; the adapter shows this list directly, and its size
	 * is the offset for the next request.
	 */
	List<BookDir> data = new ArrayList<BookDir>();
	CatalogueWebListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		bookId = args.getString("bookId");
		bookName = args.getString("bookName");
		author = args.getString("author");
		bookCoverUrl = args.getString("bookCoverUrl");
		bookDes = args.getString("bookDes");
		maxChapterIndex = args.getInt("maxChapterIndex");
		isChapTotalBuy = args.getBoolean("isChapTotalBuy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_catalogue_list_page, container, false);
		((TextView) view.findViewById(R.id.tvTitleInfo)).setText(bookName);
		llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
		llError = (LinearLayout) view.findViewById(R.id.llError);
		view.findViewById(R.id.ibBack).setOnClickListener(this);
		view.findViewById(R.id.btnRetry).setOnClickListener(this);
		lv = (ListView) view.findViewById(R.id.lv);
		mLoadingFooter = new LoadingFooter(getActivity());
		lv.addFooterView(mLoadingFooter.getView());
		adapter = new CatalogueWebListAdapter(getActivity(), data, R.layout.catalogue_store_item);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loading means a request is already running, and TheEnd means the last page has
				// arrived; either way the scroll event does nothing, so repeated scroll callbacks
				// do not start duplicate fetches.
				if (mLoadingFooter.getState() == LoadingFooter.State.Loading
						|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}
				// Fires when the last visible row reaches the end of the list, footer included.
				// The data.size() > 0 check leaves the first page to onActivityCreated and retry.
				// Example: 50 chapters plus the footer give totalItemCount 51, so firstVisibleItem
				// 42 with visibleItemCount 9 reaches 51 and loads the next page.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && data.size() > 0) {
					mLoadingFooter.setState(LoadingFooter.State.Loading);
					loadData();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer's position equals data.size(), so taps on it are ignored. List
				// positions are 0-based while the chapter index passed on is 1-based: position 0
				// opens chapter 1.
				if (position < data.size()) {
					openChapter(position + 1);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The footer is set to Loading before the first request, so an onScroll during the first
		// layout cannot start a second one.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			((CatalogueListActivity) getActivity()).exitActivity();
			break;
		// Retry hides the error view and requests the same offset again; a failed load adds
		// nothing, so data.size() is unchanged.
		case R.id.btnRetry:
			llError.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			mLoadingFooter.setState(LoadingFooter.State.Loading);
			loadData();
			break;
		}
	}

	/** 从已有的章节数往后取一批 **/
	private void loadData() {
		// The offset is data.size(): after two full pages the request starts at 100 and asks for
		// 50 entries.
		String reqUrl = String.format(HttpRequestUrl.CATALOGUE_STORE_LIST, bookId, data.size(), LOAD_COUNT, "1");
		executeRequest(new GsonRequest<BookDirList>(reqUrl, BookDirList.class, null,
				new Response.Listener<BookDirList>() {
					@Override
					public void onResponse(BookDirList response) {
						// A response without a chapter list is handled like a network error.
						if (response.getChapterList() == null) {
							onLoadFailed();
							return;
						}
						llLoading.setVisibility(View.GONE);
						// A chapter counts as downloaded when ONLINE_FILE_ROOT + bookId +
						// separator + its c value + book_down_suffix exists; this is checked only
						// when the page arrives.
						for (BookDir dir : response.getChapterList()) {
							dir.setExit(new File(StorageUtils.ONLINE_FILE_ROOT + bookId + File.separator + dir.c
									+ BusinessUtil.book_down_suffix).exists());
						}
						data.addAll(response.getChapterList());
						adapter.notifyDataSetChanged();
						// A short page ends paging, and so does an empty one; a full page returns
						// the footer to Idle so the next scroll can load more. Example: 120
						// chapters load as 50, 50, then 20, and the footer shows TheEnd.
						if (response.getChapterList().size() < LOAD_COUNT) {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd);
						} else {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onLoadFailed();
					}
				}));
	}

	private void onLoadFailed() {
		// The full-screen error view only replaces an empty list. When chapters are already shown,
		// the footer just returns to Idle and the next scroll to the bottom tries again.
		if (data.size() == 0) {
			llLoading.setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
	}

	/** 把阅读记录定到这一章的开头，再打开阅读页 **/
	private void openChapter(int chapterIndex) {
		((PocketreadingApplication) getActivity().getApplication()).jump2Chapter(bookId, bookName, author,
				chapterIndex, maxChapterIndex, isChapTotalBuy, bookCoverUrl, false, bookDes);
		// The catalogue activity is finished after the reader starts, so going back from the
		// reader does not return to this list.
		Intent intent = new Intent(getActivity(), TurnPageActivity.class);
		intent.putExtra("bookId", bookId);
		startActivity(intent);
		getActivity().finish();
	}
}
