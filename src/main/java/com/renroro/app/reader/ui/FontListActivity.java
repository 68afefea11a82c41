/*
 * Lists the downloadable reader fonts, lets the user download one and marks which font is in use.
 * The list comes first from a copy saved under the MD5 of the list URL, then from a network
 * request; rows are built once, with the system font always as row 0. Downloads go to a separate
 * service, whose broadcasts are routed back to rows through map (full download URL to row index).
 * The chosen font's relative download path, or "-1" for the system font, is kept in the
 * "ReaderSetting" preferences under "fontTypeId" and mirrored in the fontTypeId field.
 */
package com.renroro.app.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.model.bean.FontListData;
import com.renroro.app.reader.model.bean.FontListData.Font;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontListActivity extends BaseReadActivity implements
		OnLoadingInterface, View.OnClickListener {

	/**
	 * Holds one inflated font_item row per font, after the system-font row at index 0, so list
	 * index i sits at child i + 1.
	 */
	LinearLayout llFontList;
	TextView tvTitleInfo;
	ImageButton ibBack;
	ImageButton ibSearch;
	/**
	 * Relative download path of the font in use, or "-1" for the system font; it must stay in step
	 * with the stored preference so changeLastItem can find the previous row.
	 */
	String fontTypeId;
	SharedPreferences readerSetting;
	View fontItem;
	PocketreadingApplication application;
	ArrayList<Font> listFont = new ArrayList<Font>();
	final String HOST = "http://books.example";
	final String url = "http://books.example/android2/font/fontlist.jsp";
	private String defaultFontTypeId = "-1";
	/**
	 * Maps HOST + downUrl to the row index (list index + 1); only URLs in this map are handled by
	 * downReceiver.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();
	String[] urls = {
			"http://apk.r1.market.hiapk.com/data/upload/2014/05_21/10/com.tencent.qqpinyin_104738.apk",
			"http://apk.r1.market.hiapk.com/data/upload/2014/05_21/10/com.estrongs.android.pop_102601.apk",
			"http://cdn.market.hiapk.com/data/upload//2014/03_04/15/com.ohnineline.sas.kids_155257.apk",
			"http://cdn.market.hiapk.com/data/upload/2014/01_25/17/com.cat.simulation_174012.apk",
			"http://cdn.market.hiapk.com/data/upload/2014/01_27/17/com.cleevio.spendee_171849.apk" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_list_activity);
		application = (PocketreadingApplication) getApplication();
		initViews();
		initDatas();

	}

	private void initViews() {

		llFontList = (LinearLayout) findViewById(R.id.llFontList);

		tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		ibBack = (ImageButton) findViewById(R.id.ibBack);

		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		ibSearch.setVisibility(View.GONE);
		tvTitleInfo.setText("字体");

		ibBack.setOnClickListener(this);
		tvTitleInfo.setOnClickListener(this);

	}

	/**
	 * The cached list is loaded synchronously before deciding whether to show the loading dialog,
	 * so a cached list is drawn at once and the dialog only appears when nothing was saved.
	 */
	private void initDatas() {
		readerSetting = getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE);
		fontTypeId = readerSetting.getString("fontTypeId", defaultFontTypeId);
		getFontList();
		if (listFont.size() == 0) {
			CommonUtil.getInstance().showLoadingDialog("正在加载", this, this);
		} else {
			initFontView();
		}
		// Always runs, even with a cached list, so the saved copy is refreshed for the next visit.
		getOnlineFont();

	}

	/**
	 * 初始化线上字体
	 */
	private void initFontView() {
		// 添加系统字体
		addSystemFont();

		for (int i = 0; i < listFont.size(); i++) {
			Font font = listFont.get(i);
			// Offset by one because addSystemFont has already added row 0; e.g. the font at list
			// index 2 is child 3.
			map.put(HOST + font.getDownUrl(), i + 1);

			final View fontItem = LayoutInflater.from(this).inflate(R.layout.font_item,
					null);
			TextView tvName = (TextView) fontItem.findViewById(R.id.tvName);
			final ProgressBar pbDown = (ProgressBar) fontItem
					.findViewById(R.id.pbDown);
			final Button btnDown = (Button) fontItem.findViewById(R.id.btnDown);
			final Button btnUse = (Button) fontItem.findViewById(R.id.btnUse);
			ImageView ivFont = (ImageView) fontItem.findViewById(R.id.ivFont);
			final TextView tvUsed = (TextView) fontItem.findViewById(R.id.tvUsed);
			// 使用缓存图片
			RequestManager.loadImage(
					HOST + font.getPicUrl(),
					RequestManager.getImageListener(ivFont, mDefaultFontBitmap,
							mDefaultFontBitmap));

			fontItem.setId(font.getId() + 10020020);
			tvName.setText(font.getName());

			// Three states: downloaded and selected shows only tvUsed, downloaded only shows
			// btnUse, not on disk shows btnDown.
			if (fontExit(font.getDownUrl())
					&& fontTypeId.equals(font.getDownUrl())) {
				// 隐藏下载进度条，显示已是用，去掉使用按钮，使用文字代替
				pbDown.setVisibility(View.GONE);
				btnDown.setVisibility(View.GONE);
				btnUse.setVisibility(View.GONE);
				tvUsed.setVisibility(View.VISIBLE);
			} else if (fontExit(font.getDownUrl())) {
				// 去掉下载按钮显示使用,隐藏进度条
				btnDown.setVisibility(View.GONE);
				pbDown.setVisibility(View.GONE);
				btnUse.setVisibility(View.VISIBLE);
				tvUsed.setVisibility(View.GONE);

			} else {
				pbDown.setVisibility(View.GONE);
				btnDown.setVisibility(View.VISIBLE);
				btnUse.setVisibility(View.GONE);
				tvUsed.setVisibility(View.GONE);
			}

			btnDown.setTag(font.getDownUrl());
			btnDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String downUrl = (String) btnDown.getTag();
					// The tag holds the relative path; the full URL built here is what the service
					// reports back and what map is keyed by.
					downUrl = HOST + downUrl;
					// 判断是否是网络连接
					if (downUrl.startsWith("http://") || downUrl.startsWith("https://")) {
						btnUse.setVisibility(View.GONE);
						btnDown.setVisibility(View.GONE);
						pbDown.setVisibility(View.VISIBLE);
						pbDown.setProgress(0);
						tvUsed.setVisibility(View.GONE);
						startDown(downUrl);
					} else {
						Toast.makeText(getApplicationContext(), "下载失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			btnUse.setTag(font.getDownUrl());
			btnUse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = (String) btnUse.getTag();
					// commit() writes synchronously, so the choice is on disk before the row
					// states change.
					readerSetting.edit().putString("fontTypeId", url)
							.commit();

					btnUse.setVisibility(View.GONE);
					btnDown.setVisibility(View.GONE);
					pbDown.setVisibility(View.GONE);
					tvUsed.setVisibility(View.VISIBLE);

					// Must run before fontTypeId is overwritten below, because it uses the old
					// value to find the previously selected row and give it back its use button.
					changeLastItem();

					fontTypeId = url;

				}
			});

			pbDown.setTag(font.getDownUrl());
			// 点击进度条不做处理
			pbDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			llFontList.addView(fontItem);

		}

	}

	/**
	 * 从后台取在线字体列表
	 */
	private void getOnlineFont() {
		Class<FontListData> c = FontListData.class;
		// Same key as getFontList, so the response saved here is what the next visit reads from
		// cache.
		final String key = Md5Util.getMD5Str(url);
		GsonRequest<FontListData> mGsonRequest = new GsonRequest<FontListData>(
				url, c, null, new Response.Listener<FontListData>() {

					@Override
					public void onResponse(FontListData mDatas) {
						CommonUtil.getInstance().dismissLoadingDialog();
						// Only a "0000" ret is saved or shown; any other code just closes the
						// dialog.
						if ("0000".equals(mDatas.ret)) {
							application.saveObject(mDatas, key);
							// Rows are rebuilt only when nothing was cached; with a cached list
							// the fresh data is saved but the current screen keeps the cached
							// rows.
							if (listFont.size() == 0) {
								listFont.addAll(mDatas.getData());
								// Clears any earlier rows so the system font is added again at
								// index 0 and the map indexes stay correct.
								llFontList.removeAllViews();
								initFontView();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.getInstance().dismissLoadingDialog();
						// 如果本地没有数据，提示错误
						if (listFont.size() == 0) {
							Toast.makeText(application, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		executeRequest(mGsonRequest);

	}

	/**
	 * 添加系统字体
	 */
	private void addSystemFont() {
		// 添加系统字体
		View fontItem = LayoutInflater.from(this).inflate(
				R.layout.font_item, null);
		TextView tvName = (TextView) fontItem.findViewById(R.id.tvName);
		final ProgressBar pbDown = (ProgressBar) fontItem
				.findViewById(R.id.pbDown);
		final Button btnDown = (Button) fontItem.findViewById(R.id.btnDown);
		final Button btnUse = (Button) fontItem.findViewById(R.id.btnUse);
		final TextView tvUsed = (TextView) fontItem.findViewById(R.id.tvUsed);

		// 隐藏下载进度条，下载按钮，显示系统字体，使用文本为已使用
		pbDown.setVisibility(View.GONE);
		btnDown.setVisibility(View.GONE);

		tvName.setText("系统字体");

		// "-1" is the same value defaultFontTypeId uses, so a user who never chose a font sees the
		// system font as in use.
		btnUse.setTag("-1");
		if ("-1".equals(fontTypeId)) {
			btnUse.setVisibility(View.GONE);
			tvUsed.setVisibility(View.VISIBLE);
		}

		btnUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = (String) btnUse.getTag();

				readerSetting.edit().putString("fontTypeId",
						url).commit();

				// 隐藏使用按钮，把系统字体的使用文本改为已使用
				btnUse.setVisibility(View.GONE);
				btnDown.setVisibility(View.GONE);
				pbDown.setVisibility(View.GONE);
				tvUsed.setVisibility(View.VISIBLE);

				changeLastItem();

				fontTypeId = url;

			}
		});

		llFontList.addView(fontItem);

	}

	/**
	 * 改变当前最后使用的Item为使用
	 */
	protected void changeLastItem() {
		// 如果前一个字体ID在服务器取出来的字体列表中，则判断它的前一个Item是在首位还是其他位置
		int i = -1;
		for (int j = 0; j < listFont.size(); j++) {
			if (listFont.get(j).getDownUrl().equals(fontTypeId)) {
				i = j;
			}
		}

		// For example, a previous choice at list index 1 resets child 2, while no match resets
		// child 0.
		if (i == -1) {
			// 是系统字体
			View fontItem = llFontList.getChildAt(0);
			fontItem.findViewById(R.id.pbDown).setVisibility(View.GONE);
			fontItem.findViewById(R.id.btnDown).setVisibility(View.GONE);
			fontItem.findViewById(R.id.btnUse).setVisibility(View.VISIBLE);
			fontItem.findViewById(R.id.tvUsed).setVisibility(View.GONE);
		} else if (i != -1) {
			// 非首一个Item
			if (i + 1 <= llFontList.getChildCount()) {
				View fontItem = llFontList.getChildAt(i + 1);
				fontItem.findViewById(R.id.pbDown).setVisibility(View.GONE);
				fontItem.findViewById(R.id.btnDown).setVisibility(View.GONE);
				fontItem.findViewById(R.id.btnUse).setVisibility(View.VISIBLE);
				fontItem.findViewById(R.id.tvUsed).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 从本地取字体列表
	 */
	private void getFontList() {
		String key = Md5Util.getMD5Str(url);
		getCacheData(key);
	}

	private void getCacheData(String key) {
		// A null result leaves listFont empty, which makes initDatas show the loading dialog and
		// wait for the network.
		Object obj = (Object) application.readObject(key);
		if (obj != null) {
			FontListData listData = (FontListData) obj;
			listFont.addAll(listData.getData());
		}
	}

	/**
	 * 启动下载服务下载字体文件
	 * 
	 * @param url
	 *            :下载地址
	 */
	protected void startDown(String url) {
		Intent intent = new Intent("com.renroro.download.services.MyDownService.starthuanqiu");
		// Restricts the intent to this app's own package so only its download service receives it.
		intent.setPackage(getPackageName());
		intent.putExtra("url", url);
		// The service saves into FONT_ROOT under a name taken from the full URL; fontExit derives
		// the name from the relative path, so both must give the same file name for a finished
		// download to be detected.
		intent.putExtra("path", StorageUtils.FONT_ROOT);
		intent.putExtra("fileName", StorageUtils.getFileNameFromUrl(url));
		startService(intent);
	}

	/**
	 * 暂停下载
	 * 
	 * @param downUrl
	 */
	protected void pauseDown(String downUrl) {
		// Unlike startDown, this intent sets no package.
		Intent intentPaused = new Intent("com.renroro.download.services.MyDownService.pausehuanqiu");
		intentPaused.putExtra("url", downUrl);
		startService(intentPaused);
	}

	/**
	 * 判断字体文件是否存在
	 * 
	 * @return
	 */
	private boolean fontExit(String downUrl) {
		// Existence of the file alone decides the downloaded state; its size or completeness is
		// not checked.
		String fileName = StorageUtils.getFileNameFromUrl(downUrl);
		return new File(StorageUtils.FONT_ROOT + fileName).exists();
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yyxu.download.activities.DownloadListActivity");
		// Registered on every resume and removed in onStop, so progress is only shown while the
		// screen is active.
		registerReceiver(downReceiver, intentFilter);
		super.onResume();
	}

	private BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);

		}

		private void handleIntent(Intent i) {
			// The action check on top of the filter, and the map lookup, make position below
			// always a valid map entry.
			if (null != i
					&& i.getAction().equals("com.yyxu.download.activities.DownloadListActivity")
					&& map.containsKey(i.getStringExtra("url"))) {
				// Every download reports here; only the fonts listed on this screen are in map.
				// 根据接受的类型下载更新下载进度
				String url, progress;
				int position = 0;
				ProgressBar pbDown;

				// Type 0 is progress, 1 is completion, 3 and 9 are cancel or failure; an intent
				// without a type falls to default and is ignored.
				switch (i.getIntExtra("type", -1)) {

				case 0:
					url = i.getStringExtra("url");
					progress = i.getStringExtra("process_progress");
					position = map.get(url);
					pbDown = (ProgressBar) llFontList.getChildAt(position)
							.findViewById(R.id.pbDown);
					if (pbDown.getVisibility() != View.VISIBLE) {
						pbDown.setVisibility(View.VISIBLE);
					}
					// 隐藏btnDown和btnUse
					llFontList.getChildAt(position).findViewById(R.id.btnDown)
							.setVisibility(View.GONE);
					llFontList.getChildAt(position).findViewById(R.id.btnUse)
							.setVisibility(View.GONE);
					llFontList.getChildAt(position).findViewById(R.id.tvUsed)
							.setVisibility(View.GONE);

					// Progress arrives as a string extra and is parsed here; a non-numeric value
					// would throw NumberFormatException.
					int p = Integer.parseInt(progress);
					pbDown.setProgress(p);
					break;

					// 下载完成
				case 1:
					url = i.getStringExtra("url");

					// Completion only switches the row to btnUse; it does not select the font or
					// change fontTypeId.
					if (!TextUtils.isEmpty(url)) {
						position = map.get(url);
						// 修改状态为显示使用按钮，去掉下载进度条和下载按钮
						llFontList.getChildAt(position).findViewById(R.id.pbDown)
								.setVisibility(View.GONE);
						llFontList.getChildAt(position).findViewById(R.id.btnDown)
								.setVisibility(View.GONE);
						llFontList.getChildAt(position).findViewById(R.id.btnUse)
								.setVisibility(View.VISIBLE);
						llFontList.getChildAt(position).findViewById(R.id.tvUsed)
								.setVisibility(View.GONE);
					}
					break;

				// Both cases put the row back to its not-downloaded state so the user can retry.
				case 3:// 下载分用户取消和异常失败
				case 9:
					url = i.getStringExtra("url");
					position = map.get(url);

					// 下载错误,显示rbDown和btnDown
					llFontList.getChildAt(position).findViewById(R.id.pbDown)
							.setVisibility(View.GONE);
					llFontList.getChildAt(position).findViewById(R.id.btnDown)
							.setVisibility(View.VISIBLE);
					llFontList.getChildAt(position).findViewById(R.id.btnUse)
							.setVisibility(View.GONE);
					llFontList.getChildAt(position).findViewById(R.id.tvUsed)
							.setVisibility(View.GONE);

					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onStop() {
		try {
			// Exceptions are swallowed, e.g. when the receiver is not registered at that moment.
			unregisterReceiver(downReceiver);
		} catch (Exception e) {

		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isLook = false;
		switch (keyCode) {

		// Back finishes with the same slide animation as the title buttons and returns true so the
		// key is treated as handled.
		case KeyEvent.KEYCODE_BACK:
			// 退出Activity
			this.finish();
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			isLook = true;
			break;
		default:
			isLook = super.onKeyDown(keyCode, event);

			break;

		}
		return isLook;
	}

	/**
	 * Loading-dialog callbacks; closing or cancelling the dialog triggers nothing, and the request
	 * keeps running.
	 */
	@Override
	public void onDismiss() {
	}

	@Override
	public void onCancle() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back button and the title text both close the screen.
			case R.id.ibBack:
			case R.id.tvTitleInfo:
				this.finish();
				overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
				break;

			default:
				break;

		}
	}

	/**
	 * Initialised when the activity object is built, from the application context, and used as
	 * both the placeholder and error image for each font preview.
	 */
	private BitmapDrawable mDefaultFontBitmap = 
			((BitmapDrawable) PocketreadingApplication.getContext().getResources()
					.getDrawable(R.drawable.font_icon));

}
