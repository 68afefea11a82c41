/*
 * Shows one rank as three swipeable pages, each listing one section of that rank, with tab labels,
 * an underline indicator and a spinner for switching between rank ids. The arguments carry the
 * current rank id and matching arrays of ids and types. onCreate turns the types into spinner
 * names and onCreateView binds the views. onActivityCreated wires the spinner, seeds the pages
 * from the object cached under the MD5 of the request URL, then calls loadData. Online, loadData
 * fetches with Volley and saves the reply under that same key; offline it reads that key.
 * updateFragment then sends each section to page 0, 1 or 2 by its type.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.model.bean.PaiHangDataList;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.viewpagerindicator.UnderlinePageIndicator;

import brirozo.app.kdbook.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行三个列表Fragment
 */
public class RankViewPagerFragment extends BaseFragment implements View.OnClickListener {

	final String TAG = RankViewPagerFragment.class.getSimpleName();
	FragmentPagerAdapter adapter;
	RankViewPagerActivity mActivity;

	LinearLayout llLoading, llError;
	Button btnRetry, btnGo2BookShelf;
	FrameLayout flInput;
	ImageButton ibBack, ibSearch;
	TextView tvTitleInfo;
	HashMap<String, String> map = new HashMap<String, String>();

	String rankDataId;// 排行id
	/**
	 * Matches rankDataNameArr by index, so spinner position i selects id rankDataIdArr[i].
	 */
	String[] rankDataIdArr;
	String[] rankDataNameArr;

	// 获取排行首页
	final String url = "http://reader.example/android2/book/getRankAllDataList.jsp?rankDataId=%1$s&rankListNum=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s";
	/**
	 * Sent as the URL's rankListNum and passed to each page's updateState; with %2$s,
	 * String.format renders it as "20".
	 */
	final int LOAD_COUNT = 20;
	Spinner spinnermap;
	SpineArrrayAdapter arrayAdapter;
	private TextView tvLable1, tvLable2, tvLable3;
	private UnderlinePageIndicator indicator;
	private ViewPager pager;

	/**
	 * This stores the rank id and the id and type arrays under the keys that onCreate reads.
	 */
	public static RankViewPagerFragment newInstance(String rankId,
			String[] rankDataIdArr, String[] rankDataTypeArr) {
		RankViewPagerFragment f = new RankViewPagerFragment();
		Bundle args = new Bundle();
		args.putString("rankDataId", rankId);
		args.putStringArray("rankDataIdArr", rankDataIdArr);
		args.putStringArray("rankDataTypeArr", rankDataTypeArr);
		f.setArguments(args);
		return f;
	}

	/**
	 * Reads the same three keys the other factory writes, so a Bundle built by it can be passed
	 * straight back in.
	 */
	public static RankViewPagerFragment newInstance(Bundle bundle) {
		return newInstance(bundle.getString("rankDataId"),
				bundle.getStringArray("rankDataIdArr"), bundle.getStringArray("rankDataTypeArr"));
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a RankViewPagerActivity; any other host makes this cast throw.
		mActivity = (RankViewPagerActivity) getActivity();
		rankDataId = getArguments().getString("rankDataId");
		rankDataIdArr = getArguments().getStringArray("rankDataIdArr");
		String[] rankDataTypeArr = getArguments().getStringArray(
				"rankDataTypeArr");
		// The names are built by position so that the spinner entry i lines up with
		// rankDataIdArr[i]. Types "1" to "4" each get a fixed label, and any other type leaves its
		// slot null.
		rankDataNameArr = new String[rankDataTypeArr.length];
		for (int i = 0; i < rankDataTypeArr.length; i++) {
			if ("1".equals(rankDataTypeArr[i])) {
				rankDataNameArr[i] = "男生榜单";
			} else if ("2".equals(rankDataTypeArr[i])) {
				rankDataNameArr[i] = "女生榜单";
			} else if ("3".equals(rankDataTypeArr[i])) {
				rankDataNameArr[i] = "出版榜单";
			} else if ("4".equals(rankDataTypeArr[i])) {
				rankDataNameArr[i] = "完本榜单";
			}
		}

		// Starting lasRankDataId at the current id makes the spinner's first selection callback
		// skip the reload, since onActivityCreated already calls loadData.
		lasRankDataId = rankDataId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView;

		// With no container there is nothing to attach to, so the base view is returned and none
		// of the fields below are bound.
		if (container == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		contentView = inflater.inflate(R.layout.fragment_rank_tab, container,
				false);

		llLoading = (LinearLayout) contentView.findViewById(R.id.llLoading);
		llError = (LinearLayout) contentView.findViewById(R.id.llError);
		flInput = (FrameLayout) contentView.findViewById(R.id.flInput);
		ibBack = (ImageButton) contentView.findViewById(R.id.ibBack);
		ibSearch = (ImageButton) contentView.findViewById(R.id.ibSearch);
		tvTitleInfo = (TextView) contentView.findViewById(R.id.tvTitleInfo);
		ibBack.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		spinnermap = (Spinner) contentView.findViewById(R.id.spinnermap);
		flInput.setVisibility(View.VISIBLE);

		btnRetry = (Button) contentView.findViewById(R.id.btnRetry);
		btnGo2BookShelf = (Button) contentView
				.findViewById(R.id.btnGo2BookShelf);
		btnRetry.setOnClickListener(this);
		btnGo2BookShelf.setOnClickListener(this);
		btnGo2BookShelf.setVisibility(View.INVISIBLE);

		llError.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);

		tvLable1 = (TextView) contentView.findViewById(R.id.tvLable1);
		tvLable2 = (TextView) contentView.findViewById(R.id.tvLable2);
		tvLable3 = (TextView) contentView.findViewById(R.id.tvLable3);
		tvLable1.setOnClickListener(this);
		tvLable2.setOnClickListener(this);
		tvLable3.setOnClickListener(this);

		indicator = (UnderlinePageIndicator) contentView
				.findViewById(R.id.indicator);
		pager = (ViewPager) contentView.findViewById(R.id.pager);
		return contentView;
	}

	/**
	 * 需要在activity中加载的数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter's own getView and getDropDownView pick their layouts, so the resource passed
		// here only reaches the ArrayAdapter base.
		arrayAdapter = new SpineArrrayAdapter(mActivity,
				R.layout.spiner_result_item, rankDataNameArr);
		arrayAdapter.setDropDownViewResource(R.layout.spiner_display_style);

		spinnermap.setAdapter(arrayAdapter);
		spinnermap.setOnItemSelectedListener(new SpinnerSelectedListener());

		// If rankDataId is not in the array, index 0 stays selected. The listener then sees a
		// different id at position 0, switches to it and loads it.
		int selectedIndex = 0;
		for (int i = 0; i < rankDataIdArr.length; i++) {
			if (rankDataId.equals(rankDataIdArr[i])) {
				selectedIndex = i;
				break;
			}
		}

		spinnermap.setSelection(selectedIndex);

		// A single rank id gets no spinner. Its name is shown as a fixed title instead, and
		// PocketreadingApplication.cc is set here because the hidden spinner will not change it.
		if (rankDataIdArr.length == 1) {
			tvTitleInfo.setVisibility(View.VISIBLE);
			String rankDataName = "";
			if ("1".equals(rankDataId)) {
				rankDataName = "男生榜单";
				PocketreadingApplication.cc = Constant.CC_RANK_MAN;
			} else if ("2".equals(rankDataId)) {
				rankDataName = "女生榜单";
				PocketreadingApplication.cc = Constant.CC_RANK_WOMAN;
			} else if ("3".equals(rankDataId)) {
				rankDataName = "出版榜单";
				PocketreadingApplication.cc = "";
			} else if ("4".equals(rankDataId)) {
				rankDataName = "完本榜单";
				PocketreadingApplication.cc = Constant.CC_RANK_OVER;
			}
			tvTitleInfo.setText(rankDataName);
			spinnermap.setVisibility(View.GONE);
		}

		// This has to produce the same string as loadData so that the MD5 key matches what
		// loadData saves. getCache must run before the adapter is built, because it fills
		// oldFirst, oldSecond and oldThird.
		String url_temp = String.format(url, rankDataId, LOAD_COUNT,
				StorageUtils.getUserLoginInfo(getActivity(), "user_id"),
				CommonUtil.getCverInfo(getActivity()),
				CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));
		// the pages start from the lists last saved for this rank
		getCache(Md5Util.getMD5Str(url_temp));

		// The three page fragments are made now from the cached sections; each may be null when
		// nothing is cached.
		adapter = new ColumnCotentFragment(getChildFragmentManager(),
				oldFirst, oldSecond, oldThird);
		pager.setAdapter(adapter);
		// A limit of 2 on either side with three pages keeps all three pages alive, so
		// updateFragment can reach every page while one is shown.
		pager.setOffscreenPageLimit(2);
		indicator.setViewPager(pager);
		indicator.setFades(false);
		indicator.setSelectedColor(getResources().getColor(R.color.colorb22636));
		indicator.setBackgroundColor(android.R.color.transparent);
		showLoading();
		loadData();

	}

	private void loadData() {

		// The key is the MD5 of the full URL, so each rank id, user and version combination has
		// its own cache entry.
		String url_temp = String.format(url, rankDataId, LOAD_COUNT,
				StorageUtils.getUserLoginInfo(getActivity(), "user_id"),
				CommonUtil.getCverInfo(getActivity()),
				CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));
		final String key = Md5Util.getMD5Str(url_temp);
		// 如果网络可用
		if (mActivity.application.getNetworkType() != 0) {
			// Pending requests tagged "loaddate" are cancelled first, so after a quick spinner
			// switch only the newest rank's reply updates the pages.
			RequestManager.cancelAll("loaddate");
			RequestManager
					.addRequest(
							new GsonRequest<PaiHangDataList>(url_temp,
									PaiHangDataList.class, null,
									new Response.Listener<PaiHangDataList>() {
										@Override
										public void onResponse(
												PaiHangDataList mPaiHangDataList) {
											// Only a ret of "0000" with a non-empty rank list is
											// saved and shown. Anything else, including an empty
											// list, leaves the old cache alone and shows the error
											// panel.
											if ("0000"
													.equals(mPaiHangDataList.ret)) {
												ArrayList<PaiHangDataList.RankDataChild> rankDataList = mPaiHangDataList
														.getRankList();
												if (rankDataList.size() > 0) {
													dismissLoadingAndError();
													mActivity.application
															.saveObject(
																	mPaiHangDataList,
																	key);
													updateFragment(mPaiHangDataList);
													return;
												}
											}

											showError();
										}

									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Toast.makeText(mActivity,
													"获取失败，请稍后再试",
													Toast.LENGTH_SHORT).show();
											showError();
										}
									}), "loaddate");
		} else {
			// The toast appears even when a cached copy is found and shown.
			Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			// 网络不可用，看看本地是否有缓存
			if (mActivity.application.isExistDataCache(key)) {
				PaiHangDataList mPaiHangDataList = (PaiHangDataList) mActivity.application
						.readObject(key);
				dismissLoadingAndError();
				updateFragment(mPaiHangDataList);
			} else {
				showError();
			}
		}
	}

	private void showLoading() {
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}

	private void dismissLoadingAndError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
	}

	/**
	 * Sections read from the cache by getCache, for rank types "1", "2" and "3"; they stay null
	 * when no cache exists.
	 */
	PaiHangDataList.RankDataChild oldFirst, oldSecond, oldThird;

	/**
	 * Reads the cached rank and sets the tab labels from it. Types other than "1" to "3" are
	 * ignored, and a later entry of the same type overwrites an earlier one.
	 */
	public void getCache(String key) {
		Serializable obj = mActivity.application.readObject(key);
		if (obj != null) {
			PaiHangDataList mPaiHangDataList = (PaiHangDataList) obj;
			for (int i = 0; i < mPaiHangDataList.getRankList().size(); i++) {
				PaiHangDataList.RankDataChild rankChild = mPaiHangDataList.getRankList().get(i);
				if ("1".equals(rankChild.getRankDateType())) {
					oldFirst = rankChild;
					tvLable1.setText(rankChild.getRankDateName());
				} else if ("2".equals(rankChild.getRankDateType())) {
					oldSecond = rankChild;
					tvLable2.setText(rankChild.getRankDateName());
				} else if ("3".equals(rankChild.getRankDateType())) {
					oldThird = rankChild;
					tvLable3.setText(rankChild.getRankDateName());
				}
			}
		}
	}

	/**
	 * Sends each section to its page by type: "1" to page 0, "2" to page 1 and "3" to page 2. Any
	 * page that gets no section is cleared with an empty list and a placeholder label. Example: a
	 * reply with types "1" and "3" fills pages 0 and 2 and clears page 1. adapter.getItem returns
	 * the fragments that instantiateItem recorded, so restored fragments get the update.
	 */
	public void updateFragment(PaiHangDataList mPaiHangDataList) {
		boolean has1 = false, has2 = false, has3 = false;
		for (int i = 0; i < mPaiHangDataList.getRankList().size(); i++) {
			PaiHangDataList.RankDataChild rankChild = mPaiHangDataList.getRankList().get(i);
			RankPageFragment mFragment = null;
			if ("1".equals(rankChild.getRankDateType())) {
				has1 = true;
				mFragment = (RankPageFragment) adapter.getItem(0);
				tvLable1.setText(rankChild.getRankDateName());
			} else if ("2".equals(rankChild.getRankDateType())) {
				has2 = true;
				mFragment = (RankPageFragment) adapter.getItem(1);
				tvLable2.setText(rankChild.getRankDateName());
			} else if ("3".equals(rankChild.getRankDateType())) {
				has3 = true;
				mFragment = (RankPageFragment) adapter.getItem(2);
				tvLable3.setText(rankChild.getRankDateName());
			}
			if (mFragment != null) {
				mFragment.updateList(rankChild.getRankDateList());
				mFragment.updateState(LOAD_COUNT);
			}
		}

		// Without these resets, a page would keep the previous rank's list after switching to a
		// rank that lacks that section.
		if (!has1) {
			RankPageFragment mFragment = (RankPageFragment) adapter.getItem(0);
			mFragment.updateList(new ArrayList<>());
			mFragment.updateState(LOAD_COUNT);
			tvLable1.setText("暂无");
		}

		if (!has2) {
			RankPageFragment mFragment = (RankPageFragment) adapter.getItem(1);
			mFragment.updateList(new ArrayList<>());
			mFragment.updateState(LOAD_COUNT);
			tvLable2.setText("暂无");
		}

		if (!has3) {
			RankPageFragment mFragment = (RankPageFragment) adapter.getItem(2);
			mFragment.updateList(new ArrayList<>());
			mFragment.updateState(LOAD_COUNT);
			tvLable3.setText("暂无");
		}
	}

	@Override
	public void onClick(View v) {
		// The three labels act as tabs; each one only moves the pager when it is not already on
		// that page.
		switch (v.getId()) {
		case R.id.btnRetry:// 重新获取按钮
			showLoading();
			loadData();
			break;
		case R.id.tvLable1:
			if (pager.getCurrentItem() != 0) {
				pager.setCurrentItem(0);
			}
			break;
		case R.id.tvLable2:
			if (pager.getCurrentItem() != 1) {
				pager.setCurrentItem(1);
			}
			break;
		case R.id.tvLable3:
			if (pager.getCurrentItem() != 2) {
				pager.setCurrentItem(2);
			}
			break;
		case R.id.ibBack:// 退出
			mActivity.exitActivity();
			break;
		case R.id.ibSearch:// 搜索
			mActivity.goSearPageActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * The id of the last load started from the spinner, used to ignore repeated selections of the
	 * same id.
	 */
	String lasRankDataId = "";

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Reloads only when the chosen id differs from the last one.
			// PocketreadingApplication.cc is static, so this choice is seen outside this fragment;
			// id "3" clears it.
			if (!lasRankDataId.equals(rankDataIdArr[pos])) {
				rankDataId = rankDataIdArr[pos];
				lasRankDataId = rankDataIdArr[pos];
				if ("1".equals(rankDataId)) {
					PocketreadingApplication.cc = Constant.CC_RANK_MAN;
				} else if ("2".equals(rankDataId)) {
					PocketreadingApplication.cc = Constant.CC_RANK_WOMAN;
				} else if ("3".equals(rankDataId)) {
					PocketreadingApplication.cc = "";
				} else if ("4".equals(rankDataId)) {
					PocketreadingApplication.cc = Constant.CC_RANK_OVER;
				}

				showLoading();
				loadData();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 排行切换的adapter */
	public class SpineArrrayAdapter extends ArrayAdapter<String> {

		private int resourceId;

		public SpineArrrayAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			this.resourceId = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String beginstring = getItem(position);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spiner_display_style, parent,
					false);
			TextView online_user_list_item_textview = (TextView) view
					.findViewById(R.id.online_user_list_item_textview);
			online_user_list_item_textview.setText(beginstring);
			return view;
		}

		@Override
		public View getDropDownView(final int position, View convertView,
				ViewGroup parent) {
			String beginstring = getItem(position);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.spiner_result_item, parent,
					false);
			TextView online_user_list_item_textview = (TextView) view
					.findViewById(R.id.text1);
			online_user_list_item_textview.setText(beginstring);
			// The last drop-down row hides its llLine view; every other row shows it.
			if (position == getCount() - 1) {
				view.findViewById(R.id.llLine).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.llLine).setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	/**
	 * Serves exactly three pages. The page fragments are built once, in the constructor, with the
	 * rankDataId of that moment; a later switch refreshes them through updateFragment instead of
	 * rebuilding them.
	 */
	private class ColumnCotentFragment extends FragmentPagerAdapter {

		Fragment fragmentDay = null, fragmentWeek = null, fragmentMonth = null;

		public ColumnCotentFragment(FragmentManager fm,
				PaiHangDataList.RankDataChild child1,
				PaiHangDataList.RankDataChild child2,
				PaiHangDataList.RankDataChild child3) {
			super(fm);
			// The second argument tells each page its section type, "1", "2" or "3", which matches
			// the page index plus one used in updateFragment.
			fragmentDay = RankPageFragment.newInstance(rankDataId, "1", child1);
			fragmentWeek = RankPageFragment.newInstance(rankDataId, "2", child2);
			fragmentMonth = RankPageFragment
					.newInstance(rankDataId, "3", child3);
		}

		@Override
		public int getCount() {
			return 3;
		}

		/**
		 * An index outside 0 to 2 returns null.
		 */
		@Override
		public Fragment getItem(int index) {
			Fragment fagment = null;
			switch (index) {
			case 0:
				fagment = fragmentDay;
				break;
			case 1:
				fagment = fragmentWeek;
				break;
			case 2:
				fagment = fragmentMonth;
				break;
			}
			return fagment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			Log.e(TAG, "destroyItem:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A restored fragment replaces the constructor instance for its page.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			// Storing the fragment the manager returns keeps getItem pointing at the live page, so
			// updateFragment updates what is on screen.
			switch (position) {
			case 0:
				fragmentDay = f;
				break;
			case 1:
				fragmentWeek = f;
				break;
			case 2:
				fragmentMonth = f;
				break;
			}
			return f;
		}

	}
}
