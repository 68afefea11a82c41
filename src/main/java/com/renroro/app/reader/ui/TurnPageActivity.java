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

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener,
		ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler, OnPurchaseListener {

	String TAG = TurnPageActivity.class.getSimpleName();
	
	private String bookId ;
	boolean isFirstDown; //第一次下载
	public boolean isChapterFirstPage;
	public boolean isChapterLastPage;
	private BookPageFactory mPagefactory;
	MySwitchFrame mySwithcFrame;
	private Button btnBuy,btnLoading;
	private Button btnGetChapter;
	PocketreadingApplication application ;
	
	private ReadSetting readSetting;
	
	private int bg;
	private String loaclFilePath ;
	private boolean isLocalBook;
	public ReaderRecord readerRecord;
	
	//屏幕大小
	static int w;
	static int h;
	int topBarHeight;
	
	private int userScreenOffTimeOut;
	
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;
	
	//微信
	private IWXAPI api;
	private String weiChatAppID;
	
	
	private LinearLayout llPageText;
	private RelativeLayout rlOnlineButton;
	private TextView tvInfo,tvAuthor,tvBookName;

	private int horl;

	private String fontTypeId;

	private int pageTurnModel;
	private boolean touchPageDown;
	
	List<BookDir> catalogueList;
	String downloadfee ;
	String src ;
	Handler handler;
	boolean isAutoBuyNextChapter;
	private BroadcastReceiver downReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		application = (PocketreadingApplication) getApplication();
		
		initWindow();
		
		setContentView(R.layout.readpage_main_activity);
		
		getPassData();

		
		getSettingInfo();
		
		
		initViews();
		initDatas();
		
		
		Button btnGetChapter = (Button) findViewById(R.id.btnGetChapter);
		btnGetChapter.setOnClickListener(this);
		initWeichat();
		initRechargeDialog();
		isLogin();
		checkIsReward(false);
		checkBookIsPromotion();
		
		// The purchase SDK is only set up for books that CommonUtil marks as special.
		if(CommonUtil.getInstance().isSpecialBook(readerRecord.getBookName(), readerRecord.getAuthor())){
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

	public Purchase getPurchase() {
		return purchase;
	}
	/**
	 * 此初始化mm pay 实例
	 */
	public void initMMPay(Context context) {
		this.context = context;
		IAPHandler iapHandler = new IAPHandler();
		listener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		purchase.init(context, listener);

	}
	/**
	 * A new intent on a running instance redoes the whole setup. setIntent must come before
	 * getPassData so that the new extras are read, not the ones from creation.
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
		// Unregistering throws if the receiver was never registered or was already removed, so any
		// exception here is ignored and pause continues.
		try {
  		  unregisterReceiver(downReceiver);
  	  } catch (Exception e) {
  	  }
		// Puts back the screen-off timeout read in initWindow, undoing the reading-time value
		// written in initLoadChapter.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,  userScreenOffTimeOut);
		exitActivity();
		super.onPause();
	}
	
	Boolean isLogin;
	/**
	 * The user counts as logged in whenever a non-empty user id is stored.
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
		api = WXAPIFactory.createWXAPI(this, weiChatAppID, false);
		
	}

	private void initWindow() {
		topBarHeight = (int) getStatusBarHeight(this);
		
        // Window features must be requested before setContentView, which is why onCreate calls
        // initWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
   	     params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
   	     getWindow().setAttributes(params);
   	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
   	   // Saves the user's own screen-off timeout so it can be restored on pause. It falls back to
   	   // 180000 ms (three minutes) when the setting is missing.
   	   userScreenOffTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 180000);
	}
	
	private void initDatas() {
		userId = StorageUtils.getUserLoginInfo(this,"user_id");
		userKey = StorageUtils.getUserLoginInfo(this,"user_key");
		catalogueList = new ArrayList<BookDir>();
			// The chapter list is loaded off the main thread, so catalogueList may still be empty
			// while the rest of setup runs.
			new Thread(){
				public void run() {
					getChapterList();
				};
			}.start();
		// A cover is only downloaded for online books whose cover jpg is not yet on disk.
		if (!(isLocalBook||readerRecord.isLocal())) {
			if (!new File(StorageUtils.BOOKSHELF_FILE_ROOT + "/" + readerRecord.getBookId() + ".jpg").exists()) {
				startDownCover(readerRecord.getBookCoverUrl(),readerRecord.getBookId());
			}
		}
		// A local file is read on a worker thread behind a loading dialog. Its bookId is the MD5
		// of its path, so the same file always maps to the same record. Message 1 tells the
		// handler that loading has finished.
		if(isLocalBook){
			CommonUtil.getInstance().showLoadingDialog("正在加载...", this, null);
			new Thread(){
				public void run(){
					FileUtils.readFileByLines(PocketreadingApplication.mApp,loaclFilePath);
					bookId = Md5Util.getMD5Str(loaclFilePath);
					getReaderRecord(bookId);
					handler.sendEmptyMessage(1);
				}
			}.start();
		}else{
			initLoadChapter();
		}
		// A bookshelf log is only sent when the caller passed a source value.
		if (!TextUtils.isEmpty(src)) {
			sendRecordBookShelfLog();
		}
	}
	private void startDownCover(final String coverUrl, final String bookId) {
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
		mPagefactory = new BookPageFactory(this, w, h);
		ReadPopWindowNew.getInstance().createPopWindow(this,topBarHeight);
		ReadPopWindowJump.getInstance().createPopWindow(this);
		ReadPopWindowFontAndBg.getInstance().createPopWindow(this);
		
		mySwithcFrame.setBookNameAuthor(readerRecord.getBookName(),readerRecord.getAuthor());
		// Uses a third of the platform touch slop, so smaller movements count as a drag. For
		// example, a 24 px slop gives 8.
		mySwithcFrame.setSlop(ViewConfiguration.get(this).getScaledTouchSlop()/3);
		mySwithcFrame.setActivity(this);
		mySwithcFrame.setPageType(readSetting.getPageTurnMode());
		mySwithcFrame.setAny2Right(touchPageDown);
		
		// Landscape swaps the width and height for the frame, the page factory and both page
		// bitmaps, so all three keep the same size.
		if(readSetting.isScreenPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mySwithcFrame.setScreenWH(w, h);
			mPagefactory.setWidthAndHeight(w, h);
			
			// RGB_565 uses two bytes per pixel, so a 720x1280 page takes about 1.8 MB per bitmap,
			// with two kept at once.
			mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mySwithcFrame.setScreenWH(h, w);
			mPagefactory.setWidthAndHeight(h, w);
			
			mCurPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
		}
		
		// The user's brightness state is captured before any change so it can be restored later.
		isUserAutoLight = LightnessUtil.isAutoBrightness(this);
		userLight = LightnessUtil.GetLightness(this);
		
		// Brightness is only overridden when the reader is not set to follow the system. Automatic
		// brightness is stopped first, otherwise it could replace the manual level.
		if(!readSetting.isSysbrightNess()){
			if(isUserAutoLight){
				LightnessUtil.stopAutoBrightness(this);
			}
			LightnessUtil.SetLightness(this,readSetting.getBrightness());
		}
		if(readSetting.getScreenOffType() != 0){
			// The setting is in minutes and the system value is in milliseconds, so 5 becomes
			// 5*60*1000 = 300000. A setting of 0 leaves the system timeout alone.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, readSetting.getScreenOffType()*60*1000);
		}
		mPagefactory.setFontTypeId(readSetting.getFontTypeId());
		mPagefactory.setFontSize(readSetting.getTextSize());
		mPagefactory.setBgStyle(readSetting.getBg());
		mPagefactory.setNightMode(readSetting.isNight());
		// If the chapter file is already local it is rendered straight away. Otherwise the online
		// panel shows a loading state and the chapter is fetched.
		if(checkChapterExits(readerRecord.getChapterIndex())){
			rlOnlineButton.setVisibility(View.INVISIBLE);
			// Opens at the saved progress; neither the first-page nor the last-page flag is set.
			openBook(readerRecord.getChapterIndex(),false,false,readerRecord.getProgress());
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
			if (mCurPageBitmap != null) {
				if(mCurPageBitmap.isRecycled()){
				mCurPageBitmap.recycle();
				}
			}
			refreshSwitchFrame(false);
			// Only the view group that matches the current page-turn mode has its cover hidden.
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
			// The id "-1" means the built-in font. A null typeface leaves the views on the default
			// font.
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
			isChapterLastPage = true;
			isChapterLastPage = true;
			isFirstDown = true ;
		/***************获取小说章节****************/
			getChapters(readerRecord.getChapterIndex());
		}
	}

	private void openBook(int  chapterIndex , boolean readLastPage,boolean readFirstPage,int progress){
		mPagefactory.openbook(getChapterFilePath(chapterIndex));
		// The bookmark list is looked up by the record's chapter index, not by the chapterIndex
		// argument.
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
		
		// Each opened chapter index is appended to one preference string joined by "_", for
		// example "3_4_5". The first entry has no separator.
		if(TextUtils.isEmpty(PreferencesUtils.getString(application,"readReacordChapters"))){
			PreferencesUtils.putString(application,"readReacordChapters",String.valueOf(chapterIndex));
		}else{
			PreferencesUtils.putString(application,"readReacordChapters",PreferencesUtils.getString(application,"readReacordChapters")+"_"+String.valueOf(chapterIndex));
		}
		
		// Timestamps are appended in the same way, so each entry lines up by position with the
		// chapter list above.
		if(TextUtils.isEmpty(PreferencesUtils.getString(application,"readReacordChapterTimes"))){
			PreferencesUtils.putString(application,"readReacordChapterTimes",String.valueOf(System.currentTimeMillis()));
		}else{
			PreferencesUtils.putString(application,"readReacordChapterTimes",PreferencesUtils.getString(application,"readReacordChapterTimes")+"_"+String.valueOf(System.currentTimeMillis()));
		}
		
		/*自动购买下一章*/
		if(isAutoBuyNextChapter && chapterIndex < readerRecord.getMaxChapterIndex()){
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

	private void preAutoBuyNextChapter(int ChapterId) {
		autoPayNextChapters(String.valueOf(ChapterId));
	}

	/**
	 * Draws the first child of the page view into the next-page canvas and hands that bitmap to
	 * the view group. The online panel is shown only for the capture, then hidden again.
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
		
		// Touch is turned off while the chapter loads, so the reader cannot turn pages over an
		// empty chapter.
		closeTouchEvent();
		
		
		String firstDownChapId ;
		// The first download of this activity asks for a first-download chapter id. Every later
		// call uses the free-download id, because the flag is cleared right after.
		if(isFirstDown){
			firstDownChapId  = getFirstDownChapId(readerRecord.getChapterIndex());
		}else{
			firstDownChapId  = getFreeDownChapId(readerRecord.getChapterIndex());
		}
		isFirstDown = false ;
		// The arguments must stay in the order of the placeholders in downloadfee. The user id
		// appears twice, once from the field and once read fresh from storage.
		String url = String.format(downloadfee, bookId, "3", "1", userKey,firstDownChapId,userId,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this), CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		Log.e("BookInfoActivity", "downURL--TurnPageActivity--url:"+url);
			// The download key combines the book, the user and the chapter id so that each request
			// is distinct.
			startDown(url, StorageUtils.ONLINE_FILE_ROOT, bookId+"chapter_down"+userId+"_userId"+"---"+firstDownChapId);
	}
	
}
