/*
 * Shows one ranking's book list as a page inside the ranking pager activity: it starts from cached
 * rows passed in its arguments and appends more rows as the user scrolls to the end. newInstance
 * packs the id, type and optional cache into arguments, and onCreate unpacks them. onCreateView
 * builds the list with a loading footer, and onActivityCreated binds an adapter to rows seeded
 * from the cache. The footer state gates paging: Loading and TheEnd stop scroll-triggered loads,
 * and Idle allows the next request. The host can replace the rows through updateList or set the
 * footer through updateState.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.dataAdapter.BookListAdapter;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.model.bean.PaiHangDataList;
import com.renroro.app.reader.model.bean.RankChildListData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankPageFragment extends BaseFragment {
	final String TAG = RankPageFragment.class.getSimpleName();
	/** mActivity 强转的具体对象 */
	RankViewPagerActivity mActivity;
	/** 列表适配器 */
	BookListAdapter adapter;
	/** 列表数据源 */
	List<LabelColumnData.Book> data;
	/** 加载尾部View */
	LoadingFooter mLoadingFooter;
	/** 列表数据旧缓存信息 */
	PaiHangDataList.RankDataChild oldData;
	String rankDataId, rankDateType, columngName;
	ListView lv;
	/**
	 * The page size requested per call; a response shorter than this marks the end of the ranking.
	 */
	final int LOAD_COUNT = 20;
	private int mPage = 1;
	/**
	 * The placeholders, in order, are ranking id, type, start offset, row count, user id, client
	 * version and the app key meta value.
	 */
	public final String url = "http://books.example/android2/book/getRankDataList.jsp?rankDataId=%1$s&rankDateType=%2$s&rankDataStart=%3$s&rankDataNum=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";
	public RankPageFragment() {
	}

	/**
	 * 工厂方法
	 * 
	 * @param rankDataId
	 *            信息ID
	 * @param rankDateType
	 *            信息Type
	 * @param cache
	 *            需要展示的数据，可为Null，一般是数据，否则就需要再次请求了
	 */
	public static RankPageFragment newInstance(String rankDataId,
			String rankDateType, Serializable cache) {
		RankPageFragment fragment = new RankPageFragment();
		Bundle args = new Bundle();
		args.putString("rankDataId", rankDataId);
		args.putString("rankDateType", rankDateType);
		// The cache is optional; without it the page starts empty and shows the end state.
		if (cache != null)
			args.putSerializable("child", cache);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Rebuilds a page from a bundle that uses the same keys; a missing key arrives as null.
	 */
	public static RankPageFragment newInstance(Bundle bundle) {
		String rankDataId = bundle.getString("rankDataId");
		String rankDateType = bundle.getString("rankDateType");
		Serializable child = bundle.getSerializable("child");
		return newInstance(rankDataId, rankDateType, child);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be RankViewPagerActivity, whose application field is used
		// for the network checks.
		mActivity = (RankViewPagerActivity) getActivity();
		rankDataId = getArguments().getString("rankDataId");
		rankDateType = getArguments().getString("rankDateType");
		if (getArguments().getSerializable("child") != null)
			oldData = (PaiHangDataList.RankDataChild) getArguments()
					.getSerializable("child");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Without a container, the base fragment's view is returned and none of the list setup
		// below runs.
		if (container == null) {

			view = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			view = inflater.inflate(R.layout.fragment_column_tab_page,
					container, false);
			lv = (ListView) view.findViewById(R.id.lv);
			mLoadingFooter = new LoadingFooter(getActivity());
			lv.setSelector(getResources().getDrawable(
					R.drawable.btn_book_item_d));
			// The footer is added here, before onActivityCreated calls setAdapter, the order older
			// ListView versions require for footers.
			lv.addFooterView(mLoadingFooter.getView());
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent mIntent = new Intent(getActivity(),
							BookInfoActivity.class);

					// Click positions include header rows, so the header count is subtracted to
					// index into data.
					mIntent.putExtra("bookId", data
							.get(arg2 - lv.getHeaderViewsCount()).getBookId());
					RankPageFragment.this.getActivity().startActivity(mIntent);

				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Loading blocks a second request while one is in flight, and TheEnd stops
					// paging once the ranking is exhausted.
					if (mLoadingFooter.getState() == LoadingFooter.State.Loading
							|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
						return;
					}
					// A load starts only when the last row is visible and the list holds real
					// rows; for example, 20 books plus a footer give 21 items, and a first visible
					// item of 12 with 9 visible rows reaches 21.
					if (firstVisibleItem + visibleItemCount >= totalItemCount
							&& totalItemCount != 0
							&& totalItemCount != lv.getHeaderViewsCount()
									+ lv.getFooterViewsCount()
							&& adapter.getCount() > 0) { // 此处要判断listview有数据，才能开始加载下一页的数据。
						loadNextPage();
					}
				}
			});

		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is created here, after onCreateView, so the scroll listener only uses adapter
		// once this has run.
		data = new ArrayList<LabelColumnData.Book>();
		if (oldData != null && oldData.getRankDateList() != null)
			data.addAll(oldData.getRankDateList());
		adapter = new BookListAdapter(getActivity(), data,
				R.layout.book_item_layout);
		lv.setAdapter(adapter);
		// An empty cache shows the end state, which also keeps the scroll listener from requesting
		// pages.
		if (data.size() == 0) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd, 0);
		}

	}

	private void loadNextPage() {
		// Offline no page is asked for and the footer stays Idle, so a scroll once the network
		// is back loads it.
		if (mActivity.application.getNetworkType() == 0) {
			return;
		}
		// Setting Loading before the request makes further scroll events return early, so only one
		// request is outstanding.
		mLoadingFooter.setState(LoadingFooter.State.Loading);

		loadData(mPage + 1);

	}

	private void loadData(int page) {
		// 获取用户ID
		String reqUrl = String.format(
				url,
				rankDataId,
				rankDateType,
				data.size(),
				LOAD_COUNT,
				StorageUtils
						.getUserLoginInfo(getActivity(), "user_id"),
				CommonUtil.getCverInfo(getActivity()),
				CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));

		Log.e(TAG, "reqUrl:" + reqUrl);
		// 检查网络
		if (mActivity.application.getNetworkType() != 0) {
			executeRequest(new GsonRequest<RankChildListData>(reqUrl,
					RankChildListData.class, null,
					new Response.Listener<RankChildListData>() {
						@Override
						public void onResponse(RankChildListData rankChildListData) {
							// A ret of "0000" means success; only then are the rows appended.
							if ("0000"
									.equals(rankChildListData.ret)) {
								data.addAll(rankChildListData.getRankDataList());
								adapter.notifyDataSetChanged();
								// A short page, such as 7 rows when 20 were asked for, ends
								// paging; a full page leaves the footer Idle.
								if (rankChildListData.getRankDataList().size() < LOAD_COUNT)
									mLoadingFooter.setState(LoadingFooter.State.TheEnd, 0);
								else
									mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
							} else {
								// On a non-success code or a network error, the footer returns to
								// Idle, so a later scroll retries the same offset.
								mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(mActivity, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
							mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
						}
					}));
		} else {
			Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the rows in place, because the adapter holds this same list; the call does nothing
	 * until onActivityCreated has created the adapter.
	 */
	public void updateList(ArrayList<LabelColumnData.Book> l) {
		if (adapter != null) {
			data.clear();
			data.addAll(l);
			if (data.size() == 0) {
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			} else {
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void updateState(int totalItemCount) {
		// like updateList, nothing to do before the page is created (it then starts from its cache)
		if (adapter == null) {
			return;
		}
		// The footer ends when the list is empty or holds fewer rows than the given total; for
		// example, 15 rows with a total of 20 gives TheEnd, and 20 rows gives Idle.
		if (data.size() == 0 || data.size() < totalItemCount) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
		} else {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
		}
	}
}
