/*
 * Shows a paged list of users who rewarded one book under a given rewards type, loading more rows
 * as the list is scrolled to the bottom. The fragment is created through newInstance with a book
 * id, must be hosted by FollowersViewPagerActivity, and needs setRewardsType before any request.
 * The host seeds the first rows through updateList; afterwards, reaching the list end calls
 * loadNextPage, then loadData, which fetches the next rows with Volley and appends them. The
 * loading footer's state gates every load: Loading or TheEnd blocks new requests, Idle allows
 * them.
 */
package com.renroro.app.reader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.dataAdapter.FollowersNewerListAdapter;
import com.renroro.app.reader.model.bean.RewardsChildListRes;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.response.beans.BookRewardsBeanResp;
import com.renroro.app.reader.ui.FollowersViewPagerActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

public class FollowersNewerPageFragment extends BaseFragment {

	final String TAG = "FollowersNewer";

	private int mPage = 1;

	FollowersViewPagerActivity mActivity;

	/**
	 * ListView数据
	 */
	List<BookRewardsBeanResp> data;
	/**
	 * Null until onActivityCreated, which is what updateList checks before touching the list.
	 */
	FollowersNewerListAdapter adapter;

	LoadingFooter mLoadingFooter;

	ListView lv;

	String temp_userid;

	/**
	 * 打赏用户列表请求地址模板
	 */
	public final String url = "http://api.example/"
			+ "android2/book/getRewardChildUserList.jsp?"
			+ "bookId=%1$s"
			+ "&rewardsType=%2$s"
			+ "&rewardsListNum=%3$s"
			+ "&rewardsStart=%4$s"
			+ "&userId=%5$s"
			+ "&cver=%6$s" + "&gpid=%7$s";

	String bookId;
	String rewardsType;

	/**
	 * loading 每页数量
	 */
	final int LOAD_COUNT = 5;

	/**
	 * Stores the book id in the arguments bundle, where onCreate reads it back.
	 */
	public static FollowersNewerPageFragment newInstance(String bookId) {
		FollowersNewerPageFragment fragment = new FollowersNewerPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Only the "bookId" entry is carried over from the given bundle.
	 */
	public static FollowersNewerPageFragment newInstance(Bundle bundle) {
		return newInstance(bundle.getString("bookId"));
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be FollowersViewPagerActivity; its application supplies
		// the network type checked before requests.
		mActivity = (FollowersViewPagerActivity) getActivity();
		Bundle bundle = getArguments();
		bookId = bundle.getString("bookId");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Without a parent container the base class view is returned instead of the list layout.
		if (container == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		view = inflater.inflate(R.layout.fragment_column_tab_page, container,
				false);

		lv = (ListView) view.findViewById(R.id.lv);
		mLoadingFooter = new LoadingFooter(getActivity());
		// The footer is added before the adapter is set, which older ListView versions require.
		lv.addFooterView(mLoadingFooter.getView());
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// No new load starts while one is running or after the end was reached.
				if (mLoadingFooter.getState() == LoadingFooter.State.Loading
						|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}

				// Loads when the last row is visible and the list holds real rows beyond header
				// and footer; e.g. 5 rows plus 1 footer gives 6 items, so first 2 plus 4 visible
				// reaches 6 and triggers a load.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != lv.getHeaderViewsCount()
								+ lv.getFooterViewsCount()
						&& adapter.getCount() > 0) {
					loadNextPage();
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		temp_userid = StorageUtils.getUserLoginInfo(getActivity(), "user_id");

		// The list starts empty, so the footer starts at TheEnd and scrolling cannot load until
		// updateList supplies rows and sets it Idle.
		data = new ArrayList<BookRewardsBeanResp>();
		adapter = new FollowersNewerListAdapter(getActivity(), data,
				R.layout.followers_item_new);
		lv.setAdapter(adapter);
		if (data.size() == 0) {
			LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()==0");
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
		}
	}

	private void loadNextPage() {
		// Offline no page is asked for and the footer stays Idle, so a scroll once the network
		// is back loads it.
		if (mActivity.application.getNetworkType() == 0) {
			return;
		}
		// Setting Loading before the request blocks further onScroll loads until a response or
		// error sets the state again.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		loadData(mPage + 1);
	}

	/**
	 * The start offset is data.size(), so each request continues after the rows already held; with
	 * 10 rows it asks for 5 starting at 10.
	 */
	private void loadData(int page) {
		/* http请求ListView数据 */
		String reqUrl = String.format(url, bookId, rewardsType, LOAD_COUNT,
				data.size(),
				StorageUtils.getUserLoginInfo(getActivity(), "user_id"),
				CommonUtil.getCverInfo(getActivity()),
				CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));
		if (mActivity.application.getNetworkType() != 0) {
			executeRequest(new GsonRequest<RewardsChildListRes>(reqUrl,
					RewardsChildListRes.class, null,
					new Response.Listener<RewardsChildListRes>() {

						@Override
						public void onResponse(RewardsChildListRes response) {
							// On the matching return code, rows are appended; fewer than
							// LOAD_COUNT rows means no more pages, e.g. 3 of 5 sets TheEnd, while
							// a full 5 leaves the footer Idle.
							if ("0000".equals(response.ret)) {
								data.addAll(response.getRewardsChildList());
								adapter.notifyDataSetChanged();

								if (response.getRewardsChildList().size() < LOAD_COUNT) {
									mLoadingFooter
											.setState(LoadingFooter.State.TheEnd);
								} else {
									mLoadingFooter
											.setState(LoadingFooter.State.Idle);
								}
							} else {
								// Any other return code puts the footer back to Idle so a later
								// scroll retries.
								mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
							}
						}
					}, new Response.ErrorListener() {
						// On a network error the user is told and the footer returns to Idle,
						// allowing a retry by scrolling.
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(mActivity, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
							mLoadingFooter.setState(LoadingFooter.State.Idle,
									0);
						}
					}));

		} else {
			Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces all rows, resets the footer from the new count and jumps to the top; it does
	 * nothing before onActivityCreated has built the adapter.
	 */
	public void updateList(List<BookRewardsBeanResp> childList) {
		if (adapter != null) {
			data.clear();
			data.addAll(childList);

			if (data.size() == 0) {
				LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()==0--updateList");
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			} else {
				LogUtil.e(TAG, "LoadingFooter.State.TheEnd:::data.size()!!!=0--updateList");
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}
			adapter.notifyDataSetChanged();
			/* lv顶部 */
			lv.setSelection(0);
		}
	}

	/**
	 * TheEnd is set when no rows are held or fewer than childNumber are held, e.g. 5 held with
	 * childNumber 8; otherwise the footer goes Idle.
	 */
	public void updateState(int childNumber) {
		if (mLoadingFooter != null) {
			if (data != null
					&& (data.size() == 0 || data.size() < childNumber)) {
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			} else {
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}
		}
	}
	

	/**
	 * Filled into the request template's second slot; if it is never set, String.format writes
	 * "null" there.
	 */
	public void setRewardsType(String rewardsType){
		this.rewardsType = rewardsType;
	}
}
