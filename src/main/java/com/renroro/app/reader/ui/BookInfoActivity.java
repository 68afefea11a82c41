/*
 * Shows a book's detail page and drives reading, shelving, downloading, commenting and tipping for
 * the book whose id comes in the launch intent. The page first renders any cached response stored
 * under an MD5 key built from the detail URL and the book id, then always asks the network again.
 * The response handler only posts message 1 or 0 to mLoadingDialogHandler, which rebuilds the
 * scroll content module by module from the item type of each response entry. The fields
 * bookFreeStatus, bookType, maxChapterIndex and mBookInfo are filled while modules are built, and
 * the read, collect and download buttons all read them, guarded by isDataGot. Paid whole-book
 * downloads go through a charge request, the order dialog, a pay request and finally the alert
 * dialog, which starts a download service whose progress comes back through downReceiver.
 */
package com.renroro.app.reader.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.model.bean.RewardsChildListRes;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookCataLogInfo;
import com.renroro.app.reader.response.beans.BookCommentInfo;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.BookInfoHomeItemResp;
import com.renroro.app.reader.response.beans.BookInfoHomeResp;
import com.renroro.app.reader.response.beans.BookLabelInfo;
import com.renroro.app.reader.response.beans.BookRewardsBeanResp;
import com.renroro.app.reader.response.beans.BoutiqueDataInfoResp;
import com.renroro.app.reader.response.beans.SpecialDataInfoResp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.utils.Toaster;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 书籍详情页面
 */
public class BookInfoActivity extends SwipeBackActivity {
	private Context mContext;
	public PocketreadingApplication application;
	private BookCollectRead mBookCollectRead;

	private BookDownLoadRead mBookDownLoadRead;
	/**
	 * Filled from the "bookId" intent extra in onCreate; it feeds the cache key, every request URL
	 * and the on-disk chapter paths, so it must be set before any of those are built.
	 */
	private String bookId = "";
	private String userID = "";
	/**
	 * Chapter count parsed from the catalog module's catalogNum. It stays 0 until a catalog item
	 * parses, and then getUnDownChapters loops zero times and reports every chapter as already
	 * downloaded.
	 */
	private int maxChapterIndex = 0;

	Button download_btn;
	private Button collect_btn;
	Button read_btn;
	private ScrollView bookinfo_scroll;
	/**
	 * Two bottom bars of which one is visible at a time: read_lil holds the action buttons and
	 * comment_lil the comment input. Opening the composer hides read_lil, and touching the cover,
	 * pressing a key or finishing a post brings it back.
	 */
	LinearLayout read_lil, comment_lil;

	/**
	 * Holds the latest detail response, taken from the cache or from the network handler;
	 * setBookInfo reads its item list and promotion flag each time the page is rebuilt.
	 */
	private BookInfoHomeResp mBookInfoHomeResp;
	/**
	 * Set from the type 1 (detail) item during setBookInfo; the catalog item writes its chapter
	 * count into it and chapter downloads pass it along to BookDownLoadRead.
	 */
	private BookInfo mBookInfo;
	LinearLayout mLinearLayout;
	private TextView title_edit;
	private ImageView bookinfo_iv;
	private SwipeBackLayout mSwipeBackLayout;

	/**
	 * Reading-record table access; getReaderRecord closes it after every query and reopens it when
	 * it is found closed, so it can be reused across resumes.
	 */
	private DaoColumn readRecordDaoColumn;

	private String simpleText;
	/**
	 * Resolves <img> tags for Html.fromHtml by parsing the src attribute as an integer drawable
	 * resource id, so a non-numeric src throws NumberFormatException. Bounds are set to the
	 * intrinsic size because a drawable with no bounds draws nothing inside the text.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			// 根据id从资源文件中获取图片对象
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Becomes true once a response has been rendered; the read, collect, download and catalog
	 * clicks do nothing until then, because they read fields that setBookInfo fills.
	 */
	private boolean isDataGot = false;

	/**
	 * Receives results from BookInfoHomeResponseHandler so that all view changes run on the thread
	 * that created this handler, the main thread. Message 1 means a usable response is in
	 * mBookInfoHomeResp; message 0 means the request or parse failed.
	 */
	private Handler mLoadingDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				// On failure the error overlay is shown only when no cached copy exists; with a
				// cache the page already shows the older data, so only the toast appears.
				if (TextUtils.isEmpty(key)
						|| !PocketreadingApplication.mApp.isExistDataCache(key)) {
					isDataGot = false;
					showError();
				}
				break;
			case 1:
				// Set before rendering so that the buttons become active as soon as the modules
				// exist.
				isDataGot = true;

				setBookInfo();
				dismissLoadingAndError();
				break;
			}
		}

	};
	/**
	 * Carries no handling of its own; the download click posts its work here so that it runs as a
	 * separate main-thread task after the click returns.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Views of the download alert dialog; they stay null until showDialog first builds it, which
	 * is why downReceiver checks pbDialogDown before updating progress.
	 */
	TextView tvCancleDown, tvStartDown, tvDialogInfo, tvDialogDownInfo;
	ProgressBar pbDialogDown;
	LinearLayout llCancleDown, llStartDown, llButton;
	Dialog alertDialog;
	public Dialog loginDialog;
	String phonenumber = "";
	// 书籍详情缓存链接
	private String key_url = "http://books.example/android2/book/getBookDetail.jsp?";
	// 缓存KEY
	private String key = "";
	/**
	 * Finished/serial flag from the detail item ("1" or "2"); the default "2" applies until a
	 * detail item is rendered, and it is handed to BookDownLoadRead.setType.
	 */
	private String bookType = "2";
	/**
	 * Pricing mode from the detail item: "3" means per chapter and "2" means whole book. With the
	 * default "0" neither download path runs and isChapTotalBuy stays false.
	 */
	private String bookFreeStatus = "0";

	/**
	 * Grid inside the rewards dialog, assigned by initRewardDialog; the label grid in
	 * addBookInfoLabelListView uses its own local variable of the same name.
	 */
	GridView gridview;
	NumAdapter numAdapter;
	/**
	 * Index of the chosen tip amount; its default of 0 means the first amount is highlighted and
	 * used when nothing has been tapped.
	 */
	int choosePosition;
	/**
	 * Tip amount last sent by commitNum; reflushDashang adds it to rewardsTotalNum once the
	 * refreshed list arrives.
	 */
	String num;

	/**
	 * Receives the book-collected action and reloads shelf state for the same book id, switching
	 * the collect button to its collected, disabled form if the book is now on the shelf.
	 */
	private BroadcastReceiver bookcollectedBroadcast = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if ("com.kongzhong.reader.bookcollected".equals(intent.getAction())) {
				mBookCollectRead = new BookCollectRead();
				mBookCollectRead.init(mContext, bookId);
				if (mBookCollectRead.isBookShelfItemEx()) {
					collect_btn.setText("已收藏");
					collect_btn.setEnabled(false);
				}
			}
		}

	};

	/**
	 * Setup order matters: key and userID are computed before any request, the layout is inflated
	 * before any findViewById, readRecordDaoColumn exists before onResume queries it, and the
	 * rewards dialog (which assigns gridview) is built before a tip click can reach
	 * updateGrideView. The cached render that getBookInfoHome may trigger is queued as a message,
	 * so it runs after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (PocketreadingApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		bookId = getIntent().getStringExtra("bookId");
		// The hash of URL plus id gives each book a separate cache entry; the same key is used to
		// read, check and save.
		key = Md5Util.getMD5Str(key_url + bookId);
		userID = StorageUtils.getUserLoginInfo(this, "user_id");
		setContentView(R.layout.bookinfo_layout);
		youhui_id = (ImageView) findViewById(R.id.youhui_id);
		mLinearLayout = (LinearLayout) findViewById(R.id.bookstore_main_id);

		bookinfo_scroll = (ScrollView) findViewById(R.id.bookinfo_scroll);
		read_lil = (LinearLayout) findViewById(R.id.read_lil);
		comment_lil = (LinearLayout) findViewById(R.id.comment_lil);

		bookinfo_iv = (ImageView) findViewById(R.id.bookinfo_iv);
		// Touching the cover closes the comment composer. Returning false leaves the touch
		// unconsumed, so other handling of the event still runs.
		bookinfo_iv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (read_lil.getVisibility() == View.GONE) {
					read_lil.setVisibility(View.VISIBLE);
					comment_lil.setVisibility(View.GONE);
				}
				return false;
			}
		});

		findViewById(R.id.menu_left)
				.setBackgroundResource(R.drawable.left_back);
		findViewById(R.id.title_left)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		title_edit = (TextView) findViewById(R.id.title_edit);
		title_edit.setText("书籍详情");

		ImageView more_btn = (ImageView) findViewById(R.id.more_btn);
		more_btn.setImageResource(R.drawable.icon_search);
		more_btn.setBackgroundColor(getResources()
				.getColor(R.color.transparent));
		more_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, SearchPageActivity.class);
				startActivity(mIntent);
			}
		});
		// Computed once here; recharge reads this snapshot, so a login made after the page opened
		// is not reflected in it.
		isLogin();

		read_btn = (Button) findViewById(R.id.read_btn);

		readRecordDaoColumn = new DaoColumn(BookInfoActivity.this,
				ReaderRecord.class);
		read_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scans the response items for the detail item (type 1); if several are present
				// the last one wins, and with none the click is ignored. The book is then
				// registered with the application starting at chapter 1 before the reader opens.
				if (isDataGot) {

					BookInfo bookInfo = null;
					BookCataLogInfo mBookCataLogInfo = null;
					if (mbookInfoList == null || mbookInfoList.size() == 0) {
						return;
					}
					for (int i = 0; i < mbookInfoList.size(); i++) {
						BookInfoHomeItemResp mBookInfoHomeItemResp = mbookInfoList
								.get(i);
						// Integer.valueOf throws NumberFormatException on a non-numeric type
						// string; types other than 1 and 2 are ignored in this scan.
						switch (Integer.valueOf(mBookInfoHomeItemResp.type)) {
						case 1:
							// 书籍详情
							bookInfo = mBookInfoHomeItemResp.bookInfoData;
							break;
						case 2:
							// 目录信息
							mBookCataLogInfo = mBookInfoHomeItemResp.mBookCataLogInfo;
							break;
						}
					}
					if (bookInfo == null) {
						return;
					}

					PocketreadingApplication pocketreadingApplication = (PocketreadingApplication) getApplication();

					String bookId = bookInfo.bookId;
					String bookName = bookInfo.bookName;
					String author = bookInfo.bookAuthor;
					String bookCoverUrl = bookInfo.bookCoverUrl;
					// The description is passed through StringUtils.changeDes here, whereas the
					// catalog click forwards the raw description.
					String des = StringUtils
							.changeDes(bookInfo.bookDescription);
					int chapterIndex = 1;
					boolean isChapTotalBuy = false;
					// Maps the pricing mode to the flag: "3" gives false, "2" gives true, and any
					// other value keeps the initial false.
					if ("3".equalsIgnoreCase(bookFreeStatus)) {
						// 按章
						isChapTotalBuy = false;
					} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
						// 整本
						isChapTotalBuy = true;
					}
					// Chapter 1 and maxChapterIndex are passed together; if no catalog item has
					// parsed yet, the maximum index is 0.
					pocketreadingApplication.insertBook(bookId, bookName,
							author, chapterIndex, maxChapterIndex,
							isChapTotalBuy, bookCoverUrl, false, des);

					Intent intent = new Intent(getApplicationContext(),
							TurnPageActivity.class);
					intent.putExtra("bookId", bookId);
					intent.putExtra("bookFreeStatus", bookFreeStatus);
					startActivity(intent);
				}
			}
		});
		collect_btn = (Button) findViewById(R.id.collect_btn);
		mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(mContext, bookId);
		// Sets the initial collect state from the shelf, before any click can add the book.
		if (mBookCollectRead.isBookShelfItemEx()) {
			collect_btn.setText("已收藏");
			collect_btn.setEnabled(false);
		}

		collect_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDataGot) {
					bookCollectRead();
				}
			}

		});

		download_id = (RelativeLayout) findViewById(R.id.download_id);
		download_btn = (Button) findViewById(R.id.download_btn);

		// 下载
		download_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Download work is posted to h rather than run inline, so it starts as its own
				// main-thread task once the click has returned.
				if (isDataGot) {
					h.post(new Runnable() {

						@Override
						public void run() {
							// Chooses the path from the pricing mode: "3" goes through the
							// per-chapter download flow and "2" through the whole-book order flow;
							// any other value does nothing.
							if ("3".equalsIgnoreCase(bookFreeStatus)) {
								bookDownloadChapter();
							} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
								// 书籍整本下载
								bookDownloadTotalChapter();
							}
						}
					});
				}
			}
		});
		// The loading overlay stays up until mLoadingDialogHandler renders a response or shows the
		// error.
		showLoading();
		initDateActivity();
		setOnRetry();
		setOnGoBookShelf();
		initRechargeDialog();

		initOrderInfoDialog();
		initRewardDialog();
		// Runs its own request; the result may hide the download button regardless of the detail
		// response.
		checkBookIsPromotion();

	}

	/**
	 * 获取网络数据-初始化页面
	 */
	public void initDateActivity() {
		// Kept as a public entry point that simply runs the cache-then-network load.
		getBookInfoHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Receivers are registered on every resume and unregistered in onStop, so one registration
		// is active while the page is in the foreground.
		regitsterBroadCast();
		// 若有继续阅读记录,按钮显示变化
		if (getReaderRecord()) {
			if (read_btn != null) {
				read_btn.setText("继续阅读");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch swallows that. cancelAll drops queued Volley requests tagged with
		// this activity, so their callbacks do not fire after the stop.
		try {
			unregisterReceiver(bookcollectedBroadcast);
			unregisterReceiver(downReceiver);
			RequestManager.cancelAll(this);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取书籍详情
	 */
	public void getBookInfoHome() {
		// Renders the cached copy first and then always asks the network, so with a cache the page
		// is built twice: once from the stored data and once from the fresh data. setBookInfo
		// clears the container each time, so the second build replaces the first.
		if (!TextUtils.isEmpty(key)
				&& PocketreadingApplication.mApp.isExistDataCache(key)) {
			mBookInfoHomeResp = (BookInfoHomeResp) PocketreadingApplication.mApp
					.readObject(key);
			// sendEmptyMessage only queues the render; it runs after the current main-thread task
			// finishes.
			mLoadingDialogHandler.sendEmptyMessage(1);
		}
		getNewData();
	}

	/**
	 * The request starts on a new thread, and the response handler reports back only through
	 * mLoadingDialogHandler messages. Without a connection, a cached page just gets a toast, while
	 * an empty page gets the error overlay.
	 */
	private void getNewData() {
		if (CommonUtil.isConnectingToInternet(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestHttpClient.getInstance().getBookInfoHome(
							new BookInfoHomeResponseHandler(mContext),
							mContext, bookId);
				}
			}).start();
		} else {
			if (!TextUtils.isEmpty(key)
					&& PocketreadingApplication.mApp.isExistDataCache(key)) {
				Toast.makeText(this, "请检测网络", Toast.LENGTH_SHORT).show();
			} else {
				// 数据异常
				showError();
			}
		}

	}

	/**
	 * Item list of the rendered response; the read and catalog clicks scan it again to find the
	 * detail and catalog items.
	 */
	List<BookInfoHomeItemResp> mbookInfoList;

	/**
	 * Rebuilds the content: the container is emptied, then one module is added per response item
	 * in response order, according to its numeric type; unknown types are skipped. An empty or
	 * null list returns before the promotion badge is updated, leaving the container empty.
	 */
	private void setBookInfo() {
		mLinearLayout.removeAllViews();
		mLinearLayout.clearFocus();
		mLinearLayout.clearAnimation();
		mbookInfoList = mBookInfoHomeResp.mbookInfoList;
		if (mbookInfoList == null || mbookInfoList.size() == 0) {
			return;
		}
		LogUtil.e("bookInfo", "mBookInfoHomeResp.isYH:"
				+ mBookInfoHomeResp.isYH);
		// Only the exact value "1" shows the promotion badge; any other value, including null,
		// hides it.
		if ("1".equals(mBookInfoHomeResp.isYH)) {
			youhui_id.setVisibility(View.VISIBLE);
		} else {
			youhui_id.setVisibility(View.GONE);
		}
		for (int i = 0; i < mbookInfoList.size(); i++) {
			BookInfoHomeItemResp mBookInfoHomeItemResp = mbookInfoList.get(i);
			switch (Integer.valueOf(mBookInfoHomeItemResp.type)) {
			case 1:
				// 书籍详情
				addBookInfoDataView(mLinearLayout,
						mBookInfoHomeItemResp.bookInfoData);
				mBookInfo = mBookInfoHomeItemResp.bookInfoData;
				break;
			case 2:
				// 目录信息
				addBookInfoCatalogView(mLinearLayout,
						mBookInfoHomeItemResp.mBookCataLogInfo);
				// Writes into mBookInfo, which only the detail item sets, so this depends on the
				// detail item coming before the catalog item in the list.
				mBookInfo.catalogNum = mBookInfoHomeItemResp.mBookCataLogInfo.catalogNum;
				break;
			case 3:
				// 书籍标签
				addBookInfoLabelListView(mLinearLayout,
						mBookInfoHomeItemResp.mLabelList);
				break;
			case 4:
				// 书评
				addBookInfoCommentView(mLinearLayout, mBookInfoHomeItemResp);
				break;
			case 5:
				// 推荐书籍列表
				addBookInfoRecommedView(mLinearLayout,
						mBookInfoHomeItemResp.mOtherRecommend);
				break;
			case 6:
				// 打赏列表
				addBookInfoRewardsView(mLinearLayout, mBookInfoHomeItemResp);
				break;
			case 7:
				// 专题推荐
				addBookSprecommendView(mLinearLayout, mBookInfoHomeItemResp);
				break;
			case 8:
				// 精品推荐
				addBoutiqueView(mLinearLayout, mBookInfoHomeItemResp);
				break;
			}
		}
	}

	/**
	 * Point at the description views of the most recently built detail module; getTextContent
	 * writes through them.
	 */
	TextView tvDes, tvDesicon;
	/**
	 * Cut-off length for the collapsed description. For example, a 150-character description shows
	 * its first 120 characters plus "..." and the expand icon, while a 119-character one is shown
	 * whole and the icon is hidden.
	 */
	private int len = 120;

	/**
	 * 添加书籍详情文件
	 */
	private void addBookInfoDataView(LinearLayout main,
			final BookInfo bookInfoData) {
		// Inflated with the container as parent but not attached, so layout params from the XML
		// apply; the module is added only at the end, once it is filled.
		View mBookInfoDataModule = getLayoutInflater().inflate(
				R.layout.book_info_data_layout, main, false);
		ImageView mImageView = (ImageView) mBookInfoDataModule
				.findViewById(R.id.ivCover);
		if (!TextUtils.isEmpty(bookInfoData.bookCoverUrl)) {
			new ImageLoaderLocal().loadDrawable(bookInfoData.bookCoverUrl,
					mImageView);
		}
		((TextView) mBookInfoDataModule.findViewById(R.id.tvName))
				.setText(bookInfoData.bookName);
		((TextView) mBookInfoDataModule.findViewById(R.id.tvAuthor))
				.setText("作者 : " + bookInfoData.bookAuthor);
		((TextView) mBookInfoDataModule.findViewById(R.id.tvclicknum))
				.setText("点击 : " + bookInfoData.bookClickNum + " 次");
		((TextView) mBookInfoDataModule.findViewById(R.id.tvPrice))
				.setText("价格 : " + bookInfoData.bookPrice);
		((TextView) mBookInfoDataModule.findViewById(R.id.tvnum))
				.setText("字数 : " + bookInfoData.bookWordNum);
		// 是否包月书籍: 1 是
		if (!TextUtils.isEmpty(bookInfoData.isBY)) {
			if ("1".equals(bookInfoData.isBY)) {
				mBookInfoDataModule.findViewById(R.id.baoyue_id).setVisibility(
						View.VISIBLE);
				mBookInfoDataModule.findViewById(R.id.baoyue_btn)
						.setVisibility(View.VISIBLE);
				((Button) mBookInfoDataModule.findViewById(R.id.baoyue_btn))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(bookInfoData.typeBY)) {
									BusinessUtil mBusinessUtil = new BusinessUtil(
											mContext);
									switch (Integer
											.valueOf(bookInfoData.typeBY)) {
									case 1:
										// 书籍详情页
										if (!TextUtils
												.isEmpty(bookInfoData.paramBY)) {
											mBusinessUtil
													.on_bookinfo(bookInfoData.paramBY);
										}
										break;
									case 2:
										// 频道页
										if (!TextUtils
												.isEmpty(bookInfoData.paramBY)) {
											mBusinessUtil
													.on_bookchannel(bookInfoData.paramBY);
										}
										break;
									case 3:
										// 专题书单
										if (!TextUtils
												.isEmpty(bookInfoData.paramBY)) {
											mBusinessUtil
													.on_bookspecialinfo(bookInfoData.paramBY);
										}
										break;
									case 4:
										// 定价书单
										mBusinessUtil.on_bookspecialprice();
										break;
									case 5:
										// 标签页
										if (!TextUtils
												.isEmpty(bookInfoData.paramBY)) {
											mBusinessUtil
													.on_booklabel(bookInfoData.paramBY);
										}
										break;
									case 6:
										// 排行榜
										mBusinessUtil.on_bookrank();
										break;
									case 7:
										// 消息页
										mBusinessUtil.on_bookmsg();
										break;
									case 8:
										// 意见反馈
										mBusinessUtil.on_bookfeedback();
										break;
									}
								}
							}
						});
				// The divider under the package row is hidden only when the package section is
				// shown.
				mBookInfoDataModule.findViewById(R.id.baoyue_line_id)
						.setVisibility(View.GONE);
			}
		}

		// 书籍类型: 1 完本; 2 连载
		bookType = bookInfoData.bookType;
		// 书籍免费状态
		bookFreeStatus = bookInfoData.bookFreeStatus;

		if ("1".equals(bookInfoData.bookType)) {
			((TextView) mBookInfoDataModule.findViewById(R.id.tvbooktype))
					.setText("完本");
			((TextView) mBookInfoDataModule.findViewById(R.id.tvbooktype))
					.setTextColor(Color.parseColor("#ff6666"));
		} else if ("2".equals(bookInfoData.bookType)) {
			((TextView) mBookInfoDataModule.findViewById(R.id.tvbooktype))
					.setText("连载中");
			((TextView) mBookInfoDataModule.findViewById(R.id.tvbooktype))
					.setTextColor(Color.parseColor("#46b455"));
		}
		tvDes = ((TextView) mBookInfoDataModule.findViewById(R.id.tvDes));
		tvDesicon = (TextView) mBookInfoDataModule.findViewById(R.id.tvDesicon);
		// Starts collapsed; tapping the description expands it fully, and nothing collapses it
		// again.
		getTextContent(bookInfoData.bookDescription, true);
		tvDes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getTextContent(bookInfoData.bookDescription, false);
			}
		});

		main.addView(mBookInfoDataModule);
	}

	/**
	 * Collapsed mode trims to len characters and appends the expand icon; expanded mode, or text
	 * shorter than len, shows everything and hides the icon. Empty or null text just clears the
	 * view.
	 */
	private void getTextContent(String simpleContent, boolean isSimple) {
		if (TextUtils.isEmpty(simpleContent)) {
			tvDes.setText("");
			return;
		}
		if (isSimple) {
			if (simpleContent.length() >= len) {
				simpleText = simpleContent.substring(0, len);
				tvDes.setText(Html.fromHtml(simpleText) + "...");
				// Must run after setText, because the icon is appended after the truncated text.
				setupViews();
			} else {
				tvDes.setText(Html.fromHtml(simpleContent));
				tvDesicon.setVisibility(View.GONE);
			}

		} else {
			tvDes.setText(Html.fromHtml(simpleContent));
			tvDesicon.setVisibility(View.GONE);
		}
	}

	private void setupViews() {
		// The src value is handed to imageGetter, which parses it as a drawable resource id; it
		// must stay a plain integer string.
		tvDes.append(Html.fromHtml("<img src='2130837636'/>", imageGetter,
				null));

	}

	/**
	 * Points at the rewards module's total label; reflushDashang writes the updated total here.
	 * The catalog module uses a local variable of the same name.
	 */
	TextView tvnum;

	/**
	 * Adds nothing when the catalog info is null. A catalogNum that does not parse as an integer
	 * keeps the previous maxChapterIndex, which is 0 on first load.
	 */
	private void addBookInfoCatalogView(LinearLayout main,
			BookCataLogInfo mBookCataLogInfo) {
		View mBookInfoCatalogModule = getLayoutInflater().inflate(
				R.layout.book_info_catalog_layout, main, false);

		if (mBookCataLogInfo != null) {
			TextView tvnum = (TextView) mBookInfoCatalogModule.findViewById(R.id.tvnum);
			tvnum.setText("(" + mBookCataLogInfo.catalogNum + "章)");
			try {
				maxChapterIndex = Integer.valueOf(mBookCataLogInfo.catalogNum);
			} catch (Exception e) {

			}
			TextView tvbooktype = (TextView) mBookInfoCatalogModule
					.findViewById(R.id.tvbooktype);
			tvbooktype.setText(mBookCataLogInfo.catalogUpdateTime);
			mBookInfoCatalogModule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Gathers the same book details as the read button and opens the chapter list.
					// Chapter 1, the maximum index and the pricing flag travel as extras, mapped
					// from bookFreeStatus the same way as elsewhere.
					if (isDataGot) {
						BookInfo bookInfo = null;
						BookCataLogInfo mBookCataLogInfo = null;
						if (mbookInfoList == null || mbookInfoList.size() == 0) {
							return;
						}
						for (int i = 0; i < mbookInfoList.size(); i++) {
							BookInfoHomeItemResp mBookInfoHomeItemResp = mbookInfoList
									.get(i);
							switch (Integer
									.valueOf(mBookInfoHomeItemResp.type)) {
							case 1:
								// 书籍详情
								bookInfo = mBookInfoHomeItemResp.bookInfoData;
								break;
							case 2:
								// 目录信息
								mBookCataLogInfo = mBookInfoHomeItemResp.mBookCataLogInfo;
								break;
							}
						}
						if (bookInfo == null) {
							return;
						}
						PocketreadingApplication application = (PocketreadingApplication) getApplication();

						String bookId = bookInfo.bookId;
						String bookName = bookInfo.bookName;
						String author = bookInfo.bookAuthor;
						String bookCoverUrl = bookInfo.bookCoverUrl;
						String des = bookInfo.bookDescription;
						int chapterIndex = 1;
						boolean isChapTotalBuy = false;
						if ("3".equalsIgnoreCase(bookFreeStatus)) {
							// 按章
							isChapTotalBuy = false;
						} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
							// 整本
							isChapTotalBuy = true;
						}
						Intent mIntent = new Intent(mContext,
								CatalogueListActivity.class);
						mIntent.putExtra("bookId", bookId);
						mIntent.putExtra("bookName", bookName);
						mIntent.putExtra("author", author);
						mIntent.putExtra("bookCoverUrl", bookCoverUrl);
						mIntent.putExtra("bookDes", des);
						mIntent.putExtra("chapterIndex", chapterIndex);
						mIntent.putExtra("maxChapterIndex", maxChapterIndex);
						mIntent.putExtra("isChapTotalBuy", isChapTotalBuy);
						mIntent.putExtra("bookFreeStatus", bookFreeStatus);
						startActivity(mIntent);

					}
				}
			});
			main.addView(mBookInfoCatalogModule);
		}
	}

	/**
	 * No labels means no module. Each grid cell shows one label name, and a tap opens the label
	 * page with that label's id.
	 */
	private void addBookInfoLabelListView(LinearLayout main,
			final List<BookLabelInfo> mLabelList) {
		if (mLabelList == null || mLabelList.size() == 0) {
			return;
		}
		View mBookInfoLabelListModule = getLayoutInflater().inflate(
				R.layout.book_info_lable_layout, main, false);
		GridView gridview = (GridView) mBookInfoLabelListModule
				.findViewById(R.id.gridview);

		gridview.setAdapter(new ImageAdapter(this, mLabelList));
		gridview.setSelector(getResources().getDrawable(
				R.drawable.btn_label_d));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent mIntent = new Intent(mContext, TestViewPagerActivity.class);
				mIntent.putExtra("labelId", mLabelList.get(position).labelId);
				startActivity(mIntent);
			}
		});
		main.addView(mBookInfoLabelListModule);
	}

	LinearLayout more_comment;
	LinearLayout more_comment2;
	TextView bookinfo_no_comment;
	LinearLayout bookinfo_rewards_id;

	LinearLayout mBookInfoCommentModule;

	private void addBookInfoCommentView(LinearLayout main,
			final BookInfoHomeItemResp mBookInfoHomeItemResp) {

		// Two layouts share one module: with comments it lists each one with reply buttons and a
		// link to the full list; with none it shows a prompt with a write link.
		final List<BookCommentInfo> mcommentList = mBookInfoHomeItemResp.mcommentList;

		if (mcommentList != null && mcommentList.size() != 0) {
			View mBookInfoCommentModule = getLayoutInflater()
					.inflate(R.layout.bookinfo_comment_module, main, false);
			LinearLayout more_comment2 = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_comment2);
			more_comment2.setVisibility(View.VISIBLE);

			LinearLayout bookinfo_comment = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_comment);
			((TextView) mBookInfoCommentModule.findViewById(R.id.tvnum))
					.setText("(" + mBookInfoHomeItemResp.commentNum + "条)");

			for (int i = 0; i < mcommentList.size(); i++) {
				final BookCommentInfo mBookCommentInfo = mcommentList.get(i);
				View bookinfo_comment_item_layout = getLayoutInflater()
						.inflate(R.layout.bookinfo_comment_item_layout, main,
								false);
				((TextView) bookinfo_comment_item_layout
						.findViewById(R.id.tvName))
						.setText(mBookCommentInfo.commentAuthor);

				ImageView head_icon = (ImageView) bookinfo_comment_item_layout
						.findViewById(R.id.head_icon);
				// The avatar is fetched by the commenter id inserted into the user-image URL
				// template.
				RequestManager
						.loadImage(
								String.format(
										"http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s",
										mBookCommentInfo.commenterId),
								RequestManager.getImageListener(head_icon,
										null, null));

				((TextView) bookinfo_comment_item_layout
						.findViewById(R.id.tvLv))
						.setText(mBookCommentInfo.commentLv);
				((TextView) bookinfo_comment_item_layout
						.findViewById(R.id.tvTime)).setText(CommonUtil
						.getFormatTime(mBookCommentInfo.commentTime));
				((TextView) bookinfo_comment_item_layout
						.findViewById(R.id.tvDes))
						.setText(mBookCommentInfo.commentContent);

				ImageView ding_id = (ImageView) bookinfo_comment_item_layout
						.findViewById(R.id.ding_id);
				ImageView jing_id = (ImageView) bookinfo_comment_item_layout
						.findViewById(R.id.jing_id);
				ImageView shang_id = (ImageView) bookinfo_comment_item_layout
						.findViewById(R.id.shang_id);

				// Each badge appears only for the value "1"; the layout's default visibility
				// covers every other value.
				if (!TextUtils.isEmpty(mBookCommentInfo.commentD)) {
					if ("1".equals(mBookCommentInfo.commentD)) {
						ding_id.setVisibility(View.VISIBLE);
					}
				}
				if (!TextUtils.isEmpty(mBookCommentInfo.commentJ)) {
					if ("1".equals(mBookCommentInfo.commentJ)) {
						jing_id.setVisibility(View.VISIBLE);
					}
				}
				if (!TextUtils.isEmpty(mBookCommentInfo.commentS)) {
					if ("1".equals(mBookCommentInfo.commentS)) {
						shang_id.setVisibility(View.VISIBLE);
					}
				}

				LinearLayout item_comment_btn = (LinearLayout) bookinfo_comment_item_layout
						.findViewById(R.id.item_comment_btn);
				item_comment_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only when the composer is closed, then fills the input with a reply
						// prefix addressed to the comment's author.
						if (comment_lil.getVisibility() != View.VISIBLE) {
							read_lil.setVisibility(View.GONE);
							comment_lil.setVisibility(View.VISIBLE);
							final Button btnComment = (Button) comment_lil
									.findViewById(R.id.btnComment);
							final EditText etInput = (EditText) comment_lil
									.findViewById(R.id.etInput);
							etInput.setText("回复" + mBookCommentInfo.commentAuthor
									+ ":");
							// Each opening replaces the send listener, so the send button always
							// targets the comment whose reply button was used last.
							btnComment.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String temp = "回复"
											+ mBookCommentInfo.commentAuthor
											+ ":";
									// The prefix counts against the minimum. For author "abc" the
									// prefix "回复abc:" is 6 characters, so anything up to 11 is
									// rejected and at least 12 characters (6 of the user's own)
									// are needed.
									if (etInput.getText().toString().length() <= (temp
											.length() + 5)) {
										Toast.makeText(
												BookInfoActivity.this,
												"提示语：您输入的内容不足5个字！",
												Toast.LENGTH_SHORT).show();
										((EditText) comment_lil
												.findViewById(R.id.etInput))
												.requestFocus();
									} else {
										// The comment id becomes the parent id of the new comment.
										toComment(etInput.getText().toString(),
												mBookCommentInfo.commentId);
									}
								}
							});
						}

					}
				});

				bookinfo_comment.addView(bookinfo_comment_item_layout);
				// Separators go only between items, so n comments get n-1 lines.
				if (i != mcommentList.size() - 1) {
					bookinfo_comment.addView(getLineView());
				}
			}
			TextView comment_tv1 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.comment_tv1);
			comment_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (comment_lil.getVisibility() != View.VISIBLE) {
						read_lil.setVisibility(View.GONE);
						comment_lil.setVisibility(View.VISIBLE);
						final Button btnComment = (Button) comment_lil
								.findViewById(R.id.btnComment);
						final EditText etInput = (EditText) comment_lil
								.findViewById(R.id.etInput);
						etInput.setText("");
						btnComment.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Top-level comments need at least 5 characters: 4 are rejected
								// and 5 are accepted.
								if (etInput.getText().toString().length() < 5) {
									Toast.makeText(BookInfoActivity.this,
											"提示语：您输入的内容不足5个字！",
											Toast.LENGTH_SHORT).show();
									((EditText) comment_lil
											.findViewById(R.id.etInput))
											.requestFocus();
								} else {
									// An empty parent id posts a top-level comment.
									toComment(etInput.getText().toString(), "");
								}
							}
						});
					}
				}
			});

			TextView more_comment_tv2 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.more_comment_tv2);
			more_comment_tv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,
							TestCommentListActivity.class);
					mIntent.putExtra("bookId", bookId);
					startActivity(mIntent);

				}
			});
			main.addView(mBookInfoCommentModule);
		} else {
			View mBookInfoCommentModule = getLayoutInflater()
					.inflate(R.layout.bookinfo_comment_module, main, false);
			LinearLayout more_comment = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_comment);
			more_comment.setVisibility(View.VISIBLE);
			TextView bookinfo_no_comment = (TextView) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_no_comment);
			bookinfo_no_comment.setVisibility(View.VISIBLE);

			TextView promotion_content2_tv1 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.promotion_content2_tv1);
			promotion_content2_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (comment_lil.getVisibility() != View.VISIBLE) {
						read_lil.setVisibility(View.GONE);
						comment_lil.setVisibility(View.VISIBLE);
						final Button btnComment = (Button) comment_lil
								.findViewById(R.id.btnComment);
						final EditText etInput = (EditText) comment_lil
								.findViewById(R.id.etInput);
						etInput.setText("");
						btnComment.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (etInput.getText().toString().length() < 5) {
									Toast.makeText(BookInfoActivity.this,
											"提示语：您输入的内容不足5个字！",
											Toast.LENGTH_SHORT).show();
									((EditText) comment_lil
											.findViewById(R.id.etInput))
											.requestFocus();
								} else {
									toComment(etInput.getText().toString(), "");
								}
							}
						});
					}
				}
			});

			main.addView(mBookInfoCommentModule);
		}
	}

	/**
	 * Nothing is added for an empty list. A custom title replaces the layout's default only when
	 * non-empty.
	 */
	private void addBookSprecommendView(final LinearLayout main,
			BookInfoHomeItemResp mBookInfoHomeItemResp) {
		final List<SpecialDataInfoResp> mSpecialDataList = mBookInfoHomeItemResp.specialDataList;

		if (mSpecialDataList != null && mSpecialDataList.size() != 0) {
			View mBookInfoCommentModule = getLayoutInflater().inflate(
					R.layout.bookinfo_sprecommend_module, main, false);
			TextView tvName = (TextView) mBookInfoCommentModule
					.findViewById(R.id.tvName);
			if (!TextUtils.isEmpty(mBookInfoHomeItemResp.title)) {
				tvName.setText(mBookInfoHomeItemResp.title);
			}
			LinearLayout bookinfo_sprecommend = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_sprecommend);
			for (int i = 0; i < mSpecialDataList.size(); i++) {
				View bookinfo_comment_item_layout = getLayoutInflater()
						.inflate(R.layout.bookinfo_sprecommend_item_layout,
								main, false);
				if (!TextUtils
						.isEmpty(mSpecialDataList.get(i).special_title)) {
					((TextView) bookinfo_comment_item_layout
							.findViewById(R.id.tvName))
							.setText(mSpecialDataList.get(i).special_title);
				}
				LinearLayout tvId = (LinearLayout) bookinfo_comment_item_layout
						.findViewById(R.id.tvId);
				// The item index is stored as the tag, and the click reads it back to pick the
				// topic id.
				tvId.setTag(i);
				tvId.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int j = (Integer) v.getTag();
						Intent mIntent = new Intent(mContext,
								BookSpecialInfoActivity.class);
						mIntent.putExtra("specialId",
								mSpecialDataList.get(j).special_id);
						mContext.startActivity(mIntent);
					}
				});
				bookinfo_sprecommend.addView(bookinfo_comment_item_layout);
			}
			mBookInfoCommentModule.findViewById(R.id.more_sprecommend)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(mContext,
									BookSpecialListActivity.class);
							mContext.startActivity(mIntent);

						}
					});
			main.addView(mBookInfoCommentModule);
		}
	}

	RelativeLayout download_id;
	ImageView youhui_id;

	/**
	 * Both branches store the module's views in fields so that reflushDashang can later turn an
	 * empty module into a filled list after a successful tip.
	 */
	private void addBookInfoRewardsView(LinearLayout main,
			BookInfoHomeItemResp mBookInfoHomeItemResp) {
		final List<BookRewardsBeanResp> mRewardsList = mBookInfoHomeItemResp.mRewardsList;

		if (mRewardsList != null && mRewardsList.size() != 0) {
			mBookInfoCommentModule = (LinearLayout) getLayoutInflater().inflate(
					R.layout.bookinfo_rewards_module, main, false);

			more_comment = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_rewards);
			more_comment2 = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_rewards2);
			more_comment2.setVisibility(View.VISIBLE);

			bookinfo_no_comment = (TextView) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_no_rewards);
			LinearLayout bookinfo_rewards = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_rewards);

			tvnum = (TextView) mBookInfoCommentModule.findViewById(R.id.tvnum);
			try {
				// A total that does not parse keeps the previous rewardsTotalNum (0 at first),
				// while the label shows the raw string either way.
				rewardsTotalNum = Integer
						.valueOf(mBookInfoHomeItemResp.rewardsTotalNum);
			} catch (Exception e) {

			}
			tvnum.setText("(" + mBookInfoHomeItemResp.rewardsTotalNum + "书豆)");
			LinearLayout book_info_rewards_layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.book_info_rewards_layout, main, false);
			bookinfo_rewards.addView(book_info_rewards_layout);
			bookinfo_rewards_id = (LinearLayout) book_info_rewards_layout
					.findViewById(R.id.bookinfo_rewards_id);
			for (int i = 0; i < mRewardsList.size(); i++) {
				BookRewardsBeanResp mBookRewardsBean = mRewardsList.get(i);
				View bookinfo_rewards_item_layout = getLayoutInflater()
						.inflate(R.layout.bookinfo_rewards_item_layout, main,
								false);
				if (!TextUtils.isEmpty(mBookRewardsBean.rewardsLv)) {
					TextView tvLv = (TextView) bookinfo_rewards_item_layout
							.findViewById(R.id.tvLv);
					tvLv.setText(mBookRewardsBean.rewardsLv);
				}
				if (!TextUtils.isEmpty(mBookRewardsBean.rewardsName)) {
					TextView tvName = (TextView) bookinfo_rewards_item_layout
							.findViewById(R.id.tvName);
					tvName.setText(mBookRewardsBean.rewardsName);
				}
				if (!TextUtils.isEmpty(mBookRewardsBean.rewardsNum)) {
					TextView tvNum = (TextView) bookinfo_rewards_item_layout
							.findViewById(R.id.tvNum);
					tvNum.setText("打赏 " + mBookRewardsBean.rewardsNum + "书豆");
				}
				bookinfo_rewards_id.addView(bookinfo_rewards_item_layout);
			}

			TextView rewards_tv1 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.rewards_tv1);
			rewards_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tip amounts are fetched once: while data is empty the click loads them,
					// and loadNum's success opens the dialog; later clicks reuse the list.
					if (data.isEmpty()) {
						loadNum();
					} else {
						showRewardsDialog();
					}
				}
			});
			TextView more_comment_tv2 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.more_rewards_tv2);
			more_comment_tv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					go2Followers();
				}
			});
			main.addView(mBookInfoCommentModule);
		} else {
			// Empty state: the no-tips prompt is visible and the filled-list container stays
			// hidden until reflushDashang switches them.
			View mBookInfoCommentModule = getLayoutInflater().inflate(
					R.layout.bookinfo_rewards_module, main, false);

			more_comment = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_rewards);
			more_comment.setVisibility(View.VISIBLE);

			bookinfo_no_comment = (TextView) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_no_rewards);
			bookinfo_no_comment.setVisibility(View.VISIBLE);
			more_comment2 = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.more_rewards2);
			tvnum = (TextView) mBookInfoCommentModule
					.findViewById(R.id.tvnum);

			LinearLayout bookinfo_rewards = (LinearLayout) mBookInfoCommentModule
					.findViewById(R.id.bookinfo_rewards);

			LinearLayout book_info_rewards_layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.book_info_rewards_layout, main, false);
			bookinfo_rewards.addView(book_info_rewards_layout);

			bookinfo_rewards_id = (LinearLayout) book_info_rewards_layout
					.findViewById(R.id.bookinfo_rewards_id);

			TextView promotion_content2_tv1 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.promotion_content2_tv1);
			promotion_content2_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.isEmpty()) {
						loadNum();
					} else {
						showRewardsDialog();
					}
				}
			});

			TextView rewards_tv1 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.rewards_tv1);
			rewards_tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.isEmpty()) {
						loadNum();
					} else {
						showRewardsDialog();
					}

				}
			});
			TextView more_comment_tv2 = (TextView) mBookInfoCommentModule
					.findViewById(R.id.more_rewards_tv2);
			more_comment_tv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					go2Followers();
				}
			});
			main.addView(mBookInfoCommentModule);
		}
	}

	LinearLayout boutique_content;
	List<BoutiqueDataInfoResp> boutiqueDataList;

	/**
	 * The module is inflated before the list check, but an empty list returns without adding it.
	 * The refresh button is always hidden here.
	 */
	private void addBoutiqueView(LinearLayout main,
			BookInfoHomeItemResp mBookInfoHomeItemResp) {
		View boutiqueModule = getLayoutInflater().inflate(
				R.layout.boutique_module, main, false);
		boutique_content = (LinearLayout) boutiqueModule
				.findViewById(R.id.boutique_content);

		boutiqueDataList = mBookInfoHomeItemResp.boutiqueDataList;

		if (boutiqueDataList == null || boutiqueDataList.size() <= 0) {
			return;
		}
		TextView title_id = (TextView) boutiqueModule
				.findViewById(R.id.title_id);
		if (!TextUtils.isEmpty(mBookInfoHomeItemResp.title)) {
			title_id.setText(mBookInfoHomeItemResp.title);
			title_id.setTextColor(Color.parseColor("#000000"));
		}
		boutiqueModule.findViewById(R.id.fresh_btn).setVisibility(View.GONE);
		for (int i = 0; i < boutiqueDataList.size(); i++) {
			View boutiqueModuleBookItem = getLayoutInflater().inflate(
					R.layout.book_item_layout, main, false);

			final BoutiqueDataInfoResp mBoutiqueDataInfoResp = boutiqueDataList
					.get(i);

			TextView tvName = (TextView) boutiqueModuleBookItem
					.findViewById(R.id.tvName);
			TextView tvAuthor = (TextView) boutiqueModuleBookItem
					.findViewById(R.id.tvAuthor);
			TextView tvDes = (TextView) boutiqueModuleBookItem
					.findViewById(R.id.tvDes);
			ImageView ivCover = (ImageView) boutiqueModuleBookItem
					.findViewById(R.id.ivCover);

			if (!TextUtils.isEmpty(mBoutiqueDataInfoResp.bookName)) {
				tvName.setText(mBoutiqueDataInfoResp.bookName);
			}
			if (!TextUtils.isEmpty(mBoutiqueDataInfoResp.bookAuthor)) {
				tvAuthor.setText(mBoutiqueDataInfoResp.bookAuthor);
			}
			if (!TextUtils.isEmpty(mBoutiqueDataInfoResp.bookContent)) {
				tvDes.setText(mBoutiqueDataInfoResp.bookContent);
			}
			if (!TextUtils.isEmpty(mBoutiqueDataInfoResp.bookCoverUrl)) {
				new ImageLoaderLocal().loadDrawable(
						mBoutiqueDataInfoResp.bookCoverUrl, ivCover);
			}
			// Opens another detail page on top of this one; unlike the recommended items, this
			// page stays on the stack.
			boutiqueModuleBookItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, BookInfoActivity.class);
					mIntent.putExtra("bookId", mBoutiqueDataInfoResp.bookId);
					mContext.startActivity(mIntent);

				}
			});

			boutique_content.addView(boutiqueModuleBookItem);
			if (i != boutiqueDataList.size() - 1) {
				boutique_content.addView(getLineView());
			}
		}

		main.addView(boutiqueModule);
	}

	/**
	 * Adds nothing for an empty list. Each item shows its cover and name.
	 */
	private void addBookInfoRecommedView(LinearLayout main,
			List<BookInfo> mOtherRecommend) {
		if (mOtherRecommend == null || mOtherRecommend.size() == 0) {
			return;
		}

		View mBookInfoRecommedModule = getLayoutInflater().inflate(
				R.layout.book_info_recommend_layout, main, false);
		LinearLayout bookinfo_recommed_id = (LinearLayout) mBookInfoRecommedModule
				.findViewById(R.id.bookinfo_recommed_id);
		for (int i = 0; i < mOtherRecommend.size(); i++) {
			final BookInfo mBookInfo = mOtherRecommend.get(i);
			View bookinfo_recommend_item_layout = getLayoutInflater().inflate(
					R.layout.bookinfo_recommend_item_layout, main, false);
			ImageView mImageView = (ImageView) bookinfo_recommend_item_layout
					.findViewById(R.id.ivCover);
			if (!TextUtils.isEmpty(mBookInfo.bookCoverUrl)) {
				new ImageLoaderLocal().loadDrawable(mBookInfo.bookCoverUrl,
						mImageView);
			}
			((TextView) bookinfo_recommend_item_layout
					.findViewById(R.id.tvName)).setText(mBookInfo.bookName);

			bookinfo_recommend_item_layout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(mContext, BookInfoActivity.class);
							mIntent.putExtra("bookId", mBookInfo.bookId);
							startActivity(mIntent);
							// Finishing after the start replaces this page, so browsing
							// recommendations does not pile up detail pages.
							finish();
						}
					});
			bookinfo_recommed_id.addView(bookinfo_recommend_item_layout);
		}

		main.addView(mBookInfoRecommedModule);
	}

	/**
	 * Inflated with no parent, so the separator receives the container's default layout params
	 * when added.
	 */
	private View getLineView() {
		return getLayoutInflater().inflate(R.layout.line_layout, null, false);
	}

	/**
	 * getTextBgColor cycles through these three colors: successive calls return indexes 0, 1, 2, 0
	 * and so on, with flag wrapping once it passes the last index.
	 */
	static String[] TextBgColor = { "#7cbf96", "#fbad4b", "#f6a592" };
	int flag = 0;

	private String getTextBgColor() {
		if (flag > TextBgColor.length - 1) {
			flag = 0;
		}
		return TextBgColor[flag++];
	}

	/**
	 * Builds a fresh collector for the current book with chapter 1, the chapter count and the
	 * pricing flag. A book already on the shelf only gets a toast; otherwise the book folder is
	 * created and the pre-download request is sent. A missing phone number is sent as an empty
	 * string.
	 */
	private void bookCollectRead() {
		mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(mContext, bookId);
		mBookCollectRead.setCollect_btn(collect_btn);
		mBookCollectRead.setMaxChapterIndex(String.valueOf(maxChapterIndex));
		if ("3".equalsIgnoreCase(bookFreeStatus)) {
			// 按章
			mBookCollectRead.setChapTotalBuy(false);
		} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
			// 整本
			mBookCollectRead.setChapTotalBuy(true);
		}
		mBookCollectRead.setChapId("1");
		// 用户手机号
		String phonenumber;
		if (StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber") == null) {
			phonenumber = "";
		} else {
			phonenumber = StorageUtils.getUserLoginInfo(mContext,
					"user_phoneNumber");
		}
		String type = "1";
		// The first entry of BusinessUtil's download-type table is used for both collect and
		// chapter download.
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		if (mBookCollectRead.isBookShelfItemEx()) {
			Toast.makeText(mContext, "已经收藏", Toast.LENGTH_LONG).show();
		} else {
			mBookCollectRead.mkBookdir();
			mBookCollectRead.preDownLoad(phonenumber, bookId, "1", type,
					downloadtype);
		}
	}

	/**
	 * Requires login; otherwise a dialog activity opens. With nothing downloaded yet, or no online
	 * copy recorded, it fetches chapter info and shows loading. An online book checks for chapter
	 * updates, reported through HandlerUpdateChapter; any other state goes straight to the
	 * download page.
	 */
	private void bookDownloadChapter() {
		mBookDownLoadRead = new BookDownLoadRead();
		mBookDownLoadRead.init(this, bookId);
		mBookDownLoadRead.setType(bookType);
		mBookDownLoadRead.setmBookInfo(mBookInfo);
		mBookDownLoadRead.setToDownloadPage(true);
		// 用户手机号
		String phonenumber;
		if (StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber") == null) {
			phonenumber = "";
		} else {
			phonenumber = StorageUtils.getUserLoginInfo(mContext,
					"user_phoneNumber");
		}
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];

		if (BusinessUtil.isLogin(mContext)) {
			// checkDownLoad false leads to a first-time download: the folder is created, chapter
			// download starts and book info is requested.
			if (!mBookDownLoadRead.checkDownLoad()) {
				mBookDownLoadRead.mkBookdir();
				mBookDownLoadRead
						.actionDownLoadChapter("http://books.example/android/book/downloadbookinfo.jsp?bookId="
								+ bookId);
				// 主动获取章节信息
				mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1", type,
						downloadtype);
				showLoadingDialog("正在加载");

			} else {

				BookUpdateReader mBookUpdateReader = new BookUpdateReader();
				mBookUpdateReader.init(mContext, bookId);
				mBookUpdateReader.setmHandler(new HandlerUpdateChapter(
						mBookUpdateReader));
				if (mBookUpdateReader.isBookOnlineNull(bookId)) {
					mBookDownLoadRead.mkBookdir();
					mBookDownLoadRead
							.actionDownLoadChapter("http://books.example/android/book/downloadbookinfo.jsp?bookId="
									+ bookId);
					// 主动获取章节信息
					mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1",
							type, downloadtype);
					showLoadingDialog("正在加载");
				} else if (mBookUpdateReader.isBookOnlineType(bookId)) {
					showLoadingDialog("正在加载");
					mBookUpdateReader.checkOnlineChapterUpdate(bookId);

				} else {
					mBookDownLoadRead.toDownloadPage();
				}
			}
		} else {
			Intent mIntent = new Intent(mContext, ShowDialogActivity.class);
			mContext.startActivity(mIntent);
		}
	}

	/**
	 * Lists missing chapters on disk first; if none, nothing is bought. Otherwise it reuses a
	 * cached order (mBookchargeInfo) or fetches one. The -1 count tells updateOrderInfo to show
	 * the whole-book form.
	 */
	private void bookDownloadTotalChapter() {
		LogUtil.e("ss", "bookInfo---getUnDownChapters():"
				+ getUnDownChapters());
		if (TextUtils.isEmpty(getUnDownChapters())) {
			Toaster.showToast(BookInfoActivity.this, "全部章节已经下载", 1000);
		} else {
			if (mBookchargeInfo == null) {
				// 获取书籍订单信息
				showLoadingDialog("正在加载");
				getOnePriceOder();
			} else {
				updateOrderInfo(mBookchargeInfo, -1);
				// 展示订单信息弹框
				showBuyDialog();
			}
		}
	}

	/**
	 * Shared loading dialog; the request callbacks close it through dismissLoadingDialog.
	 */
	private void showLoadingDialog(String message) {
		CommonUtil.getInstance().showLoadingDialog(message, this, null);
	}

	/**
	 * Loading and error overlays are mutually exclusive; dismissLoadingAndError hides both to
	 * reveal the content.
	 */
	private void showLoading() {
		((LinearLayout) findViewById(R.id.llLoading))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.llError)).setVisibility(View.GONE);
	}

	private void showError() {
		((LinearLayout) findViewById(R.id.llLoading)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.llError)).setVisibility(View.VISIBLE);
	}

	private void dismissLoadingAndError() {
		((LinearLayout) findViewById(R.id.llLoading)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.llError)).setVisibility(View.GONE);
	}

	/**
	 * Retry goes through the full cache-then-network load again.
	 */
	private void setOnRetry() {
		Button btnRetry = (Button) findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showLoading();
				getBookInfoHome();
			}
		});
	}

	private void setOnGoBookShelf() {
		((Button) findViewById(R.id.btnGo2BookShelf))
				.setVisibility(View.GONE);
	}

	/**
	 * Two receivers: one for the book-collected action and one for download progress. Both are
	 * removed in onStop.
	 */
	private void regitsterBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.bookcollected");
		registerReceiver(bookcollectedBroadcast, filter);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.yyxu.download.activities.DownloadListActivity");
		registerReceiver(downReceiver, filter1);

	}

	/**
	 * Download broadcasts carry an int "type": 1 means finished (close the dialog, toast, then add
	 * the book to the shelf), 0 means progress, and 3 and 9 only close the dialog. Case 1 acts
	 * only while the dialog is showing.
	 */
	private BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.yyxu.download.activities.DownloadListActivity")) {

				int type = intent.getIntExtra("type", -1);
				switch (type) {

				case 1:
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						Toaster.showToast(BookInfoActivity.this,
								"全部可用章节已经下载完成", TOAST_TIME);
						bookCollectRead();
					}
					break;
				case 0:
					String url = intent.getStringExtra("url");
					String stringExtra = intent
							.getStringExtra("process_progress");
					if (pbDialogDown != null) {
						// Integer.parseInt throws on a null or non-numeric progress extra. The bar
						// and the "%" text are updated together.
						pbDialogDown.setProgress(Integer.parseInt(stringExtra));
						tvDialogDownInfo.setText("下载进度：" + stringExtra + "%");
					}
					break;
				case 3:
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					break;
				case 9:
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					break;
				}
			}
		}
	};

	/**
	 * Whatever the key, while the composer is open it closes the composer and consumes the event;
	 * otherwise normal handling applies, so back finishes the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		if (read_lil.getVisibility() == View.GONE) {
			read_lil.setVisibility(View.VISIBLE);
			comment_lil.setVisibility(View.GONE);
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	/**
	 * Stores the parent id in commentId before publishComment runs, because publishComment reads
	 * the field rather than a parameter. Empty text or no connection stops before any request.
	 */
	private void toComment(String comment, String commented_Id) {
		commentId = commented_Id;
		if (StringUtils.isEmpty(comment)) {
			Toast.makeText(BookInfoActivity.this, "请输入评论内容",
					Toast.LENGTH_SHORT).show();
			((EditText) comment_lil.findViewById(R.id.etInput)).requestFocus();
		} else if (!CommonUtil.isConnectingToInternet(this)) {
			Toast.makeText(BookInfoActivity.this, "网络异常，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			publishComment(comment);
		}
	}

	String commentId = "";

	/**
	 * 发布评论
	 */
	private void publishComment(String content) {
		// The content is URL-encoded as UTF-8, a charset every Java platform must support; the ids
		// are inserted as they are.
		String userId = StorageUtils.getUserLoginInfo(this, "user_id");
		String reqUrl = "";
		try {
			reqUrl = String.format("http://books.example/android2/book/sendcomment.jsp?userId=%1$s&bookId=%2$s&comment=%3$s&parentId=%4$s",
					userId, bookId, URLEncoder.encode(content, "utf-8"), commentId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CommonUtil.getInstance().showLoadingDialog("正在发表", this, null);
		RequestManager.addRequest(new GsonRequest<BaseType>(reqUrl,
				BaseType.class, null, new Response.Listener<BaseType>() {

					@Override
					public void onResponse(BaseType baseType) {
						CommonUtil.getInstance().dismissLoadingDialog();
						// A null response counts as failure. On "0000" the input is cleared; any
						// other code reopens the soft keyboard. Every non-null reply returns the
						// bottom bar to the read buttons.
						if (baseType == null) {
							Toast.makeText(BookInfoActivity.this, "发表失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						} else {
							if ("0000".equals(baseType.ret)) {

								((EditText) comment_lil
										.findViewById(R.id.etInput))
										.setText("");
								Toast.makeText(BookInfoActivity.this, "发表成功",
										Toast.LENGTH_SHORT).show();
							} else {
								CommonUtil
										.showSoftInput((EditText) comment_lil
												.findViewById(R.id.etInput));
							}
							read_lil.setVisibility(View.VISIBLE);
							comment_lil.setVisibility(View.GONE);

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On network error the composer stays open with the keyboard up, so the
						// text can be resent.
						Toast.makeText(BookInfoActivity.this, "发表失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
						CommonUtil.showSoftInput((EditText) comment_lil
								.findViewById(R.id.etInput));
						CommonUtil.getInstance().dismissLoadingDialog();
						((EditText) comment_lil.findViewById(R.id.etInput))
								.requestFocus();
					}
				}), BookInfoActivity.this);
	}

	/**
	 * Sent as the autoBuy parameter of the pay request; the order dialog's checkbox switches it
	 * between "1" and "0".
	 */
	String isAutoBuy = "1";// 是否自动购买: 1是 0否
	/**
	 * Nine positional placeholders filled by getOnePriceOder; downloadfee below has nine as well
	 * and is filled when the alert dialog's start button is pressed.
	 */
	String bookchargeUrl = "http://books.example/android/charge/bookcharge.jsp?user_key=%1$s&bookId=%2$s&chapId=%3$s&type=%4$s&downloadtype=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";
	String downloadfee = "http://books.example/android/book/downloadfeenew.jsp?bookId=%1$s&type=%2$s&downloadtype=%3$s&user_key=%4$s&chapId=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";

	/**
	 * 获取单本定价书籍订单信息
	 */
	private void getOnePriceOder() {

		// Without both user id and key, the loading dialog is closed and nothing is requested.
		String userId = StorageUtils.getUserLoginInfo(this, "user_id");
		String userKey = StorageUtils.getUserLoginInfo(this, "user_key");
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userKey)) {
			CommonUtil.getInstance().dismissLoadingDialog();
			return;
		}
		// Whole-book order query: chapId is empty, type and downloadtype are both "2", and the
		// user id fills both the sixth and seventh placeholders.
		String chargeUrl = String.format(bookchargeUrl, userKey, bookId, "",
				"2", "2",
				userId,
				StorageUtils.getUserLoginInfo(this, "user_id"),
				CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		RequestManager.addRequest(new GsonRequest<BookchargeInfo>(chargeUrl,
				BookchargeInfo.class, null,
				new Response.Listener<BookchargeInfo>() {

					@Override
					public void onResponse(BookchargeInfo bookchargeInfo) {
						CommonUtil.getInstance().dismissLoadingDialog();
						if ("0000".equals(bookchargeInfo.ret)) {

							// isNeedBuy decides the next step: "0" starts the download if chapters
							// are missing, "-1" opens recharge, "1" and "2" do nothing, "3" caches
							// the order and shows it, and "4" asks whether to download.
							if ("0".equals(bookchargeInfo.getIsNeedBuy())) {

								// 无需购买
								String chapId = getUnDownChapters();
								if (TextUtils.isEmpty(chapId)) {
									Toaster.showToast(BookInfoActivity.this,
											"全部章节已经下载", 1000);
								} else {
									Toaster.showToast(BookInfoActivity.this,
											"你已购买过该书，开始下载", 1000);
									// showDialog must run first because it creates tvStartDown;
									// the performClick then starts the download at once, replacing
									// the buttons with the progress bar.
									showDialog(false, "是否开始下载该整本书？");
									tvStartDown.performClick();
								}
							} else if ("-1".equals(bookchargeInfo
									.getIsNeedBuy())) {

								// 余额不足
								Toaster.showToast(BookInfoActivity.this,
										"余额不足", 1000);
								if (rechargeDialog != null
										&& !rechargeDialog.isShowing()) {
									rechargeDialog.show();
								}

							} else if ("2".equals(bookchargeInfo.getIsNeedBuy())
									|| "1".equals(bookchargeInfo.getIsNeedBuy())) {
								// 不处理

							} else if ("3".equals(bookchargeInfo.getIsNeedBuy())) {
								// 整本购买
								mBookchargeInfo = bookchargeInfo;
								updateOrderInfo(bookchargeInfo, -1);
								showBuyDialog();
							} else if ("4".equals(bookchargeInfo.getIsNeedBuy())) {
								// 已购买,询问是否下载
								showDialog(false, "该书已经购买过，是否开始下载？");
							}
						} else if ("5101".equals(bookchargeInfo.ret)) {
							// 用户未登录,不提示
						} else {
							Toaster.showToast(BookInfoActivity.this,
									bookchargeInfo.ret, 1000);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toaster.showToast(BookInfoActivity.this, "获取失败，请稍后再试",
								1000);
					}
				}), BookInfoActivity.this);
	}

	/**
	 * 购买书籍
	 */
	private void payChapters() {
		// Pay request: chapId is empty, downloadtype is "1", the current isAutoBuy goes along, and
		// cc falls back to an empty string when the application value is empty.
		String userId = StorageUtils.getUserLoginInfo(this, "user_id");
		String userKey = StorageUtils.getUserLoginInfo(this, "user_key");
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userKey)) {
			CommonUtil.getInstance().dismissLoadingDialog();
			return;
		}
		String cc = "";
		if (!TextUtils.isEmpty(PocketreadingApplication.cc)) {
			cc = PocketreadingApplication.cc;
		}
		String chargeUrl = String.format(payBook, userKey, userId, bookId, "",
				isAutoBuy, "1", cc,
				StorageUtils.getUserLoginInfo(this, "user_id"),
				CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		LogUtil.e("BookInfoActivity", "downURL--BookInfoActivity---vippay");
		RequestManager.addRequest(new GsonRequest<BookchargeInfo>(chargeUrl,
				BookchargeInfo.class, null,
				new Response.Listener<BookchargeInfo>() {

					@Override
					public void onResponse(BookchargeInfo bookchargeInfo) {
						CommonUtil.getInstance().dismissLoadingDialog();
						if ("0000".equals(bookchargeInfo.ret)) {

							// After a successful payment ("0"), the download dialog opens and
							// starts at once, as in the already-bought case.
							if ("0".equals(bookchargeInfo.getIsNeedBuy())) {
								// 完成购买
								showDialog(false, "是否开始下载该整本书？");
								tvStartDown.performClick();
							} else if ("-1".equals(bookchargeInfo
									.getIsNeedBuy())) {
								// 余额不足
								Toaster.showToast(BookInfoActivity.this,
										"余额不足", 1000);
								if (rechargeDialog != null
										&& !rechargeDialog.isShowing()) {
									rechargeDialog.show();
								}

							}
						} else if ("5101".equals(bookchargeInfo.ret)) {

							// 未登录
							Toaster.showToast(BookInfoActivity.this,
									bookchargeInfo.msg, 1000);
							// Not logged in: the server message is shown, and the login dialog too
							// if one has been set.
							if (loginDialog != null
									&& !loginDialog.isShowing()) {
								loginDialog.show();
							}
						} else {
							// 订单购买失败
							Toaster.showToast(BookInfoActivity.this,
									bookchargeInfo.ret, 1000);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toaster.showToast(BookInfoActivity.this, "支付失败，请稍后再试",
								1000);
					}
				}), BookInfoActivity.this);
	}

	/**
	 * Joins every chapter index from 1 to maxChapterIndex whose file is missing, separated by "_".
	 * For example, maxChapterIndex 5 with chapters 2 and 4 on disk gives "1_3_5"; the trailing
	 * separator is cut off, and with nothing missing the result is "".
	 */
	public String getUnDownChapters() {
		StringBuffer res = new StringBuffer();
		for (int i = 1; i <= maxChapterIndex; i++) {
			if (!checkChapterExits(i)) {
				res.append(String.valueOf(i) + "_");
			}
		}
		return res.length() > 0 ? res
				.toString()
				.substring(0, res.toString().length() - 1) : "";
	}

	private boolean checkChapterExits(int chapterIndex) {
		return new File(getChapterFilePath(chapterIndex)).exists();
	}

	/**
	 * Chapter files sit under ONLINE_FILE_ROOT in a folder named after the book id, one
	 * "<index>.kz" file per chapter.
	 */
	private String getChapterFilePath(int chapterIndex) {
		return StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + chapterIndex
				+ ".kz";
	}

	/**
	 * Reuses the dialog if it is already showing and only resets its text; otherwise it builds a
	 * new one and reassigns every dialog view field, so those fields always refer to the latest
	 * dialog.
	 */
	public void showDialog(boolean isCancle, String info) {
		if (alertDialog != null && alertDialog.isShowing()) {
			updateDialog(isCancle, info);
		} else {
			alertDialog = new Dialog(this, R.style.alertDialog);
			alertDialog.setCanceledOnTouchOutside(false);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog, null);

			llCancleDown = (LinearLayout) contentView
					.findViewById(R.id.llCancleDown);
			llStartDown = (LinearLayout) contentView
					.findViewById(R.id.llStartDown);

			pbDialogDown = (ProgressBar) contentView
					.findViewById(R.id.pbDialogDown);
			tvDialogInfo = (TextView) contentView
					.findViewById(R.id.tvDialogInfo);
			tvDialogDownInfo = (TextView) contentView
					.findViewById(R.id.tvDialogDownInfo);

			tvCancleDown = (TextView) contentView
					.findViewById(R.id.tvCancleDown);
			tvStartDown = (TextView) contentView
					.findViewById(R.id.tvStartDown);
			llButton = (LinearLayout) contentView.findViewById(R.id.llButton);

			tvDialogInfo.setText(info);
			tvCancleDown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			tvStartDown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starting locks the dialog against back and swaps the buttons for the
					// progress views, which downReceiver then updates.
					alertDialog.setCancelable(false);
					tvDialogInfo.setVisibility(View.GONE);
					tvDialogDownInfo.setVisibility(View.VISIBLE);
					pbDialogDown.setVisibility(View.VISIBLE);
					llButton.setVisibility(View.GONE);
					// 获取未下载章节
					String chapId = getUnDownChapters();
					// The missing-chapter list is taken at press time, so chapters downloaded in
					// the meantime are not requested again.
					if (TextUtils.isEmpty(chapId)) {
						alertDialog.dismiss();
						Toaster.showToast(BookInfoActivity.this, "全部章节已经下载",
								1000);
					} else {
						String userId = StorageUtils.getUserLoginInfo(
								BookInfoActivity.this, "user_id");
						String userKey = StorageUtils.getUserLoginInfo(
								BookInfoActivity.this, "user_key");
						// Builds the fee-download URL with type "3", downloadtype "2" and the
						// "_"-joined missing chapter list as chapId.
						String url = String.format(downloadfee, bookId, "3",
								"2", userKey, chapId, userId,
								StorageUtils.getUserLoginInfo(
										BookInfoActivity.this, "user_id"),
								CommonUtil.getCverInfo(BookInfoActivity.this),
								CommonUtil.getMetaValue(BookInfoActivity.this,
										"KONGAD_APPKEY"));
						Log.e("BookInfoActivity",
								"downURL--BookInfoActivity--start");
						// The file name joins the book id and user id, so each user-book pair gets
						// its own download name.
						startDown(url, StorageUtils.ONLINE_FILE_ROOT, bookId
								+ "chapter_down" + userId
								+ "_userId---FreeDown");
					}
				}
			});
			alertDialog.setContentView(contentView);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(isCancle);

			alertDialog.show();
		}
	}

	final int TOAST_TIME = 1000;

	/**
	 * Shows the button row but hides the start button, leaving only cancel; progress views are
	 * hidden and the text replaced.
	 */
	private void updateDialog(boolean isCancle, String info) {
		llButton.setVisibility(View.VISIBLE);
		llStartDown.setVisibility(View.GONE);
		tvDialogDownInfo.setVisibility(View.GONE);
		pbDialogDown.setVisibility(View.GONE);
		tvDialogInfo.setText(info);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(isCancle);
	}

	private Dialog rechargeDialog;

	/**
	 * Built once in onCreate and shown when the balance is too low. It sits at the bottom with a
	 * minimum content width of 1000 pixels and closes on an outside touch.
	 */
	private void initRechargeDialog() {
		rechargeDialog = new Dialog(this, R.style.readerPopDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.recharge_layout, null);

		layout.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rechargeDialog != null
								&& rechargeDialog.isShowing()) {
							rechargeDialog.dismiss();
						}
					}
				});

		layout.setMinimumWidth((int) (1000));

		Window w = rechargeDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;

		lp.gravity = Gravity.BOTTOM;
		rechargeDialog.onWindowAttributesChanged(lp);
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setContentView(layout);
		rechargeDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (rechargeDialog != null && rechargeDialog.isShowing()) {
					rechargeDialog.dismiss();

				}
			}
		});

		rechargeDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				RequestManager.cancelAll(this);
			}
		});
	}

	/**
	 * Boxed flag set by isLogin in onCreate before any view can call recharge; recharge unboxes
	 * it.
	 */
	Boolean isLogin;

	private void isLogin() {
		String temp_userid = StorageUtils.getUserLoginInfo(this, "user_id");
		if (!TextUtils.isEmpty(temp_userid)) {
			isLogin = true;
		} else {
			isLogin = false;
		}
	}

	/**
	 * Logged out, it opens login; logged in, it opens the recharge web page with the stored phone
	 * number and user name as query values, empty when absent.
	 */
	public void recharge(View view) {

		if (!isLogin) {
			Intent mIntent_ = new Intent(this, BookLoginActivity.class);
			startActivity(mIntent_);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		} else {
			String mobilenumber = "";
			if (StorageUtils.getUserLoginInfo(this, "user_phoneNumber") == null) {
				mobilenumber = "";
			} else {
				mobilenumber = StorageUtils.getUserLoginInfo(this,
						"user_phoneNumber");
			}
			String s = "";
			if (StorageUtils.getUserLoginInfo(this, "user_name") == null) {
				s = "";
			} else {
				s = StorageUtils.getUserLoginInfo(this, "user_name");
			}
			Intent mIntent_ = new Intent(this, RechargeWebViewActivity.class);

			String requestUrl = "http://books.example/android/charge/recharge.jsp"
					+ "?mobilenumber=" + mobilenumber + "&user_name=" + s;
			mIntent_.putExtra("url", requestUrl);
			mIntent_.putExtra("title_name", this.getString(R.string.my_recharge));
			startActivity(mIntent_);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		}
	}

	public Dialog orderInfoDialog;
	RelativeLayout rlLoading;
	RelativeLayout content_l;
	TextView bookname_tv, booktype_tv, booknumber_tv, bookprice_tv;
	LinearLayout llAllChapter, bottom_l, auto_buy_l;
	TextView tvChapterCount0, tvChapterCount1, tvChapterCount2, tvChapterCount3,
			tvCommit;
	Button confim, confimBranch;
	CheckBox auto_buy_tv;

	/**
	 * Builds the order dialog once. confim pays first, confimBranch skips payment and downloads
	 * directly, and the checkbox sets isAutoBuy. updateOrderInfo decides which of the two buttons
	 * is visible.
	 */
	private void initOrderInfoDialog() {
		orderInfoDialog = new Dialog(this, R.style.readerPopDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.order_info_one_price_layout, null);

		layout.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (orderInfoDialog != null
								&& orderInfoDialog.isShowing()) {
							orderInfoDialog.dismiss();
						}
					}
				});
		rlLoading = (RelativeLayout) layout.findViewById(R.id.rlLoading);
		content_l = (RelativeLayout) layout.findViewById(R.id.content_l);

		bookname_tv = (TextView) layout.findViewById(R.id.bookname_tv);
		booktype_tv = (TextView) layout.findViewById(R.id.booktype_tv);
		booknumber_tv = (TextView) layout.findViewById(R.id.booknumber_tv);
		bookprice_tv = (TextView) layout.findViewById(R.id.bookprice_tv);

		llAllChapter = (LinearLayout) layout.findViewById(R.id.llAllChapter);
		tvChapterCount0 = (TextView) layout.findViewById(R.id.tvChapterCount0);
		tvChapterCount1 = (TextView) layout.findViewById(R.id.tvChapterCount1);
		tvChapterCount2 = (TextView) layout.findViewById(R.id.tvChapterCount2);
		tvChapterCount3 = (TextView) layout.findViewById(R.id.tvChapterCount3);

		bottom_l = (LinearLayout) layout.findViewById(R.id.bottom_l);

		auto_buy_l = (LinearLayout) layout.findViewById(R.id.auto_buy_l);

		confim = (Button) layout.findViewById(R.id.confim);
		confimBranch = (Button) layout.findViewById(R.id.confimBranch);
		auto_buy_tv = (CheckBox) layout.findViewById(R.id.auto_buy_tv);
		tvChapterCount0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvChapterCount1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvChapterCount2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvChapterCount3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		bottom_l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		confim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order dialog closes before payment; payChapters closes the loading dialog on
				// every path through it.
				if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
					orderInfoDialog.dismiss();
				}
				showLoadingDialog("正在加载");
				payChapters();
			}
		});
		confimBranch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same open-then-click sequence as the paid path: showDialog creates tvStartDown
				// before it is clicked.
				if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
					orderInfoDialog.dismiss();
				}
				showDialog(false, "是否开始下载该整本书？");
				tvStartDown.performClick();
			}
		});
		auto_buy_tv
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isAutoBuy = "1";
						} else {
							isAutoBuy = "0";
						}
					}
				});
		layout.setMinimumWidth((int) (1000));

		Window w = orderInfoDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;

		lp.gravity = Gravity.BOTTOM;
		orderInfoDialog.onWindowAttributesChanged(lp);
		orderInfoDialog.setCanceledOnTouchOutside(true);
		orderInfoDialog.setContentView(layout);
		orderInfoDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
					orderInfoDialog.dismiss();
				}
			}
		});

		orderInfoDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				RequestManager.cancelAll(this);
			}
		});
	}

	private void dismissOrderDialog() {
		if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
			orderInfoDialog.dismiss();
		}

	}

	/**
	 * Shows only when not already visible, so repeated calls do not stack.
	 */
	private void showBuyDialog() {
		if (orderInfoDialog != null && !orderInfoDialog.isShowing()) {
			orderInfoDialog.show();
		}
	}

	/**
	 * Order cached from an isNeedBuy "3" reply; later whole-book clicks reuse it without another
	 * charge request.
	 */
	BookchargeInfo mBookchargeInfo;

	/**
	 * chpterCount -1 selects the whole-book form (pay button only); any other count selects the
	 * branch form with the download button. For pricing mode "2" the chapter extras are hidden and
	 * the type reads, for example, "整本书  共120章" when maxChapterIndex is 120.
	 */
	private void updateOrderInfo(BookchargeInfo bookchargeInfo, int chpterCount) {
		if (content_l.getVisibility() != View.VISIBLE) {
			content_l.setVisibility(View.VISIBLE);
		}
		if (rlLoading.getVisibility() != View.GONE) {
			rlLoading.setVisibility(View.GONE);
		}
		if (chpterCount != -1) {
			confim.setVisibility(View.GONE);
			if (confimBranch.getVisibility() != View.VISIBLE) {
				confimBranch.setVisibility(View.VISIBLE);
			}
		} else {
			confimBranch.setVisibility(View.GONE);
			if (confim.getVisibility() != View.VISIBLE) {
				confim.setVisibility(View.VISIBLE);
			}
		}

		if ("2".equalsIgnoreCase(bookFreeStatus)) {
			bottom_l.setVisibility(View.GONE);
			auto_buy_l.setVisibility(View.GONE);
			booktype_tv.setText("整本书" + "  " + "共" + maxChapterIndex + "章");
		} else {
			// Per-chapter form: a count of 3 with first chapter name X reads "X等3章"; with -1 only
			// the chapter name is shown.
			if (chpterCount != -1) {
				bottom_l.setVisibility(View.VISIBLE);
				auto_buy_l.setVisibility(View.VISIBLE);
				booktype_tv.setText(bookchargeInfo.getBookBuyInfo()
						.getChapName()
						+ "等"
						+ chpterCount
						+ "章");
			} else {
				booktype_tv.setText(bookchargeInfo.getBookBuyInfo()
						.getChapName());
			}
		}

		bookname_tv.setText(bookchargeInfo.getBookBuyInfo().getBookName());

		booknumber_tv.setText(bookchargeInfo.getBookBuyInfo().getWordNumber()
				+ "字");
		bookprice_tv.setText(bookchargeInfo.getBookBuyInfo().getPrice()
				+ "书豆");
		if ("2".equalsIgnoreCase(bookFreeStatus)) {
			llAllChapter.setVisibility(View.GONE);
		}
	}

	/**
	 * Ten positional placeholders, the last written as %10$s; payChapters supplies all ten in
	 * order.
	 */
	String payBook = "http://books.example/android/charge/vippay.jsp?user_key=%1$s&mobilenumber=%2$s&bookId=%3$s&chapId=%4$s&autoBuy=%5$s&downloadtype=%6$s&cc=%7$s&userId=%8$s&cver=%9$s&gpid=%10$s";

	/**
	 * setPackage limits the intent to this app's own package, so only its service can receive the
	 * download.
	 */
	protected void startDown(String downUrl, String path, String fileName) {

		Intent intent = new Intent(
				"com.renroro.download.services.MyDownService.starthuanqiu");
		intent.setPackage(getPackageName());
		intent.putExtra("url", downUrl);
		intent.putExtra("path", path);
		intent.putExtra("fileName", fileName);
		startService(intent);
	}

	/**
	 * Reopens the table if an earlier call closed it, queries by book id and closes it again; any
	 * record found means reading has begun.
	 */
	private boolean getReaderRecord() {
		if (!readRecordDaoColumn.isOpen()) {
			readRecordDaoColumn = new DaoColumn(BookInfoActivity.this,
					ReaderRecord.class);
		}
		ReaderRecord readerRecord = readRecordDaoColumn.queryReaderRecord(bookId);
		readRecordDaoColumn.close();
		if (readerRecord != null) {
			return true;
		} else {
			return false;
		}

	}

	Dialog rewardsDialog;
	/**
	 * Tip amounts shared by reference with NumAdapter; updateGrideView clears and refills this
	 * same list, and an empty list makes the tip buttons load it first.
	 */
	List<String> data = new ArrayList<String>();

	/**
	 * Fetches the tip amounts, delivered as one "::"-separated string in data; for example
	 * "10::50::100" gives three choices. A network type of 0 skips the request and shows the page
	 * error overlay.
	 */
	private void loadNum() {
		String reqUrl = String.format("http://books.example/android2/book/getRewardBeanList.jsp?bookId=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s",
				bookId,
				StorageUtils.getUserLoginInfo(this, "user_id"),
				CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));

		CommonUtil.getInstance().showLoadingDialog("正在加载", this, null);
		if (application.getNetworkType() != 0) {
			RequestManager.addRequest(new GsonRequest<BaseType>(reqUrl,
					BaseType.class, null, new Response.Listener<BaseType>() {

						@Override
						public void onResponse(BaseType baseType) {
							CommonUtil.getInstance().dismissLoadingDialog();
							if ("0000".equals(baseType.ret)) {
								// On success the overlays are cleared and updateGrideView opens
								// the dialog.
								updateGrideView(baseType.data.split("::"));
								dismissLoadingAndError();
							} else {
								Toaster.showToast(mContext, "加载失败", TOAST_TIME);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							CommonUtil.getInstance().dismissLoadingDialog();
							Toaster.showToast(mContext, "加载失败", TOAST_TIME);
						}
					}), BookInfoActivity.this);
		} else {
			Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			CommonUtil.getInstance().dismissLoadingDialog();
			showError();
		}
	}

	/**
	 * Creates a new adapter on the refilled list each time. A tap only moves choosePosition and
	 * redraws, so the highlight follows the last tap; the dialog opens at the end.
	 */
	protected void updateGrideView(String[] arr) {
		data.clear();
		data.addAll(Arrays.asList(arr));
		numAdapter = new NumAdapter(mContext, data);
		gridview.setAdapter(numAdapter);

		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				choosePosition = position;
				numAdapter.notifyDataSetChanged();
			}
		});

		showRewardsDialog();
	}

	/**
	 * No-op if the dialog is already showing or was never built.
	 */
	private void showRewardsDialog() {
		if (rewardsDialog != null && !rewardsDialog.isShowing()) {
			rewardsDialog.show();

		}
	}

	/**
	 * The null check makes this build the dialog only once; it also assigns gridview, which
	 * updateGrideView needs.
	 */
	private void initRewardDialog() {
		if (rewardsDialog == null) {
			rewardsDialog = new Dialog(this, R.style.readerPopDialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.rewards_layout, null);

			gridview = (GridView) layout.findViewById(R.id.gridview);
			tvCommit = (TextView) layout.findViewById(R.id.tvCommit);
			tvCommit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					commitNum();
				}
			});

			layout.findViewById(R.id.tvGo2Followers).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							go2Followers();

						}
					});
			layout.setMinimumWidth((int) (1000));

			Window w = rewardsDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			lp.y = -1000;

			lp.gravity = Gravity.BOTTOM;
			rewardsDialog.onWindowAttributesChanged(lp);
			rewardsDialog.setCanceledOnTouchOutside(true);
			rewardsDialog.setContentView(layout);
		}
	}

	protected void go2Followers() {
		Intent intent = new Intent(mContext, FollowersViewPagerActivity.class);
		intent.putExtra("bookId", bookId);
		startActivity(intent);

	}

	int rewardsTotalNum;

	/**
	 * Uses the amount at choosePosition, the first one if none was tapped. On "0000" the server
	 * message is shown, the dialog closed and the tip list reloaded; "0001" means a low balance
	 * and opens the top-up prompt; anything else is a failure toast.
	 */
	private void commitNum() {
		num = data.get(choosePosition);

		String reqUrl = String.format("http://books.example/android2/book/AddRewardBook.jsp?bookId=%1$s&rewardstId=%2$s&rewardsNum=%3$s&userId=%4$s&cver=%5$s&gpid=%6$s",
				bookId, StorageUtils.getUserLoginInfo(mContext, "user_id"),
				num, StorageUtils.getUserLoginInfo(mContext, "user_id"),
				CommonUtil.getCverInfo(mContext),
				CommonUtil.getMetaValue(mContext, "KONGAD_APPKEY"));

		// This loading dialog is opened through the four-argument form with false as the extra
		// argument, unlike the other loading dialogs here.
		CommonUtil.getInstance().showLoadingDialog("正在提交打赏，请稍后", this, null, false);
		if (application.getNetworkType() != 0) {
			RequestManager.addRequest(new GsonRequest<BaseType>(reqUrl,
					BaseType.class, null, new Response.Listener<BaseType>() {

						@Override
						public void onResponse(BaseType baseType) {
							CommonUtil.getInstance().dismissLoadingDialog();
							if ("0000".equals(baseType.ret)) {
								Toaster.showToast(mContext, baseType.msg,
										TOAST_TIME);
								dimissRewardsDialog();
								loadData();

							} else if ("0001".equals(baseType.ret)) {
								// 余额不足
								Toaster.showToast(mContext,
										baseType.msg, TOAST_TIME);
								CommonUtil.showMoneyNotEnough(mContext);
							} else {
								Toaster.showToast(mContext, "打赏失败，请稍后再试", TOAST_TIME);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							CommonUtil.getInstance().dismissLoadingDialog();
							Toaster.showToast(mContext, "打赏失败，请稍后再试", TOAST_TIME);
						}
					}), BookInfoActivity.this);
		} else {
			Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			CommonUtil.getInstance().dismissLoadingDialog();
			showError();
		}
	}

	protected void dimissRewardsDialog() {
		if (rewardsDialog != null && rewardsDialog.isShowing()) {
			rewardsDialog.dismiss();
		}

	}

	/**
	 * Shows a loading dialog and reloads the detail from the network; without a connection only a
	 * toast appears.
	 */
	private void reflush() {
		if (CommonUtil.isConnectingToInternet(this)) {
			CommonUtil.getInstance().showLoadingDialog("加载数据中...", this, null);
			getNewData();
		} else {
			// 无网络
			Toast.makeText(this, "请检测网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the first three tip entries (type "1", start 0). Errors are ignored, and a "0000"
	 * reply rebuilds the tips module.
	 */
	private void loadData() {

		String reqUrl = String.format("http://books.example/android2/book/getRewardChildUserList.jsp?bookId=%1$s&rewardsType=%2$s&rewardsListNum=%3$s&rewardsStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s",
				bookId, "1", 3, 0,
				StorageUtils.getUserLoginInfo(this, "user_id"),
				CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		if (application.getNetworkType() != 0) {
			RequestManager.addRequest(new GsonRequest<RewardsChildListRes>(
					reqUrl, RewardsChildListRes.class, null,
					new Response.Listener<RewardsChildListRes>() {

						@Override
						public void onResponse(RewardsChildListRes rewardsChildListRes) {

							if ("0000".equals(rewardsChildListRes.ret)) {
								reflushDashang(rewardsChildListRes
										.getRewardsChildList());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					}), BookInfoActivity.this);
		}
	}

	/**
	 * Switches the module to its filled state and adds the last tip to the running total; for
	 * example, a total of 200 and num "50" gives 250. An unparsable num leaves the total as it
	 * was. The rows are then rebuilt from the new list.
	 */
	private void reflushDashang(List<BookRewardsBeanResp> mRewardsList) {
		bookinfo_no_comment.setVisibility(View.GONE);
		more_comment2.setVisibility(View.VISIBLE);
		more_comment.setVisibility(View.GONE);
		try {
			rewardsTotalNum = Integer.valueOf(num) + rewardsTotalNum;
		} catch (Exception e) {

		}
		tvnum.setText("(" + rewardsTotalNum + "书豆)");
		bookinfo_rewards_id.removeAllViews();
		for (int i = 0; i < mRewardsList.size(); i++) {
			BookRewardsBeanResp mBookRewardsBean = mRewardsList.get(i);
			View bookinfo_rewards_item_layout = getLayoutInflater().inflate(
					R.layout.bookinfo_rewards_item_layout, null, false);

			if (!TextUtils.isEmpty(mBookRewardsBean.rewardsLv)) {
				TextView tvLv = (TextView) bookinfo_rewards_item_layout
						.findViewById(R.id.tvLv);
				tvLv.setText(mBookRewardsBean.rewardsLv);
			}
			if (!TextUtils.isEmpty(mBookRewardsBean.rewardsName)) {
				TextView tvName = (TextView) bookinfo_rewards_item_layout
						.findViewById(R.id.tvName);
				tvName.setText(mBookRewardsBean.rewardsName);
			}
			if (!TextUtils.isEmpty(mBookRewardsBean.rewardsNum)) {
				TextView tvNum = (TextView) bookinfo_rewards_item_layout
						.findViewById(R.id.tvNum);
				tvNum.setText("打赏 " + mBookRewardsBean.rewardsNum + "书豆");
			}
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels: 10 on the left, right and bottom, none on top.
			layoutParams.setMargins(10, 0, 10, 10);
			bookinfo_rewards_item_layout.setLayoutParams(layoutParams);
			bookinfo_rewards_id.addView(bookinfo_rewards_item_layout);
		}

	}

	/**
	 * 查询书籍是否参与促销,参与时隐藏下载按钮
	 */
	public void checkBookIsPromotion() {
		RequestHttpClient.getInstance().checkBookIsPromotion(
				new CheckBookIsPromtionHandler(this), userID, bookId);
	}

	/**
	 * Only a data value of exactly "true" hides the download button and its container; any other
	 * value, including a parse failure that leaves baseType null, shows them.
	 */
	class CheckBookIsPromtionHandler extends CommonResponseHandler {

		public CheckBookIsPromtionHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", "checkBookIsPromotion---content:" + content);
			BaseType baseType = null;
			try {
				baseType = new Gson().fromJson(content, BaseType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (baseType != null && "true".equals(baseType.data)) {
				download_btn.setVisibility(View.GONE);
				download_id.setVisibility(View.GONE);
			} else {
				download_btn.setVisibility(View.VISIBLE);
				download_id.setVisibility(View.VISIBLE);
			}
			super.onSuccess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			super.onFailure(error, content);
		}
	}

	/**
	 * Caches the label text view on each recycled grid cell.
	 */
	private static class ViewHolder {
		private TextView ItemImage;

	}

	/**
	 * Grid adapter with one cell per label, showing labelName; cells are recycled through
	 * ViewHolder tags. getItem returns the position, not the label.
	 */
	class ImageAdapter extends BaseAdapter {
		private String[] mImageIds = { "异能", "都市情缘", "热血", "奇异", "无厘头", "伦理",
				"幽默", "可笑的阿狗", };
		private LayoutInflater mInflater;
		private Context mContext;
		private List<BookLabelInfo> labelList;

		// 构造函数
		public ImageAdapter(Context c, List<BookLabelInfo> mLabelList) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			labelList = mLabelList;
		}

		public int getCount() {
			return labelList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.girdview_book_info_lable_item_layout, null);

				holder = new ViewHolder();
				holder.ItemImage = (TextView) convertView
						.findViewById(R.id.ItemImage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ItemImage.setText(labelList.get(position).labelName);
			return convertView;
		}
	}

	final String followersNumList = "http://books.example/android2/book/getRewardBeanList.jsp?bookId=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s";
	final String commitUrl = "http://books.example/android2/book/AddRewardBook.jsp?bookId=%1$s&rewardstId=%2$s&rewardsNum=%3$s&userId=%4$s&cver=%5$s&gpid=%6$s";
	public final String url = "http://books.example/android2/book/getRewardChildUserList.jsp?bookId=%1$s&rewardsType=%2$s&rewardsListNum=%3$s&rewardsStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";

	/**
	 * Tip amount grid; the cell at choosePosition gets the selected background and every other
	 * cell the plain one, so notifyDataSetChanged moves the highlight.
	 */
	public class NumAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		List<String> data;

		public NumAdapter(Context context, List<String> data) {

			listContainer = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.fragment_layout_followers_num, null);
				listItemView = new ListItemView(convertView);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();

			}
			listItemView.tvNumber.setText(data.get(position));
			if (choosePosition == position) {
				listItemView.tvNumber.setBackgroundResource(R.drawable.btn_lable_2);
			} else {
				listItemView.tvNumber.setBackgroundResource(R.drawable.btn_lable_1);
			}
			return convertView;
		}

		private class ListItemView {
			public TextView tvNumber;

			public ListItemView(View view) {
				tvNumber = (TextView) view.findViewById(R.id.tvGet);
			}
		}
	}

	/**
	 * 书籍详情请求回调
	 */
	class BookInfoHomeResponseHandler extends CommonResponseHandler {

		public BookInfoHomeResponseHandler(Context context) {
			super(context);
		}

		/**
		 * Succeeds only when the parsed response has infocode "0000"; the response is then saved
		 * to the cache under key before message 1 is sent, so the next visit can render it
		 * offline. A null, empty or different code sends message 0.
		 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			BookInfoHomeResp resp = (BookInfoHomeResp) parserGson(content,
					BookInfoHomeResp.class);
			if (resp == null
					|| TextUtils.isEmpty(resp.getInfocode())
					|| !"0000".equals(resp
							.getInfocode())) {
				mLoadingDialogHandler.sendEmptyMessage(0);
			} else {
				mBookInfoHomeResp = resp;
				PocketreadingApplication.mApp.saveObject(mBookInfoHomeResp,
						key);
				mLoadingDialogHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Failures also go through message 0, so the cached page remains if one exists.
			mLoadingDialogHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Handles results of the chapter update check started in bookDownloadChapter, which assigns
	 * mBookDownLoadRead before creating this handler. Message 0 carries a zip path to unpack, 1
	 * continues downloading, and 2 goes straight to the download page.
	 */
	class HandlerUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader;

		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			this.mBookUpdateReader = bookUpdateReader;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CommonUtil.getInstance().dismissLoadingDialog();

				String zipFileName = (String) msg.obj;
				try {
					// Unpacks into the book's chapter folder. On failure the zip is kept, a toast
					// is shown and the download page still opens.
					CompressUtil.upzipFile(zipFileName,
							StorageUtils.ONLINE_FILE_ROOT
									+ mBookUpdateReader.getBookId());
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(BookInfoActivity.this, "章节解压失败", Toast.LENGTH_SHORT).show();
					mBookDownLoadRead.toDownloadPage();
					break;
				}
				// The zip is deleted only after a successful unpack, and the shelf entry is then
				// updated.
				StorageUtils.delete(new File(zipFileName));
				mBookUpdateReader.updateOnlineBookShelfItems();
				// 跳转下载页
				mBookDownLoadRead.toDownloadPage();
				break;
			case 1:
				mBookUpdateReader.actionDownLoadChapter();
				break;
			case 2:
				CommonUtil.getInstance().dismissLoadingDialog();
				mBookDownLoadRead.toDownloadPage();
				break;
			}
		}
	}

}
