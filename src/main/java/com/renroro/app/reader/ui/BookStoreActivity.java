/*
 * Hosts the reader's book-store tabs, where each tab runs its own activity loaded with a page
 * address, and keeps one shared progress bar and a sliding underline in step with the selected
 * tab. The setup in onCreate builds the tabs, and each tab switch passes through onTabChanged into
 * setStateBgTab, which recolours the indicators, sets curUrl and moves the underline. A broadcast
 * receiver, registered in onResume and removed in onStop, records page-load progress per tab and
 * updates the bar only for the tab whose address matches curUrl. Horizontal flings anywhere on
 * screen move to the next or previous tab, wrapping around at either end.
 */
package com.renroro.app.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.view.CustomTabHost;

import brirozo.app.kdbook.R;

/**
 * 阅读 书城 Tab 页面
 */
public class BookStoreActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {
	private ImageView singleImageView;
	/**
	 * Static so that setIndex can switch tabs without an instance, holding whichever host the
	 * latest onCreate found.
	 */
	public static CustomTabHost tabHost;
	private TabWidget tabWidget;
	private ProgressBar pbLoadUrl;
	private String curUrl;
	private Context mContext;
	/**
	 * Last known load progress for each of the five tab pages, indexed by tab position, so
	 * switching back to a tab can restore its bar state.
	 */
	private int[] progressArr = { 0, 0, 0, 0, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.bookstore_old_layout);
		AppManager.getAppManager().addActivity(this);
		inflateView();
		// Screen width and margin must be read before the tabs are added, because adding a tab can
		// fire onTabChanged, which uses them to size the underline.
		initDisplayMetrics();
		setBookStoreTab();
	}

	private void inflateView() {
		pbLoadUrl = (ProgressBar) this.findViewById(R.id.pbLoadUrl);
		tabHost = (CustomTabHost) this.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
		tabHost.setOnTabChangedListener(this);
		// The listener object is created here, but swipes are detected through dispatchTouchEvent,
		// which feeds every event to gestureDetector.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	/**
	 * 设置阅读书城的Tab界面
	 */
	private void setBookStoreTab() {
		// Tab ids are the string forms of their positions, "0" to "4", which later code parses
		// back into indexes.
		int tabNum = Constant.BookStoreTabConValue.mTextviewArray.length;
		for (int i = 0; i < tabNum; i++) {/* 生成所有的tab按钮 */
			createTypeTab(Constant.BookStoreTabConValue.mTextviewArray[i], ""
					+ i);
		}
	}

	public static void setIndex() {
		tabHost.setCurrentTab(0);
	}

	/**
	 * 创建一个tab页面
	 * 
	 * @param titleName
	 *            tab上显示的名称
	 * @param id
	 *            这个tab加载页面上的Id。
	 */
	public void createTypeTab(String titleName, String id) {
		TabHost.TabSpec localTabSpec = tabHost.newTabSpec(id);
		View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
				null);
		ImageView bg = (ImageView) localView.findViewById(R.id.icon);
		bg.setImageResource(R.drawable.tab_line);
		
		// The last tab shows only a search icon: its title view is removed, so setStateBgTab finds
		// no title there and switches the icon instead.
		if (Integer.valueOf(id) == Constant.BookStoreTabConValue.mTextviewArray.length-1) {
			localView.findViewById(R.id.home_vertical_line_id).setVisibility(View.INVISIBLE);
			LinearLayout tab_l = (LinearLayout) localView.findViewById(R.id.tab_l);
			tab_l.removeAllViews();
			ImageView mImageView = new ImageView(this);
			mImageView.setBackgroundResource(R.drawable.icon_search);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			tab_l.addView(mImageView, p);
		} else {
			TextView localTextView = (TextView) localView.findViewById(R.id.title);
			localTextView.setText(titleName);
		}
		// The target activity class and its baseUrl extra both come from the tab's position, so
		// mTextviewArray and mTabClassArray must line up index for index.
		Intent lsitIntent = new Intent(this,
				Constant.BookStoreTabConValue.mTabClassArray[Integer
						.valueOf(id)]);
		lsitIntent.putExtra("baseUrl", getUrl(Integer.valueOf(id)));
		localTabSpec.setIndicator(localView).setContent(lsitIntent);
		tabHost.addTab(localTabSpec);
		// Colours the title of whichever tab is current after each add, so the starting tab shows
		// as selected.
		setDefaultBgTab(tabHost);
	}

	/**
	 * Maps tab positions 0 to 4 to their page addresses, and any other position gives the empty
	 * string.
	 */
	private String getUrl(int id) {
		String s = "";
		switch (id) {
		case 0:
			s = "http://reader.example/android/new/index.jsp";
			break;
		case 1:
			s = "http://reader.example/android/new/paihang.jsp";
			break;
		case 2:
			s = "http://reader.example/android/new/tj_list.jsp";
			break;
		case 3:
			s = "http://reader.example/android/new/fenlei.jsp";
			break;
		case 4:
			s = "http://reader.example/android/book/search.jsp";
			break;
		}
		return s;
	}

	/**
	 * Inverse of getUrl: an address that matches none of the five, including null, gives -1.
	 */
	private int getPositionByUrl(String url) {
		int pos = -1;
		if ("http://reader.example/android/new/index.jsp".equals(url)) {
			pos = 0;
		} else if ("http://reader.example/android/new/paihang.jsp"
				.equals(url)) {
			pos = 1;
		} else if ("http://reader.example/android/new/tj_list.jsp"
				.equals(url)) {
			pos = 2;
		} else if ("http://reader.example/android/new/fenlei.jsp"
				.equals(url)) {
			pos = 3;
		} else if ("http://reader.example/android/book/search.jsp"
				.equals(url)) {
			pos = 4;
		}
		return pos;
	}

	private void setDefaultBgTab(TabHost mTabHost) {
		/* 默认设置第一个tab为选中 */
		FrameLayout m = (FrameLayout) mTabHost.getCurrentTabView();
		TextView title = (TextView) m.findViewById(R.id.title);
		if (title != null) {
			title.setTextColor(Color.parseColor("#FF8800"));
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		int tabID = Integer.valueOf(tabId);
		currentView = tabID;
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i == tabID) {
				tabWidget.getChildAt(Integer.valueOf(i));
			} else {
				tabWidget.getChildAt(Integer.valueOf(i));
			}
		}
		/* 获取当前选中Tab页面的Id */
		String tabIdS = String.valueOf(tabID);/* 截取出所在位置上的那个数 */
		// Takes only the last digit of the id, so for the single-digit ids used here the flag
		// equals the id, for example "3" gives 3.
		int currentTabIdFlag = Integer.valueOf(String.valueOf(tabIdS
				.charAt(tabIdS.length() - 1)));
		setStateBgTab(tabHost, currentTabIdFlag);
		CommonUtil.hideSoftInput(this);
	}

	/**
	 * 设置选中的状态背景。
	 * 
	 * @param mTabHost
	 *            tab
	 * @param flag
	 *            参数。表示选中的那个 tab
	 */
	private void setStateBgTab(TabHost mTabHost, int flag) {
		/* 先消除所有的背景。 */
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			// Every indicator is visited: the selected one turns orange or gets the highlighted
			// search icon, and all others go grey or get the plain icon.
			FrameLayout m = (FrameLayout) mTabHost.getTabWidget().getChildAt(i);
			TextView title = (TextView) m.findViewById(R.id.title);
			LinearLayout tab_l = (LinearLayout) m.findViewById(R.id.tab_l);
			if (flag == i) {
				if (title != null) {
					title.setTextColor(Color.parseColor("#FF8800"));
				} else {
					((ImageView)tab_l.getChildAt(0)).setBackgroundResource(R.drawable.ic_search2);
				}
				// curUrl decides which incoming progress broadcasts may drive the bar.
				this.curUrl = getUrl(flag);
				
				// The bar appears only for a load still in progress; 0 means no report yet and 100
				// means finished.
				if (progressArr[flag] > 0 && progressArr[flag] < 100) {
					pbLoadUrl.setVisibility(View.VISIBLE);
					pbLoadUrl
							.setProgress(progressArr[flag]);
				} else {
					pbLoadUrl.setVisibility(View.GONE);
				}
				LogUtil.d("BookStoreActivity", "curUrl-----" + this.curUrl);
			} else {
				if (title != null) {
					title.setTextColor(Color.parseColor("#565656"));
				} else {
					((ImageView)tab_l.getChildAt(0)).setBackgroundResource(R.drawable.icon_search);
				}
			}
		}

		// initBottomLine computes startX from the previous currIndex before it is updated, so the
		// underline slides from the old tab to the new one. With a 1080 px screen, tabW is 216,
		// and moving from tab 1 to tab 3 animates from 216 to 648.
		initBottomLine();
		currIndex = flag;
		translate(singleImageView, startX, currIndex * tabW, 0, 0);
	}

	private int width;
	private float bottomMargin;

	private void initDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.width = displayMetrics.widthPixels;
		bottomMargin = getResources().getDimension(
				R.dimen.bookstore_title_bottom_margin);
	}

	/**
	 * 初始化下划线属性
	 */
	public void initBottomLine() {
		singleImageView = (ImageView) findViewById(R.id.icon_line);
		// Fixed at five equal slots, matching the five entries of progressArr and getUrl.
		this.tabW = width / 5;
		startX = tabW * currIndex;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.tabW, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		// The layout params are reset on every tab switch, and the animation offset is measured
		// from this base position.
		params.bottomMargin = (int) bottomMargin;
		singleImageView.setLayoutParams(params);
	}

	private int currIndex;
	private int tabW;
	private int startX;

	private void translate(View v, int startX, int toX, int startY, int toY) {
		Animation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(500);
		// Keeps the underline at its end position after the animation, since the view itself is
		// not moved.
		anim.setFillAfter(true);
		v.startAnimation(anim);

	}

	@Override
	protected void onResume() {
		// Clears any bar value left from before the activity was hidden; the stored values in
		// progressArr stay.
		this.pbLoadUrl.setProgress(0);
		regBroadcast();
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
			// Failures here, such as a receiver that is not registered, are logged rather than
			// thrown.
			unregisterReceiver(loadingProgress);
		} catch (Exception e) {
			LogUtil.e("reader", "unregisterReceiver is error.");
		}
		super.onStop();
	}

	private BroadcastReceiver loadingProgress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("com.kongzhong.reader.web.load.progress".equals(intent
					.getAction())) {
				// Every report is stored for its tab first, even when that tab is not shown, so
				// that later switches can restore it.
				int progress = intent.getIntExtra("progress", 0);
				String url = intent.getStringExtra("url");
				LogUtil.d("BookStoreActivity", "url:" + url + ";progress:"
						+ progress);
				remberProgress(progress, url);
				if ((url != null) && url.equals(curUrl)) {
					if (progress == 100) {
						pbLoadUrl.setVisibility(View.GONE);
					} else {
						// A load that is again under way after reaching 100 makes the hidden bar
						// visible again.
						if (pbLoadUrl.getVisibility() == ProgressBar.GONE) {
							pbLoadUrl.setVisibility(View.VISIBLE);
						}
						pbLoadUrl.setProgress(progress);
					}
				}
			}
		}
	};

	public void regBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.web.load.progress");
		this.registerReceiver(loadingProgress, filter);
	}

	protected void remberProgress(int progress, String url) {
		int pos = getPositionByUrl(url);
		if (pos != -1 && pos < progressArr.length) {
			progressArr[pos] = progress;
		}
	}

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Pixel and pixel-per-second limits: a swipe must travel more than 150 px horizontally, drift
	 * at most 250 px vertically and be faster than 200 px/s.
	 */
	private static final int SWIPE_MIN_DISTANCE = 150;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a handled gesture, the event is passed on as a cancel, so
		// child views such as the tab pages drop the touch sequence instead of acting on it as a
		// tap or scroll.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Index of the selected tab as the fling handler sees it, kept in step by onTabChanged.
	 */
	int currentView = 0;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			TabHost tabHost = getTabHost();
			try {
				/* Right to left swipe */
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// Example: a finger going from x 600 to x 400 moves 200 px leftward, more than
				// 150, so with enough speed the next tab opens, and from the last tab it wraps to
				// tab 0.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentView == Constant.BookStoreTabConValue.mTextviewArray.length-1) {
						currentView = 0;
					} else {
						currentView++;
					}
					tabHost.setCurrentTab(currentView);

					/* Left to right swipe */
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (currentView == 0) {
						currentView = Constant.BookStoreTabConValue.mTextviewArray.length-1 ;/* 当前为第一个，那么选择最后一个tab */
					} else {
						currentView--;
					}
					LogUtil.e("reader", "currentView" + currentView);
					tabHost.setCurrentTab(currentView);
				}
			} catch (Exception e) {
			}
			// Returns true for every fling not rejected for vertical drift, which makes
			// dispatchTouchEvent cancel that event for child views.
			return true;
		}

	}
}
