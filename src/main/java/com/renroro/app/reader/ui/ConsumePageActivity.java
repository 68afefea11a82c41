/*
 * Shows a user's consumption and recharge records in a WebView, with two tabs that reload the page
 * from different URLs, and lets the page ask for a book to be downloaded or opened. The page calls
 * JsListener, which calls getBookInfo; book details come from the application's object cache or
 * from a request on a worker thread, and mLoadingDialogHandler handles the result on the main
 * thread. The handler copies the details into the shared book fields (bookId, maxChapter,
 * bookFreeStatus and others), then either starts the reading page or shows the download dialog.
 * The dialog's start button adds the book to the shelf and sends a download request to a service.
 * downReceiver, registered only between onResume and onPause, passes the service's progress
 * broadcasts back into the dialog.
 */
package com.renroro.app.reader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.BookInfoHomeItemResp;
import com.renroro.app.reader.response.beans.BookInfoHomeResp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.BaseWebView;

import brirozo.app.kdbook.R;

import java.io.File;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 消费记录/充值记录页面
 * 
 */
public class ConsumePageActivity extends SwipeBackActivity implements View.OnClickListener {
	private RelativeLayout my_qa_submit;
	
	PocketreadingApplication application;
	
	private SwipeBackLayout mSwipeBackLayout;
	
	protected WebView web_content_data;
	private LayoutInflater inflater;
	private Context mContext;
	
	private TextView rechange_btn,consume_btn;
	
	String consume_URL,rechange_URL;
	
	private String mobilenumber="";
	
	private String content="";
	
	private String  versionnumber="";
	
	private String  mobiletype="";
	
	private String   imei="";
	
	final int TOAST_TIME=1000;
	
	private String userId="";
	private String userKey="";	
	String bookId;
	String author="";
	String bookName="";
	String bookDes="";
	String bookCoverUrl="";
	String bookFreeStatus="";
	boolean isChapTotalBuy=false;
	/**
	 * Default start chapter; getBookInfo overwrites it, and jump2Readpage passes it to insertBook.
	 */
	int chapterIndex=1;
	/**
	 * Stays 0 until a catalog item of type 2 is parsed, so before that getUnDownChapters returns
	 * "" and the download range would be "1-0".
	 */
	int maxChapter;

	private BookInfoHomeResp mBookInfoHomeResp;
	
	boolean isJump2ReadPage=false;//是否直接跳转到Readpage
	
	/**
	 * Nine positional placeholders, filled in order by String.format when the dialog's start
	 * button is pressed.
	 */
	String downloadfee = "http://books.example/android/book/downloadfeenew.jsp?bookId=%1$s&type=%2$s&downloadtype=%3$s&user_key=%4$s&chapId=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Login info is read before the views are built; initview must run before setOnlistener
		// and initData, because both use the views it looks up.
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		application = (PocketreadingApplication) getApplication();
		userId = StorageUtils.getUserLoginInfo(this, "user_id");
		userKey = StorageUtils.getUserLoginInfo(this, "user_key");

		mContext=this;
		setContentView(R.layout.consume_layout);

		initview();
		setOnlistener();
		getReParams();
		initData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so progress broadcasts only reach the
		// dialog while the activity is in the foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyxu.download.activities.DownloadListActivity");
		registerReceiver(downReceiver, filter);
	}
	
	private BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// The action is checked again even though the filter already limits it.
			if (intent != null && intent.getAction().equals("com.yyxu.download.activities.DownloadListActivity")) {
				switch (intent.getIntExtra("type", -1)) {
				case 0:// 下载进行时
					intent.getStringExtra("url");
					// The progress extra must parse as an int, for example "45" gives a bar at 45
					// and the text "下载进度：45%".
					String process_progress = intent.getStringExtra("process_progress");
					if (pbDialogDown != null) {
						pbDialogDown.setProgress(Integer.parseInt(process_progress));
						tvDialogDownInfo.setText("下载进度：" + process_progress + "%");
					}
					break;
				case 1:// 下载成功
					// Type 1 closes a showing dialog and toasts completion; if the dialog is
					// already gone, nothing is shown.
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						Toaster.showToast(application, "下载完成", 1000);
					}
					break;
				// Types 3 and 9 both only close the dialog, with no message.
				case 3:// 下载错误
				case 9:// 下载错误
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	public void onPause() {
		// Exceptions are swallowed, so a second call, or one made without a matching register,
		// does not crash the pause.
		try {
			unregisterReceiver(downReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}
	private void initview() 
	{
 
	    inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		web_content_data = (BaseWebView) findViewById(R.id.web_content_data);
		
		rechange_btn=(TextView) this.findViewById(R.id.rechange_btn);
		consume_btn=(TextView) this.findViewById(R.id.consume_btn);
 
		// 设置顶部
		this.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ConsumePageActivity.this.finish();
			}
		});
		
		TextView preference = (TextView)this.findViewById(R.id.title_edit);
		preference.setText("消费记录");
		this.findViewById(R.id.title_right).setVisibility(View.GONE);
	}
	private void setOnlistener() {
		rechange_btn.setOnClickListener(this);
		consume_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.consume_btn:
			// Swaps the left and right corner drawables and text colours so that only the pressed
			// tab looks selected, then reloads with that tab's URL.
			rechange_btn.setBackgroundResource(R.drawable.feed_bg_left_default_corner);
			consume_btn.setBackgroundResource(R.drawable.feed_bg_right_select_corner);
			consume_btn.setTextColor(getResources().getColor(android.R.color.white));
			rechange_btn.setTextColor(getResources().getColor(R.color.color7E7E7E));
			loadWebData(consume_URL, null);
			break;
		case R.id.rechange_btn:
			rechange_btn.setBackgroundResource(R.drawable.feed_bg_left_select_corner);
			consume_btn.setBackgroundResource(R.drawable.feed_bg_right_default_corner);
			rechange_btn.setTextColor(getResources().getColor(android.R.color.white));
			consume_btn.setTextColor(getResources().getColor(R.color.color7E7E7E));
			loadWebData(rechange_URL, null);
			break;
		}
	}
	private void initData() {
		// Both URLs already contain a query string, so loadWebData adds its user_id parameter with
		// "&".
		rechange_URL="http://books.example/android/new/chargerecord.jsp?userid="+getUserID();
		consume_URL="http://books.example/android/new/orderflow.jsp?userid="+getUserID();
		
		initWebSettings();
		initWebListener();
		// The consume tab is the one loaded at start.
		loadWebData(consume_URL, null);

	}
	private void getReParams() 
	{
		  // A null login value becomes "" so the field is never null.
		  mobilenumber =StorageUtils.getUserLoginInfo(mContext,"user_id")==null? "":StorageUtils.getUserLoginInfo(mContext,"user_id");
 		 
		  versionnumber = CommonUtil.getInstance().getVersionNameInfo();
		  mobiletype = "android"+"|"+CommonUtil.getInstance().getPhoneTypeInfo();
		  imei = CommonUtil.getInstance().getImeiInfo(mContext);
	 
 
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initWebSettings() 
	{

		web_content_data.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_content_data.getSettings().setJavaScriptEnabled(true);
		
		web_content_data.getSettings().setJavaScriptEnabled(true);
		web_content_data.getSettings().setUseWideViewPort(false); // 不占满屏幕
		web_content_data.getSettings().setLoadWithOverviewMode(true);
		web_content_data.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web_content_data.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web_content_data.getSettings().setDefaultTextEncodingName("utf-8");
		web_content_data.getSettings().setAppCacheEnabled(true);
		web_content_data.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// Cache and history are cleared each time the settings are applied, so the records are
		// fetched again rather than served from the app cache.
		web_content_data.clearCache(true);
		web_content_data.clearHistory();
		web_content_data.setWebViewClient(new WebViewClient() 
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				// Closes the loading dialog that loadWebData opens before each load.
				CommonUtil.getInstance().dismissLoadingDialog();
			}
		});
		CookieManager.getInstance().setAcceptCookie(true);
	}
	void initWebListener() {
		// Exposes JsListener's annotated methods to page script under the name "JsListener".
		web_content_data.addJavascriptInterface(new JsListener(), JsListener.NAME);
	}
	/**
	 * 加载网页数据
	 * 
	 * @param url
	 *            如果params为空，则在url后追加user_id
	 * @param params
	 *            追加到url后的参数
	 */
	@SuppressWarnings("deprecation")
	void loadWebData(String url, String params) 
	{
		final String tempUrl;
		// Every branch leaves a "?" in tempUrl, so the "&" parameters added below always attach to
		// a query. For example, "…orderflow.jsp?userid=42" with null params becomes
		// "…?userid=42&user_id=42&webPage_ver=2.0&gpid=…&cver=…".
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
				// A non-empty params string is appended as it stands; after a "?" it is expected
				// to start with "&".
				tempUrl = url + "?" + params;		
			}
		}
		

		String temp_url = tempUrl;
 
		temp_url = temp_url + "&webPage_ver=2.0";
		temp_url = temp_url + "&gpid=" + CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		temp_url = temp_url + "&cver="+CommonUtil.getCverInfo(this);
 
		// The loading dialog stays up until onPageFinished dismisses it.
		CommonUtil.getInstance().showLoadingDialog("加载中...", this, null);
		web_content_data.loadUrl(temp_url);
	}
	private String getUserID() {
		return StorageUtils.getUserLoginInfo(this, "user_id");
		
	}

	/**
	 * Script calls from the page arrive here on a thread other than the UI thread. Each method
	 * sets isJump2ReadPage first, because mLoadingDialogHandler reads it once the book info
	 * arrives.
	 */
	final class JsListener {
		static final String NAME = "JsListener";

		@Override
		@JavascriptInterface
		public String toString() {
			return NAME;
		}

		@JavascriptInterface
		public void downBook(String bookId) {
			// Tells the handler to show the download dialog once the book info is loaded.
			isJump2ReadPage=false;
			getBookInfo(bookId,0);
		}

        /**
         * 跳转到阅读页面
         * @param bookId
         * @param chapterIndex
         */
		@JavascriptInterface
		public void go2ReadPage(String bookId,int chapterIndex) {
			// Tells the handler to open the reading page once the book info is loaded.
			isJump2ReadPage=true;
			getBookInfo(bookId,chapterIndex);
		}
	}
	
	public  void showDownEnableChaptes(){
		showDialog(false, "是否开始下载该本书？");
	}
	
	public  void jump2Readpage(){
		String des=StringUtils.changeDes(bookDes);
		// Stores the book with the fields filled by the handler, then opens the reading page,
		// which is given only bookId.
		application.insertBook(bookId, bookName, author, chapterIndex, maxChapter, isChapTotalBuy, bookCoverUrl,false, des);
		Intent intent=new Intent(this,TurnPageActivity.class);
		intent.putExtra("bookId", bookId);
		startActivity(intent);
	}
	
	Dialog alertDialog;
	LinearLayout llCancleDown;
	LinearLayout llStartDown;
	ProgressBar pbDialogDown;
	TextView tvDialogInfo;
	TextView tvDialogDownInfo;
	TextView tvCancleDown;
	TextView tvStartDown;
	LinearLayout llButton;
	public  void showDialog(boolean isCancle,String info) {
		// A showing dialog is reused: updateDialog turns it back into the question view with only
		// the cancel button, and the start button's listener is not rebound.
		if (alertDialog != null && alertDialog.isShowing()){
			updateDialog(isCancle,info);
		}else{
			alertDialog = new Dialog(this, R.style.alertDialog);
			alertDialog.setCanceledOnTouchOutside(false);
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
			llCancleDown = (LinearLayout) contentView.findViewById(R.id.llCancleDown);
			llStartDown = (LinearLayout) contentView.findViewById(R.id.llStartDown);
			pbDialogDown = (ProgressBar) contentView.findViewById(R.id.pbDialogDown);
			tvDialogInfo = (TextView) contentView.findViewById(R.id.tvDialogInfo);
			tvDialogDownInfo = (TextView) contentView.findViewById(R.id.tvDialogDownInfo);
			tvCancleDown = (TextView) contentView.findViewById(R.id.tvCancleDown);
			tvStartDown = (TextView) contentView.findViewById(R.id.tvStartDown);
			llButton = (LinearLayout) contentView.findViewById(R.id.llButton);
			tvDialogInfo.setText(info);
			tvCancleDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			tvStartDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The book is added to the shelf before the download starts. After that, the
					// dialog can't be cancelled and switches from the question to the progress
					// bar.
					bookCollectRead(bookFreeStatus,maxChapter);
					alertDialog.setCancelable(false);
					tvDialogInfo.setVisibility(View.GONE);
					tvDialogDownInfo.setVisibility(View.VISIBLE);
					pbDialogDown.setVisibility(View.VISIBLE);
					llButton.setVisibility(View.GONE);
					String chapId = getUnDownChapters();
					// An empty result means every chapter file from 1 to maxChapter already
					// exists.
					if (TextUtils.isEmpty(chapId)){
						alertDialog.dismiss();
						Toaster.showToast(application, "全部章节已经下载", 1000);
					}else{
						// If any chapter is missing, the whole range 1 to maxChapter is requested,
						// not only the missing ones.
						chapId = "1-"+maxChapter;
						String url = String.format(downloadfee, bookId,"3","1", userKey, chapId,userId, StorageUtils.getUserLoginInfo(ConsumePageActivity.this,"user_id"),CommonUtil.getCverInfo(ConsumePageActivity.this),CommonUtil.getMetaValue(ConsumePageActivity.this, "KONGAD_APPKEY"));
						Log.e("BookInfoActivity", "downURL--CosumePageActivity");
						// The file name combines bookId and userId, so different users' downloads
						// of one book get separate names.
						startDown(url,StorageUtils.ONLINE_FILE_ROOT, bookId+"chapter_down" + userId + "_userId"+"---"+"FreeDown");
					}
				}
			});
			alertDialog.setContentView(contentView);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(isCancle);
			alertDialog.show();
		}
	}
	private void updateDialog(boolean isCancle,String info){
		// Hides the start button and the progress views, so the user can only read the message and
		// cancel.
		llButton.setVisibility(View.VISIBLE);
		llStartDown.setVisibility(View.GONE);
		tvDialogDownInfo.setVisibility(View.GONE);
		pbDialogDown.setVisibility(View.GONE);
		
		tvDialogInfo.setText(info);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(isCancle);
	}
	
	/**
	 * 获取未下载的章节
	 * 
	 * @return 以"_"分隔的章节序号，全部已下载时为空串
	 */
	public String getUnDownChapters() {
		StringBuffer res = new StringBuffer();
		// Checks each chapter file from 1 to maxChapter. For example, with maxChapter 3 and only
		// 2.kz present, the result is "1_3"; with maxChapter 0 it is "".
		for (int i = 1; i <= maxChapter; i++) {
			if (!checkChapterExits(i)) {
				res.append(String.valueOf(i)+"_");
			}
		}
		// Drops the trailing "_" left by the loop.
		return res.length() > 0 ? res.toString().substring(0, res.toString().length() - 1) : "";
	}

	private boolean checkChapterExits(int chapterIndex) {
		File chapterFile = new File(getChapterFilePath(chapterIndex));
		return chapterFile.exists();
	}
	private String getChapterFilePath(int chapterIndex) {
		// For example, bookId "88" and chapter 2 give ONLINE_FILE_ROOT + "88/2.kz".
		return StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + chapterIndex + ".kz";
	}
	/**
	 * @param downUrl
	 *            下载的网络目标文件
	 * @param path
	 *            保存目录
	 * @param fileName
	 *            保存文件名
	 */
	protected void startDown(String downUrl, String path, String fileName) {
		Intent intent = new Intent("com.renroro.download.services.MyDownService.starthuanqiu");
		// Limiting the intent to this app's package lets startService resolve it from the action
		// alone.
		intent.setPackage(getPackageName());
		LogUtil.e("reader", "fileName:" + fileName);
		intent.putExtra("url", downUrl);
		intent.putExtra("path", path);
		intent.putExtra("fileName", fileName);
		startService(intent);
	}
	private String key_url = "http://books.example/android2/book/getBookDetail.jsp?";// 拼装的URL链接
																						// 为GET请求准备
	private String key = "";
	/**
	 * 获取该本书的信息
	 * @param bookId
	 * @param chapterIndex
	 */
	public void getBookInfo(final String bookId,int chapterIndex) {
	 	// The cache key is the MD5 of key_url plus bookId. It is kept in a field so the response
	 	// handler saves under the same key.
	 	this.chapterIndex=chapterIndex;
		key = Md5Util.getMD5Str(key_url + bookId);
		// On a cache hit, the handler is messaged straight away, with no network request and no
		// loading dialog.
		if (!TextUtils.isEmpty(key) && PocketreadingApplication.mApp.isExistDataCache(key)) {
			mBookInfoHomeResp = (BookInfoHomeResp) PocketreadingApplication.mApp.readObject(key);
			mLoadingDialogHandler.sendEmptyMessage(1);
		} else {
			//从服务器加载
			boolean isConnect = CommonUtil.isConnectingToInternet(ConsumePageActivity.this);
			if (isConnect) {
				CommonUtil.getInstance().showLoadingDialog("加载数据中...", ConsumePageActivity.this, null);
				// The request runs on a new thread. Its response handler reports back only by
				// messaging mLoadingDialogHandler, which then updates the UI.
				new Thread(new Runnable() {
					public void run() {
						RequestHttpClient.getInstance().getBookInfoHome(
								new BookInfoHomeResponseHandler(ConsumePageActivity.this), ConsumePageActivity.this,
								bookId);
					}
				}).start();
			} else {
				Toast.makeText(this, "请检测网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// 获取书籍信息的回调处理 监听
	class BookInfoHomeResponseHandler extends CommonResponseHandler {
		public BookInfoHomeResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mBookInfoHomeResp = (BookInfoHomeResp) this.parserGson(content, BookInfoHomeResp.class);
			// Only infocode "0000" counts as success. A parse failure or any other code sends
			// message 0, the failure path.
			if (mBookInfoHomeResp != null && !TextUtils.isEmpty(mBookInfoHomeResp.getInfocode())
					&& "0000".equals(mBookInfoHomeResp.getInfocode())) {
				// Saving the response under key means the next getBookInfo call for the same book
				// hits the cache.
				PocketreadingApplication.mApp.saveObject(mBookInfoHomeResp, key);
				mLoadingDialogHandler.sendEmptyMessage(1);
			} else {
				mLoadingDialogHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mLoadingDialogHandler.sendEmptyMessage(0);

		}
	}

	// 数据处理的handler
	@SuppressLint("HandlerLeak")
	private Handler mLoadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes close the loading dialog first, whether it came from getBookInfo or
			// not.
			CommonUtil.getInstance().dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				// 错误处理
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				for (int i = 0; i < mBookInfoHomeResp.mbookInfoList.size(); i++) {
					BookInfoHomeItemResp mBookInfoHomeItemResp = mBookInfoHomeResp.mbookInfoList.get(i);
					// Each item's type must be a numeric string. Type 1 holds the book details and
					// type 2 the catalog size; other types are ignored.
					switch (Integer.valueOf(mBookInfoHomeItemResp.type)) {
					// 总的图书信息
					case 1:// 图书信息资源
						BookInfo mBookInfo = (BookInfo) mBookInfoHomeItemResp.bookInfoData;
						bookId=mBookInfo.bookId;
						author=mBookInfo.bookAuthor;
						bookName=mBookInfo.bookName;
						bookDes=mBookInfo.bookDescription;
						bookCoverUrl=mBookInfo.bookCoverDownUrl;
						bookFreeStatus=mBookInfo.bookFreeStatus;
						// Status "3" clears the full-purchase flag and "2" sets it; any other
						// status keeps the previous value.
						if ("3".equalsIgnoreCase(mBookInfo.bookFreeStatus)) {
							isChapTotalBuy = false;
						} else if ("2".equalsIgnoreCase(mBookInfo.bookFreeStatus)) {
							isChapTotalBuy = true;
						}
						break;

					case 2:// --最大章节数
						maxChapter=Integer.parseInt(mBookInfoHomeItemResp.mBookCataLogInfo.catalogNum);
						break;
					default:
						break;
					}
				}
				
				// The flag set by the JsListener method chooses between opening the book and
				// offering the download.
				if(isJump2ReadPage){
					jump2Readpage();
				}else{
					showDownEnableChaptes();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 收藏该书并准备下载
	 * 
	 * @param bookFreeStatus
	 * @param maxChapterIndex
	 */
	 
	private void bookCollectRead(String bookFreeStatus,int maxChapterIndex) 
	{
		BookCollectRead mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(mContext, bookId);
		mBookCollectRead.setMaxChapterIndex(String.valueOf(maxChapterIndex));
		// Uses the same status mapping as the handler: "3" means not bought in full, "2" means
		// bought in full, anything else leaves the default.
		if ("3".equalsIgnoreCase(bookFreeStatus)) {
			mBookCollectRead.setChapTotalBuy(false);
		} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
			mBookCollectRead.setChapTotalBuy(true);
		}
		String chapId = "1";
		mBookCollectRead.setChapId(chapId);
 		String phonenumber = "";
		String type = "1";
		// The shelf entry always starts from chapter "1" with type "1" and the first configured
		// download type.
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		phonenumber =StorageUtils.getUserLoginInfo(mContext,"user_phoneNumber")==null? "":StorageUtils.getUserLoginInfo(mContext,"user_phoneNumber");
		// A book already on the shelf only gets a toast. The download that the dialog starts next
		// still runs.
		if (mBookCollectRead.isBookShelfItemEx()) {
			Toast.makeText(mContext, "已经收藏", Toast.LENGTH_LONG).show();
		} else {
			mBookCollectRead.mkBookdir();
			mBookCollectRead.preDownLoad(phonenumber, bookId, chapId, type, downloadtype);
		}
	}
 
}
