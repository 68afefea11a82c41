/*
 * Hosts the app's main screen: a four-page pager (bookshelf, bookstore, category, personal) driven
 * by a bottom radio-button tab bar, plus a one-time guide overlay. On creation it reads a
 * first-run flag from shared preferences to decide whether the overlay shows, then builds the
 * pages and wires tab clicks to pager positions. Page changes flow back through onPageSelected,
 * which restyles the tabs, switches the sliding menu's touch mode and logs an analytics event. The
 * pager and tab group are static, so other classes reach the most recently created instances.
 * setSm must be called before onCreateView for the pages to receive the menu.
 */
package com.renroro.app.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.renroro.app.reader.dataAdapter.ViewPagerAdapter;
import com.renroro.app.reader.fragment.adapter.FragmentTabAdapter;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.view.MainViewPager;
import com.slidingmenu.lib.SlidingMenu;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment implements
		ViewPager.OnPageChangeListener {

	private MyAdapter mAdapter;
	/**
	 * Preferences file that holds the "isFirstInGuid" flag read and written in onCreateView.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * 四个类别的图片集和
	 */
	private int rgsDrawableList[] = { R.drawable.bookshelf_tab,
			R.drawable.bookstore_tab, R.drawable.category_tab,
			R.drawable.personal_tab };
	/**
	 * Selected-state icons, indexed in parallel with rgsDrawableList by tab position;
	 * onPageSelected indexes both arrays by radio-button child index, so their order and length
	 * must match the tab bar's children.
	 */
	private int rgsDrawableList_sel[] = { R.drawable.bookshelf_tab_sel,
			R.drawable.bookstore_tab_sel, R.drawable.category_tab_sel,
			R.drawable.personal_tab_sel };
	boolean isFirstIn = false;
	int oldVersionCode;
	private FragmentTabAdapter tabAdapter;
	/**** 当前主 Framentpager ****/
	public static MainViewPager mPager;
	/**** 主tab键导航 ****/
	public static RadioGroup rgs;
	/**
	 * Sliding menu handed to three of the pages and toggled in onPageSelected; it may be null,
	 * which onPageSelected checks.
	 */
	private SlidingMenu sm;
	String text = null;

	/**
	 * 项目的Fragment（书架，书城，分类，个人中心）
	 */
	private ArrayList<Fragment> pagerItemList = null;

	public ContentFragment() {
	}

	public ContentFragment(String string) {
		text = string;
	}

	/**
	 * 书架书城分类个人目录
	 * 
	 */
	public MainViewPager getmPager() {
		return mPager;
	}

	public FragmentTabAdapter getTabAdapter() {
		return tabAdapter;
	}

	public ArrayList<Fragment> getPagerItemList() {
		return pagerItemList;
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	/**
	 *辅助导航页
	 */
	RelativeLayout rlGuide;
	/**首次进入引导页面*/
	ViewPager vp;
	ViewPagerAdapter vpAdapter;
	List<View> views;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so fields such as sm and pagerItemList
		// are not lost with the activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_pager, null);
		/**
		 * 添加引导页面
		 */
		SharedPreferences preferences = getActivity().getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

		/**
		 * 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		 */
		isFirstIn = preferences.getBoolean("isFirstInGuid", true);
		/**
		 * 引导页面加载
		 */
		rlGuide = (RelativeLayout) mView.findViewById(R.id.rlGuide);
		vp = (ViewPager) mView.findViewById(R.id.viewpager);
		// On first run the flag is written false at once, so the overlay appears only this one
		// time even if it is never tapped; the menu stays disabled until the overlay is dismissed.
		if (isFirstIn) {
			vp.setVisibility(View.GONE);
			rlGuide.setVisibility(View.VISIBLE);
			preferences.edit().putBoolean("isFirstInGuid", false).commit();
			((HomeFramentActivity) getActivity()).disEnableMenu();
		}else{
			if (vp != null) {
				vp.setVisibility(View.GONE);
			}
			rlGuide.setVisibility(View.GONE);
			((HomeFramentActivity) getActivity()).enableMenu();
		}
		
		// Tapping the overlay hides it and re-enables the menu.
		rlGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rlGuide.setVisibility(View.GONE);
				((HomeFramentActivity) getActivity()).enableMenu();
			}
		});
		mPager = (MainViewPager) mView.findViewById(R.id.pager);
		// A limit of 3 keeps the current page plus three neighbours, so all four pages stay alive.
		mPager.setOffscreenPageLimit(3);
		rgs = (RadioGroup) mView.findViewById(R.id.tabs_rg);

		// Each button is tagged with its child index, and clicking it selects the pager page with
		// that index, so the button order must match the page order.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			final RadioButton mRadioButton = (RadioButton) rgs.getChildAt(i);
			mRadioButton.setTag(Integer.valueOf(i));
			mRadioButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPager.setCurrentItem(((Integer) mRadioButton.getTag())
							.intValue());
				}
			});
		}

		// The page list is rebuilt on every view creation and is what MyAdapter reads.
		pagerItemList = new ArrayList<Fragment>();

		PageFragmentBookshelf page1 = new PageFragmentBookshelf();
		page1.setSm(sm);
		PageFragmentBookstore page2 = new PageFragmentBookstore();
		page2.setSm(sm);
		PageFragmentCategory page3 = new PageFragmentCategory();
		page3.setSm(sm);
		PageFragmentPersonal page4 = new PageFragmentPersonal();
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);
		pagerItemList.add(page4);

		mAdapter = new MyAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so that initial selection is not
		// routed through onPageSelected.
		mPager.setOnPageChangeListener(this);
		mPager.setOffscreenPageLimit(3);
		/**
		 * 回调交互数据
		 */

		page1.setmPager(mPager);
		page2.setmPager(mPager);
		page2.setmPager(mPager);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * 辅助引导页面
	 */
	private void initGuideViews(LayoutInflater inflater, View mView) {
		// Builds four guide pages for vp; both the start button on the third page and scrolling
		// onto index 3 mark the guide done, hide vp and enable the menu.
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.guide_layout1, null));
		views.add(inflater.inflate(R.layout.guide_layout2, null));
		View view3 = inflater.inflate(R.layout.guide_layout3, null);
		view3.findViewById(R.id.btnStartApp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vpAdapter.setGuided();
						vp.setVisibility(View.GONE);
						((HomeFramentActivity) getActivity()).enableMenu();
					}
				});
		views.add(view3);
		views.add(inflater.inflate(R.layout.guide_layout4, null));

		vpAdapter = new ViewPagerAdapter(views, getActivity());
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			// onPageScrolled fires repeatedly while on the last page, so this block can run
			// several times.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 滑到最后一页时结束引导
				if(position==3){
					vpAdapter.setGuided();
					vp.setVisibility(View.GONE);
					((HomeFramentActivity) getActivity()).enableMenu();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Serves the prebuilt fragments from pagerItemList instead of creating new ones in getItem.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// An out-of-range position falls back to the first page; with four items, position 5
			// returns the bookshelf fragment.
			if (position < pagerItemList.size())
				fragment = pagerItemList.get(position);
			else
				fragment = pagerItemList.get(0);
			return fragment;
		}

	}

	public class ParentViewPager extends ViewPager {
		public ParentViewPager(Context context) {
			super(context);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Only the first page allows full-screen touch to open the sliding menu; on other pages swipes
	 * go to the pager, e.g. position 2 sets TOUCHMODE_NONE.
	 */
	@Override
	public void onPageSelected(final int position) {
		if (position == 0) {
			if(sm!= null)
			{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
		} else {
			if(sm!= null)
			{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		}

		// Non-first pages make the tab bar visible.
		if (position != 0)
			rgs.setVisibility(View.VISIBLE);

		// Each tab position sends its own analytics event id through TCAgent and logs the tab
		// name.
		switch (position) {
		case 0:
			LogUtil.e("onEvent", "书架:1");
			TCAgent.onEvent(getActivity(), "1");
			break;
		case 1:
			LogUtil.e("onEvent", "书城:2");
			TCAgent.onEvent(getActivity(), "2");
			break;
		case 2:
			LogUtil.e("onEvent", "分类:3");
			TCAgent.onEvent(getActivity(), "3");
			break;
		case 3:
			LogUtil.e("onEvent", "我的:4");
			TCAgent.onEvent(getActivity(), "4");
			break;
		default:
			break;
		}

		// Restyles every tab: the selected index gets its _sel icon and highlight colour, all
		// others their normal icon and grey text; e.g. position 1 highlights only the second
		// button.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			final RadioButton mRadioButton = (RadioButton) rgs.getChildAt(i);
			Drawable drawable2 = null;
			if (position == i) {
				drawable2 = getResources().getDrawable(
						rgsDrawableList_sel[i]);
				mRadioButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable2, null, null);
				mRadioButton.setTextColor(getResources().getColor(
						R.color.color800d1a));
			} else {
		        drawable2 = getResources().getDrawable(
						rgsDrawableList[i]);
				mRadioButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable2, null, null);
				mRadioButton.setTextColor(Color.parseColor("#afaba6"));
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
