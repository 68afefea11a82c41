/*
 * Shows a book one chapter at a time. Each chapter is a file named by its 1-based index in the
 * book's folder, and BookPageFactory lays it out onto two screen-sized bitmaps that MySwitchFrame
 * animates between. Setup runs in a fixed order: getPassData (bookId, readerRecord),
 * getSettingInfo, initViews (w, h, views), then initDatas, which ends in initLoadChapter creating
 * the factory and bitmaps. readerRecord's chapter index is the shared cursor that page turns, the
 * seek bar, the catalogue and bookmarks all move. A missing chapter shows the online panel, drives
 * charge and pay requests, and starts a download service whose broadcasts redraw the page.
 */
package com.renroro.app.reader.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.mm.IAPHandler;
import com.renroro.app.reader.mm.IAPListener;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.MetaDataUtil;
import com.renroro.app.reader.utils.PreferencesUtils;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import brirozo.app.kdbook.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import android.app.Dialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.utils.Toaster;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ViewSwitcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.net.RequestManager;
import android.net.Uri;
import com.renroro.app.reader.utils.CyptoStringUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.DownButtonState;
import java.text.DecimalFormat;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.model.bean.RecomandBookData;
import com.tendcloud.tenddata.TCAgent;
import android.widget.Toast;
import java.util.HashMap;
import java.util.Map;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import android.app.ProgressDialog;
import android.os.Message;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.CompressUtil;

/**
 * 阅读界面
 * isChapterFirstPage当前是否显示章节的第一页  isChapterLastPage当前是否显示章节的最后一页 因为临近章节的加载也要以屏幕翻转动画为前提,所以该属性由翻页的时候负责赋值
 * Reading screen that renders chapter text into one bitmap and hands it to a page-switch frame;
 * the night, font, background and brightness buttons in its popup windows are wired to the public
 * methods here by their View argument.
 * 翻页的Activity
 */
public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener,
		ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler, OnPurchaseListener {

	String TAG = TurnPageActivity.class.getSimpleName();
	
	/**
	 * Set in getPassData from the intent extra or from the decoded link. For a local file, the
	 * worker thread in initDatas replaces it with the MD5 of the file path. It names the chapter
	 * folder, the download file names and every request URL.
	 */
	private String bookId ;
	/**
	 * initLoadChapter sets this to true when the saved chapter is missing. The next getChapters
	 * call then asks only for the current and next chapter through getFirstDownChapId and clears
	 * the flag, so later calls use the wider getFreeDownChapId window.
	 */
	boolean isFirstDown; //第一次下载
	/**
	 * getPreBitmap and getNextBitmap read these flags to decide whether a swipe stays inside the
	 * chapter or crosses into the neighbouring one. Both are true whenever the current chapter
	 * file is absent, so a swipe in either direction changes chapter.
	 */
	public boolean isChapterFirstPage;
	public boolean isChapterLastPage;
	/**
	 * Created in initLoadChapter. For a local file that runs only after the worker thread posts
	 * message 1, and every method that lays out or draws pages needs the factory to exist.
	 */
	private BookPageFactory mPagefactory;
	MySwitchFrame mySwithcFrame;
	/**
	 * The three buttons on the rlOnlineButton panel. The code shows one of them at a time:
	 * btnLoading while a request or download runs, btnGetChapter after a failure, and btnBuy when
	 * the chapter has to be paid for.
	 */
	private Button btnBuy,btnLoading;
	private Button btnGetChapter;
	PocketreadingApplication application ;
	
	private ReadSetting readSetting;
	
	/**
	 * Background index stored as "bg". Values 0 to 3 are set by bgStyle1 to bgStyle4 and pick a
	 * colour or a sampled background bitmap; initLoadChapter also handles 4.
	 */
	private int bg;
	/**
	 * Absolute path of the file passed in an ACTION_VIEW intent; its MD5 becomes bookId.
	 */
	private String loaclFilePath ;
	private boolean isLocalBook;
	/**
	 * Reading position for bookId, as loaded from the DAO. Its chapter index is 1-based:
	 * getChapterName reads catalogueList at index - 1, and getPreBitmap stops when the index would
	 * reach 0.
	 */
	public ReaderRecord readerRecord;
	
	//屏幕大小
	static int w;
	/**
	 * Display size in pixels, read in initViews. Portrait pages use (w, h) and landscape pages
	 * swap them to (h, w). The fields are static, so every instance shares the values written
	 * last.
	 */
	static int h;
	/**
	 * Status bar height, read in initWindow and passed to the menu popup in initLoadChapter.
	 */
	int topBarHeight;
	
	/**
	 * System screen-off timeout found at start, or 180000 ms if the setting is absent. The reader
	 * writes its own timeout, and onPause and exitActivity write this value back.
	 */
	private int userScreenOffTimeOut;
	
	/**
	 * getPreBitmap and every redraw draw into the current page bitmap; getNextBitmap draws the
	 * following page into the next one. initLoadChapter and screenHorV create both in RGB_565 at
	 * the oriented screen size, together with the canvases bound to them.
	 */
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;
	
	//微信
	private IWXAPI api;
	private String weiChatAppID;
	
	
	/**
	 * The page view. After each redraw its background is set to mCurPageBitmap; while the online
	 * panel is shown it gets the background colour or bitmap instead.
	 */
	private LinearLayout llPageText;
	private RelativeLayout rlOnlineButton;
	private TextView tvInfo,tvAuthor,tvBookName;

	/**
	 * Orientation stored as "horl": 0 is portrait and 1 is landscape. screenHorV flips it.
	 */
	private int horl;

	/**
	 * Font setting, "-1" by default. Any other value is turned into a file name under
	 * StorageUtils.FONT_ROOT by getFileNameFromUrl, and that file is loaded as the typeface when
	 * it exists.
	 */
	private String fontTypeId;

	/**
	 * Page-turn mode from the "pageTurnModel" preference, 2 by default. The code uses
	 * MySwitchFrame's getViewGroup for 1, getSimpleViewGroup for 2 and getNothingViewGroup for 4;
	 * mode 3 gets no view-group calls of its own here.
	 */
	private int pageTurnModel;
	/**
	 * Passed to mySwithcFrame.setAny2Right. When it is set, the volume-up key turns it off around
	 * its synthetic tap.
	 */
	private boolean touchPageDown;
	
	/**
	 * Catalogue parsed from bookinfoall.txt; entry i holds chapter i + 1. getChapterList replaces
	 * the list, also from the background thread started in initDatas.
	 */
	List<BookDir> catalogueList;
	/**
	 * Download URL template with nine positional arguments: bookId, type, downloadtype, user_key,
	 * chapId, mobilenumber, userId, cver, gpid. chapId is an underscore list such as "4_5_6" or a
	 * range such as "12-21". Type "2" is used for whole-book purchases and "3" otherwise.
	 */
	String downloadfee = "http://books.example/android/book/downloadfeenew.jsp?bookId=%1$s&type=%2$s&downloadtype=%3$s&user_key=%4$s&chapId=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";
	/**
	 * Origin tag from the "src" intent extra. When it is not empty, initDatas sends the bookshelf
	 * log request.
	 */
	String src ;
	// Message 1 comes from the worker thread of initDatas once a local file has been read.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.getInstance().dismissLoadingDialog();
			// initLoadChapter runs here because this Handler is bound to the main thread, and it
			// creates popup windows, bitmaps and view state. The worker thread only reads the file
			// and the record.
			initLoadChapter();
		}
	};
	/**
	 * Set from the auto-buy choice when a chapter is paid for, and from the server's auto_buy flag
	 * in getChaptersCharge. While it is true, openBook buys the following chapter in the
	 * background as soon as a chapter opens.
	 */
	boolean isAutoBuyNextChapter;
	// Hears the download service. Only this book's chapter archives count: the whole-book
	// download updates its dialog, and a page waiting for its chapter is drawn once the chapter
	// is on disk (unpacked by the service before it reports type 1), or offers the buy button
	// when the archive did not hold it. Prefetches ("pre") only fill the disk.
	private BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service reports with the file name given to startDown, so the prefix bookId +
			// "chapter_down" selects this book's chapter downloads and ignores every other
			// broadcast.
			String fileName = intent.getStringExtra("fileName");
			if (fileName == null || !fileName.startsWith(bookId + "chapter_down")) {
				return;
			}
			int type = intent.getIntExtra("type", -1);
			// "---FreeDown" is the suffix written by the start button of the showDialog dialog, so
			// only that whole-book download feeds the dialog.
			boolean isFreeDown = fileName.endsWith("---FreeDown");
			boolean isDialogDown = isFreeDown && alertDialog != null && alertDialog.isShowing();
			if (type == 0) {
				if (isDialogDown) {
					// Type 0 is a progress report. process_progress arrives as a string and is
					// parsed here, so a non-numeric value throws.
					pbDialogDown.setProgress(Integer.parseInt(intent.getStringExtra("process_progress")));
				}
				return;
			}
			if (isDialogDown) {
				// Type 1 means the download finished and any other type means it failed.
				// updateDialog switches the dialog to its final text state.
				updateDialog(true, type == 1 ? "下载完成" : "下载失败");
			}
			if (fileName.endsWith("pre") || rlOnlineButton.getVisibility() != View.VISIBLE || mySwithcFrame.isBookCover()) {
				return;
			}
			// getChapters turned touch off; it is turned on again whatever the outcome.
			openTouchEvent();
			if (checkChapterExits(readerRecord.getChapterIndex())) {
				openBook(readerRecord.getChapterIndex(), false, true, 0);
				try {
					// openBook was asked for the first page, and nextPage lays that page out
					// before it is drawn.
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				cpuChapterFirstOrLast();
				mPagefactory.onDraw(mCurPageCanvas);
				llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
				refreshSwitchFrame(false);
			} else if (type == 1) {
				btnBuy.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);
				btnLoading.setVisibility(View.INVISIBLE);
			} else {
				// A failed download, meaning any type other than 1, leaves the retry button.
				btnGetChapter.setVisibility(View.VISIBLE);
				btnLoading.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		application = (PocketreadingApplication) getApplication();
		
		// initWindow must run before setContentView, because requestWindowFeature has to be called
		// before any content is set.
		initWindow();
		
		setContentView(R.layout.readpage_main_activity);
		
		// getPassData sets bookId and readerRecord, which initDatas and every later step rely on.
		getPassData();

		
		getSettingInfo();
		
		
		// initViews reads the screen size and binds the views that initDatas and initLoadChapter
		// draw into.
		initViews();
		initDatas();
		
		
		Button btnGetChapter = (Button) findViewById(R.id.btnGetChapter);
		btnGetChapter.setOnClickListener(this);
		initWeichat();
		initRechargeDialog();
		isLogin();
		// Checks quietly whether the book accepts rewards; the answer sets isReward and the menu
		// label.
		checkIsReward(false);
		// Checks whether the book is on promotion; the answer moves downButtonState from UNKNOWN
		// to ENABLE or UNENABLE.
		checkBookIsPromotion();
		
		// The purchase SDK is only set up for books that CommonUtil marks as special; a local
		// file, whose record its worker thread is still making, is none.
		if(!isLocalBook && CommonUtil.getInstance().isSpecialBook(readerRecord.getBookName(), readerRecord.getAuthor())){
			initMMPay(this);
		}
	}
	
	private IAPListener listener;
	private String userId;
	boolean isUserAutoLight;
	int userLight;
	private String userKey;
	private Purchase purchase;
	private Context context;

	/**
	 * Returns null unless initMMPay has run, and onCreate runs it only for books that CommonUtil
	 * marks as special.
	 */
	public Purchase getPurchase() {
		return purchase;
	}
	/**
	 * 此初始化mm pay 实例
	 */
	public void initMMPay(Context context) {
		// The listener is given an IAPHandler and this activity. purchase.init must have been
		// called with it before showMmPayOrder places an order.
		this.context = context;
		IAPHandler iapHandler = new IAPHandler();
		listener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		purchase.init(context, listener);

	}
	/**
	 * Reruns the setup chain for a new book on the same instance. setIntent comes first so
	 * getPassData reads the new intent. The window flags, the reward and promotion checks and the
	 * purchase setup from onCreate are not repeated.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.e("reader", "reader--------onNewIntent()");
		super.onNewIntent(intent);
		setIntent(intent);	
		getPassData();
		getSettingInfo();
		initViews();
		initDatas();
		
		Button btnGetChapter = (Button) findViewById(R.id.btnGetChapter);
		btnGetChapter.setOnClickListener(this);
		initWeichat();
		initRechargeDialog();
		isLogin();
	}
	@Override
	protected void onPause() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped and the exception dropped.
		try {
  		  unregisterReceiver(downReceiver);
  	  } catch (Exception e) {
  	  }
		// The system timeout is put back while the reader is not in front; onResume writes the
		// reader's own value again.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,  userScreenOffTimeOut);
		// exitActivity saves the position and progress to the database on every pause, not only
		// when the activity finishes.
		exitActivity();
		super.onPause();
	}
	
	Boolean isLogin;
	/**
	 * Login is judged only by whether a stored user_id is present; recharge reads the result.
	 */
	private void isLogin() {
		String temp_userid = StorageUtils.getUserLoginInfo(this,"user_id");
		if(!TextUtils.isEmpty(temp_userid)){
			isLogin = true ;
			}else{
			isLogin = false ;
		}
	}
	private void initWeichat() {
		weiChatAppID = MetaDataUtil.getInstance().getWeiChatAppID(this);
		// Creates the SDK API object from the app id kept in the manifest meta-data; send2Weichat
		// and send2WeixinFriend use it.
		api = WXAPIFactory.createWXAPI(this, weiChatAppID, false);
		
	}

	private void initWindow() {
		topBarHeight = (int) getStatusBarHeight(this);
		
        // The no-title and fullscreen settings are applied here, before onCreate calls
        // setContentView. FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen
        // decorations.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
   	     params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
   	     getWindow().setAttributes(params);
   	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
   	   // Saved so onPause and exitActivity can restore it; 180000 ms is the fallback when the
   	   // setting is missing.
   	   userScreenOffTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 180000);
	}
	
	private void initDatas() {
		// Login values are read here and again in onResume, so a login made in another activity is
		// picked up.
		userId = StorageUtils.getUserLoginInfo(this,"user_id");
		userKey = StorageUtils.getUserLoginInfo(this,"user_key");
		catalogueList = new ArrayList<BookDir>();
			// The catalogue is read off the main thread. Until it is loaded, getChapterName falls
			// back to the "第N章" form.
			new Thread(){
				public void run() {
					getChapterList();
				};
			}.start();
		// isLocalBook is tested first because, for a local file, readerRecord is loaded only later
		// by the worker thread below.
		if (!(isLocalBook||readerRecord.isLocal())) {
			// The cover is fetched only for online books that have no cover JPEG on disk yet.
			if (!new File(StorageUtils.BOOKSHELF_FILE_ROOT + "/" + readerRecord.getBookId() + ".jpg").exists()) {
				startDownCover(readerRecord.getBookCoverUrl(),readerRecord.getBookId());
			}
		}
		if(isLocalBook){
			CommonUtil.getInstance().showLoadingDialog("正在加载...", this, null);
			new Thread(){
				public void run(){
					// This runs on the worker thread. The file is processed, bookId becomes the
					// MD5 of the path, and that record is queried before message 1 hands control
					// back to the main thread.
					FileUtils.readFileByLines(PocketreadingApplication.mApp,loaclFilePath);
					bookId = Md5Util.getMD5Str(loaclFilePath);
					getReaderRecord(bookId);
					handler.sendEmptyMessage(1);
				}
			}.start();
		}else{
			initLoadChapter();
		}
		// The log request is sent only for launches that carry a src tag.
		if (!TextUtils.isEmpty(src)) {
			sendRecordBookShelfLog();
		}
	}
	private void startDownCover(final String coverUrl, final String bookId) {
		// Fetches and decodes the cover, then saves it as a JPEG at quality 80 under
		// BOOKSHELF_FILE_ROOT as bookId + ".jpg". Errors are only printed, and the outer catch
		// also takes the null bitmap from a stream that does not decode.
		new Thread() {
			@Override
			public void run() {
				try {
					try {
						URL url;
						url = new URL(coverUrl);
						InputStream is = url.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						File dirFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT);
						if (!dirFile.exists()) {
							// mkdir creates only the last folder of the path, so the parent
							// folders must already exist.
							dirFile.mkdir();
						}
						File myCaptureFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT + bookId + ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						is.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void initLoadChapter() {
		// The factory is built with the raw w and h; setWidthAndHeight below gives it the oriented
		// size.
		mPagefactory = new BookPageFactory(this, w, h);
		ReadPopWindowNew.getInstance().createPopWindow(this,topBarHeight);
		ReadPopWindowJump.getInstance().createPopWindow(this);
		ReadPopWindowFontAndBg.getInstance().createPopWindow(this);
		
		mySwithcFrame.setBookNameAuthor(readerRecord.getBookName(),readerRecord.getAuthor());
		// A third of the system touch slop, so shorter drags already count as moves in the frame.
		mySwithcFrame.setSlop(ViewConfiguration.get(this).getScaledTouchSlop()/3);
		mySwithcFrame.setActivity(this);
		mySwithcFrame.setPageType(readSetting.getPageTurnMode());
		mySwithcFrame.setAny2Right(touchPageDown);
		
		if(readSetting.isScreenPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mySwithcFrame.setScreenWH(w, h);
			mPagefactory.setWidthAndHeight(w, h);
			
			// RGB_565 uses 2 bytes per pixel. On a 1080 x 1920 screen each bitmap takes 1080 *
			// 1920 * 2 = 4,147,200 bytes, about 4 MB, so the two pages need about 8 MB.
			mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Landscape swaps the sizes, so a 1080 x 1920 display gives 1920 x 1080 pages.
			mySwithcFrame.setScreenWH(h, w);
			mPagefactory.setWidthAndHeight(h, w);
			
			mCurPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
		}
		
		// The user's auto-brightness state and level are captured before the reader changes them.
		// recharge, bottomCatalog, readPageSetting and exitActivity restart auto mode, and
		// lightSys puts userLight back.
		isUserAutoLight = LightnessUtil.isAutoBrightness(this);
		userLight = LightnessUtil.GetLightness(this);
		
		// When the reader uses its own brightness, auto mode is stopped first so the system does
		// not keep changing the level.
		if(!readSetting.isSysbrightNess()){
			if(isUserAutoLight){
				LightnessUtil.stopAutoBrightness(this);
			}
			LightnessUtil.SetLightness(this,readSetting.getBrightness());
		}
		// screenOffType counts minutes, so the default 5 becomes 5 * 60 * 1000 = 300000 ms. A
		// value of 0 leaves the system timeout untouched.
		if(readSetting.getScreenOffType() != 0){
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, readSetting.getScreenOffType()*60*1000);
		}
		mPagefactory.setFontTypeId(readSetting.getFontTypeId());
		mPagefactory.setFontSize(readSetting.getTextSize());
		mPagefactory.setBgStyle(readSetting.getBg());
		mPagefactory.setNightMode(readSetting.isNight());
		// With the chapter on disk, it is opened at the saved offset, laid out and drawn, and the
		// online panel is hidden. Otherwise the panel is shown and the chapter is requested.
		if(checkChapterExits(readerRecord.getChapterIndex())){
			rlOnlineButton.setVisibility(View.INVISIBLE);
			openBook(readerRecord.getChapterIndex(),false,false,readerRecord.getProgress());
			try {
				mPagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The flags are only set to true here; on a fresh instance they start false.
			if (mPagefactory.isfirstPage()) { 
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			if (mCurPageBitmap != null) {
				if(mCurPageBitmap.isRecycled()){
				mCurPageBitmap.recycle();
				}
			}
			// false hides the online panel and makes the frame redraw from the page bitmap.
			refreshSwitchFrame(false);
			// Opening straight into the text drops the cover layer of whichever view group the
			// mode uses; mode 3 has none handled here.
			if(pageTurnModel == 1 && mySwithcFrame.getViewGroup().isShowCover){
				mySwithcFrame.getViewGroup().isShowCover = false ;
				mySwithcFrame.getViewGroup().hideBookCover();
			}else if(pageTurnModel == 2 && mySwithcFrame.getSimpleViewGroup().isShowCover){
				mySwithcFrame.getSimpleViewGroup().isShowCover = false ;
				mySwithcFrame.getSimpleViewGroup().hideBookCover();
			}else if(pageTurnModel == 4 && mySwithcFrame.getNothingViewGroup().isShowCover){
				mySwithcFrame.getNothingViewGroup().isShowCover = false ;
				mySwithcFrame.getNothingViewGroup().hideBookCover();
			}
		}else{
			rlOnlineButton.setVisibility(View.VISIBLE);
			btnBuy.setVisibility(View.INVISIBLE);
			btnLoading.setVisibility(View.VISIBLE);
			btnGetChapter.setVisibility(View.INVISIBLE);
			tvInfo.setText(getChapterName(readerRecord.getChapterIndex()));
			
			// This local shadows the bg field with the stored setting. Index 2 uses a bitmap
			// sampled to the oriented size; the other indices use a colour.
			int bg = readSetting.getBg();
			if(bg == 0){
				llPageText.setBackgroundColor(getResources().getColor(R.color.first_read_bg));
			}else if(bg == 1){
				llPageText.setBackgroundColor(getResources().getColor(R.color.second_read_bg));
			}else if(bg == 2){
				Bitmap bg_bitmap = null ;
				if(horl == 0){
					bg_bitmap = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg4, w, h);
				}else{
					bg_bitmap = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg4, h, w);
				}
				llPageText.setBackgroundDrawable(new BitmapDrawable(bg_bitmap));
			}else if(bg == 3){
				llPageText.setBackgroundColor(getResources().getColor(R.color.fourth_read_bg));
			}else if(bg == 4){
				llPageText.setBackgroundColor(getResources().getColor(R.color.last_read_bg));
			}
			File fontFile = new File(StorageUtils.FONT_ROOT + StorageUtils.getFileNameFromUrl(fontTypeId));
			Typeface mTypeface = null;
			// "-1" selects the default font. A missing file, or a failure in createFromFile,
			// leaves mTypeface null, and setTypeface(null) then gives the default face.
			if (!"-1".equals(fontTypeId) && fontFile.exists() && fontFile.isFile()) {
				try {
					mTypeface = Typeface.createFromFile(StorageUtils.FONT_ROOT +StorageUtils.getFileNameFromUrl(fontTypeId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			tvInfo.setTypeface(mTypeface);
			tvBookName.setTypeface(mTypeface);
			tvAuthor.setTypeface(mTypeface);
			btnBuy.setTypeface(mTypeface);
			btnGetChapter.setTypeface(mTypeface);
			btnLoading.setTypeface(mTypeface);
			rlOnlineButton.setVisibility(View.VISIBLE);
			// With both flags set, a swipe in either direction tries to change chapter while the
			// online panel is shown.
			isChapterLastPage = true;
			isChapterFirstPage = true;
			// Makes the getChapters call below ask only for the current and next chapter.
			isFirstDown = true ;
		/***************获取小说章节****************/
			getChapters(readerRecord.getChapterIndex());
		}
	}

	private void openBook(int  chapterIndex , boolean readLastPage,boolean readFirstPage,int progress){
		// Opens the chapter file and positions the factory. readFirstPage wins over readLastPage,
		// and progress is used only when neither is set. Bookmarks are looked up for
		// readerRecord's chapter, so every caller moves readerRecord to chapterIndex first.
		mPagefactory.openbook(getChapterFilePath(chapterIndex));
		mPagefactory.setMarkList(getMarkList(bookId, readerRecord.getChapterIndex()));
		if(readFirstPage){
			mPagefactory.setFirstPage();
		}else if(readLastPage){
			mPagefactory.setLastPage();
		}else{
			mPagefactory.setBeginPos(progress);
		}
		mPagefactory.clearLines();
		mPagefactory.setFileName(getChapterName(chapterIndex));
		mPagefactory.setCurChapterIndex(chapterIndex);
		mPagefactory.setMaxChapterIndex(readerRecord.getMaxChapterIndex());
		
		// Appends the chapter, and the time it was opened, to two underscore-joined preference
		// strings. Opening chapter 3 and then chapter 4 leaves "3_4" and two matching millisecond
		// values.
		if(TextUtils.isEmpty(PreferencesUtils.getString(application,"readReacordChapters"))){
			PreferencesUtils.putString(application,"readReacordChapters",String.valueOf(chapterIndex));
		}else{
			PreferencesUtils.putString(application,"readReacordChapters",PreferencesUtils.getString(application,"readReacordChapters")+"_"+String.valueOf(chapterIndex));
		}
		
		if(TextUtils.isEmpty(PreferencesUtils.getString(application,"readReacordChapterTimes"))){
			PreferencesUtils.putString(application,"readReacordChapterTimes",String.valueOf(System.currentTimeMillis()));
		}else{
			PreferencesUtils.putString(application,"readReacordChapterTimes",PreferencesUtils.getString(application,"readReacordChapterTimes")+"_"+String.valueOf(System.currentTimeMillis()));
		}
		
		/*自动购买下一章*/
		if(isAutoBuyNextChapter && chapterIndex < readerRecord.getMaxChapterIndex()){
			// Reached only while auto-buy is on and this is not the last chapter. At chapter 7 of
			// 10 with chapter 8 not on disk, chapter 8 is bought.
			if(!checkChapterExits(chapterIndex + 1)){
					LogUtil.e(TAG, "自动购买下一章");
					preAutoBuyNextChapter(chapterIndex + 1);
				}else{
					LogUtil.e(TAG, "自动购买下一章，下一章已经下载了");
				}
		}else{
			LogUtil.e(TAG, "用户没有勾选自动购买");
		}
	}

	/**
	 * Goes through autoPayNextChapters, which shows nothing and only starts a download when the
	 * payment succeeds.
	 */
	private void preAutoBuyNextChapter(int ChapterId) {
		autoPayNextChapters(String.valueOf(ChapterId));
	}

	/**
	 * Draws the view group's first child, with the online panel shown and a fixed title and
	 * background, into mNextPageBitmap and hands it to the view group. Only getViewGroup, the
	 * mode-1 group, is used.
	 */
	public void setNextBitmap() {
		rlOnlineButton.setVisibility(View.VISIBLE);
		tvInfo.setText("第二章");
		llPageText.setBackgroundDrawable(getResources().getDrawable(R.drawable.reading_bg2));
		mySwithcFrame.getViewGroup().getChildAt(0).draw(mNextPageCanvas);
		mySwithcFrame.getViewGroup().setNextBitmap(mNextPageBitmap);
		rlOnlineButton.setVisibility(View.INVISIBLE);
	}
	
	/** 获取章节信息 */
	private void getChapters(final int chapId) {
		
		// Touch stays off until the download broadcast or a request callback calls openTouchEvent.
		closeTouchEvent();
		
		
		String firstDownChapId ;
		if(isFirstDown){
			// The chapters are chosen around readerRecord's current chapter.
			firstDownChapId  = getFirstDownChapId(readerRecord.getChapterIndex());
		}else{
			firstDownChapId  = getFreeDownChapId(readerRecord.getChapterIndex());
		}
		// Cleared so that only the first request after opening uses the narrow two-chapter list.
		isFirstDown = false ;
		// Type "3" and downloadtype "1", as in the other chapter downloads.
		String url = String.format(downloadfee, bookId, "3", "1", userKey,firstDownChapId,userId,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this), CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		Log.e("BookInfoActivity", "downURL--TurnPageActivity");
			// The download file name encodes the chapters. bookId "123", userId "u1" and chapters
			// "4_5" give "123chapter_downu1_userId---4_5", which passes the receiver's prefix
			// test.
			startDown(url, StorageUtils.ONLINE_FILE_ROOT, bookId+"chapter_down"+userId+"_userId"+"---"+firstDownChapId);
	}

	/**
	 * Charge query template with nine arguments: user_key, bookId, chapId, type, downloadtype,
	 * mobilenumber, userId, cver, gpid.
	 */
	String bookchargeUrl = "http://books.example/android/charge/bookcharge.jsp?user_key=%1$s&bookId=%2$s&chapId=%3$s&type=%4$s&downloadtype=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";
	/**
	 * Payment template with ten arguments: user_key, mobilenumber, bookId, chapId, autoBuy ("1" or
	 * "0"), downloadtype, cc, userId, cver, gpid.
	 */
	String payBook = "http://books.example/android/charge/vippay.jsp?user_key=%1$s&mobilenumber=%2$s&bookId=%3$s&chapId=%4$s&autoBuy=%5$s&downloadtype=%6$s&cc=%7$s&userId=%8$s&cver=%9$s&gpid=%10$s";
	DaoColumn readRecordDaoColumn;
	/**
	 * Cached charge answers: mBookchargeInfo holds the single-chapter or whole-book answer, and
	 * the others hold the 10, 40 and 100 chapter offers. Clicking an offer reuses its cache
	 * instead of asking again. The caches are cleared when a new single order arrives or a payment
	 * succeeds.
	 */
	BookchargeInfo mBookchargeInfo;
	BookchargeInfo m10BookchargeInfo;
	BookchargeInfo m40BookchargeInfo;
	BookchargeInfo m100BookchargeInfo;
	private Dialog rechargeDialog;
	/**
	 * "1" or "0" from the auto-buy check box in the order dialog; null until the box is toggled.
	 */
	String isAutoBuy;
	/**
	 * The chapter count last picked in the order dialog (10, 40 or 100), used by confimBranch.
	 */
	int branchDown;

	/**
	 * Asks the price of downCount chapters starting at the current one; at chapter 12 with 10
	 * chapters, chapId is "12-21". For isNeedBuy, "-1" opens recharge and "2" caches and shows the
	 * offer. "1" pays at once when the server's auto_buy is on, otherwise it shows the single
	 * order. "3" shows the whole-book order, and "4" offers to download a book already bought.
	 */
	private void getBranchChaptersCharge(int downCount) {
		LogUtil.e(TAG, "getBranchChaptersCharge");
		closeTouchEvent();
		String start = readerRecord.getChapterIndex() + "";
		String end = readerRecord.getChapterIndex() + downCount - 1 + "";
		String chapId = start + "-" + end;
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");

		String chargeUrl = String.format(bookchargeUrl, userKey, bookId, chapId, "3", "1", userId, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				if ("0000".equals(response.ret)) {
					if ("-1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "余额不足", 1000);
						if (rechargeDialog != null && !rechargeDialog.isShowing()) {
							rechargeDialog.show();
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						// Caches the answer under its count, so selecting that offer again skips
						// the request.
						if (downCount == 10) {
							m10BookchargeInfo = response;
						} else if (downCount == 40) {
							m40BookchargeInfo = response;
						} else if (downCount == 100) {
							m100BookchargeInfo = response;
						}

						updateOrderInfo(response, downCount);

						showBuyDialog();
					} else if ("1".equals(response.getIsNeedBuy())) {
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
							rlOnlineButton.setVisibility(View.VISIBLE);
							btnGetChapter.setVisibility(View.INVISIBLE);
							btnBuy.setVisibility(View.INVISIBLE);
							btnLoading.setVisibility(View.VISIBLE);
							// Pays for branchDown chapters, the count the user picked. That equals
							// downCount when this request came from a count button.
							payChaptersBranch(branchDown, isAutoBuy);
						} else {
							mBookchargeInfo = null;
							m10BookchargeInfo = null;
							m40BookchargeInfo = null;
							m100BookchargeInfo = null;
							
							openTouchEvent();
							refreshSwitchFrame(true);

							mBookchargeInfo = response;
							updateOrderInfo(response, -1);
							showBuyDialog();
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;

						openTouchEvent();
						// The online panel stays only when the current chapter is still missing.
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						mBookchargeInfo = response;
						updateOrderInfo(response, 1);
						showBuyDialog();
					} else if ("4".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						showDialog(false, "该书已经购买过，是否开始下载？");
					}
				} else if ("5101".equals(response.ret)) {
					// "5101" sends the user to the login page.
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					if (response != null) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, response.ret, 1000);
						// For "5000", a chapter feedback of type "5" is also sent.
						if ("5000".equals(response.ret)) {
							feedBackChapter("5");
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				openTouchEvent();
				refreshSwitchFrame(true);
				// A failed request leaves the retry button in place of the spinner.
				btnLoading.setVisibility(View.GONE);
				btnGetChapter.setVisibility(View.VISIBLE);
			}
		});

		executeRequest(mCommonRequest);
	}

	/**
	 * Asks what the current chapter costs, or with -1 what the whole book costs. Type "2" is sent
	 * once readerRecord says the book is bought as a whole. The first step dismisses any loading
	 * dialog that readpageDown showed.
	 */
	private void getChaptersCharge(final int chapterId) {
		LogUtil.e(TAG, "getChaptersCharge");
		closeTouchEvent();
		String start = "";
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");

		if (chapterId != -1)
			start = chapterId + "";

		String chapId = start;
		String chargeUrl = String.format(bookchargeUrl, userKey, bookId, chapId, readerRecord.isChapTotalBuy() ? "2" : "3", "1", userId, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				CommonUtil.getInstance().dismissLoadingDialog();
				if (response != null && "0000".equals(response.ret)) {
					// "0" means nothing is left to pay. The user is offered a download of the
					// chapters still missing, or told that all of them are on disk.
					if ("0".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						String title = getUnDownChapters();
						if (TextUtils.isEmpty(title)) {
							Toaster.showToast(application, "全部章节已经下载", 1000);
						} else {
							showDialog(false, "是否开始下载该整本书？");
						}
					} else if ("-1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "余额不足", 1000);
						if (rechargeDialog != null && !rechargeDialog.isShowing()) {
							rechargeDialog.show();
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
					} else if ("1".equals(response.getIsNeedBuy())) {
						LogUtil.e("sss", "updateReadRecord(false)");
						
						// "1" means chapters are sold one by one, so the whole-book flag is
						// cleared in the database and in readerRecord.
						updateReadRecord(false);
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
							String chapId = readerRecord.getChapterIndex() + "";
							// With the server's auto_buy on, the current chapter is paid at once
							// and auto-buy of the next chapter is switched on.
							payChapters(chapId, "1");
							isAutoBuyNextChapter = true;
						} else {
							isAutoBuyNextChapter = false;
							mBookchargeInfo = null;
							m10BookchargeInfo = null;
							m40BookchargeInfo = null;
							m100BookchargeInfo = null;

							openTouchEvent();
							refreshSwitchFrame(true);

							mBookchargeInfo = response;
							updateOrderInfo(response, 1);
							showBuyDialog();
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						LogUtil.e("sss", "updateReadRecord(true)");
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;
						
						// "3" means the book is sold whole. This flag makes later charge, pay and
						// download URLs use type "2" with an empty chapId, and makes
						// updateOrderInfo show the whole-book layout.
						updateReadRecord(true);
						
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						mBookchargeInfo = response;
						updateOrderInfo(response, -1);
						showBuyDialog();
					} else if ("4".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						showDialog(false, "该书已经购买过，是否开始下载？");
					}
				} else if ("5101".equals(response.ret)) {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					if (response != null) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, response.ret, 1000);
						if ("5000".equals(response.ret)) {
							feedBackChapter("5");
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				openTouchEvent();
				refreshSwitchFrame(true);
				btnLoading.setVisibility(View.GONE);
				btnGetChapter.setVisibility(View.VISIBLE);
			}
		});

		executeRequest(mCommonRequest);
	}

	/**
	 * Writes the whole-book flag to the stored record and to the in-memory one. The DAO is
	 * reopened if an earlier call closed it, and it is closed again afterwards.
	 */
	protected void updateReadRecord(boolean totalBuy) {
		if (!readRecordDaoColumn.isOpen()) {
			getDao();
		}
		ReaderRecord readrecord = readRecordDaoColumn.queryReaderRecord(bookId);
		readrecord.setChapTotalBuy(totalBuy);
		readRecordDaoColumn.updateReaderRecord(readrecord);
		readRecordDaoColumn.close();
		readerRecord.setChapTotalBuy(totalBuy);
	}

	/**
	 * Pays for chapId, or for the whole book when readerRecord says so, with chapId then sent
	 * empty. On success the paid chapters are downloaded and the receiver draws the page. On a
	 * short balance with auto-buy, a multi-chapter chapId is retried with its first chapter only,
	 * so "8_9_10" becomes "8". Otherwise the recharge dialog opens.
	 */
	private void payChapters(final String chapId, final String isAutoBuy) {
		LogUtil.e(TAG, "payChapters");
		closeTouchEvent();
		// The auto-buy choice for this payment also decides whether openBook buys ahead later.
		if ("1".equals(isAutoBuy)) {
			isAutoBuyNextChapter = true;
		} else {
			isAutoBuyNextChapter = false;
		}
		String cc = "";
		if (!TextUtils.isEmpty(PocketreadingApplication.cc))
			cc = PocketreadingApplication.cc;
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");
		String chargeUrl = String.format(payBook, userKey, userId, bookId, readerRecord.isChapTotalBuy() ? "" : chapId, isAutoBuy,
				"1", cc, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				if ("0000".equals(response.ret)) {
					if ("0".equals(response.getIsNeedBuy())) {
						// 调下载接口
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;

						// Uses the same whole-book switch as the payment: type "2" with no chapId,
						// or type "3" with the paid chapters.
						String url = String.format(downloadfee, bookId,
								readerRecord.isChapTotalBuy() ? "2" : "3",
								"1", userKey, readerRecord.isChapTotalBuy() ? "" : chapId, userId, StorageUtils.getUserLoginInfo(TurnPageActivity.this, "user_id"),
								CommonUtil.getCverInfo(TurnPageActivity.this), CommonUtil.getMetaValue(TurnPageActivity.this, "KONGAD_APPKEY"));
						Log.e("BookInfoActivity", "downURL--TurnPageActivity");
						startDown(url, StorageUtils.ONLINE_FILE_ROOT, bookId + "chapter_down" + userId + "_userId---" + chapId);
					} else if ("-1".equals(response.getIsNeedBuy())) {
						// 余额不足
						openTouchEvent();
						refreshSwitchFrame(true);

						// 自动购买时改为只购买 "_" 前的章节重试
						if ("1".equals(isAutoBuy) && chapId.indexOf("_") != -1) {
							String cid = chapId.substring(0, chapId.indexOf("_"));
							payChapters(cid, "1");
						} else {
							if (rechargeDialog != null && !rechargeDialog.isShowing()) {
								rechargeDialog.show();
							}
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
					} else if ("1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "整本购买", 1000);
					}

				} else if ("5101".equals(response.ret)) {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.ret, 1000);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				refreshSwitchFrame(true);
			}
		});
		executeRequest(mCommonRequest);
	}

    TextView tvChapterCount0, tvChapterCount1, tvChapterCount2, tvChapterCount3;
	 LinearLayout auto_buy_l;
	 CheckBox  auto_buy_tv;
	 Button confim;
	 Button confimBranch;
	 
	
	/**
	 * Number of chapters getFreeDownChapId takes on each side: 15 on network type 1 and 7 on other
	 * non-zero types. While the network type is 0 the last value stays, and the initial 0 gives an
	 * empty window.
	 */
	int FreeDownCount;
    Button btnRetry;
	LinearLayout llNoBook, llAllChapter, bottom_l,
			ll_recommond_content;
    RelativeLayout rlRecommondTitle;
	ViewSwitcher viewSwitcher;
	LayoutInflater inflater;


	LinearLayout llLastPage;

    RelativeLayout rlRoot;


    /**
     * Bottom order dialog, built once in initOrderInfoDialog and filled by updateOrderInfo.
     */
    public Dialog orderInfoDialog;
	@Override
	protected void onResume() {
		// Login values are reloaded, since the user may have logged in or recharged in another
		// activity while this one was paused.
		userId = StorageUtils.getUserLoginInfo(this, "user_id");
		userKey = StorageUtils.getUserLoginInfo(this, "user_key");
		IntentFilter filter = new IntentFilter();
		// Must match the action the download service broadcasts. The receiver is registered here
		// and unregistered in onPause, so reports arrive only while the reader is in front.
		filter.addAction("com.yyxu.download.activities.DownloadListActivity");


		registerReceiver(downReceiver, filter);
		// The catalogue file is read again on every resume, this time on the main thread.
		getChapterList();

		// Reapplies the reader's screen-off timeout, which onPause replaced.
		if(readSetting.getScreenOffType()!=0){
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, readSetting.getScreenOffType()*60*1000);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Lists the missing chapters in a window around chapterIndex: up to FreeDownCount - 1 chapters
	 * before it, the chapter itself, and up to FreeDownCount - 1 after it but not past the last.
	 * On network type 1, chapter 20 of 100 with nothing on disk gives "6_7_..._34". Indexes below
	 * 1 are skipped, so chapter 3 starts at 1. An empty result means nothing is missing.
	 */
	private String getFreeDownChapId(int chapterIndex) {
		String chapId = "";

		if(application.getNetworkType() != 0){
			switch (application.getNetworkType()) {
				case 1:
					FreeDownCount = 15;
					break;
				default://其他网络
					FreeDownCount = 7;
					break;
			}
		}

		// 向前下载章节
		for (int i = FreeDownCount - 1; i >= 0; i--) {
			if (chapterIndex - i > 0) {
				if (!checkChapterExits(chapterIndex - i)) {
					chapId += "_" + (chapterIndex - i);
				}
			}
		}

		// 向后下载章节 不包括当前章节
		for (int i = 1; i < FreeDownCount; i++) {
			if (!checkChapterExits(chapterIndex + i)
					&& chapterIndex + i <= readerRecord.getMaxChapterIndex()) {
				chapId += "_" + (chapterIndex + i);
			}
		}
		// Drops the leading underscore left by the first append.
		if (chapId.length() > 1) {
			chapId = chapId.substring(1);
		}


		return chapId;
	}

	private String getAutoDownChapId(int chapterIndex) {
		String chapId = "";

		if(application.getNetworkType() != 0){
			switch (application.getNetworkType()) {
				case 1:
					FreeDownCount = 15;
					break;
				default://其他网络
					FreeDownCount = 7;
					break;
			}
		}

		chapId += "_" + (chapterIndex );
		// 向后下载章节 不包括当前章节
		for (int i = 1; i < FreeDownCount; i++) {
			if (!checkChapterExits(chapterIndex + i)
					&& chapterIndex + i <= readerRecord.getMaxChapterIndex()) {
				chapId += "_" + (chapterIndex + i);
			}
		}
		if (chapId.length() > 1) {
			chapId = chapId.substring(1);
		}

		return chapId;
	}

	/**
	 * 初次下载的章节
	 * @param chapterIndex
	 */
	private String getFirstDownChapId(int chapterIndex) {
		// Returns the current and next chapter, minus those already on disk. With chapter 5 on
		// disk and 6 missing it gives "6"; with both on disk the result is empty.
		String chapId = "";
		// 下载当前章节及下一章
		for (int i = 0; i < 2; i++) {
			if (!checkChapterExits(chapterIndex + i)) {
					chapId += "_" + (chapterIndex + i);
			}
		}
		if (chapId.length() > 1) {
			chapId = chapId.substring(1);
		}
		return chapId;
	}

	boolean isShowGuid;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time the window gains focus with the current chapter on disk, the menu opens for
		// online books as long as the "isShowGuid" preference reads true, its default.
		if (hasFocus && checkChapterExits(readerRecord.getChapterIndex())) {
			isShowGuid = readerSharedPreferences.getBoolean("isShowGuid",
					true);
			if (isShowGuid && !readerRecord.isLocal()) {
				onTapMiddleArea();
			}
		}
	}
	
	private String getChapterFilePath(int chapterIndex) {
		// Chapter files live under the local or the online root. Online book "123", chapter 7,
		// gives ONLINE_FILE_ROOT + "123/7.kz".
		return readerRecord.isLocal() ? StorageUtils.LOCAL_FILE_ROOT + bookId
				+ "/" + chapterIndex + ".kz"
				: StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + chapterIndex
						+ ".kz";
	}
	
	/**
	 * 获取章节名称
	 */
	public String getChapterName(int chapterIndex) {
		// Falls back to "第N章" when the catalogue is missing, empty or shorter than chapterIndex;
		// with 10 entries, chapter 11 gives "第11章". Indices start at 1.
		return (catalogueList == null || catalogueList.size() == 0 || (chapterIndex-1) >= catalogueList.size()) ? "第"
				+ chapterIndex + "章" : catalogueList.get(chapterIndex - 1).n;
	}

	/**
	 * Replaces catalogueList with the JSON array in bookinfoall.txt, read as UTF-8. A parse error
	 * leaves an empty list; when the file is absent the old list is only cleared.
	 */
	private void getChapterList() {
		if (catalogueList != null && catalogueList.size() > 0) {
			catalogueList.clear();
		}
		File fileTemp = new File((isLocalBook || readerRecord.isLocal() ? StorageUtils.LOCAL_FILE_ROOT
				: StorageUtils.ONLINE_FILE_ROOT) + bookId+ "/bookinfoall.txt");
		if (fileTemp.exists()) {
			String strParagraph = "";
			try {
				byte[] bs = FileUtils.getFileBytes(fileTemp);
				strParagraph = new String(bs, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			catalogueList = new ArrayList<BookDir>();
			try {
				catalogueList = new Gson().fromJson(strParagraph,
						new TypeToken<List<BookDir>>() {
						}.getType());
			} catch (Exception e) {
                e.printStackTrace();
				catalogueList = new ArrayList<BookDir>();
			}

		}
	}

	/**
	 * Throughout the class, the existence of the file is the only test of whether a chapter is
	 * downloaded.
	 */
	private boolean checkChapterExits(int chapterIndex) {
		File f = new File(getChapterFilePath(chapterIndex));
		return f.exists();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Binds the recommendation page, the reading page and the panel buttons, then builds the
		// order dialog. onCreate and onNewIntent both call this.
		inflater = LayoutInflater.from(this);
		// The display size in the orientation current at this moment; later code treats w and h as
		// the portrait sizes.
		w = getWindowManager().getDefaultDisplay().getWidth();
		h = getWindowManager().getDefaultDisplay().getHeight();
		llLastPage = (LinearLayout) findViewById(R.id.llLastPage);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);

        loadSwitcher = (ViewSwitcher) findViewById(R.id.loadSwitcher);
		tvLastPageTitle = (TextView) findViewById(R.id.tvLastPageTitle);
		ll_recommond_content = (LinearLayout) findViewById(R.id.ll_recommond_content);
		llNoBook = (LinearLayout) findViewById(R.id.llNoBook);
		rlRecommondTitle = (RelativeLayout) findViewById(R.id.rlRecommondTitle);


		findViewById(R.id.ibLastPageCatalogue).setOnClickListener(this);
		findViewById(R.id.ibLastPageBack).setOnClickListener(this);
		findViewById(R.id.btnGo2Shelf).setOnClickListener(this);
        findViewById(R.id.btnGo2Store).setOnClickListener(this);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mySwithcFrame = (MySwitchFrame) findViewById(R.id.mySwithcFrame);

        llPageText = (LinearLayout) findViewById(R.id.llPageText);
        rlOnlineButton = (RelativeLayout) findViewById(R.id.rlOnlineButton);
        tvInfo= (TextView) findViewById(R.id.tvInfo);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnLoading = (Button) findViewById(R.id.btnLoading);
        btnGetChapter = (Button) findViewById(R.id.btnGetChapter);
        btnBuy.setOnClickListener(this);
        btnGetChapter.setOnClickListener(this);
		mySwithcFrame.setSwitchFrameListener(this);
        rlRoot = (RelativeLayout)findViewById(R.id.rlRoot);

		initOrderInfoDialog();
	}

	private void initOrderInfoDialog(){
		// Builds the bottom order dialog. Cancelling it runs the close button's click, which
		// brings the buy button back on the online panel. The auto-buy box keeps isAutoBuy in
		// step.
		orderInfoDialog = new Dialog(TurnPageActivity.this, R.style.readerPopDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_info_layout, null);
		layout.findViewById(R.id.close).setOnClickListener(this);
        rlLoading = (RelativeLayout) layout.findViewById(R.id.rlLoading);
        content_l = (RelativeLayout)layout.findViewById(R.id.content_l);
		bookname_tv = (TextView) layout.findViewById(R.id.bookname_tv);
		booktype_tv = (TextView) layout.findViewById(R.id.booktype_tv);
		booknumber_tv = (TextView) layout.findViewById(R.id.booknumber_tv);
		bookprice_tv = (TextView) layout.findViewById(R.id.bookprice_tv);
		llAllChapter = (LinearLayout)layout.findViewById(R.id.llAllChapter);
		tvChapterCount0 = (TextView) layout.findViewById(R.id.tvChapterCount0);
		tvChapterCount1 = (TextView) layout.findViewById(R.id.tvChapterCount1);
		tvChapterCount2 = (TextView) layout.findViewById(R.id.tvChapterCount2);
		tvChapterCount3 = (TextView) layout.findViewById(R.id.tvChapterCount3);
		bottom_l = (LinearLayout) layout.findViewById(R.id.bottom_l);
        auto_buy_l = (LinearLayout) layout.findViewById(R.id.auto_buy_l);
        confim = (Button) layout.findViewById(R.id.confim);
        confimBranch = (Button) layout.findViewById(R.id.confimBranch);
        auto_buy_tv = (CheckBox) layout.findViewById(R.id.auto_buy_tv);
		tvChapterCount0.setOnClickListener(this);
		tvChapterCount1.setOnClickListener(this);
		tvChapterCount2.setOnClickListener(this);
		tvChapterCount3.setOnClickListener(this);

        bottom_l.setOnClickListener(this);
        confim.setOnClickListener(this);
        confimBranch.setOnClickListener(this);

        auto_buy_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isAutoBuy = "1";
                }else{
                    isAutoBuy = "0";
                }
            }
        });

		layout.setMinimumWidth(1000);
		Window w = orderInfoDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		orderInfoDialog.onWindowAttributesChanged(lp);
		orderInfoDialog.setCanceledOnTouchOutside(true);
		orderInfoDialog.setContentView(layout);
		orderInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onClick(layout.findViewById(R.id.close));
			}
		});
		orderInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				RequestManager.cancelAll(this);
			}
		});

	}

    RelativeLayout content_l;
	TextView bookname_tv, booktype_tv, booknumber_tv, bookprice_tv;
	ViewSwitcher loadSwitcher;
	TextView tvLastPageTitle;
    RelativeLayout rlLoading;
	SharedPreferences readerSharedPreferences;

    protected void startDown(String downloadService,String path,String filename) {

        // The service is given the URL, the target folder and the file name. The broadcasts that
        // come back carry the same file name, and downReceiver filters on it.
        Intent intent = new Intent("com.renroro.download.services.MyDownService.starthuanqiu");
        // A service intent has to name its package (required from Android 5 on).
        intent.setPackage(getPackageName());
        LogUtil.e("reader","fileName:"+filename);

        intent.putExtra("url", downloadService);
        intent.putExtra("path", path);
        intent.putExtra("fileName", filename);
        startService(intent);
    }

    //如果 自动购买某章  需要结束判断 是否继续自动购买
    private void autoPayNextChapters(final String chapId){
        // Pays for the next chapter in the background with auto-buy "1". Only a successful payment
        // has an effect: the chapter is downloaded with the "___autoBuy" suffix, which the
        // receiver does not skip the way it skips prefetches, so a waiting panel is filled. Every
        // other answer or error is ignored.
        LogUtil.e(TAG,"autoPayNextChapters");
        String cc = "";
        if (!TextUtils.isEmpty(PocketreadingApplication.cc))
            cc = PocketreadingApplication.cc;
        String url = String.format(payBook, userKey, userId, bookId,readerRecord.isChapTotalBuy() ? "" : chapId,
                "1","1",cc,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this),CommonUtil.getMetaValue(this,"KONGAD_APPKEY"));
        executeRequest(new GsonRequest<BookchargeInfo>(url, BookchargeInfo.class,
                null, new Response.Listener<BookchargeInfo>() {
            @Override
            public void onResponse(BookchargeInfo bookchargeInfo) {
                if ("0000".equals(bookchargeInfo.ret)) {
                    if("0".equals( bookchargeInfo.getIsNeedBuy())){
                        String downloadService = String.format(downloadfee, bookId,
                                readerRecord.isChapTotalBuy() ? "2" : "3", "1",
                                userKey,readerRecord.isChapTotalBuy() ? "" : chapId
                                ,userId,StorageUtils.getUserLoginInfo(TurnPageActivity.this,"user_id"),CommonUtil.getCverInfo(TurnPageActivity.this),CommonUtil.getMetaValue(TurnPageActivity.this,"KONGAD_APPKEY"));
                        startDown(downloadService, StorageUtils.ONLINE_FILE_ROOT, bookId+"chapter_down"+ userId + "_userId---" + chapId+"___autoBuy");

                    }else if("-1".equals( bookchargeInfo.getIsNeedBuy())){
                    }else if("2".equals( bookchargeInfo.getIsNeedBuy())){
                    }else if("1".equals( bookchargeInfo.getIsNeedBuy())){
                    }else if("3".equals( bookchargeInfo.getIsNeedBuy())){
                    }
                }else if("5101".equals(bookchargeInfo.ret)){
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /**
     * Pays for count chapters from the current one as a range, then downloads the same range; at
     * chapter 12 with 40 chapters both use "12-51". Answers other than success turn touch back on
     * and restore the online panel.
     */
    private void payChaptersBranch(int count,String isAutoBuy){
        LogUtil.e(TAG,"payChaptersBranch");

        closeTouchEvent();
        String cc = "";
        if (!TextUtils.isEmpty(PocketreadingApplication.cc))
            cc = PocketreadingApplication.cc;

        final String chapId = readerRecord.getChapterIndex()+"-"+(readerRecord.getChapterIndex()+count-1);
        String url = String.format(payBook, userKey, userId, bookId,chapId,
                isAutoBuy,"1",cc,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this),CommonUtil.getMetaValue(this,"KONGAD_APPKEY"));
        if("1".equals(isAutoBuy)){
            isAutoBuyNextChapter = true;
        }else{
            isAutoBuyNextChapter = false;
        }

        executeRequest(new GsonRequest<BookchargeInfo>(url, BookchargeInfo.class,
                null, new Response.Listener<BookchargeInfo>() {
            @Override
            public void onResponse(BookchargeInfo bookchargeInfo) {
                if ("0000".equals(bookchargeInfo.ret)) {
                    if("0".equals( bookchargeInfo.getIsNeedBuy())){
                        mBookchargeInfo = null;
                        m10BookchargeInfo = null;
                        m40BookchargeInfo = null;
                        m100BookchargeInfo = null;
                        String downloadService = String.format(downloadfee, bookId,
                                "3", "1",
                                userKey,chapId
                                ,userId,StorageUtils.getUserLoginInfo(TurnPageActivity.this,"user_id"),CommonUtil.getCverInfo(TurnPageActivity.this),CommonUtil.getMetaValue(TurnPageActivity.this,"KONGAD_APPKEY"));
                        startDown(downloadService, StorageUtils.ONLINE_FILE_ROOT, bookId+"chapter_down"+ userId + "_userId---" + chapId);
                    }else if("-1".equals( bookchargeInfo.getIsNeedBuy())){
                        openTouchEvent();
                        refreshSwitchFrame(true);
                        Toaster.showToast(application, "余额不足", 1000);
                        if (rechargeDialog != null && !rechargeDialog.isShowing())
                            rechargeDialog.show();
                    }else if("2".equals( bookchargeInfo.getIsNeedBuy())){
                        openTouchEvent();
                        refreshSwitchFrame(true);
                    }else if("1".equals( bookchargeInfo.getIsNeedBuy())){
                        openTouchEvent();
                        refreshSwitchFrame(true);
                        if("true".equals( bookchargeInfo.getBookBuyInfo().getAuto_buy())){

                        }
                    }else if("3".equals( bookchargeInfo.getIsNeedBuy())){
                        openTouchEvent();
                        refreshSwitchFrame(true);
                        Toaster.showToast(application, "整本购买", 1000);
                    }
                }else if("5101".equals(bookchargeInfo.ret)){
                    openTouchEvent();
                    refreshSwitchFrame(true);
                    Toaster.showToast(application, bookchargeInfo.msg, 1000);
                    Intent i = new Intent(application,  BookLoginActivity.class);
                    startActivity(i);
                }else{
                    openTouchEvent();
                    refreshSwitchFrame(true);
                    Toaster.showToast(application, bookchargeInfo.ret, 1000);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toaster.showToast(application, "获取失败，请稍后再试",
                        1000);
                refreshSwitchFrame(true);
            }

        }));
    }



	/**
	 * Reader settings mirrored from the "ReaderSetting" preferences by getSettingInfo; whichSize
	 * indexes fontArr.
	 */
	private int whichSize, brightNess, screenOffType;
	private boolean isSysbrightNess, isNigthMode, audioKeyEnable; // 阅读器字体ID
	private int defaultSize;
	private int defaultLight = 255; // 亮度 0-255（亮度条的范围），未保存时为最亮
	private boolean defaultIsSysbrightNess = true;
	private int defaultHorL;
	private int defaultBg;
	/**
	 * Defaults used when a preference was never written: page mode 2, screen-off after 5 minutes,
	 * font "-1", volume-key paging on, and brightness following the system.
	 */
	private int defaultPageTurnModel = 2;
	private boolean defaultNightMode;
	private int defaultScreenOffType = 5;
	private boolean defaultAudioKeyEnable = true;
	private boolean defaultTouchPageDown;
	private String defaultFontTypeId = "-1";
	/**
	 * Text sizes as strings, picked by whichSize; an index out of range falls back to entry 3.
	 */
	public String[] fontArr = Constant.ReaderSettingConstatns.fontArr;
	
	/**
	 * Opens the login page when no user is stored. Otherwise it opens the recharge web page with
	 * the phone number and user name as query parameters.
	 */
	public void recharge(View view)
	{
		if (!isLogin) {

			Intent mIntent_ = new Intent(TurnPageActivity.this,
					BookLoginActivity.class);
			startActivity(mIntent_);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		} else {
			String mobilenumber;
			// Missing values are sent as empty strings.
			if (StorageUtils.getUserLoginInfo(TurnPageActivity.this,
					"user_phoneNumber") == null) {
				mobilenumber = "";
			} else {
				mobilenumber = StorageUtils.getUserLoginInfo(
						TurnPageActivity.this, "user_phoneNumber");
			}
			String userName;
			if (StorageUtils.getUserLoginInfo(TurnPageActivity.this,
					"user_name") == null) {
				userName = "";
			} else {
				userName = StorageUtils.getUserLoginInfo(
						TurnPageActivity.this, "user_name");
			}
			// query parameters are encoded so that special characters keep the URL intact
			try {
				mobilenumber = URLEncoder.encode(mobilenumber, "utf-8");
				userName = URLEncoder.encode(userName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent mIntent_ = new Intent(TurnPageActivity.this,
					RechargeWebViewActivity.class);

			String requestUrl = "http://reader.example/android/charge/recharge.jsp?mobilenumber="
					+ mobilenumber + "&user_name=" + userName;
			mIntent_.putExtra("url", requestUrl);
			mIntent_.putExtra("title_name", getString(R.string.my_recharge));
			startActivity(mIntent_);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		}
		// Leaving the reader hands brightness back to the system's auto mode, if the user had it
		// on.
		if (isUserAutoLight)
		   LightnessUtil.startAutoBrightness(TurnPageActivity.this);
	}
	
	/**
	 * Builds the bottom recharge dialog once; cancelling it runs the close button's click, as with
	 * the order dialog.
	 */
	private void initRechargeDialog() 
	{
		rechargeDialog = new Dialog(this, R.style.readerPopDialog);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.recharge_layout, null);
		layout.findViewById(R.id.close).setOnClickListener(this);
		layout.setMinimumWidth(1000);
		Window window = rechargeDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		rechargeDialog.onWindowAttributesChanged(lp);
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setContentView(layout);
		rechargeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				TurnPageActivity.this.onClick(layout.findViewById(R.id.close));
			}
		});
		rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				RequestManager.cancelAll(this);
			}
		});
	}
	
	private void dismissOrderDialog()
	{
		if(orderInfoDialog!=null&&orderInfoDialog.isShowing())
		{
			orderInfoDialog.dismiss();
		}
	}
	
	private void showBuyDialog()
	{
		if(orderInfoDialog!=null&&!orderInfoDialog.isShowing())
		{
			orderInfoDialog.show();
		}
	}

	/**
	 * 更新付费信息
	 */
	private void updateOrderInfo(BookchargeInfo bookchargeInfo,int chpterCount) {
		// Fills the order dialog from a charge answer. chpterCount -1 or 1 shows the single order
		// with confim; 10, 40 or 100 shows the batch order with confimBranch. A whole-book
		// purchase hides the auto-buy row, the download row and the count buttons.
		if(content_l.getVisibility()!=View.VISIBLE)
		{
			content_l.setVisibility(View.VISIBLE);
		}
		if (rlLoading.getVisibility() != View.GONE)
			rlLoading.setVisibility(View.GONE);
		if(chpterCount == -1||chpterCount==1)
		{
			confimBranch.setVisibility(View.GONE);
			if(confim.getVisibility()!=View.VISIBLE)
			{
				confim.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			confim.setVisibility(View.GONE);
			if(confimBranch.getVisibility()!=View.VISIBLE)
			{
				confimBranch.setVisibility(View.VISIBLE);
			}
		}
		if (readerRecord.isChapTotalBuy()) {
			bottom_l.setVisibility(View.GONE);
			auto_buy_l.setVisibility(View.GONE);
			booktype_tv.setText("整本书  共" + readerRecord.getMaxChapterIndex() + "章");
		}
		else
		{
			if(chpterCount == -1||chpterCount==1)
			{
				booktype_tv.setText(bookchargeInfo.getBookBuyInfo()
						.getChapName());
			}
			else
			{
			bottom_l.setVisibility(View.VISIBLE);
			auto_buy_l.setVisibility(View.VISIBLE);
			// A batch shows the first chapter's name with the count, as "<name>等10章".
			booktype_tv.setText(bookchargeInfo.getBookBuyInfo()
					.getChapName()+"等"+chpterCount+"章");
			}
		}

		bookname_tv.setText(bookchargeInfo.getBookBuyInfo().getBookName());

		booknumber_tv.setText(bookchargeInfo.getBookBuyInfo().getWordNumber()+"字");

		bookprice_tv.setText(bookchargeInfo.getBookBuyInfo().getPrice()+"书豆");
		llAllChapter.setVisibility(View.VISIBLE);
		// Count buttons are enabled by how many chapters remain. At chapter 50 of 120, 50 + 100
		// exceeds 120 but 50 + 40 does not, so 10 and 40 are offered and 100 is greyed out. The
		// button for chpterCount is highlighted.
		if(readerRecord.getChapterIndex()+100<=readerRecord.getMaxChapterIndex())
		{
			tvChapterCount1.setEnabled(true);
			tvChapterCount2.setEnabled(true);
			tvChapterCount3.setEnabled(true);
			
			tvChapterCount1.setVisibility(View.VISIBLE);
			tvChapterCount1.setText(String.format(getResources().getString(R.string.buy_count1), 10));
			tvChapterCount2.setVisibility(View.VISIBLE);
			tvChapterCount2.setText(String.format(getResources().getString(R.string.buy_count1), 40));
			tvChapterCount3.setVisibility(View.VISIBLE);
			tvChapterCount3.setText(String.format(getResources().getString(R.string.buy_count1), 100));
			if(chpterCount == -1||chpterCount==1)
			{
				tvChapterCount0.setTextColor(getResources().getColor(R.color.color800d1a));
				tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount2.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount3.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
			}else 
			{
				if(chpterCount ==10)
				{
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount2.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount3.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
				else if(chpterCount ==40)
				{
					tvChapterCount2.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount3.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
				else if(chpterCount ==100)
				{
					tvChapterCount3.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount2.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
			}
		}
		else if(readerRecord.getChapterIndex()+40<=readerRecord.getMaxChapterIndex())
		{
			tvChapterCount1.setEnabled(true);
			tvChapterCount2.setEnabled(true);
			tvChapterCount3.setEnabled(false);
			llAllChapter.setVisibility(View.VISIBLE);
			tvChapterCount1.setVisibility(View.VISIBLE);
			tvChapterCount1.setText(String.format(getResources().getString(R.string.buy_count1), 10));
			tvChapterCount2.setVisibility(View.VISIBLE);
			tvChapterCount2.setText(String.format(getResources().getString(R.string.buy_count1), 40));
			if(chpterCount == -1||chpterCount==1)
			{
				tvChapterCount0.setTextColor(getResources().getColor(R.color.color800d1a));
				tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount2.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
			}else
			{
				if(chpterCount ==10)
				{
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount2.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
				else if(chpterCount ==40)
				{
					tvChapterCount2.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
			}
			tvChapterCount3.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
		}
		else if(readerRecord.getChapterIndex()+10<=readerRecord.getMaxChapterIndex())
		{
			tvChapterCount1.setEnabled(true);
			tvChapterCount2.setEnabled(false);
			tvChapterCount3.setEnabled(false);
			llAllChapter.setVisibility(View.VISIBLE);
			tvChapterCount1.setVisibility(View.VISIBLE);
			tvChapterCount1.setText(String.format(getResources().getString(R.string.buy_count1), 10));
			if(chpterCount == -1||chpterCount==1)
			{
				tvChapterCount0.setTextColor(getResources().getColor(R.color.color800d1a));
				tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
			}else
			{
				if(chpterCount ==10)
				{
					tvChapterCount1.setTextColor(getResources().getColor(R.color.color800d1a));
					tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_choosed_bg));
					tvChapterCount0.setTextColor(getResources().getColor(R.color.color929292));
					tvChapterCount0.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_un_choosed_bg));
				}
			}
			tvChapterCount2.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
			tvChapterCount3.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
		}
		else
		{
			// Fewer than 10 chapters remain after this one, so only the single-chapter option
			// stays usable.
			tvChapterCount1.setEnabled(false);
			tvChapterCount2.setEnabled(false);
			tvChapterCount3.setEnabled(false);
			tvChapterCount1.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount1.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
			tvChapterCount2.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount2.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
			tvChapterCount3.setTextColor(getResources().getColor(R.color.colorB1B1B1));
			tvChapterCount3.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_no_enable_choosed_bg));
		}
		// Whole-book purchases hide the count row that the tiers above made visible.
		if (readerRecord.isChapTotalBuy()) {
			llAllChapter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * mySwithcFrame.isEnable gates page turns, and onKeyDown checks it before opening the menu.
	 * Requests and downloads turn it off, and their callbacks turn it back on.
	 */
	public void openTouchEvent()
	{
		if(mySwithcFrame!=null)
		{
			mySwithcFrame.isEnable = true;
		}
	}
	
	public void closeTouchEvent()
	{
		if(mySwithcFrame!=null)
		{
			mySwithcFrame.isEnable = false;
		}
	}
	/**
	 * 更新阅读设置
	 */
	private void getSettingInfo() {
		// Loads every reader setting from the "ReaderSetting" preferences into the fields and
		// readSetting. onActivityResult later re-reads only the settings that
		// ReaderPageSettingActivity can change.
		readerSharedPreferences = getSharedPreferences("ReaderSetting",
				Context.MODE_PRIVATE);

		readSetting = new ReadSetting();
		whichSize = readerSharedPreferences.getInt("whichSize", defaultSize);
		horl = readerSharedPreferences.getInt("horl", defaultHorL);
		brightNess = readerSharedPreferences.getInt("brightNess", defaultLight);
		isSysbrightNess = readerSharedPreferences.getBoolean("isSysbrightNess",
				defaultIsSysbrightNess);
		bg = readerSharedPreferences.getInt("bg", defaultBg);
		pageTurnModel = readerSharedPreferences.getInt("pageTurnModel",
				defaultPageTurnModel);

		/* 获取日夜间模式的保存记录 */
		boolean isSettingNigthMode = readerSharedPreferences.getBoolean(
				"isNigthMode", defaultNightMode);
		isNigthMode = isSettingNigthMode;
		screenOffType = readerSharedPreferences.getInt("screenOffType",
				defaultScreenOffType);
		audioKeyEnable = readerSharedPreferences.getBoolean("audioKeyEnable",
				defaultAudioKeyEnable);
		touchPageDown = readerSharedPreferences.getBoolean("touchPageDown",
				defaultTouchPageDown);
		fontTypeId = readerSharedPreferences.getString("fontTypeId",
				defaultFontTypeId);
		if (horl == 0)
			readSetting.setScreenPortrait(true);
		else
			readSetting.setScreenPortrait(false);
		// A stored size index past the end of fontArr falls back to entry 3; with a seven-entry
		// fontArr, whichSize 9 reads fontArr[3].
		readSetting.setTextSize(Integer.parseInt(fontArr[whichSize > fontArr.length-1 ? 3
				: whichSize]));
		readSetting.setSysbrightNess(isSysbrightNess);
		readSetting.setBrightness(brightNess);
		readSetting.setBg(bg);
		readSetting.setPageTurnMode(pageTurnModel);
		readSetting.setNight(isNigthMode);
		readSetting.setScreenOffType(screenOffType);
		readSetting.setAudioKeyEnable(audioKeyEnable);
		readSetting.setTouchPageDown(touchPageDown);
		readSetting.setFontTypeId(fontTypeId);

	}

	private void getPassData() {
		// 通过Intent来获取数据
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String bookId = "",bookName = "",bookAuthor = "",maxChapterIndex="",isChapTotalBuy = "";
			String dataString = intent.getDataString();
			if(!dataString.startsWith("huanqiubook://"))
			{
				isLocalBook = true;
				Uri uri = Uri.parse(dataString);
				File file = new File(uri.getPath());
				loaclFilePath = file.getAbsolutePath().toString();
			}
			else
			{
				dataString = dataString.replaceAll("huanqiubook://", "");
				String string = CyptoStringUtils.decode(
						"YOUR_DECODE_KEY", dataString);
				Log.e("ShortCutBookActivity", "ShortCutBookActivity-string:"
						+ string);
				try {
					string = URLDecoder.decode(string, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				PocketreadingApplication.isOpenRead = true;
				Log.e("ShortCutBookActivity", "ShortCutBookActivity-string:"
						+ string);
				// "bookId=12#bookName=A#maxChapterIndex=30" gives bookId "12", bookName "A" and
				// maxChapterIndex "30"; missing keys stay empty.
				String[] arr = string.split("#");
				for (int i = 0; i < arr.length; i++) {
					if (arr[i].startsWith("bookId")) {
						bookId = arr[i].replaceAll("bookId=", "");
					} else if (arr[i].startsWith("bookName")) {
						bookName = arr[i].replaceAll("bookName=", "");
					} else if (arr[i].startsWith("bookAuthor")) {
						bookAuthor = arr[i].replaceAll("bookAuthor=", "");
					} else if (arr[i].startsWith("maxChapterIndex")) {
						maxChapterIndex = arr[i].replaceAll("maxChapterIndex=", "");
					} else if (arr[i].startsWith("isChapTotalBuy")) {
						isChapTotalBuy = arr[i].replaceAll("isChapTotalBuy=", "");
					}
				}
				// The book is put on the shelf before its record is read.
				insertBookShelf(bookId,bookName,bookAuthor,maxChapterIndex,isChapTotalBuy);
				isLocalBook = false;
				this.bookId = bookId;
				src = intent.getStringExtra("src");
				// With no bookId, no record is read and readerRecord keeps its previous value.
				if (!TextUtils.isEmpty(bookId))
					getReaderRecord(bookId);
			}
		} else {
			isLocalBook = false;
			bookId = intent.getStringExtra("bookId");
			src = intent.getStringExtra("src");
			if (!TextUtils.isEmpty(bookId))
				getReaderRecord(bookId);
		}
	}


	private BookInfo mBookInfo;

	/**
	 * Main-thread handler used to defer the whole-book download after a click.
	 */
	public Handler hHandler = new Handler();
	boolean isPopWindowShow = false;
	/**
	 * UNKNOWN until checkBookIsPromotion answers; UNENABLE disables the download button in the
	 * menu.
	 */
	DownButtonState downButtonState = DownButtonState.UNKNOWN;
	/**
	 * -1 while no seek-bar jump is pending. seekBarStop stores the chapter and offset from before
	 * the first jump, so the jump-back button can return there.
	 */
	int lastChapter = -1;
	int lastChapterProgress;
	private int jumpTargetChapter;
	/**
	 * 0 until checkIsReward answers, then 1 when the book accepts rewards and 2 when it does not.
	 */
	int isReward;



	/**
	 * Adds the book to the shelf table with its cover path and chapter 1, remark "1" for a
	 * whole-book purchase and "2" otherwise, and registers it with the application. A non-numeric
	 * maxChapterIndex makes Integer.valueOf throw; an empty one counts as 0.
	 */
	private void insertBookShelf(String bookId, String bookName,
			String bookAuthor, String maxChapterIndex, String isChapTotalBuy) {
		DaoColumn mDaoColumn = new DaoColumn(this, BookColumn.class);
		BookColumn mBookColumn = new BookColumn();
		mBookColumn.setId(bookId);
		mBookColumn.setAuthor(bookAuthor);
		mBookColumn.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + bookId
				+ BusinessUtil.book_image_suffix);
		mBookColumn.setName(bookName);
		// 初始化进度值,初始化观察值
		mBookColumn.setChapterPosition(1);
		mBookColumn.setLastReadTime(System.currentTimeMillis());
		mBookColumn.setColumn_bk_05(maxChapterIndex);

		boolean isChapTotalBuyF = false;
		if ("true".equals(isChapTotalBuy)) {
			mBookColumn.setRemark("1");
			isChapTotalBuyF = true;
		} else {
			mBookColumn.setRemark("2");
		}

		mDaoColumn.insert(mBookColumn);
		int maxChapterIndexInt = 0;
		if (!TextUtils.isEmpty(maxChapterIndex)) {
			maxChapterIndexInt = Integer.valueOf(maxChapterIndex);
		}

		PocketreadingApplication.mApp.insertBook(bookId, bookName, bookAuthor,
				1, maxChapterIndexInt, isChapTotalBuyF,
				StorageUtils.BOOKSHELF_FILE_ROOT + bookId
						+ BusinessUtil.book_image_suffix, false, "");
	}

	/**
	 * Reads the record for bookId, which may be null when none is stored, then closes the DAO.
	 * Later users reopen it through getDao or an isOpen check.
	 */
	private void getReaderRecord(String bookId) {
		if (readRecordDaoColumn == null)
			getDao();
		readerRecord = readRecordDaoColumn.queryReaderRecord(bookId);
		readRecordDaoColumn.close();
	}

	private void getDao() {
		readRecordDaoColumn = new DaoColumn(this, ReaderRecord.class);
	}



	@Override
	public void onClick(View v) {
		// One handler covers the reading-page buttons and both dialogs, dispatched on the view id.
		switch (v.getId()) {



			// 继续加载数据
			case R.id.btnRetry :
				loadRecommondBooks();
				break;

			case R.id.ivJumpBack :

				ImageView ivJumpBack = (ImageView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.ivJumpBack);
				SeekBar seek = (SeekBar) ReadPopWindowJump.getInstance()
						.getCurPop().getContentView().findViewById(R.id.seek);
				TextView tvChapterTitle = (TextView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.tvChapterTitle);
				TextView tvProgress = (TextView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.tvProgress);

				// Nothing to return to: no seek-bar jump has happened, or the remembered chapter
				// is past the end.
				if (lastChapter == -1
						|| lastChapter > readerRecord.getMaxChapterIndex()) {
					return;
				}

				// The tag holds the drawable id of the next direction. jump_back_right means
				// return to the chapter from before the jump; anything else means go forward to
				// the jump target again. Each click swaps the image and the tag, so clicks
				// alternate.
				final int imagSrc = (Integer) ivJumpBack.getTag();

				if (imagSrc == R.drawable.jump_back_right) {

					// The jump target is remembered before readerRecord moves back, so the next
					// click can return to it.
					jumpTargetChapter = readerRecord.getChapterIndex();
					readerRecord.setChapterIndex(lastChapter);
					boolean isExt = checkChapterExits(lastChapter);
					if (isExt) {
						// The chapter reopens at the offset it had before the jump.
						openBook(lastChapter, false, false,lastChapterProgress);
						try {
							mPagefactory.prePage();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(mPagefactory.isfirstPage()){
							isChapterFirstPage = true;
						}
						if(mPagefactory.islastPage()){
							isChapterLastPage = true;
						}
						mPagefactory.onDraw(mCurPageCanvas);
						llPageText.setBackgroundDrawable(new BitmapDrawable(
								mCurPageBitmap));
						if ((mCurPageBitmap != null)
								&& mCurPageBitmap.isRecycled()) {
							mCurPageBitmap.recycle();
						}

					} else {
						isChapterFirstPage = isChapterLastPage = true;
					}

					refreshSwitchFrame(!isExt);
					ivJumpBack.setImageResource(R.drawable.jump_back_right);
					ivJumpBack.setTag(R.drawable.jump_back_left);
					// The seek bar is 0-based, so chapter n sits at progress n - 1.
					seek.setProgress(lastChapter - 1);

					if (isExt) {
						tvProgress.setText(mPagefactory.getCurProgress());
					} else {
						// This is the fallback progress when the chapter file is missing, based on
						// the chapter position alone. With chapterIndex 5 and seek max 99 (100
						// chapters), it gives (5 - 1) / 100 * 100 = 4.00%. The numerator uses
						// readerRecord's chapter index, which now holds lastChapter.
						float p = ((readerRecord.getChapterIndex() - 1) * 1.0f / ((seek
								.getMax() + 1))) * 100;
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("0.00");
						String strPercent = df.format(p) + "%";
						tvProgress.setText(strPercent);
					}

					tvChapterTitle.setText(getChapterName(lastChapter));

				} else {

					// Going forward reopens the jump target at its start, offset 0.
					readerRecord.setChapterIndex(jumpTargetChapter);
					boolean isExt = checkChapterExits(readerRecord
							.getChapterIndex());
					if (isExt) {
						openBook(readerRecord.getChapterIndex(), false,
								false,0);
						try {
							mPagefactory.prePage();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(mPagefactory.isfirstPage()){
							isChapterFirstPage = true;
						}
						if(mPagefactory.islastPage()){
							isChapterLastPage = true;
						}
						mPagefactory.onDraw(mCurPageCanvas);
						llPageText.setBackgroundDrawable(new BitmapDrawable(
								mCurPageBitmap));
						if ((mCurPageBitmap != null)
								&& mCurPageBitmap.isRecycled()) {
							mCurPageBitmap.recycle();
						}

					} else {
						isChapterFirstPage = isChapterLastPage = true;
					}

					refreshSwitchFrame(!isExt);
					ivJumpBack.setImageResource(R.drawable.jump_back_left);
					ivJumpBack.setTag(R.drawable.jump_back_right);
					seek.setProgress(readerRecord.getChapterIndex() - 1);

					if (isExt) {
						tvProgress.setText(mPagefactory.getCurProgress());
					} else {
						float p = ((readerRecord.getChapterIndex() - 1) * 1.0f / ((seek
								.getMax() + 1))) * 100;
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("0.00");
						String strPercent = df.format(p) + "%";
						tvProgress.setText(strPercent);
					}

					tvChapterTitle.setText(getChapterName(readerRecord
							.getChapterIndex()));
				}
				break;

			case R.id.close : // 关闭订购窗口
				// Closing either dialog leaves the buy button on the online panel while the
				// chapter is still missing.
				if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
					orderInfoDialog.cancel();
				}
				if (rechargeDialog != null && rechargeDialog.isShowing()) {
					rechargeDialog.cancel();
				}
				if (!checkChapterExits(readerRecord.getChapterIndex())) {
					rlOnlineButton.setVisibility(View.VISIBLE);
					btnBuy.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.bottom_l : // 弹起下载框
				// Closes the order dialog and starts the whole-book download with a BookInfo built
				// from readerRecord.
				hHandler.post(new Runnable() {
					@Override
					public void run() {
						if (orderInfoDialog != null
								&& orderInfoDialog.isShowing()) {
							orderInfoDialog.dismiss();
						}
						mBookInfo = new BookInfo();
						mBookInfo.bookId = readerRecord.getBookId();
						mBookInfo.bookName = readerRecord.getBookName();
						mBookInfo.bookAuthor = readerRecord.getAuthor();
						mBookInfo.bookCoverUrl = readerRecord.getBookCoverUrl();
						mBookInfo.catalogNum = String.valueOf(readerRecord
								.getMaxChapterIndex());
						mBookInfo.bookType = "2";
						bookDownloadChapter();
					}
				});
				break;

			// 确认订购单点后
			case R.id.confim :
				// Pays for the current chapter with the auto-buy choice from the check box; the
				// spinner shows meanwhile if the chapter is missing.
				dismissOrderDialog();
				if (!checkChapterExits(readerRecord.getChapterIndex())) {
					rlOnlineButton.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);
					btnBuy.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.VISIBLE);
				}
				payChapters(String.valueOf(readerRecord.getChapterIndex()),
						isAutoBuy);
				break;

			case R.id.tvChapterCount0 :

				// Uses the cached single-chapter answer when there is one and asks the server
				// otherwise. This button is then highlighted and the enabled count buttons are
				// reset, so disabled ones stay grey.
				if (mBookchargeInfo != null) {
					updateOrderInfo(mBookchargeInfo, -1);
					showBuyDialog();
				} else {
					getChaptersCharge(readerRecord.getChapterIndex());
				}

				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));

				if (tvChapterCount1.isEnabled()) {
					tvChapterCount1.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount1.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount2.isEnabled()) {
					tvChapterCount2.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount1 : // 10章
				branchDown = 10;
				// The loading area replaces the dialog content until updateOrderInfo fills it
				// again from the cache or from the new answer.
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);

				if (m10BookchargeInfo != null) {
					updateOrderInfo(m10BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}

				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				if (tvChapterCount2.isEnabled()) {
					tvChapterCount2.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount2 : // 40章
				branchDown = 40;
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);
				if (m40BookchargeInfo != null) {
					updateOrderInfo(m40BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}
				tvChapterCount2.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount2.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount3 : // 100章
				branchDown = 100;
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);
				if (m100BookchargeInfo != null) {
					updateOrderInfo(m100BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}
				tvChapterCount3.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount3.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount2.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount2.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				break;

			case R.id.confimBranch :
				// Pays for the chosen batch while the online panel shows the spinner.
				dismissOrderDialog();
				rlOnlineButton.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);
				btnBuy.setVisibility(View.INVISIBLE);
				btnLoading.setVisibility(View.VISIBLE);
				
				payChaptersBranch(branchDown, isAutoBuy);

				break;

			case R.id.ibLastPageBack :
				// Returns from the recommendation page to the reading page.
				if (viewSwitcher.getDisplayedChild() != 0) {
					viewSwitcher.setInAnimation(this,
							R.anim.last_slide_in_left1);
					viewSwitcher.setOutAnimation(this,
							R.anim.last_slide_out_right1);
					viewSwitcher.showPrevious();
				}
				break;

			case R.id.ibLastPageCatalogue :
				bottomCatalog(null);
				break;

			case R.id.btnGo2Shelf :
				// The shelf and store buttons both open the home activity with a flag naming the
				// tab, then close the reader.
				Intent intent = new Intent(this, HomeFramentActivity.class);
				intent.putExtra("flag", "bookShelf");
				startActivity(intent);
				finish();
				break;

			case R.id.btnGo2Store :
				Intent intent1 = new Intent(this, HomeFramentActivity.class);
				intent1.putExtra("flag", "bookStore");
				startActivity(intent1);
				finish();
				break;

			case R.id.btnBuy :

				// A cached order is shown again. Without one, books that CommonUtil marks as
				// special go to the purchase SDK, and other books are priced by the server.
				if(mBookchargeInfo != null){
					updateOrderInfo(mBookchargeInfo, -1);
					showBuyDialog();
				}else{
					if (CommonUtil.getInstance().isSpecialBook(
							readerRecord.getBookName(),
							readerRecord.getAuthor())) {
						showMmPayOrder();
					} else {
						getChaptersCharge(readerRecord.getChapterIndex());
					}
				}
				
				
				break;

			case R.id.btnGetChapter :

				// Shows the spinner, then goes to the purchase SDK for special books or downloads
				// the chapter for the others.
				btnLoading.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);

				// 特殊书籍调用MM支付
				 if (CommonUtil.getInstance().isSpecialBook(readerRecord.getBookName(),readerRecord.getAuthor())) {
					showMmPayOrder();
				} else {
					getChapters(readerRecord.getChapterIndex());
				}

				break;

			default :
				break;
		}
	}

	public static Bitmap getBitmapFromView(View view) {
		// Renders a view at its unconstrained measured size through the drawing cache and returns
		// a copy, so the result outlives the cache.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = view.getDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	// 状态栏高度
	public static float getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// Looks up the platform dimension status_bar_height and returns it in pixels.
		int identifier = res.getIdentifier("status_bar_height", "dimen",
				"android");
		return res.getDimension(identifier);
	}

	@Override
	public void onTapMiddleArea() {
		// Opens the menu popup. The bookmark button appears only on a text page whose chapter is
		// on disk; the download button appears unless the promotion check disabled it.
		isPopWindowShow = true;
		boolean isShowMarkButton = false;
		// 封面页不显示书签按钮
		if (mySwithcFrame.isBookCover()) {
			isShowMarkButton = false;
		} else {
			isShowMarkButton = checkChapterExits(readerRecord
					.getChapterIndex());
		}
		ReadPopWindowNew.getInstance().getpop(rlRoot, false, isNigthMode,
				isShowMarkButton, !readerRecord.isLocal(), isReward,
				downButtonState == DownButtonState.UNENABLE ? false : true);
		// The status bar comes back while the menu is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAnimationEnd(final int slideState) {
		// pageTurnModel 1 uses the regular view group; 2, 3 and 4 (slide, up/down, none) are
		// handled alike. In all, a missing chapter file after a page turn starts a download unless
		// the cover is being shown. Only the model 1 branch checks readerRecord for null.
		if (pageTurnModel == 1) {
			if (readerRecord != null) {
				if (new File(getChapterFilePath(readerRecord.getChapterIndex()))
						.exists()) {
					// Recomputes the first-page and last-page flags from the factory for the
					// chapter now shown.
					cpuChapterFirstOrLast();
				} else {
					isChapterLastPage = true;
					if (!mySwithcFrame.getViewGroup().isShowCover) {

						btnBuy.setVisibility(View.INVISIBLE);
						btnLoading.setVisibility(View.VISIBLE);
						btnGetChapter.setVisibility(View.INVISIBLE);

						// getChapters turns touch off until the download finishes.
						getChapters(readerRecord.getChapterIndex());
					}
				}
			}
		} else if (pageTurnModel >= 2) {
			if (new File(getChapterFilePath(readerRecord.getChapterIndex()))
					.exists()) {
				cpuChapterFirstOrLast();
			} else {
				isChapterLastPage = true;
				isChapterLastPage = true;
				if (!mySwithcFrame.isBookCover()) {

					btnBuy.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);

					getChapters(readerRecord.getChapterIndex());

				}
			}
		}
	}

	/**
	 * Resets both flags, then asks the factory. A missing chapter file sets both, so the next
	 * swipe in either direction changes chapter.
	 */
	public void cpuChapterFirstOrLast() {
		isChapterFirstPage = false;
		isChapterLastPage = false;
		if (checkChapterExits(readerRecord.getChapterIndex())) {
			if(mPagefactory.isfirstPage()){
				isChapterFirstPage = true;
			}
			if(mPagefactory.islastPage()){
				isChapterLastPage = true;
			}
		} else {
			isChapterFirstPage = true;
			isChapterLastPage = true;
		}
	}

    // 释放画布时使用的占位图
    private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    /**
     * 上一页
     * @return
     */
    public Bitmap getPreBitmap() {
        // 如果是第一页，
        if (isChapterFirstPage) {
            // 当前的章节数量 第一章为1.
            int currentChapter = readerRecord.getChapterIndex();
            // At chapter 1 the index drops to 0: the factory is cleared and null is returned, with
            // readerRecord left untouched.
            currentChapter--;
            // 章节滑动到头了,已经在第一页
            if (currentChapter <= 0) {
                mPagefactory.setNullBook();
                return null;
            } else {
                // readerRecord moves before the file check. For a missing previous chapter,
                // onAnimationEnd then finds the file absent and starts its download.
                readerRecord.setChapterIndex(currentChapter);
                // 如果上一页没下载，就等待下载。不要预加载了
                if (!checkChapterExits(currentChapter)) {
                	mPagefactory.setNullBook();
                	return null;
                }
				// 加载上一页
				openBook(currentChapter, true, false,
						readerRecord.getProgress());
				// openBook was given readLastPage true, so the previous chapter is positioned at
				// its end and the progress argument plays no part.
				try {
					mPagefactory.prePage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Previous pages are drawn into mCurPageBitmap and next pages into
				// mNextPageBitmap.
				mPagefactory.onDraw(mCurPageCanvas);
				return mCurPageBitmap;
			}
            // 当前章节内直接向前翻动。
        } else {
            try {
                mPagefactory.prePage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPagefactory.onDraw(mCurPageCanvas);
            return mCurPageBitmap;
        }
    }
    /**
     * 下一页 默认用户直接向后翻动
     * @return
     */
    public Bitmap getNextBitmap() {

        // A plain forward turn moves into the next chapter when the current page is the chapter's
        // last.
        return getNextBitmap(false);
    }

    /**
     * showCover为true时不前进章节，直接打开当前章节。
	 */
	public Bitmap getNextBitmap(boolean showCover) {
		LogUtil.e(TAG, "showCover:" + showCover + "readerRecord.getMaxChapterIndex():" + readerRecord.getMaxChapterIndex());
		// 如果已经是最后一页
		if (isChapterLastPage) {
			// 当前的章节数量
			int currentChapter = readerRecord.getChapterIndex();
            // 需要展示下一章
            if(!showCover) {
                currentChapter++;
            }
            // 如果已经超过结尾了，就不加了
            if (currentChapter > readerRecord.getMaxChapterIndex()) {
                // Past the last chapter nothing changes and null is returned; at chapter 30 of 30,
                // a forward turn from the last page stops here.
                return null;
            } else {
				// 如果有下一章存在了，就开始加载
				readerRecord.setChapterIndex(currentChapter);
				// 如果下一页没下载，就等待下载。不要预加载了
				if (!checkChapterExits(currentChapter)) {
					// As with the previous chapter, readerRecord has already moved, so
					// onAnimationEnd downloads the missing chapter.
					mPagefactory.setNullBook();
					return null;
				}
				// 加载下一页
				openBook(currentChapter, false, true,
						readerRecord.getProgress());
				// Prefetch: opening chapter n requests the window around n + 2 when that chapter
				// is missing. Opening chapter 10 with chapter 12 missing asks for the chapters
				// around 12.
				if (!checkChapterExits(currentChapter + 2)) {
					preDownChapters(currentChapter + 2);
				}
				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPagefactory.onDraw(mNextPageCanvas);
				return mNextPageBitmap;
			}
		} else {
			// 当前章节内向后翻动
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPagefactory.onDraw(mNextPageCanvas);
			return mNextPageBitmap;
		}

	}

    //下载后缀为pre的章节
    private void preDownChapters(int chapterNum) {
        // Downloads the missing chapters around chapterNum with the "pre" suffix, so downReceiver
        // makes no redraw for this download.
        String chapId = getFreeDownChapId(chapterNum);
        String mDownUrl = String.format(downloadfee, bookId, "3", "1",
                userKey, chapId, userId, 	StorageUtils.getUserLoginInfo(this,"user_id"), CommonUtil.getCverInfo(this), CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
        startDown(mDownUrl,	StorageUtils.ONLINE_FILE_ROOT,bookId + "chapter_down" + userId + "_userId---" + chapId+"pre");
    }

    @Override
    protected void onDestroy() {
        // Switches to an empty layout so the reading views are released, then drops the
        // references.
        setContentView(R.layout.null_layout);
        rlRoot = null;
        llPageText=null;
        rlOnlineButton=null;
        btnBuy=null;
        btnLoading=null;
        btnGetChapter=null;
        tvInfo=null;
        tvBookName=null;
        tvAuthor=null;
        api=null;
        application=null;
        readSetting=null;
        readerSharedPreferences=null;
        readerRecord=null;
        // onPause always runs before onDestroy, and its exitActivity assigns readRecordDaoColumn,
        // so the DAO is set here.
        readRecordDaoColumn.close();
        readRecordDaoColumn=null;
        fontArr=null;
        catalogueList.clear();
        catalogueList=null;
        mBookchargeInfo=null;
        m100BookchargeInfo=null;
        m10BookchargeInfo=null;
        m40BookchargeInfo=null;
        if(mCurPageCanvas!=null){
            // The canvas is pointed at the static 1 x 1 bitmap, so it no longer holds the page
            // bitmap that is recycled next.
            mCurPageCanvas.setBitmap(mFreeBitmap);
        }
        mCurPageCanvas=null;
        if(mCurPageBitmap!=null){
            if(!mCurPageBitmap.isRecycled()){
                mCurPageBitmap.recycle();
            }
        }
        if(mNextPageBitmap!=null) {
            if(!mNextPageBitmap.isRecycled()){
                mNextPageBitmap.recycle();
            }
        }
        mPagefactory.destory();
        mPagefactory=null;
        mySwithcFrame.destory();
        mySwithcFrame=null;
        System.gc();
        super.onDestroy();
    }

    public void readpageBack(View view) {
        // A book already on the shelf just closes; otherwise the user is asked whether to add it.
        if (isAddedShelf()) {
            finish();
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        } else {
            showAddShelfDialog();
        }
    }

    public void readpageDown(View view) {
        // UNKNOWN repeats the promotion check under a loading dialog. ENABLE starts a whole-book
        // charge query for books bought whole, and opens the download flow otherwise. UNENABLE
        // only refreshes the menu with the download button disabled.
        basePopCenter(view);
        if (downButtonState== DownButtonState.UNKNOWN) {
            showLoadingDialog("正在加载");
            checkBookIsPromotion();
        } else if (downButtonState== DownButtonState.ENABLE) {
            //如果是整本包过
            if (readerRecord.isChapTotalBuy()) {
                showLoadingDialog("正在加载");
                // 整本包过的书籍进行下载
                getChaptersCharge(-1);
            } else {
                hHandler.post(new Runnable() {
                    public void run() {
                        mBookInfo = new BookInfo();
                        mBookInfo.bookId = readerRecord.getBookId();
                        mBookInfo.bookName = readerRecord.getBookName();
                        mBookInfo.bookAuthor = readerRecord.getAuthor();
                        mBookInfo.bookCoverUrl = readerRecord.getBookCoverUrl();
                        mBookInfo.catalogNum = String.valueOf(readerRecord.getMaxChapterIndex());
                        mBookInfo.bookType="2";
                        bookDownloadChapter();
                    }
                });
            }

        } else {
            // 当前是否显示添加书签的按钮
            boolean isShowMarkButton;
            if(mySwithcFrame.isBookCover()){
                isShowMarkButton=false;
            }else{
                isShowMarkButton = checkChapterExits(readerRecord.getChapterIndex());
            }
            ReadPopWindowNew.getInstance().changeViewContent(false, isNigthMode, isShowMarkButton, !readerRecord.isLocal(), isReward, false);

        }
    }

    public void readpageMark(View view) {
        // Toggles a bookmark at the offset where the current page starts. A mark already at that
        // offset is deleted; otherwise one is added with the page text as its summary. The mark
        // list is then refreshed and the page redrawn, so the icon follows.
        if(!checkChapterExits(readerRecord.getChapterIndex())){
            Toaster.showToast(application, "请下载章节", 1000);
            return;
        }else{
            basePopCenter(view);
            // 添加书签及有关的初始化操作
            DaoColumn dbAdapter = new DaoColumn(this, BookMarks.class);
            // 以当前页的起始位置作为书签位置
            int progressPosition=mPagefactory.getCurPostionBeg();
            // The lookup, insert and delete all use the same offset, so tapping twice on one page
            // adds the mark and then removes it.
            boolean isbookMarkExit = dbAdapter.isBookMarkExist(bookId, readerRecord.getChapterIndex(), progressPosition);
            if (!isbookMarkExit) {
                // 新建书签
                BookMarks bookMark = new BookMarks();
                bookMark.setBookId(bookId);
                bookMark.setChapter(getChapterName(readerRecord.getChapterIndex()));
                bookMark.setChapterIndex(readerRecord.getChapterIndex());
                bookMark.setCreateTime(CommonUtil.formatDate(System.currentTimeMillis()));
                if(checkChapterExits(readerRecord.getChapterIndex())){
                    bookMark.setProgressPosition(progressPosition);
                    bookMark.setSummary(mPagefactory.getCurContent());
                }else{
                    bookMark.setProgressPosition(0L);
                    bookMark.setSummary(getChapterName(readerRecord.getChapterIndex()));
                }
                dbAdapter.insert(bookMark);
                // 插入后更新书签
                mPagefactory.setMarkList(getMarkList(bookId,readerRecord.getChapterIndex()));
                Toaster.showToast(application, "添加书签成功", 1000);
            } else {
                // 注意移除书签之后，不仅要重新查询并更新markList,亦需要同时重置当前markicon
                dbAdapter.delete(bookId,readerRecord.getChapterIndex(),progressPosition);
                mPagefactory.setMarkList(getMarkList(bookId,readerRecord.getChapterIndex()));
                Toaster.showToast(application, "书签已删除", 1000);
            }
            dbAdapter.close();


            boolean isExiteLocal=new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();

            // The lines are cleared and the page laid out again, so the factory draws the updated
            // mark icon.
            if(isExiteLocal){
                // 重新排版并绘制当前页以刷新书签图标
                mPagefactory.clearLines();
				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(mPagefactory.isfirstPage()){
					isChapterFirstPage=true;
				}
				if(mPagefactory.islastPage()){
					isChapterLastPage=true;
				}
				mPagefactory.onDraw(mCurPageCanvas);
                llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
                refreshSwitchFrame(false);
            }

        }


    }
    /**
     * 获取marklist
     * @param bookId
     * @param chapterIndex
     * @return
     */
    private List<Long> getMarkList(String bookId,int chapterIndex){
        // Returns the offsets of the chapter's bookmarks; the DAO is opened and closed on each
        // call.
        List<Long> markList=new ArrayList<Long>();
        DaoColumn dbAdapter = new DaoColumn(this, BookMarks.class);
        List<BookMarks> dataList= dbAdapter.queryChapterMarks(bookId, chapterIndex);
        for (BookMarks bookMarks:dataList) {
            markList.add((long) (bookMarks.getProgressPosition()));
        }
        dbAdapter.close();
        return markList;
    }


    /**
     * 关闭底部控制栏弹窗
     * @param view
     */
    public void basePopCenter(View view) {
        // Dismisses the menu popup and clears isPopWindowShow, so onKeyDown handles keys for the
        // page again.
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = false;

    }

    public void bottomCatalog(final View view) {

        basePopCenter(view);
        // The catalogue opens 50 ms after the menu is dismissed. Its result comes back as request
        // 101 with the chosen chapter and offset.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent openCatalogue = new Intent(TurnPageActivity.this,
                        BookCatalogueAndMarksNew.class);
                openCatalogue.putExtra("bookId", bookId);
                openCatalogue.putExtra("booName", readerRecord.getBookName());
                openCatalogue.putExtra("horl", horl);
                openCatalogue.putExtra("chapterIndex", readerRecord.getChapterIndex());
                openCatalogue.putExtra("isLocal",readerRecord.isLocal());
                openCatalogue.putExtra("downButtonState", downButtonState);
                openCatalogue.putExtra("maxChapterCount", readerRecord.getMaxChapterIndex());

                startActivityForResult(openCatalogue, 101);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                // Auto brightness is restarted while the reader is in the background, as in
                // recharge.
                if (isUserAutoLight) {
                    LightnessUtil.startAutoBrightness(TurnPageActivity.this);
                }
            }
        }, 50);

    }
    List<LabelColumnData.Book> recommondBookList;

    /**
     * 显示最后一页
     */
    public void showLastPage() {

        // Only online books show the recommendation page, and only when the reading page (child 0)
        // is on screen.
        if (!isLocalBook && !readerRecord.isLocal() && viewSwitcher.getDisplayedChild() == 0) {
            viewSwitcher.setInAnimation(this, R.anim.last_slide_in_right1);
            viewSwitcher.setOutAnimation(this, R.anim.last_slide_out_left1);
            viewSwitcher.showNext();
            loadRecommondBooks();
        }

    }

    /**
     * 加载该书的推荐书籍列表
     */
    private void loadRecommondBooks() {
        // The list is fetched once per activity. loadSwitcher child 0 is the loading view and
        // child 1 the error view with the retry button; an empty answer shows the no-book view.
        if (recommondBookList == null || recommondBookList.isEmpty()) {
            String url = String.format("http://books.example/android2/book/getRecommendBook.jsp?bookId=%1$s", bookId);
            loadSwitcher.setDisplayedChild(0);

            GsonRequest<RecomandBookData> booksRequest = new GsonRequest<RecomandBookData>(
                    url, RecomandBookData.class, null, new Response.Listener<RecomandBookData>() {
                @Override
                public void onResponse(RecomandBookData data) {
                    if ("0000".equals(data.ret)) {
                        if (recommondBookList == null) {
                            recommondBookList = new ArrayList<LabelColumnData.Book>();
                        }
                        recommondBookList.clear();
                        recommondBookList.addAll(data.getList());

                        if (recommondBookList.isEmpty()) {
                            //没有相关书籍
                            loadSwitcher.setVisibility(View.GONE);
                            llNoBook.setVisibility(View.VISIBLE);
                            return;
                        }

                        loadSwitcher.setVisibility(View.GONE);
                        llNoBook.setVisibility(View.GONE);
                        rlRecommondTitle.setVisibility(View.VISIBLE);//控制整个页面
                        ll_recommond_content.setVisibility(View.VISIBLE);
                        tvLastPageTitle.setText(data.getTitle());
                        updateRecommondBooks();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    llNoBook.setVisibility(View.GONE);
                    loadSwitcher.setDisplayedChild(1);
                }
            });
            executeRequest(booksRequest);
        } else {
            // A cached list is turned into rows only while the container is empty, so rows are
            // never added twice.
            if (ll_recommond_content.getChildCount() <= 0) {
                updateRecommondBooks();
            }
        }
    }

    private void updateRecommondBooks() {
        // Adds one row per book with the cover hidden; tapping a row opens that book's info page.
        for (LabelColumnData.Book book : recommondBookList) {
            View moduleItemBook = getLayoutInflater().inflate(R.layout.book_rank_item_layout, null, false);
            final String bookId=book.getBookId();
            moduleItemBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(TurnPageActivity.this, BookInfoActivity.class);
                    mIntent.putExtra("bookId", bookId);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.last_slide_in_right1, R.anim.last_slide_out_left1);
                }
            });
            moduleItemBook.findViewById(R.id.ivCover_r).setVisibility(View.GONE);
            TextView name = (TextView) moduleItemBook.findViewById(R.id.tvName);
            if (!TextUtils.isEmpty(book.getBookName())) name.setText(book.getBookName());
            TextView author = (TextView) moduleItemBook.findViewById(R.id.tvAuthor);
            if (!TextUtils.isEmpty(book.getBookAuthor())) author.setText(book.getBookAuthor());
            TextView des = (TextView) moduleItemBook.findViewById(R.id.tvDes);
            if (!TextUtils.isEmpty(book.getBookDescription())) des.setText(book.getBookDescription());

            ll_recommond_content.addView(moduleItemBook);
        }
    }

    /**
     * 显示章节跳转弹窗
     */
    public void bottomJump(final View view) {
        // Shows the jump popup with the chapter title and progress. Without the chapter file the
        // progress comes from the chapter position: chapter 5 of 100 gives (5 - 1) / 100 * 100 =
        // 4.00%.
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = true;
        boolean isExiteLocal=new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if(isExiteLocal){
            ReadPopWindowJump.getInstance().getpop(rlRoot, getChapterName(readerRecord.getChapterIndex()), readerRecord.getChapterIndex(), readerRecord.getMaxChapterIndex(), mPagefactory.getCurProgress());
        }else {
            float progress =  (readerRecord.getChapterIndex()-1)*1.0f/readerRecord.getMaxChapterIndex()*100.0f;
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00");
            String strPercent = df.format(progress);
            strPercent+= "%";
            ReadPopWindowJump.getInstance().getpop(rlRoot, getChapterName(readerRecord.getChapterIndex()), readerRecord.getChapterIndex(), readerRecord.getMaxChapterIndex(), strPercent);

        }
    }


    /**
     * 显示字体与背景设置弹窗
     * @param view
     */
    public void bottomFontAndBg(final View view) {
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = true;

        // The popup receives flags for the largest and smallest size, the brightness mode and
        // level, the background and the orientation.
        ReadPopWindowFontAndBg.getInstance().getpop(rlRoot, whichSize == fontArr.length - 1, whichSize == 0, readSetting.isSysbrightNess(), brightNess, bg,horl);


    }


    /**
     * Toggles night mode, updates the menu icon and stores the choice, then redraws the current
     * page. Without the chapter file the online panel is refreshed, and for modes 1 and 2 the
     * frame's first child shows either its cover or its panel.
     */
    public void bottomNight(View v) {
        LogUtil.e("onEvent", "夜间 :24");
        TCAgent.onEvent(this, "24");
        if (isNigthMode) {
            isNigthMode = false;
            ReadPopWindowNew.getInstance().getCurPop().getContentView()
                    .findViewById(R.id.ivBottomNight).setBackgroundResource(R.drawable.readpage_night_d);
        } else {
            isNigthMode = true;
            ReadPopWindowNew.getInstance().getCurPop().getContentView()
                    .findViewById(R.id.ivBottomNight).setBackgroundResource(R.drawable.readpage_night_p);
        }
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        // The page is laid out again from the current position, so the new colours apply.
        if (isExit) {
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    // Re-applies the current night mode setting without toggling it
    public void bottomNight1(View v) {
        // fontDes, fontAsc and onActivityResult call this in night mode to lay the page out again
        // after a size or font change.
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit) {
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    /**
     * Closes the jump popup and commits the chosen chapter. seekBarStop has already opened that
     * chapter, so only the page flags are read here. lastChapter goes back to -1, ending the
     * jump-back state.
     */
    public void jumpCenter(View v) {
        lastChapter = -1;
        SeekBar seek = (SeekBar) ReadPopWindowJump.getInstance().getCurPop().getContentView()
                .findViewById(R.id.seek);
        // The seek bar is 0-based and chapters are 1-based.
        readerRecord.setChapterIndex(seek.getProgress() + 1);
        if (checkChapterExits(seek.getProgress() + 1)) {
            isChapterFirstPage = mPagefactory.isfirstPage();
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            } else {
                isChapterLastPage = false;
            }
        } else {
            isChapterFirstPage = true;
            isChapterLastPage = true;
        }
        ReadPopWindowJump.getInstance().dimss(true);
        isPopWindowShow = false;
    }

    /**
     * Shrinks the text one step and stores the index. The page is redrawn through the style method
     * for the current background, or through bottomNight1 in night mode, since those lay the page
     * out again.
     */
    public void fontDes(View v) {
        if (whichSize == 0) {
            Toaster.showToast(TurnPageActivity.this, "字体已经最小", 1000);
        } else {
            whichSize--;
            readSetting.setTextSize(Integer.parseInt(fontArr[whichSize > (fontArr.length - 1) ? 3
                    : whichSize]));
            readerSharedPreferences.edit().putInt("whichSize", whichSize).commit();
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            mPagefactory.setFontSize(readSetting.getTextSize());
            if (isNigthMode) {
                bottomNight1(null);
            } else {
                if (bg == 0) {
                    bgStyle1(null);
                } else if (bg == 1) {
                    bgStyle2(null);
                } else if (bg == 2) {
                    bgStyle3(null);
                } else if (bg == 3) {
                    bgStyle4(null);
                }
            }
        }
    }

    /**
     * Mirror of fontDes, one size larger.
     */
    public void fontAsc(View v) {
        if (whichSize == (fontArr.length - 1)) {
            Toaster.showToast(TurnPageActivity.this, "字体已经最大", 1000);
        } else {
            whichSize++;
            readSetting.setTextSize(Integer.parseInt(fontArr[whichSize > (fontArr.length - 1) ? 3
                    : whichSize]));
            readerSharedPreferences.edit().putInt("whichSize", whichSize).commit();
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            mPagefactory.setFontSize(readSetting.getTextSize());
            if (isNigthMode) {
                bottomNight1(null);
            } else {
                if (bg == 0) {
                    bgStyle1(null);
                } else if (bg == 1) {
                    bgStyle2(null);
                } else if (bg == 2) {
                    bgStyle3(null);
                } else if (bg == 3) {
                    bgStyle4(null);
                }
            }
        }
    }

    /**
     * Toggles following the system brightness. Turning it off stops auto mode, if the user had it,
     * and applies the reader's level. Turning it on restarts auto mode as needed and restores the
     * userLight captured in initLoadChapter.
     */
    public void lightSys(View v) {
        if (readSetting.isSysbrightNess()) {
            isSysbrightNess = false;
            readSetting.setSysbrightNess(isSysbrightNess);
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            if(isUserAutoLight){
                LightnessUtil.stopAutoBrightness(this);
            }
            LightnessUtil.SetLightness(TurnPageActivity.this, readSetting.getBrightness());
        } else {
            isSysbrightNess = true;
            readSetting.setSysbrightNess(isSysbrightNess);
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            if(isUserAutoLight){
                LightnessUtil.startAutoBrightness(this);
            }
            LightnessUtil.SetLightness(TurnPageActivity.this, userLight);
        }
        readerSharedPreferences.edit().putBoolean("isSysbrightNess", isSysbrightNess).commit();
    }

    /**
     * Selects background 0, always leaves night mode and stores both, then redraws the current
     * page. On the cover, or without the chapter file, the online panel is refreshed instead and
     * the view group repaints its page background.
     */
    public void bgStyle1(View v) {
        bg = 0;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit && !mySwithcFrame.isBookCover()) {
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    /**
     * Same as bgStyle1, for background index 1.
     */
    public void bgStyle2(View v) {
        bg = 1;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit && !mySwithcFrame.isBookCover()) {
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    /**
     * Same as bgStyle1, for background index 2.
     */
    public void bgStyle3(View v) {
        bg = 2;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit && !mySwithcFrame.isBookCover()) {
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }


	/**
	 * Same as bgStyle1, for background index 3.
	 */
	public void bgStyle4(View v) {
		bg = 3;
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0, isSysbrightNess, brightNess, bg, horl);
		readSetting.setBg(bg);
		readerSharedPreferences.edit().putInt("bg", bg).commit();
		mPagefactory.setBgStyle(bg);

		isNigthMode = false;
		readSetting.setNight(isNigthMode);
		readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
		mPagefactory.setNightMode(isNigthMode);

		boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
		if (isExit && !mySwithcFrame.isBookCover()) {
			mPagefactory.clearLines();
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			refreshSwitchFrame(false);
		} else {
			refreshSwitchFrame(true);
			if (pageTurnModel == 1) {
				if (mySwithcFrame.getViewGroup().isShowCover) {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getViewGroup().changellPageTextBackGround();
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			}
		}
	}

	public void bgStyle5(View v) {

	}

	/**
	 * Switches orientation. Both page bitmaps are recycled and recreated at the swapped size, 1080
	 * x 1920 becoming 1920 x 1080, and the factory and frame get the new size. The setting is
	 * stored, the position is written to the record, and the page is laid out again.
	 */
	public void screenHorV(View v) {
		LogUtil.e("onEvent","横竖屏 :23");
		TCAgent.onEvent(this, "23");
		// The old bitmaps are recycled before the new ones exist, so nothing may draw between
		// these steps.
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mCurPageBitmap.recycle();
			mCurPageBitmap = null;
		}

		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
			mNextPageBitmap = null;
		}
		if (horl == 1) {
			horl = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			mPagefactory.setWidthAndHeight(w, h);
			mPagefactory.setBgStyle(bg);
			mPagefactory.setNightMode(isNigthMode);
			mySwithcFrame.setScreenWH(w, h);
		} else {
			horl = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mCurPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			mPagefactory.setWidthAndHeight(h, w);
			mPagefactory.setBgStyle(bg);
			mPagefactory.setNightMode(isNigthMode);
			mySwithcFrame.setScreenWH(h, w);
		}
		readerSharedPreferences.edit().putInt("horl", horl).commit();
		if (horl == 0) {
			readSetting.setScreenPortrait(true);
		} else {
			readSetting.setScreenPortrait(false);
		}
		if (readRecordDaoColumn == null) {
			getDao();
		}
		// Before the re-layout, the stored record gets the current chapter and offset, or offset 0
		// when the chapter is missing.
		ReaderRecord readerRecordQue = readRecordDaoColumn.queryReaderRecord(bookId);

		fontAndBgCenter(v);

		boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
		if (isExit) {
			if (readerRecordQue != null) {
				readerRecordQue.setChapterIndex(readerRecord.getChapterIndex());
				readerRecordQue.setProgress(mPagefactory.getCurPostion());
				readRecordDaoColumn.updateReaderRecord(readerRecordQue);
				readRecordDaoColumn.close();
			}
			mPagefactory.clearLines();
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			refreshSwitchFrame(false);
		} else {
			if (readerRecordQue != null) {
				readerRecordQue.setChapterIndex(readerRecord.getChapterIndex());
				readerRecordQue.setProgress(0);
				readRecordDaoColumn.updateReaderRecord(readerRecordQue);
			}
			readRecordDaoColumn.close();
			refreshSwitchFrame(true);
			if (pageTurnModel == 1) {
				if (mySwithcFrame.getViewGroup().isShowCover) {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			}
		}
	}

	/**
	 * Closes the style popup and opens the settings page 50 ms later as request 100;
	 * onActivityResult applies the changes.
	 */
	public void readPageSetting(View v) {
		fontAndBgCenter(v);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(TurnPageActivity.this,ReaderPageSettingActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				if(isUserAutoLight){
					LightnessUtil.startAutoBrightness(TurnPageActivity.this);	
				}
			}
		}, 50);
	}

	public void fontAndBgCenter(View v) {
		isPopWindowShow = false;
		ReadPopWindowFontAndBg.getInstance().dimss(true);
	}

	/**
	 * 停止拖动进度章节栏停止时回调函数
	 */
	@Override
	public void seekBarStop(int progress) {
		// On the first stop of a jump, the chapter and offset from before it are kept for the
		// jump-back button. progress is used directly as the chapter index. readerRecord moves
		// there and the cover is hidden; the chapter then opens at offset 0 if it is on disk,
		// otherwise the online panel shows.
		if (lastChapter == -1) {
			lastChapter = readerRecord.getChapterIndex();
			lastChapterProgress = mPagefactory.getCurPostion();
		}
		((TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvChapterTitle)).setText(getChapterName(progress));
		TextView tvProgress = (TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvProgress);

		boolean isExit = checkChapterExits(progress);
		readerRecord.setChapterIndex(progress);

		ImageView ivJumpBack = (ImageView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.ivJumpBack);

		// The jump-back button works only when the chosen chapter differs from the one before the
		// jump. Its jump_back_right tag makes the next click go back.
		if (lastChapter != readerRecord.getChapterIndex()) {
			ivJumpBack.setEnabled(true);
			ivJumpBack.setImageResource(R.drawable.jump_back_left);
			ivJumpBack.setBackgroundResource(R.drawable.btn_jump_n);
			ivJumpBack.setTag(R.drawable.jump_back_right);
		} else {
			ivJumpBack.setEnabled(false);
			ivJumpBack.setImageResource(R.drawable.jump_back_left_no_enalble);
			ivJumpBack.setBackgroundResource(R.drawable.btn_jump_p);
		}

		if (pageTurnModel == 1 && mySwithcFrame.getViewGroup().isShowCover) {
			mySwithcFrame.getViewGroup().isShowCover = false;
			mySwithcFrame.getViewGroup().hideBookCover();
		} else if (pageTurnModel == 2 && mySwithcFrame.getSimpleViewGroup().isShowCover) {
			mySwithcFrame.getSimpleViewGroup().isShowCover = false;
			mySwithcFrame.getSimpleViewGroup().hideBookCover();
		} else if (pageTurnModel == 4 && mySwithcFrame.getNothingViewGroup().isShowCover) {
			mySwithcFrame.getNothingViewGroup().isShowCover = false;
			mySwithcFrame.getNothingViewGroup().hideBookCover();
		}

		if (isExit) {
			openBook(readerRecord.getChapterIndex(), false, false, 0);
			try {
				mPagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
				mCurPageBitmap.recycle();
			}
		} else {
			isChapterFirstPage = true;
			isChapterLastPage = true;
		}

		// The progress text is updated only when the chapter is on disk.
		if (isExit) {
			tvProgress.setText(mPagefactory.getCurProgress());
		}

		refreshSwitchFrame(!isExit);
	}

	/**
	 * 拖动章节的时候回调函数
	 */
	@Override
	public void seekBarUpdate(int progress) {
		((TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvChapterTitle)).setText(getChapterName(progress));
	}

	/**
	 * true shows the online panel for the current chapter with the retry button and the background
	 * for the current settings, where night mode overrides the index. false hides the panel and,
	 * for modes 1 and 2, repaints the view group.
	 */
	private void refreshSwitchFrame(boolean isLoading) {
		if (isLoading) {
			tvInfo.setText(getChapterName(readerRecord.getChapterIndex()));
			int bg = readSetting.getBg();
			if (isNigthMode) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.last_read_bg));
			} else if (bg == 0) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.first_read_bg));
			} else if (bg == 1) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.second_read_bg));
			} else if (bg == 2) {
				Bitmap bg1;
				if (horl == 0) {
					bg1 = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg3, w, h);
				} else {
					bg1 = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg3, h, w);
				}
				llPageText.setBackgroundDrawable(new BitmapDrawable(bg1));
			} else if (bg == 3) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.fourth_read_bg));
			}

			rlOnlineButton.setVisibility(View.VISIBLE);
			btnGetChapter.setVisibility(View.VISIBLE);
			btnBuy.setVisibility(View.INVISIBLE);
			btnLoading.setVisibility(View.INVISIBLE);
			if (pageTurnModel == 1) {
				mySwithcFrame.getViewGroup().changellPageTextBackGround();
			} else if (pageTurnModel == 2) {
				mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
			}
		} else {
			if (pageTurnModel == 1) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			} else if (pageTurnModel == 3) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
			} else if (pageTurnModel == 4) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 停止拖动时回调函数
	 */
	@Override
	public void fontSeekBarStop(int progress) {
		// Runs when the slider is released. It stores the level and the system-brightness flag,
		// which fontSeekBarUpdate may have cleared.
		brightNess = progress;
		readSetting.setBrightness(brightNess);
		readerSharedPreferences.edit().putBoolean("isSysbrightNess", isSysbrightNess).commit();
		readerSharedPreferences.edit().putInt("brightNess", brightNess).commit();
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0,
				isSysbrightNess, brightNess, bg, horl);

	}

	@Override
	public void fontSeekBarUpdate(int progress) {
		// When the slider value changes, system auto brightness is turned off and the new
		// brightness is applied. isSysbrightNess is also cleared, so following the system setting
		// ends once the user moves the slider.
		if (progress != brightNess) {
			boolean isUserAuto = LightnessUtil.isAutoBrightness(TurnPageActivity.this);
			if(isUserAuto){
				LightnessUtil.stopAutoBrightness(TurnPageActivity.this);
			}
			LightnessUtil.SetLightness(TurnPageActivity.this, progress);
			if (isSysbrightNess == true) {
				isSysbrightNess = false;
				readSetting.setSysbrightNess(isSysbrightNess);
			}
		}
		brightNess = progress;
		readSetting.setBrightness(brightNess);
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0,
				isSysbrightNess, brightNess, bg, horl);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the settings page. The settings it can change are re-read and applied,
		// and the page is redrawn through the night method or the background method.
		if (requestCode == 100) {
			pageTurnModel = readerSharedPreferences.getInt("pageTurnModel", defaultPageTurnModel);
			readSetting.setPageTurnMode(pageTurnModel);

			screenOffType = readerSharedPreferences.getInt("screenOffType", defaultScreenOffType);
			readSetting.setScreenOffType(screenOffType);

			if (readSetting.getScreenOffType() != 0) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, readSetting
								.getScreenOffType() * 60 * 1000);
			}

			audioKeyEnable = readerSharedPreferences.getBoolean("audioKeyEnable", defaultAudioKeyEnable);
			readSetting.setAudioKeyEnable(audioKeyEnable);

			touchPageDown = readerSharedPreferences.getBoolean("touchPageDown", defaultTouchPageDown);
			readSetting.setTouchPageDown(touchPageDown);

			fontTypeId = readerSharedPreferences.getString("fontTypeId", defaultFontTypeId);
			readSetting.setFontTypeId(fontTypeId);

			mySwithcFrame.setAny2Right(touchPageDown);
			mySwithcFrame.setPageType(readSetting.getPageTurnMode());
			mPagefactory.setFontTypeId(readSetting.getFontTypeId());

			if (isNigthMode) {
				bottomNight1(null);
			} else if (bg == 0) {
				bgStyle1(null);
			} else if (bg == 1) {
				bgStyle2(null);
			} else if (bg == 2) {
				bgStyle3(null);
			} else if (bg == 3) {
				bgStyle4(null);
			}
		}

		// 选择点击跳转选择章节后返回
		else if (requestCode == 101 && resultCode == RESULT_OK) {
			// Request 101 is the catalogue, which returns the chosen chapter, the chapter count
			// and an offset. A chapter below 1 or above the count is ignored, such as 12 with a
			// count of 10.
			int chapterIndex = data.getIntExtra("chapterIndex", -1);
			int maxChapterCount = data.getIntExtra("maxChapterCount", -1);
			long chapterProgress = data.getLongExtra("chapterProgress", -1);

			if (chapterIndex == -1 || chapterIndex <= 0 || chapterIndex > maxChapterCount) {
				return;
			}

			readerRecord.setChapterIndex(chapterIndex);

			if (maxChapterCount != -1) {
				readerRecord.setMaxChapterIndex(maxChapterCount);
			}

			boolean isExit = checkChapterExits(chapterIndex);

			if (isExit) {
				openBook(readerRecord.getChapterIndex(), false, false, (int) chapterProgress);

				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Both flags are cleared before the factory is asked, so a page in the middle of
				// the chapter reports neither.
				isChapterFirstPage = isChapterLastPage = false;
				if (mPagefactory.isfirstPage()) {
					isChapterFirstPage = true;
				}
				if (mPagefactory.islastPage()) {
					isChapterLastPage = true;
				}
				mPagefactory.onDraw(mCurPageCanvas);
				llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
				if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
					mCurPageBitmap.recycle();
				}
			} else {
				isChapterFirstPage = true;
				isChapterLastPage = true;
			}

			refreshSwitchFrame(!isExit);

			LogUtil.e("onEvent","翻页选择返回 :25");
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("turnModel", String.valueOf(pageTurnModel));
			// Analytics event 25 records the page-turn mode.
			TCAgent.onEvent(this, "25", "翻页类型", kv);

			// 跳转之前如果是封面，跳转后直接加载跳转的内容
			if (pageTurnModel == 1 && mySwithcFrame.getViewGroup().isShowCover) {
				mySwithcFrame.getViewGroup().isShowCover = false;
				mySwithcFrame.getViewGroup().hideBookCover();
			} else if (pageTurnModel == 2 && mySwithcFrame.getSimpleViewGroup().isShowCover) {
				mySwithcFrame.getSimpleViewGroup().isShowCover = false;
				mySwithcFrame.getSimpleViewGroup().hideBookCover();
			} else if (pageTurnModel == 4 && mySwithcFrame.getNothingViewGroup().isShowCover) {
				mySwithcFrame.getNothingViewGroup().isShowCover = false;
				mySwithcFrame.getNothingViewGroup().hideBookCover();
			}
		} else if (requestCode == 130 && resultCode == RESULT_OK) {
			// Request 130 is the feedback page; a non-empty type is sent as chapter feedback.
			String type = data.getStringExtra("type");
			if (!TextUtils.isEmpty(type)) {
				Toast.makeText(TurnPageActivity.this, "谢谢，我们会尽快修复", Toast.LENGTH_SHORT).show();
				feedBackChapter(type);
			}
		}
	}

	private BookCollectRead mBookCollectRead;

	boolean isTimeline;
	private BookDownLoadRead mBookDownLoadRead;
	/**
	 * Whole-book download dialog. showDialog reuses it while it is showing, and downReceiver
	 * updates it.
	 */
	Dialog alertDialog ;
	LinearLayout llCancleDown;
	LinearLayout llStartDown;
	ProgressBar pbDialogDown;
	TextView tvDialogInfo;
	TextView tvDialogDownInfo;
	TextView tvCancleDown;
	TextView tvStartDown;
	LinearLayout llButton;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a popup is open, menu and back close it, checking the main menu first, then the
		// jump popup, then the style popup.
		if (isPopWindowShow) {
			CommonUtil.blockKeySound(this, false);
			if (keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_BACK) {
				if (ReadPopWindowNew.getInstance().getCurPop() != null && ReadPopWindowNew.getInstance().getCurPop().isShowing()) {
					this.basePopCenter(null);
					return true;
				}
				if (ReadPopWindowJump.getInstance().getCurPop() != null && ReadPopWindowJump.getInstance().getCurPop().isShowing()) {
					this.jumpCenter(null);
					return true;
				}
				if (ReadPopWindowFontAndBg.getInstance().getCurPop() != null && ReadPopWindowFontAndBg.getInstance().getCurPop().isShowing()) {
					this.fontAndBgCenter(null);
					return true;
				}
			}
		} else {
			// The menu key opens the menu only on the reading page and only while page turns are
			// allowed.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (mySwithcFrame != null && mySwithcFrame.isEnable
						&& viewSwitcher.getDisplayedChild() == 0) {
					this.onTapMiddleArea();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// On the reading page, back closes a shelved book or asks to shelve it; on the
				// recommendation page it returns to reading.
				if (viewSwitcher.getDisplayedChild() == 0) {// 现在在阅读界面
					if (isAddedShelf()) {
						this.finish();
						this.overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
						return super.onKeyDown(keyCode, event);
					}
					showAddShelfDialog();
					return true;
				} else {// 在章节列表页
					viewSwitcher.setInAnimation(this, R.anim.last_slide_in_left1);
					viewSwitcher.setOutAnimation(this, R.anim.last_slide_out_right1);
					viewSwitcher.showPrevious();
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (this.audioKeyEnable) {
					CommonUtil.blockKeySound(this, true);
					// Volume up sends a synthetic tap at (1, 1), the top-left corner. With
					// touchPageDown set, setAny2Right is switched off for that tap and back on
					// afterwards.
					if (touchPageDown) {
						mySwithcFrame.setAny2Right(false);
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
						mySwithcFrame.setAny2Right(true);
					} else {
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
					}
					// Returning true consumes the key, so the system volume does not change.
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (this.audioKeyEnable) {
					CommonUtil.blockKeySound(this, true);
					// Volume down taps the bottom-right corner at (w - 1, h - 1).
					mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, w - 1, h - 1, 0));
					mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, w - 1, h - 1, 0));
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 提示对话框
	 *
	 */
	private void showAddShelfDialog(){
		// "取消" closes the reader without shelving the book; "确定" shelves it and then closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setMessage("是否加入书架");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				bookCollectRead();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * True when BookCollectRead finds the book on the shelf; a new helper is created on each call.
	 */
	private boolean isAddedShelf(){
		boolean res = false;
		mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(this, bookId);
		if (mBookCollectRead.isBookShelfItemEx()) {
			res = true;
		}
		return res;
	}

	/**
	 * Stores the chapter count and the current chapter on the helper. A book not yet on the shelf
	 * gets its folder and a pre-download, and the activity finishes in either case.
	 */
	private void bookCollectRead() {
		mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(application, bookId);
		mBookCollectRead.setMaxChapterIndex(String.valueOf(readerRecord.getMaxChapterIndex()));
		mBookCollectRead.setChapId(String.valueOf(readerRecord.getChapterIndex()));
		if (readerRecord.isChapTotalBuy()) {
			mBookCollectRead.setChapTotalBuy(true);
		}
		String phonenumber = null;
		if (StorageUtils.getUserLoginInfo(this, "user_phoneNumber") == null) {
			phonenumber = "";
		} else {
			phonenumber = StorageUtils
					.getUserLoginInfo(this, "user_phoneNumber");
		}
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		if (!mBookCollectRead.isBookShelfItemEx()) { // 书籍不在书架中
			mBookCollectRead.mkBookdir();
			mBookCollectRead.preDownLoad(phonenumber, bookId, "1", type,
					downloadtype);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
	}

	/**
	 * 退出书籍页的动作
	 */
	public void exitActivity() {
        // Called from onPause. Gives auto brightness and the screen timeout back to the system,
        // then stores the position and the shelf progress.
        if (isUserAutoLight) {
            LightnessUtil.startAutoBrightness(this);
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userScreenOffTimeOut);

		readRecordDaoColumn = new DaoColumn(this, ReaderRecord.class);
		ReaderRecord readerRecordQuery = readRecordDaoColumn.queryReaderRecord(bookId);
		if (readerRecordQuery != null && readerRecord != null) {
            //设置阅读进度
            readerRecordQuery.setReadTime(System.currentTimeMillis());
            // With the chapter on disk, the exact offset and the factory's progress text are
            // saved. Otherwise offset 0 is saved with the chapter's share of the book: chapter 3
            // of 40 gives 3 / 40 * 100 = 7.50%.
            if (this.checkChapterExits(readerRecord.getChapterIndex())) {//章节已存在，使用当前页的进度
                readerRecordQuery.setChapterIndex(readerRecord.getChapterIndex());
                readerRecordQuery.setProgress(mPagefactory.getCurPostion());
                readerRecordQuery.setProgressStr(mPagefactory.getCurProgress());
            }else{
                readerRecordQuery.setChapterIndex(readerRecord.getChapterIndex());
                readerRecordQuery.setProgress(0);
                float p = ((float) readerRecord.getChapterIndex() / (float) readerRecord.getMaxChapterIndex())*100;
                DecimalFormat df = new DecimalFormat();
                df.applyPattern("0.00");
                String strPercent = df.format(p)+ "%";
                readerRecordQuery.setProgressStr(strPercent);
            }
			readRecordDaoColumn.updateReaderRecord(readerRecordQuery);
		}
		
        DaoColumn mDaoColumn = new DaoColumn(this, BookColumn.class);
        BookColumn bookColumn = mDaoColumn.queryById(bookId);
        // The shelf row gets the read time, the chapter percentage computed the same way, and the
        // chapter name.
        if (bookColumn != null && readerRecord != null) {
            bookColumn.setLastReadTime(System.currentTimeMillis());
            //设置阅读进度百分比
            float p = ((float) readerRecord.getChapterIndex() / (float) readerRecord.getMaxChapterIndex())*100;
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00");
            String strPercent = df.format(p)+ "%";
            bookColumn.setProgress(strPercent);
            bookColumn.setChapter(getChapterName(readerRecord.getChapterIndex()));
            mDaoColumn.update(bookColumn);
            mDaoColumn.close();
        }
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

	}

	public void topbarFeedBack(View v){
		// 点击反馈
		basePopCenter(v);
		showFeedBackDialog();
	}
	/**
	 * 弹出反馈列表
	 */
	private void showFeedBackDialog() {
		Intent intent = new Intent(TurnPageActivity.this
				,ChapterFeedBackActivity.class);
		// The result comes back as request 130 with the chosen feedback type.
		startActivityForResult(intent, 130);
	}
	protected void feedBackChapter(String type) {
		// Sends chapter feedback for the factory's current chapter; the answer and any error are
		// ignored.
		String reqUrl = String.format("http://reader.example/android2/book/AddChapFeedBack.jsp?userId=%1$s&bookId=%2$s&index=%3$s&type=%4$s&cver=%5$s&gpid=%6$s",
				userId, bookId,
				String.valueOf(mPagefactory.getCurChapterIndex()), type,
				CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		executeRequest(new GsonRequest<BaseType>(reqUrl,
				BaseType.class, null,
				new Response.Listener<BaseType>() {
					@Override
					public void onResponse(BaseType bookchargeInfo) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(
							VolleyError volleyError) {
					}
				}));
	}
	public void topbarRewards(View v){
		basePopCenter(v);
		// isReward -1 repeats the check under a loading dialog, and 1 opens the book's info page;
		// other values do nothing.
		if (isReward == -1) {
			checkIsReward(true);
		} else if (isReward == 1) {
			Intent intent = new Intent(TurnPageActivity.this, BookInfoActivity.class);
			intent.putExtra("bookId", readerRecord.getBookId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
		}
	}

	public void topbarComment(View v){
		LogUtil.e("onEvent", "评论 :21");
		TCAgent.onEvent(this, "21");
		basePopCenter(v);
		Intent intent = new Intent(this, TestCommentListActivity.class);
		intent.putExtra("bookId", readerRecord.getBookId());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
	}

	public void topbarShare(View v){
		LogUtil.e("onEvent", "分享书籍 :22");
		TCAgent.onEvent(this, "22");
		basePopCenter(v);
		showShare2WeichatDialog();
	}

	public void send2Weichat() {
		// Sharing needs the cover JPEG on disk, which also becomes the thumbnail, scaled to 120 x
		// 150.
		File tempFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT + readerRecord.getBookId() + ".jpg");
		if (!tempFile.exists()) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = String.format("http://reader.example/android2/share/share.jsp?bookId=%1$s&scheme=huanqiubook",
				readerRecord.getBookId());
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = String.format(getResources().getString(R.string.weichat_book_title),
				readerRecord.getBookName(), readerRecord.getAuthor());
		String des = "";
		if (!TextUtils.isEmpty(readerRecord.getDes())) {
			des = readerRecord.getDes();
		}
		msg.description = String.format(getResources().getString(R.string.weichat_book_author),des);
		Bitmap thumb = ImageLoaderLocal.getLoacalBitmap(StorageUtils.BOOKSHELF_FILE_ROOT + readerRecord.getBookId() + ".jpg",
				120, 150);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// isTimeline picks the timeline or a single chat. The share type and book id are left on
		// the application for the response handling.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (isTimeline) {
			//微信请求回调
			PocketreadingApplication.mApp.weichatShareType = 1;
		} else {
			//微信请求回调
			PocketreadingApplication.mApp.weichatShareType = 2;
		}
		PocketreadingApplication.mApp.weichatShareBookId = readerRecord.getBookId();

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A transaction id is the type followed by the current time in milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public  void showDialog(boolean isCancle,String info){
		// A dialog that is already open is reused and switched to its final state with info;
		// otherwise a new one is built. isCancle decides whether back closes it.
		if (alertDialog != null && alertDialog.isShowing()) {
			updateDialog(isCancle, info);
		} else {
			alertDialog = new Dialog(this, R.style.alertDialog);
			alertDialog.setCanceledOnTouchOutside(false);
			View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
			llCancleDown = (LinearLayout) contentView.findViewById(R.id.llCancleDown);
			llStartDown= (LinearLayout) contentView.findViewById(R.id.llStartDown);
			pbDialogDown= (ProgressBar) contentView.findViewById(R.id.pbDialogDown);
			tvDialogInfo= (TextView) contentView.findViewById(R.id.tvDialogInfo);
			tvDialogDownInfo= (TextView) contentView.findViewById(R.id.tvDialogDownInfo);
			tvCancleDown= (TextView) contentView.findViewById(R.id.tvCancleDown);
			tvStartDown= (TextView) contentView.findViewById(R.id.tvStartDown);
			llButton= (LinearLayout) contentView.findViewById(R.id.llButton);
			
			tvDialogInfo.setText(info);

			tvCancleDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openTouchEvent();
					alertDialog.dismiss();
				}
			});
			
			tvStartDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starting the download hides the question and the buttons, shows the progress
					// bar and locks the dialog. The "---FreeDown" file-name suffix lets
					// downReceiver report progress and the result.
					alertDialog.setCancelable(false);
					tvDialogInfo.setVisibility(View.GONE);
					tvDialogDownInfo.setVisibility(View.VISIBLE);
					pbDialogDown.setVisibility(View.VISIBLE);
					llButton.setVisibility(View.GONE);
					
					String chapId = getUnDownChapters();
					if (TextUtils.isEmpty(chapId)) {
						// With nothing missing, the dialog closes without a download.
						alertDialog.dismiss();
						Toaster.showToast(application, "全部章节已经下载", 1000);
						return;
					}
					String url = String.format(downloadfee, bookId, "3", "1",
							userKey, chapId, userId,
							StorageUtils.getUserLoginInfo(TurnPageActivity.this,
									"user_id"),
							CommonUtil.getCverInfo(TurnPageActivity.this),
							CommonUtil.getMetaValue(TurnPageActivity.this, "KONGAD_APPKEY"));
					startDown(url,StorageUtils.ONLINE_FILE_ROOT,bookId + "chapter_down"
							+ userId + "_userId" + "---" + "FreeDown");
				}
			});
			alertDialog.setContentView(contentView);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(isCancle);
			alertDialog.show();
		}
	}

	private void updateDialog(boolean isCancle, String info){
		// Final state: the button row comes back with only the cancel button, and the progress
		// views are hidden. It needs a dialog built by showDialog.
		llButton.setVisibility(View.VISIBLE);
		llStartDown.setVisibility(View.GONE);
		tvDialogDownInfo.setVisibility(View.GONE);
		pbDialogDown.setVisibility(View.GONE);
		tvDialogInfo.setText(info);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(isCancle);
	}
	/**
	 *获取未缓存的章节
	 *@return String
	 */
	public String getUnDownChapters(){
		// Lists every chapter from 1 to the maximum whose file is absent, joined by "_". With a
		// maximum of 5 and chapters 2 and 4 on disk it returns "1_3_5". Each call checks one file
		// per chapter.
		StringBuffer res = new StringBuffer();
		for(int i=1; i <= readerRecord.getMaxChapterIndex(); i++)
		{
			if(!checkChapterExits(i)){
				res.append(String.valueOf(i) + "_");
			}
		}
		if(res.length()>0){
			return res.toString().substring(0, res.toString().length()-1);
		}else{
			return "";
		}
	}

	/**
	 * @描述: 书籍下载
	 * @返回：void 
	 */
	private void bookDownloadChapter() {
		// Downloads the whole book through BookDownLoadRead; without a login, ShowDialogActivity
		// opens instead. A book not yet downloaded gets its folder, the book info archive and the
		// book info. An online book already downloaded is checked for new chapters. In the
		// remaining case the download page opens.
		mBookDownLoadRead = new BookDownLoadRead();
		mBookDownLoadRead.init(this, bookId);
		mBookDownLoadRead.setType("2");
		mBookDownLoadRead.setmBookInfo(mBookInfo);
		mBookDownLoadRead.setToDownloadPage(true);
		String phonenumber = null;
		if (StorageUtils.getUserLoginInfo(this, "user_phoneNumber") == null) {
			phonenumber = "";
		} else {
			phonenumber = StorageUtils.getUserLoginInfo(this, "user_phoneNumber");
		}
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		if (BusinessUtil.isLogin(this)) {
			if (!mBookDownLoadRead.checkDownLoad()) { // 没有下载
				mBookDownLoadRead.mkBookdir();
				mBookDownLoadRead.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId=" + bookId);
				mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1", type, downloadtype);
				showLoadingDialog("正在加载");
			} else { //从已收藏的网络书籍进入
				//提示用户本地缓存是否是最新
				BookUpdateReader mBookUpdateReader = new BookUpdateReader();
				mBookUpdateReader.init(this, bookId);
				// HandlerUpdateChapter receives the update checker's results and uses
				// mBookDownLoadRead, which is set above before the handler exists.
				mBookUpdateReader.setmHandler(new HandlerUpdateChapter(mBookUpdateReader));
				if (mBookUpdateReader.isBookOnlineNull(bookId)) {//书籍类型为网络书籍，未判断初始化状态，故初始化重新判断
					mBookDownLoadRead.mkBookdir();
					mBookDownLoadRead.actionDownLoadChapter("http://reader.example/android/book/downloadbookinfo.jsp?bookId=" + bookId);
					mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1", type, downloadtype);
					showLoadingDialog("正在加载");
				} else {
					if (mBookUpdateReader.isBookOnlineType(bookId)) {//网络书籍，已收藏,判断缓存最新章节
						showLoadingDialog("正在加载");
						mBookUpdateReader.checkOnlineChapterUpdate(bookId);
					}else{		//未收藏网络书籍，未缓存章节进入创建书籍界面(收费章节在书籍界面进入)
						mBookDownLoadRead.toDownloadPage();
					}
				}
			}
		} else {
			Intent mIntent = new Intent(this, ShowDialogActivity.class);
			startActivity(mIntent);
		}

	}
	
	private void showLoadingDialog(String message) {
		CommonUtil.getInstance().showLoadingDialog(message, this, null);
	}

	private boolean isNextTrue;
    /*** 微信分享Dialog***/
    Dialog share2WeichatDialog;
	
    private void showShare2WeichatDialog() {
        // The share dialog is built once and reused; each entry first checks that the client is
        // installed.
        isTimeline = false;
        if (share2WeichatDialog == null) {
            share2WeichatDialog = new Dialog(TurnPageActivity.this, R.style.readerPopDialog);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.share_weichat_layout, null);
            view.findViewById(R.id.llWeixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.checkWeiChatInstall(TurnPageActivity.this)) {
                        Toaster.showToast(TurnPageActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
                    } else {
                        send2Weixin();
                    }
                }
            });
            view.findViewById(R.id.llWeixinFriend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.checkWeiChatInstall(TurnPageActivity.this)) {
                        Toaster.showToast(TurnPageActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
                    } else {
                        send2WeixinFriend();
                    }
                }
            });
            view.setMinimumWidth(1000);
            Window window = share2WeichatDialog.getWindow();
            WindowManager.LayoutParams attributes =  window.getAttributes();
            attributes.x = 0;
            attributes.y = -1000;
            attributes.gravity = Gravity.BOTTOM;
            share2WeichatDialog.onWindowAttributesChanged(attributes);
            share2WeichatDialog.setCanceledOnTouchOutside(true);
            share2WeichatDialog.setContentView(view);
        }

        if (share2WeichatDialog != null && !share2WeichatDialog.isShowing()) {
            share2WeichatDialog.show();
        }
    }
    public void send2Weixin() {
        if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
            share2WeichatDialog.dismiss();
        }
        isTimeline = false;
        send2Weichat();
    }
	
    public void send2WeixinFriend() {
        if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
            share2WeichatDialog.dismiss();
        }
        int timelineSupportedVersion = api.getWXAppSupportAPI();
        // Timeline sharing is offered only when the installed client reports at least this
        // supported API value; otherwise a toast says it is not supported.
        if (timelineSupportedVersion >= 0x21020001) {
            isTimeline = true;
            send2Weichat();
        } else {
            isTimeline = false;
            Toast.makeText(application, "你的微信客户端不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
        }
    }
    
	public void lastPageShare(View view){
		showShare2WeichatDialog();
	}
    
	/**
	 * @function 查看是否有促销书籍信息
	 */
	public void checkBookIsPromotion() {
		// Asynchronous; the handler sets downButtonState and dismisses any loading dialog.
		RequestHttpClient.getInstance().checkBookIsPromotion(
				new CheckBookIsPromtionHandler(this), userId, bookId);
	}

	class CheckBookIsPromtionHandler extends CommonResponseHandler {
		public CheckBookIsPromtionHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			// A reply whose data is "true" disables downloading and refreshes the menu. Any other
			// reply, including one that does not parse, only turns UNKNOWN into ENABLE, so an
			// earlier UNENABLE stays.
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", "checkBookIsPromotion---content:" + content);
			BaseType tempBaseType = null;
			try {
				Gson gson = new Gson();
				tempBaseType = gson.fromJson(content, BaseType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempBaseType != null
					&& "true".equals(tempBaseType.data)) {
                downButtonState = DownButtonState.UNENABLE;
                boolean isShowMarkButton = true;                
                if(mySwithcFrame.isBookCover()){
                    isShowMarkButton = false;
                }else{
                    isShowMarkButton = checkChapterExits(readerRecord
                            .getChapterIndex());
                }
                ReadPopWindowNew.getInstance().changeViewContent(false,isNigthMode,isShowMarkButton, !readerRecord.isLocal(), isReward, false);
			}else{
			    if(downButtonState == DownButtonState.UNKNOWN){
			        downButtonState = DownButtonState.ENABLE;
			    }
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
     * @function 查看本书是否有打赏信息
     * @param isShowLoading 是否显示等待Dialog
     */
	public void checkIsReward(boolean isShowLoading){
        // isShowLoading marks a request made by the user. Only then is a loading dialog shown and,
        // on a positive answer, the book's info page opened.
        if(isShowLoading){
            CommonUtil.getInstance().showLoadingDialog("正在加载", this, null, false);
        }
        RequestHttpClient.getInstance().checkBookIsReward(new CheckBookIsRewardHandler(this,isShowLoading),userId,bookId);
	}

	
	class CheckBookIsRewardHandler extends CommonResponseHandler {
		boolean isShowLoading;
		public CheckBookIsRewardHandler(Context context,boolean isShowLoading) {
			super(context);
            this.isShowLoading = isShowLoading;
		}

		@Override
		public void onSuccess(String content) {
			// "true" sets isReward to 1; anything else, including a reply that does not parse,
			// sets it to 2. The menu label is updated either way.
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", "checkBookIsPromotion---content:" + content);
			BaseType tempBaseType = null;
			try {
				Gson gson = new Gson();
				tempBaseType = gson.fromJson(content, BaseType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempBaseType != null
					&& "true".equals(tempBaseType.data)) {
				isReward = 1;
				//更新打赏Menue文字信息
				ReadPopWindowNew.getInstance().updateContentView(isReward);
				//打开书籍详情页面
				if(isShowLoading){
					Intent intent = new Intent(TurnPageActivity.this,BookInfoActivity.class);
					intent.putExtra("bookId", readerRecord.getBookId());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				}
			}else{
				if(isShowLoading){
		            Toast.makeText(application, "该书暂不能进行打赏", Toast.LENGTH_SHORT).show();
				}
				isReward = 2;
				ReadPopWindowNew.getInstance().updateContentView(isReward);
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
	 * @function 执行记录书架Log请求
	 */
	public void sendRecordBookShelfLog() {
		// Sent only while a network connection exists; the answer is ignored.
		if (CommonUtil.getInstance().isConnectingToInternet(
				this)) {
			String url = String
					.format(
							"http://books.example/android2/book/recordBookshelfLog.jsp?bookId=%1$s&cc=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s",
							bookId,
							Constant.CC_BOOK_SHELF,
							StorageUtils.getUserLoginInfo(this,
									"user_id"),
							CommonUtil.getCverInfo(this),
							CommonUtil.getMetaValue(this,
									"KONGAD_APPKEY"));
			LogUtil.e("TurnPageActivity", "RECORD_BOOKSHELF_LOG:" + url);
			GsonRequest<BookchargeInfo> gsonRequest = new GsonRequest<BookchargeInfo>(
					url, BookchargeInfo.class, null,
					new Response.Listener<BookchargeInfo>() {

						@Override
						public void onResponse(BookchargeInfo response) {

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			executeRequest(gsonRequest);
		}

	}

	

	/**
	 * @function 下载章节内容处理
	 * 
	 */
	class HandlerUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader;

		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			mBookUpdateReader = bookUpdateReader;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries the path of a downloaded archive, which is unpacked into the
			// book's online folder and then deleted. If unpacking fails, the archive stays and the
			// download page opens anyway. Message 1 starts the chapter download, and message 2
			// just opens the download page.
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CommonUtil.getInstance().dismissLoadingDialog();
				String zipFileName = (String) msg.obj;
				try {
					CompressUtil
							.upzipFile(
									zipFileName,
									StorageUtils.ONLINE_FILE_ROOT
											+ mBookUpdateReader.getBookId());
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(TurnPageActivity.this, "章节解压失败", Toast.LENGTH_SHORT).show();
					mBookDownLoadRead.toDownloadPage();
					break;
				}
				StorageUtils.delete(new File(zipFileName));
				mBookUpdateReader.updateOnlineBookShelfItems();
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
	private ProgressDialog mProgressDialog;

	public void showMmPayOrder() {
		// Orders through the purchase SDK for three fixed title-and-author pairs, each with its
		// own pay code. Any other book places no order, and nothing happens when the SDK was never
		// set up.
		Toast.makeText(application, "显示计费信息", Toast.LENGTH_SHORT).show();
		if (purchase != null) {
            if("北大管理课".equals(readerRecord.getBookName())&&"陈晞".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_1", 1,
                        "test monthly", isNextTrue, this);
            }else if ("胡锡进论激荡世界".equals(readerRecord.getBookName())&&"胡锡进".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_2", 1,
                        "test monthly", isNextTrue, this);
            }else if ("名门禁宠".equals(readerRecord.getBookName())&&"罗衣对雪".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_3", 1,
                        "test monthly", isNextTrue, this);
			}
        }
	}
	
	private void showProgressDialog(){
	    if(mProgressDialog == null){
	        mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setMessage("请稍候...");
	    }
	    if(!mProgressDialog.isShowing()){
	        mProgressDialog.show();
	    }
	}
	
	public void dismissProgressDialog(){
	    if(mProgressDialog != null && mProgressDialog.isShowing()){
	        mProgressDialog.dismiss();
	    }
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		// Codes 102, 104 and 1001 take the success path when the detail map is present, and their
		// details are only appended to a printed string. A null map calls buyfail. Code 242 shows
		// the already-bought toast and also runs buySuccess; any other code brings the buy button
		// back.
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";// 用户判断订购是否成功
		if (code == 102 || code == 104
				|| code == 1001) {
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = result + ",剩余时间 ： " + leftday;
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： "
							+ orderID;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}
				Toast.makeText(this, "订购成功", Toast.LENGTH_SHORT).show();
				buySuccess();
			}else{
			    buyfail();
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code) + code;
			// 已订购过
			if (code == 242){
				Toast.makeText(this, "你已购买过该书", Toast.LENGTH_SHORT).show();
				buySuccess();
			}else{
				Toast.makeText(this, "订购失败", Toast.LENGTH_SHORT).show();
				rlOnlineButton.setVisibility(View.VISIBLE);
				btnBuy.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);
				btnLoading.setVisibility(View.INVISIBLE);
			}
		}
		dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
	}
	
	/****付款成功,执行相应动作*****/
	private void buySuccess(){
		//保存所购章节内容
		FileUtils.downSpeicalChapter(readerRecord.getBookId());
		// The page is rebuilt only when the current chapter file exists after that call. The
		// chapter is opened at offset 0, laid out and drawn, the online panel is hidden, touch is
		// allowed again and the cover is removed.
		if(checkChapterExits(readerRecord.getChapterIndex())){
			//更新在线阅读按钮状态
			btnLoading.setVisibility(View.INVISIBLE);
			btnGetChapter.setVisibility(View.VISIBLE);
			//更新当前页面内容
			mPagefactory.openbook(getChapterFilePath(
					readerRecord.getChapterIndex()));
			mPagefactory.setBeginPos(0);
			mPagefactory.clearLines();
			mPagefactory.setFileName(getChapterName(readerRecord.getChapterIndex()));
			mPagefactory.setCurChapterIndex(readerRecord.getChapterIndex());
			mPagefactory.setMaxChapterIndex(readerRecord.getMaxChapterIndex());
			try {
				mPagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			
			if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
				mCurPageBitmap.recycle();
			}
			refreshSwitchFrame(false);
			openTouchEvent();
			// 隐藏掉封面层
			if (pageTurnModel == 1
					&& mySwithcFrame.getViewGroup().isShowCover) {
				mySwithcFrame.getViewGroup().isShowCover = false;
				mySwithcFrame.getViewGroup().hideBookCover();
				
			} else if (pageTurnModel == 2
					&& mySwithcFrame.getSimpleViewGroup().isShowCover) {
				mySwithcFrame.getSimpleViewGroup().isShowCover = false;
				mySwithcFrame.getSimpleViewGroup().hideBookCover();
			} else if(pageTurnModel == 4
					&& mySwithcFrame.getNothingViewGroup().isShowCover){
				mySwithcFrame.getNothingViewGroup().isShowCover = false;
				mySwithcFrame.getNothingViewGroup().hideBookCover();
			}
		}
	}
	
	/****付款失败,执行相应动作*****/
	private void buyfail(){
		
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {
	}
}
