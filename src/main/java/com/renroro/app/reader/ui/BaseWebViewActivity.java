/*
 * Shows a web page from the "baseUrl" intent extra and lets that page's script start native
 * reading, downloading, collecting and navigation. onCreate builds the view, and loadWebData adds
 * the user id and client query parameters before loading. A WebChromeClient updates the title and
 * progress bar, and the WebViewClient shows the error page and holds back images until the page
 * finishes. Script calls land in JsListener, which copies their arguments into the activity fields
 * bookId, chapterId, type, mIsTotal and mIsFreeChap and then posts the work to a main-thread
 * Handler. There the Book*Read helpers start downloads and open a loading dialog, which is closed
 * by a broadcast received between onResume and onStop.
 */
package com.renroro.app.reader.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookOnlineColumn;
import com.renroro.app.reader.fragment.ContentFragment;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.inface.impls.DialogsInterface;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookFreeRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.BaseWebView;
import com.umeng.analytics.MobclickAgent;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseWebViewActivity extends SwipeBackActivity {

	protected WebView web_content_data;
	private Context mContext;
	public TextView title_name;
	private String type;
	private String bookId;
	private String chapterId;
	private String url;
	public String webTitle;
	private Dialog pdLoadingDialog;
	private PopupWindow mPopBookstoreMenu;
	private View mLinearLayout;
	private long progressPosition;
	private ProgressBar pbLoadUrl;
	private LinearLayout web_content_l;
	/**
	 * This handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper. JsListener posts work here to move script calls onto the UI thread. It
	 * handles no messages itself.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};
	private BookFreeRead mBookFreeRead;
	/**
	 * These flags hold text sent by the page script, not booleans. mIsTotal "1" marks a whole-book
	 * purchase and mIsFreeChap "1" sends bookChapterFreeRead to the whole-book item download. Any
	 * other value takes the "0" paths or no path at all.
	 */
	private String mIsTotal = "0";
	private String mIsFreeChap = "0";
	private String notifyParam;

	/**
	 * The load-over action closes the loading dialog that the download helpers opened. The
	 * buy-and-download failure action shows the not-enough-money notice. The receiver is
	 * registered in onResume and removed in onStop, so broadcasts sent while the activity is
	 * stopped are missed.
	 */
	private BroadcastReceiver messageBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.kongzhong.reader.load.over"
					.equals(intent.getAction())) {
				dismissLoadingDialog();
			} else if ("com.kongzhong.reader.buyAndDown.money.faile"
					.equals(intent.getAction())) {
				CommonUtil.showMoneyNotEnough(mContext);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Login state is read once here and cached in temp_userid, temp_phonenumber and isLogin.
		// onClick_Binding_Event uses that cached state, so a login made after creation is not
		// seen.
		isLogin();
		setContentView(R.layout.base_web_layout);
		web_content_l = (LinearLayout) findViewById(R.id.web_content_l);	
		web_content_l.setVisibility(View.GONE);
		// The title bar with its back button is shown only when the activity was opened from a
		// notification. Its back button walks the page history first and finishes the activity
		// once no history is left.
		boolean isFromNotify = getIntent().getBooleanExtra("fromNotify", false);
		if(isFromNotify){
			web_content_l.setVisibility(View.VISIBLE);
			findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(web_content_data.canGoBack()){
						web_content_data.goBack();
					}else{
						finish();
					}
				}
			});
		} 
		title_name = (TextView) findViewById(R.id.title_edit);
		pbLoadUrl = (ProgressBar) findViewById(R.id.pbLoadUrl);
		web_content_data = (BaseWebView) findViewById(R.id.web_content_data);
		// notifyParam is read before loadWebData runs, because loadWebData appends it to every URL
		// it builds.
		url = getIntent().getStringExtra("baseUrl");
		notifyParam = getIntent().getStringExtra("notifyParam");
		LogUtil.e("reader", "BaseWebViewActivity loadurl is " + url);
		initWebSettings();
		initWebListener();
		// With no baseUrl the web view stays blank until regreshPage or a script call does
		// something.
		if (!TextUtils.isEmpty(url)) {
			loadWebData(url, null);
		}

		// The popup is built once here. showPopBookStoreMenu does nothing while mPopBookstoreMenu
		// is still null.
		initPopBookStoreMenu();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returning false from onMenuOpened stops the framework menu from opening, so the menu key
	 * only toggles the custom popup.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showPopBookStoreMenu();
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		dismissLoadingDialog();
		// Registering on every resume pairs with the unregister in onStop.
		regitsterBroadCast();
	}

	protected void onStop() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
		// The empty catch absorbs that, so super.onStop still runs.
		try {
			dismissLoadingDialog();
			unregisterReceiver(messageBroadcast);
		} catch (Exception e) {
		}
		super.onStop();
	}

	protected void onDestroy() {
		web_content_data.stopLoading();
		super.onDestroy();
	}

	/**
	 * JavaScript is enabled because the page calls back through JsListener. Wide viewport is off
	 * while overview mode is on, and text is decoded as UTF-8.
	 */
	void initWebSettings() {
		web_content_data.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		web_content_data.getSettings().setJavaScriptEnabled(true);
		web_content_data.setWebChromeClient(new LoadWebChromeClient());

		web_content_data.getSettings().setJavaScriptEnabled(true);

		web_content_data.getSettings().setUseWideViewPort(false);
		// 自适应屏幕
		web_content_data.getSettings().setLoadWithOverviewMode(true);
		web_content_data.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.NORMAL);
		// 滚动条
		web_content_data.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		// 离线存储和缓存策略
		web_content_data.getSettings().setDefaultTextEncodingName("utf-8");
		web_content_data.getSettings().setAppCacheEnabled(true);
		web_content_data.getSettings().setCacheMode(
				WebSettings.LOAD_NORMAL);
		// Cache and history are cleared when the view is set up, so every start fetches fresh
		// pages and the back key cannot return to an earlier session.
		web_content_data.clearCache(true);
		web_content_data.clearHistory();

		// Links load in place (the back key walks the page history); the error page and the
		// loading dialog stay with LoadWebViewClient.
		web_content_data.setWebViewClient(new LoadWebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		
		CookieManager.getInstance().setAcceptCookie(true);
	}

	void initWebListener() {
		// The page script reaches this object under the global name JsListener. Only methods
		// marked @JavascriptInterface are callable from it.
		web_content_data.addJavascriptInterface(new JsListener(), "JsListener");
	}

	/**
	 * This shows the error panel and sets its retry button to clear the view and reload the
	 * current URL. The go-to-bookshelf button is hidden on this screen.
	 */
	void loadErrorPage() {
		findViewById(R.id.llError).setVisibility(View.VISIBLE);
		findViewById(R.id.llError).findViewById(R.id.btnRetry)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 清除webview
						web_content_data.clearView();
						web_content_data.reload();
					}
				});
		findViewById(R.id.llError).findViewById(R.id.btnGo2BookShelf)
				.setVisibility(View.GONE);
	}

	void hidErrorPage() {
		findViewById(R.id.llError).setVisibility(View.GONE);
	}

	/**
	 * Maps the screen density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM and 240
	 * gives FAR. Any other value, for example 320 or 480, keeps MEDIUM.
	 */
	void setZoomDensity() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (mDensity) {
		case 120:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case 160:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case 240:
			zoomDensity = ZoomDensity.FAR;
			break;
		default:
			break;
		}
		web_content_data.getSettings().setDefaultZoom(zoomDensity);

	}

	void loadWebData(String url, String params) {
		String tempUrl = "";
		if (TextUtils.isEmpty(params)) {
			if (url.contains("?")) {
				tempUrl = url + "&user_id=" + getUserID();
			} else {
				tempUrl = url + "?user_id=" + getUserID();
			}
		} else {
			if (url.contains("?")) {
				tempUrl = url + params;
			} else {
				tempUrl = url + "?" + params;
			}
		}
		// The steps that follow always start with "&", which assumes the URL already carries a
		// query. Both branches above make sure it does.
		tempUrl = tempUrl + "&webPage_ver=2.0"; 
		if(!TextUtils.isEmpty(notifyParam)){
			tempUrl = tempUrl + "&notifyParam=" + notifyParam;
		}
		
		tempUrl = tempUrl + "&gpid=" + CommonUtil.getMetaValue(mContext, "KONGAD_APPKEY");
		tempUrl = tempUrl + "&cver=" + CommonUtil.getCverInfo(mContext);
		LogUtil.e("reader", "B-url : " + tempUrl);
		web_content_data.loadUrl(tempUrl);
	}

	/**
	 * Reads the stored login user id each time it is called. It is not cached the way isLogin
	 * caches it.
	 */
	private String getUserID() {
		return StorageUtils.getUserLoginInfo(mContext, "user_id");
	}

	/**
	 * Ignores its argument and returns the last title given to
	 * LoadWebChromeClient.onReceivedTitle, or null if no page title has arrived yet.
	 */
	private String getWebTitleName(String url) {
		return webTitle;
	}

	/**
	 * Returns true only for a non-empty URL that contains "pay.do". A null or empty URL gives
	 * false.
	 */
	private boolean getWebPayUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("pay.do")) {
			return true;
		}
		return false;
	}

	/**
	 * Always returns -1. Because of this, the "> 400" checks in LoadWebViewClient only fall
	 * through to hidErrorPage.
	 */
	private int getRespStatus(String url) {
		return -1;
	}

	/**
	 * 原生接口实现
	 * 
	 */
	final class JsListener {
		String phonenumber = "";
		private BookCollectRead mBookCollectRead;
		private BookDownLoadRead mBookDownLoadRead;

		/**
		 * JsListener is built in initWebListener on the UI thread, so this handler also runs on
		 * the main looper. The navigation callbacks post through it.
		 */
		final Handler handlerLink = new Handler();

		@JavascriptInterface
		public String toString() {
			return "JsListener";
		}

		/**
		 * Opens a book at chapterId, which queryChapterId resolves first. BookUpdateReader picks
		 * one of three paths. A book with no online record is downloaded from scratch. A book
		 * whose online type check is false is downloaded only if its chapter is missing. Otherwise
		 * an online update check runs, and its result returns through HandlerUpdateSimpleChapter.
		 */
		private void bookFreeRead() {
			LogUtil.e("reader", "bookFreeRead.....");
			BookUpdateReader mBookUpdateReader = new BookUpdateReader();
			mBookUpdateReader.init(mContext, bookId);
			mBookUpdateReader.setmHandler(new HandlerUpdateSimpleChapter(
					mBookUpdateReader));
			// This is the no-record path: it always creates the directory and requests the
			// book-info download before reading.
			if (mBookUpdateReader.isBookOnlineNull(bookId)) {
				mBookFreeRead = new BookFreeRead();
				mBookFreeRead.init(BaseWebViewActivity.this, bookId);
				mBookFreeRead.setChapId(chapterId);
				if ("1".equals(mIsTotal)) {
					mBookFreeRead.setChapTotalBuy(true);
				}
				// 设置进度
				mBookFreeRead.setProgressPosition(progressPosition);
				String phonenumber;
				if (StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber") == null) {
					phonenumber = "";
				} else {
					phonenumber = StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber");
				}
				String type = "1";
				String downloadtype = BusinessUtil.read_book_downloadtype[0];
				mBookFreeRead.mkBookdir();
				mBookFreeRead.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
						+ bookId);
				mBookFreeRead.setJump2Activity(true);
				String str = mBookFreeRead.getChapterContent(bookId,
						Integer.valueOf(chapterId));
				// Chapter "1" goes through freeDownload, and the chapter content from
				// getChapterContent takes the chapter argument's place. Other chapters use
				// preDownLoad with the chapter id. Integer.valueOf needs a numeric chapterId;
				// queryChapterId always returns one.
				if (chapterId.equals("1")) {
					mBookFreeRead.freeDownload(phonenumber, bookId, str, type,
							downloadtype);
				} else {
					mBookFreeRead.preDownLoad(phonenumber, bookId, chapterId,
							type, downloadtype);

				}
				showLoadingDialog("正在加载");
			} else {
				if (!mBookUpdateReader.isBookOnlineType(bookId)) {
					mBookFreeRead = new BookFreeRead();
					mBookFreeRead.init(BaseWebViewActivity.this, bookId);
					mBookFreeRead.setChapId(chapterId);
					if ("1".equals(mIsTotal)) {
						mBookFreeRead.setChapTotalBuy(true);
					}
					// 设置进度
					mBookFreeRead.setProgressPosition(progressPosition);
					String phonenumber;
					if (StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber") == null) {
						phonenumber = "";
					} else {
						phonenumber = StorageUtils.getUserLoginInfo(mContext,
								"user_phoneNumber");
					}
					String type = "1";
					String downloadtype = BusinessUtil.read_book_downloadtype[0];
					// The book info is fetched only when checkChpaterDownLoad reports the chapter
					// missing. This skips the network call for chapters already stored.
					if (!mBookFreeRead.checkChpaterDownLoad()) {
						mBookFreeRead.mkBookdir();
						mBookFreeRead
								.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
										+ bookId);
					}
					mBookFreeRead.setJump2Activity(true);
					if (chapterId.equals("1")) {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								mBookFreeRead.getChapterContent(bookId,
										Integer.valueOf(chapterId)), type,
								downloadtype);
					} else {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								chapterId, type, downloadtype);
					}
					showLoadingDialog("正在加载");
				}else {
					// No loading dialog is shown here. The dialog is shown by
					// HandlerUpdateSimpleChapter once the update check posts what 1 or 2.
					mBookUpdateReader.checkOnlineChapterUpdate(bookId);
				}

			}
		}

		/**
		 * Receives the update-check result for bookFreeRead. Case 1 always fetches the book info
		 * again, like the no-record path. Case 2 fetches it only when the chapter is missing. Any
		 * other what value is ignored.
		 */
		class HandlerUpdateSimpleChapter extends Handler {
			private BookUpdateReader mBookUpdateReader;
			private String type;
			private String downloadtype;
			private String phonenumber;

			public HandlerUpdateSimpleChapter(BookUpdateReader bookUpdateReader) {
				mBookUpdateReader = bookUpdateReader;
			}

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:

					mBookFreeRead = new BookFreeRead();
					mBookFreeRead.init(BaseWebViewActivity.this, bookId);
					mBookFreeRead.setChapId(chapterId);
					if ("1".equals(mIsTotal)) {
						mBookFreeRead.setChapTotalBuy(true);
					}
					// 设置进度
					mBookFreeRead.setProgressPosition(progressPosition);
					if (StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber") == null) {
						phonenumber = "";
					} else {
						phonenumber = StorageUtils.getUserLoginInfo(mContext,
								"user_phoneNumber");
					}
					type = "1";
					downloadtype = BusinessUtil.read_book_downloadtype[0];
					mBookFreeRead.mkBookdir();
					mBookFreeRead.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
							+ bookId);
					mBookFreeRead.setJump2Activity(true);
					if (chapterId.equals("1")) {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								mBookFreeRead.getChapterContent(bookId,
										Integer.valueOf(chapterId)), type,
								downloadtype);
					} else {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								chapterId, type, downloadtype);
					}
					showLoadingDialog("正在加载");
					break;
				case 2:
					mBookFreeRead = new BookFreeRead();
					mBookFreeRead.init(BaseWebViewActivity.this, bookId);
					mBookFreeRead.setChapId(chapterId);
					if ("1".equals(mIsTotal)) {
						mBookFreeRead.setChapTotalBuy(true);
					}
					// 设置进度
					mBookFreeRead.setProgressPosition(progressPosition);
					if (StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber") == null) {
						phonenumber = "";
					} else {
						phonenumber = StorageUtils.getUserLoginInfo(mContext,
								"user_phoneNumber");
					}
					type = "1";
					downloadtype = BusinessUtil.read_book_downloadtype[0];
					if (!mBookFreeRead.checkChpaterDownLoad()) {
						mBookFreeRead.mkBookdir();
						mBookFreeRead
								.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
										+ bookId);
					}
					mBookFreeRead.setJump2Activity(true);
					if (chapterId.equals("1")) {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								mBookFreeRead.getChapterContent(bookId,
										Integer.valueOf(chapterId)), type,
								downloadtype);
					} else {
						mBookFreeRead.preDownLoad(phonenumber, bookId,
								chapterId, type, downloadtype);
					}
					showLoadingDialog("正在加载");
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Handles the four-argument on_freeRead, where the page supplies the chapter. mIsTotal "0"
		 * reads a single chapter. "1" with mIsFreeChap "1" goes to the whole-book item download,
		 * and otherwise reads the chapter as part of a whole-book purchase. Any other mIsTotal
		 * does nothing.
		 */
		private void bookChapterFreeRead() {
			if ("0".equals(mIsTotal)) {
				mBookFreeRead = new BookFreeRead();
				mBookFreeRead.init(BaseWebViewActivity.this, bookId);
				mBookFreeRead.setChapId(chapterId);
				mBookFreeRead.setAutoVis(true);
				String phonenumber;
				if (StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber") == null) {
					phonenumber = "";
				} else {
					phonenumber = StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber");
				}
				String type = "1";
				String downloadtype = BusinessUtil.read_book_downloadtype[0];
				if (!mBookFreeRead.checkChpaterDownLoad()) {
					mBookFreeRead.mkBookdir();
					mBookFreeRead
							.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
									+ bookId);
				}
				mBookFreeRead.setJump2Activity(true);
				mBookFreeRead.preDownLoad(phonenumber, bookId, chapterId, type,
						downloadtype);
				showLoadingDialog("正在加载");
			} else if ("1".equals(mIsTotal)) {
				// 全本阅读
				if ("1".equals(mIsFreeChap)) {
					bookDownloadTotalChapterItem();
				} else {
					mBookFreeRead = new BookFreeRead();
					mBookFreeRead.init(BaseWebViewActivity.this, bookId);
					mBookFreeRead.setChapId(chapterId);
					mBookFreeRead.setAutoVis(true);
					mBookFreeRead.setChapTotalBuy(true);
					String phonenumber;
					if (StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber") == null) {
						phonenumber = "";
					} else {
						phonenumber = StorageUtils.getUserLoginInfo(mContext,
								"user_phoneNumber");
					}
					String type = "1";
					String downloadtype = BusinessUtil.read_book_downloadtype[0];
					if (!mBookFreeRead.checkChpaterDownLoad()) {
						mBookFreeRead.mkBookdir();
						mBookFreeRead
								.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
										+ bookId);
					}
					mBookFreeRead.setJump2Activity(true);
					mBookFreeRead.preDownLoad(phonenumber, bookId, chapterId,
							type, downloadtype);
					showLoadingDialog("正在加载");
				}
			}
		}

		/**
		 * Handles on_downLoad with type "3". Users who are not logged in are sent to
		 * ShowDialogActivity.
		 */
		private void bookDownloadChapter() {
			mBookDownLoadRead = new BookDownLoadRead();
			mBookDownLoadRead.init(BaseWebViewActivity.this, bookId);
			// This line reads the activity field type set by on_downLoad. The local type "1"
			// declared below shadows that field only from its declaration on, so getBookInfo
			// receives "1".
			mBookDownLoadRead.setType(type);
			mBookDownLoadRead.setToDownloadPage(true);
			String phonenumber;
			if (StorageUtils.getUserLoginInfo(mContext,
					"user_phoneNumber") == null) {
				phonenumber = "";
			} else {
				phonenumber = StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber");
			}
			String type = "1";
			String downloadtype = BusinessUtil.read_book_downloadtype[0];
			if (BusinessUtil.isLogin(mContext)) {
				// If checkDownLoad reports the book missing, it is fetched and the loading dialog
				// opens. If the book is present, BookUpdateReader decides whether to refetch it,
				// check for updates through HandlerUpdateChapter, or go straight to the download
				// page.
				if (!mBookDownLoadRead.checkDownLoad()) {
					mBookDownLoadRead.mkBookdir();
					mBookDownLoadRead
							.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
									+ bookId);
					mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1",
							type, downloadtype);
					showLoadingDialog("正在加载");
				} else {
					BookUpdateReader mBookUpdateReader = new BookUpdateReader();
					mBookUpdateReader.init(mContext, bookId);
					mBookUpdateReader.setmHandler(new HandlerUpdateChapter(
							mBookUpdateReader));
					if (mBookUpdateReader.isBookOnlineNull(bookId)) {

						mBookDownLoadRead.mkBookdir();
						mBookDownLoadRead
								.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId="
										+ bookId);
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
				Intent mIntent = new Intent(BaseWebViewActivity.this,
						ShowDialogActivity.class);
				startActivity(mIntent);
			}
		}

		/**
		 * Handles the update check from bookDownloadChapter. It uses whichever mBookDownLoadRead
		 * the JsListener holds at the moment the message arrives. If another download request
		 * replaces that field first, the newer instance opens the download page.
		 */
		class HandlerUpdateChapter extends Handler {
			private BookUpdateReader mBookUpdateReader;

			public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
				mBookUpdateReader = bookUpdateReader;
			}

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mBookUpdateReader.actionDownLoadChapter();
					break;
				// Case 0 carries the path of a zip file in msg.obj. The archive is unpacked into
				// the online root plus the book id, then deleted, and the shelf is updated. If
				// unpacking fails, a toast is shown, the zip is kept, and the download page still
				// opens.
				case 0:
					CommonUtil.getInstance().dismissLoadingDialog();
					String zipFileName = (String) msg.obj;
					try {
						CompressUtil.upzipFile(zipFileName,
								StorageUtils.ONLINE_FILE_ROOT
										+ mBookUpdateReader.getBookId());
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(BaseWebViewActivity.this, "章节解压失败", Toast.LENGTH_SHORT).show();
						mBookDownLoadRead.toDownloadPage();
						break;
					}
					StorageUtils.delete(new File(zipFileName));
					mBookUpdateReader.updateOnlineBookShelfItems();

					mBookDownLoadRead.toDownloadPage();
					break;
				case 2:
					CommonUtil.getInstance().dismissLoadingDialog();
					mBookDownLoadRead.toDownloadPage();
					break;
				default:
					break;
				}
			}

		};

		/**
		 * When the dialog is exited, it starts the whole-book download.
		 */
		class ConfimDialog implements DialogsInterface {
			@Override
			public void dialogExit() {
				bookDownloadTotalChapter();
			}

		}

		private void bookDownloadTotalChapterPre() {
			bookDownloadTotalChapter();
		}

		/**
		 * Downloads the whole book, using type "2", download type "2" and an empty chapter id.
		 * Progress goes to the helper's own handlerDownload. As in bookDownloadChapter, setType
		 * reads the activity field before the local type shadows it.
		 */
		private void bookDownloadTotalChapter() {
			mBookDownLoadRead = new BookDownLoadRead();
			mBookDownLoadRead.init(BaseWebViewActivity.this, bookId);
			mBookDownLoadRead.setType(type);
			mBookDownLoadRead.setHint(true);
			mBookDownLoadRead.setTotal(true);
			if (BusinessUtil.isLogin(mContext)) {
				mBookDownLoadRead.setHandler(mBookDownLoadRead.handlerDownload);
				String phonenumber;
				if (StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber") == null) {
					phonenumber = "";
				} else {
					phonenumber = StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber");
				}
				String type = "2";
				String downloadtype = "2";
				mBookDownLoadRead.preDownLoad(phonenumber, bookId, "", type,
						downloadtype);
			} else {
				Intent mIntent = new Intent(BaseWebViewActivity.this,
						ShowDialogActivity.class);
				startActivity(mIntent);
			}
		}

		/**
		 * Same whole-book download as bookDownloadTotalChapter, but bound to chapterId with
		 * whole-book purchase and jump-to-reader set, and without the hint flag. Users who are not
		 * logged in get ShowDialogActivity.
		 */
		private void bookDownloadTotalChapterItem() {

			mBookDownLoadRead = new BookDownLoadRead();
			mBookDownLoadRead.init(BaseWebViewActivity.this, bookId);
			mBookDownLoadRead.setType(type);
			mBookDownLoadRead.setTotal(true);
			mBookDownLoadRead.setChapId(chapterId);
			mBookDownLoadRead.setChapTotalBuy(true);
			mBookDownLoadRead.setJump2Activity(true);
			if (BusinessUtil.isLogin(mContext)) {
				mBookDownLoadRead.setHandler(mBookDownLoadRead.handlerDownload);
				String phonenumber;
				if (StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber") == null) {
					phonenumber = "";
				} else {
					phonenumber = StorageUtils.getUserLoginInfo(mContext,
							"user_phoneNumber");
				}
				String type = "2";
				String downloadtype = "2";
				mBookDownLoadRead.preDownLoad(phonenumber, bookId, "", type,
						downloadtype);
			} else {
				Intent mIntent = new Intent(BaseWebViewActivity.this,
						ShowDialogActivity.class);
				startActivity(mIntent);
			}
		}

		/**
		 * Adds the book to the shelf, starting from chapter "1". If isBookShelfItemEx reports it
		 * already there, only the "already collected" toast appears and nothing is downloaded.
		 */
		private void bookCollectRead() {
			mBookCollectRead = new BookCollectRead();
			mBookCollectRead.init(BaseWebViewActivity.this, bookId);
			mBookCollectRead.setChapId("1");
			String phonenumber;
			if (StorageUtils.getUserLoginInfo(mContext,
					"user_phoneNumber") == null) {
				phonenumber = "";
			} else {
				phonenumber = StorageUtils.getUserLoginInfo(mContext,
						"user_phoneNumber");
			}
			String type = "1";
			String downloadtype = BusinessUtil.read_book_downloadtype[0];
			if (mBookCollectRead.isBookShelfItemEx()) {
				Toast.makeText(mContext, "已经收藏", Toast.LENGTH_LONG).show();
			} else {
				mBookCollectRead.mkBookdir();
				mBookCollectRead.preDownLoad(phonenumber, bookId, "1", type,
						downloadtype);
				showLoadingDialog("正在加载");
			}
		}

		/**
		 * Script calls arrive off the UI thread. The arguments are stored at once, and the reading
		 * work is posted to h. chapterId is resolved inside the runnable, and only when
		 * CommonUtil.doubleClick() returns true.
		 */
		@JavascriptInterface
		public void on_freeRead(final String mBookId, final String isTotal) {
			bookId = mBookId;
			mIsTotal = isTotal;
			h.post(new Runnable() {

				@Override
				public void run() {
					if (CommonUtil.doubleClick()) {
						chapterId = queryChapterId(mBookId);
						bookFreeRead();
					}
				}
			});
		}

		/**
		 * Resumes from the stored reading position. A saved chapter index of 4 gives chapter "5",
		 * and progressPosition is updated as a side effect. A book with no saved record starts at
		 * "1" and keeps the previous progressPosition.
		 */
		private String queryChapterId(String bookId) {
			DaoColumn mDaoColumn = new DaoColumn(mContext,
					BookOnlineColumn.class);
			BookOnlineColumn mBookOnlineColumn = mDaoColumn
					.queryByOnlineId(bookId);
			String chapter;
			if (mBookOnlineColumn != null) {
				progressPosition = mBookOnlineColumn.getProgressPosition();
				chapter = String.valueOf(mBookOnlineColumn.getChapterIndex() + 1);
			} else {
				chapter = "1";
			}
			return chapter;
		}

		/**
		 * This overload takes the chapter from the page instead of the saved position. It has no
		 * doubleClick gate.
		 */
		@JavascriptInterface
		public void on_freeRead(final String mBookId, final String mChapter,
				final String isTotal, final String isFreeChap) {
			bookId = mBookId;
			chapterId = mChapter;
			mIsTotal = isTotal;
			mIsFreeChap = isFreeChap;
			h.post(new Runnable() {

				@Override
				public void run() {
					bookChapterFreeRead();
				}
			});
		}

		/**
		 * Type "3" downloads chapters, and "2" downloads the whole book. Any other type is stored
		 * in the field but starts nothing.
		 */
		@JavascriptInterface
		public void on_downLoad(final String mBookId, final String mType) {
			bookId = mBookId;
			type = mType;
			h.post(new Runnable() {

				@Override
				public void run() {
					if ("3".equalsIgnoreCase(mType)) {
						bookDownloadChapter();
					} else if ("2".equalsIgnoreCase(mType)) {
						bookDownloadTotalChapterPre();
					}
				}
			});
		}

		@JavascriptInterface
		public void on_collect(final String mBookId) {
			bookId = mBookId;
			h.post(new Runnable() {

				@Override
				public void run() {
					bookCollectRead();
				}
			});
		}

		/**
		 * Each of these tab callbacks finishes this activity, closes the home screen's sliding
		 * menu if it is showing, and selects a pager page. Bookshelf is 0, bookstore 1, category 2
		 * and personal 3. The static references are null-checked because the home screen may not
		 * exist.
		 */
		@JavascriptInterface
		public void on_bookshelf() {
			handlerLink.post(new Runnable() {

				@Override
				public void run() {
					finish();
					if (null != HomeFramentActivity.sm
							&& HomeFramentActivity.sm.isMenuShowing()) {
						HomeFramentActivity.sm.toggle();
					}
					if (null != ContentFragment.mPager) {
						ContentFragment.mPager.setCurrentItem(0);
					}
				}
			});
		}

		@JavascriptInterface
		public void on_bookstore() {
			handlerLink.post(new Runnable() {

				@Override
				public void run() {
					finish();
					if (null != HomeFramentActivity.sm
							&& HomeFramentActivity.sm.isMenuShowing()) {
						HomeFramentActivity.sm.toggle();
					}
					if (null != ContentFragment.mPager) {
						ContentFragment.mPager.setCurrentItem(1);
					}
				}
			});
		}

		@JavascriptInterface
		public void on_bookCategory() {
			handlerLink.post(new Runnable() {

				@Override
				public void run() {
					finish();
					if (null != HomeFramentActivity.sm
							&& HomeFramentActivity.sm.isMenuShowing()) {
						HomeFramentActivity.sm.toggle();
					}
					if (null != ContentFragment.mPager) {
						ContentFragment.mPager.setCurrentItem(2);
					}
				}
			});
		}

		@JavascriptInterface
		public void on_bookPersonal() {
			handlerLink.post(new Runnable() {

				@Override
				public void run() {
					finish();
					if (null != HomeFramentActivity.sm
							&& HomeFramentActivity.sm.isMenuShowing()) {
						HomeFramentActivity.sm.toggle();
					}
					if (null != ContentFragment.mPager) {
						ContentFragment.mPager.setCurrentItem(3);
					}
				}
			});
		}
		
		/**
		 * Posted so that onClick_Binding_Event starts its activity from the UI thread.
		 */
		@JavascriptInterface
		public void on_bindPhone() {
			handlerLink.post(new Runnable() {

				@Override
				public void run() {
					onClick_Binding_Event();
				}
			});
		}

		/**
		 * The detail callbacks from here on open a screen with the id the page passed, then finish
		 * this activity. They run directly on the calling thread without posting.
		 */
		@JavascriptInterface
		public void  on_bookinfo(String bookId) {
			Intent mIntent = new Intent(mContext, BookInfoActivity.class);
			mIntent.putExtra("bookId", bookId);
			mContext.startActivity(mIntent);
			BaseWebViewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void  on_bookchannel(String channelId) {
			Intent mIntent = new Intent(mContext, BookChannelActivity.class);
			mIntent.putExtra("channelId", channelId);
			mContext.startActivity(mIntent);
			BaseWebViewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void  on_bookspecialinfo(String specialId) {
			Intent mIntent = new Intent(mContext, BookSpecialInfoActivity.class);
			mIntent.putExtra("specialId", specialId);
			mContext.startActivity(mIntent);
			BaseWebViewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void   on_bookspecialprice() {
			Intent mSpecialPrice = new Intent(mContext,
					BookSpecialPriceActivity.class);
			mContext.startActivity(mSpecialPrice);
			BaseWebViewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void  on_booklabel(String labelId) {
			Intent mIntent = new Intent(mContext, TestViewPagerActivity.class);
			mIntent.putExtra("labelId", labelId);
			mContext.startActivity(mIntent);
			BaseWebViewActivity.this.finish();
		}
		
		/**
		 * The rank screen opens only when both rank arrays are loaded, and it starts at the first
		 * rank id. Otherwise a "please wait" toast is shown. The activity finishes in both cases.
		 */
		@JavascriptInterface
		public void  on_bookrank() {
			if ((BusinessUtil.rankDataIdArr != null)
					&& null != BusinessUtil.rankDataTypeArr) {
				Intent intent = new Intent(mContext,
						RankViewPagerActivity.class);
				intent.putExtra(
						"rankDataId",
						BusinessUtil.rankDataIdArr[0]);
				intent.putExtra("rankDataIdArr",
						BusinessUtil.rankDataIdArr);
				intent.putExtra("rankDataTypeArr",
						BusinessUtil.rankDataTypeArr);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "获取数据中，请稍等",
						Toast.LENGTH_SHORT).show();
			}
			BaseWebViewActivity.this.finish();
		}

		/**
		 * Unlike onClick_Binding_Event, this reads the user id again at call time, so a login made
		 * after onCreate is seen here.
		 */
		@JavascriptInterface
		public void on_bookmsg() {
			boolean isLogin;
			String userId = StorageUtils.getUserLoginInfo(mContext,
					"user_id");
			if(!TextUtils.isEmpty(userId)){
				isLogin = true;
			}else{
				isLogin = false;
			}
			if (!isLogin) {
				Intent mIntent = new Intent(mContext,
						BookLoginActivity.class);
				mContext.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mContext,
						NotificationCenterActivity.class);
				mContext.startActivity(mIntent);
			}
			BaseWebViewActivity.this.finish();
		}
		
		@JavascriptInterface
		public void  on_bookfeedback() {
			startActivity(new Intent(mContext,
					FeedbackActivity.class));
			BaseWebViewActivity.this.finish();
		}
	}

	/**
	 * This client opens each link in a new PersonalWebViewActivity and shows the error page when
	 * the device is offline. initWebSettings installs a subclass that overrides
	 * shouldOverrideUrlLoading, so only the error, page-start and page-finish callbacks of this
	 * class act on the web view.
	 */
	class LoadWebViewClient extends WebViewClient {

		private boolean init;

		private boolean isUrlLoad;

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (CommonUtil.doubleClick()) {
				if (url.startsWith("kong://")) {
					url = url.replaceAll("kong://", "http://");
				}
				if (!CommonUtil.getInstance().isConnectingToInternet(mContext)) {
					loadErrorPage();
				} else {
					if (getRespStatus(url) > 400) {
						loadErrorPage();
					} else {
						hidErrorPage();
							Intent mIntent = new Intent(mContext,
									PersonalWebViewActivity.class);
							mIntent.putExtra("url", url);
							mIntent.putExtra("title_name",
									getWebTitleName(url));
							startActivity(mIntent);
							isUrlLoad = true;
					}
				}
			}
			// Returning true means the web view itself never navigates, including when the
			// doubleClick gate rejects the click.
			return true;
		}

		// 监听错误事件
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			loadErrorPage();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!CommonUtil.getInstance().isConnectingToInternet(mContext)) {
				loadErrorPage();
			} else {
				if (getRespStatus(url) > 400) {
					loadErrorPage();
				} else {
					hidErrorPage();
					// Network images are blocked while the page loads and unblocked in
					// onPageFinished, so the text is laid out before the images arrive.
					web_content_data.getSettings().setBlockNetworkImage(true);
					super.onPageStarted(view, url, favicon);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			isUrlLoad = false;
			// Also closes the loading dialog, so finishing any page load dismisses a dialog opened
			// by a download helper.
			web_content_data.getSettings().setBlockNetworkImage(false);
			CommonUtil.getInstance().dismissLoadingDialog();
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Takes the URL as params[0] and passes it to loadWebData when it is not empty. The result is
	 * always null.
	 */
	class LoadWebViewTask extends AsyncTask<String, String, Integer> {
		private Context context;

		LoadWebViewTask(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url = params[0];
			if (!TextUtils.isEmpty(url)) {
				loadWebData(url, null);
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
		}

	}

	private void regitsterBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.load.over");
		filter.addAction("com.kongzhong.reader.buyAndDown.money.faile");
		registerReceiver(messageBroadcast, filter);
	}

	/**
	 * Both methods go through CommonUtil.getInstance(). The dialog opened here is the one that
	 * dismissLoadingDialog, HandlerUpdateChapter and onPageFinished close.
	 */
	private void showLoadingDialog(String url) {
		CommonUtil.getInstance().showLoadingDialog(url, this, null);
	}

	private void dismissLoadingDialog() {
		CommonUtil.getInstance().dismissLoadingDialog();
	}

	class LoadWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The stored title is reused by getWebTitleName as the title for pages opened from
			// links.
			webTitle = title;
			title_name.setText(webTitle);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			final String url = view.getUrl();
			sendLoadProgressBroadcast(url, newProgress);
			// At 100 the bar is hidden. Below that it is shown again if hidden and set to the new
			// value. Each change is also broadcast with the page URL.
			if (newProgress == 100) {
				pbLoadUrl.setVisibility(View.GONE);
			} else {
				if (pbLoadUrl.getVisibility() == View.GONE) {
					pbLoadUrl.setVisibility(View.VISIBLE);
				}
				pbLoadUrl.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		/**
		 * Sends the current load percentage and URL under the web-load-progress action, so other
		 * components can follow this page's loading.
		 */
		private void sendLoadProgressBroadcast(String url, int newProgress){
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.web.load.progress");
			intent.putExtra("progress", newProgress);
			intent.putExtra("url", url);
			sendBroadcast(intent);
		}
	}

	/**
	 * The back key steps through the page history first. Only when no history is left does it fall
	 * through to the normal back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && web_content_data.canGoBack()) {
			web_content_data.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Shows the popup at the bottom of the web view, or dismisses it if it is already showing.
	 */
	private void showPopBookStoreMenu() {
		if (mPopBookstoreMenu != null) {
			if (mPopBookstoreMenu.isShowing()) {
				mPopBookstoreMenu.dismiss();
			} else {
				mPopBookstoreMenu.showAtLocation(
						(View) findViewById(R.id.web_content_data), Gravity.BOTTOM, 0,
						0);
			}
		}
	}

	private void initPopBookStoreMenu() {
		mLinearLayout = View.inflate(this, R.layout.bookstore_menu, null);
		mPopBookstoreMenu = new PopupWindow(mLinearLayout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		mPopBookstoreMenu.setBackgroundDrawable(new BitmapDrawable());

		mPopBookstoreMenu.setFocusable(true);

		mPopBookstoreMenu.setOutsideTouchable(true);
		mPopBookstoreMenu.setAnimationStyle(R.style.menushow);
		mPopBookstoreMenu.update();
		// The content view catches the menu and back keys while the popup has focus, so pressing
		// menu again closes the popup.
		mLinearLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& mPopBookstoreMenu.isShowing()) {
					mPopBookstoreMenu.dismiss();
					return true;
				}
				return false;
			}
		});
		mLinearLayout.findViewById(R.id.llRefreshPage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 重新加载页面
						regreshPage();
						mPopBookstoreMenu.dismiss();
					}
				});
	}

	/**
	 * Reloads the current page in place. Query parameters added by loadWebData stay because the
	 * same URL is reused.
	 */
	protected void regreshPage() {
		web_content_data.reload();
	}
	
	private String temp_userid = "";
	private boolean isLogin;
	private String temp_phonenumber;
	/**
	 * temp_phonenumber holds the stored "user_name" value. onClick_Binding_Event compares it with
	 * the user id to tell the two registration kinds apart.
	 */
	private void isLogin(){
		temp_userid = StorageUtils.getUserLoginInfo(this, "user_id");
		temp_phonenumber = StorageUtils.getUserLoginInfo(this, "user_name");
		if(!TextUtils.isEmpty(temp_userid)){
			isLogin = true;
		}else{
			isLogin = false;
		}
	}
	
	public void onClick_Binding_Event() {
		
		if(!isLogin){
			//未登录，进入登录页面
			Intent mIntentLogin = new Intent(this, BookLoginActivity.class);
			startActivity(mIntentLogin);
		}else{//已经登陆
			// The comparison ignores case. Equal values send the user to BookRegActivity, and
			// different values send the user to BindPhonedActivity.
			if(temp_phonenumber.equalsIgnoreCase(temp_userid)){
				//本设备号注册，进入注册页面
				Intent mIntentReg = new Intent(this, BookRegActivity.class);
				startActivity(mIntentReg);
			}else{
				//本手机号注册，进入更换手机号页面
				Intent mIntentBindPhone = new Intent(this, BindPhonedActivity.class);
				startActivity(mIntentBindPhone);
			}
		}
		
		
	}

}
