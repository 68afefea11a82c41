/*
 * Shows a purchase confirmation dialog for a chapter, a run of chapters or a whole book, built
 * from a BookBuyInfo and flags passed in the launching Intent. onCreate reads the extras, fills
 * the views and then wires the listeners. Confirming compares the account balance with the price.
 * A short balance broadcasts a failure carrying the purchase details and closes the dialog;
 * otherwise a paid download starts through BookDownLoadRead or BookFreeRead. The close button, the
 * back key and the bottom row each broadcast a cancel action, and while started the dialog also
 * closes when a batch-download-end broadcast arrives.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookFreeRead;
import com.renroro.app.reader.response.beans.BookBuyInfo;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import brirozo.app.kdbook.R;

public class OrderInfoActivity extends BaseTalkingDataActivity {

	private LinearLayout auto_buy_l;
	private LinearLayout bottom_l;
	private TextView bookname_tv;
	private TextView booktype_tv;
	private TextView bookprice_tv;
	private TextView booknumber_tv;
	private CheckBox auto_buy_tv;
	private Button confim;
	private ImageView close;
	/**
	 * Read from the "bookBuyInfo" extra; when it is null, setBookBuyInfoView leaves every view
	 * untouched.
	 */
	private BookBuyInfo mBookBuyInfo;
	private BookDownLoadRead mBookDownLoadRead;
	private Activity mContext;
	/**
	 * Compared against "3" (chapter label) and "2" (whole-book label, with the auto-buy row hidden
	 * and a hint set on the downloader).
	 */
	private String buy_type;
	private String chapId;
	private String maxChapterIndex;
	private boolean isAutoVis;
	private boolean isChapterRead;
	private boolean isFromBatch;
	/**
	 * Balance and price are kept as strings and only parsed to doubles in confim.
	 */
	private String account_overage;
	private String price;
	private String chapNum;
	/**
	 * Mirrors the checkbox as "1" or "0" and is passed to prePayedDownLoad; it stays "1" until the
	 * box is toggled.
	 */
	private String isAutoBuy = "1";
	private boolean isChapTotalBuy;
	private boolean isFromReaderView;
	private TextView tvPriceText;
	String phonenumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Must run before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_info_layout);
		CommonUtil.setWindowAttributes(this);
		// Views must be looked up and extras read before setBookBuyInfoView uses them.
		initview();
		getBookBuyInfo();
		setBookBuyInfoView();
		setOnlistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	private void initview() {
		auto_buy_l = (LinearLayout) findViewById(R.id.auto_buy_l);
		bottom_l = (LinearLayout) findViewById(R.id.bottom_l);
		bookname_tv = (TextView) findViewById(R.id.bookname_tv);
		booktype_tv = (TextView) findViewById(R.id.booktype_tv);
		bookprice_tv = (TextView) findViewById(R.id.bookprice_tv);
		booknumber_tv = (TextView) findViewById(R.id.booknumber_tv);
		auto_buy_tv = (CheckBox) findViewById(R.id.auto_buy_tv);
		confim = (Button) findViewById(R.id.confim);
		close = (ImageView) findViewById(R.id.close);
	}

	private void getBookBuyInfo() {
		mBookBuyInfo = (BookBuyInfo) getIntent().getSerializableExtra(
				"bookBuyInfo");
		buy_type = getIntent().getStringExtra("buy_type");
		chapId = getIntent().getStringExtra("chapId");
		maxChapterIndex = getIntent().getStringExtra("maxChapterIndex");
		isAutoVis = getIntent().getBooleanExtra("isAutoVis", false);
		isChapterRead = getIntent().getBooleanExtra("isChapterRead", false);
		isFromBatch = getIntent().getBooleanExtra("isFromBatch", false);
		chapNum = getIntent().getStringExtra("chapNum");
		isChapTotalBuy = getIntent().getBooleanExtra("isChapTotalBuy", false);
		isFromReaderView = getIntent().getBooleanExtra("isFromReaderView", false);
	}

	private void setBookBuyInfoView() {
		if (mBookBuyInfo != null) {
			bookname_tv.setText(mBookBuyInfo.bookName);
			if("3".equalsIgnoreCase(buy_type)){
				// A chapId containing '-' or '_' is shown as several chapters; for example chapNum
				// "5" yields chapName followed by " 等5章".
				if(mBookBuyInfo.chapId.contains("-")||mBookBuyInfo.chapId.contains("_")){
					booktype_tv.setText(mBookBuyInfo.chapName +" 等" + chapNum + "章");
				}else{
					booktype_tv.setText(mBookBuyInfo.chapName);
				}
			}else if("2".equalsIgnoreCase(buy_type)){
				booktype_tv.setText("全本购买");
				// Runs before the isAutoVis check below, so a whole-book purchase with isAutoVis
				// true still shows the auto-buy row again.
				auto_buy_l.setVisibility(View.GONE);
				bottom_l.setVisibility(View.GONE);
			}
			price = mBookBuyInfo.price;
			// Empty values clear the text instead of showing a bare unit suffix.
			if(!TextUtils.isEmpty(mBookBuyInfo.wordNumber)){
				booknumber_tv.setText(mBookBuyInfo.wordNumber + "字");
			}else{
				booknumber_tv.setText("");
			}
			if(!TextUtils.isEmpty(price)){
				bookprice_tv.setText(price + "书豆");
			}else{
				bookprice_tv.setText("");
			}
			account_overage = mBookBuyInfo.account_overage;
			if(isAutoVis){
				auto_buy_l.setVisibility(View.VISIBLE);
			}
			// Batch purchases hide the bottom row even when the buy type left it visible.
			if (isFromBatch) {
				bottom_l.setVisibility(View.GONE);
			}
		}
	}

	private void setOnlistener() {
		auto_buy_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
		confim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confim();
			}
		});
		// Cancels the purchase like the close button, then opens the book's download page through
		// a BookDownLoadRead set to type "3".
		bottom_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.kongzhong.reader.buyAndDown.cancle");
				sendBroadcast(intent);
				finish();
				bookDownloadChapter();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.kongzhong.reader.buyAndDown.cancle");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only broadcasts the cancel; the super call still performs the normal back handling,
		// which closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.buyAndDown.cancle");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bookDownloadChapter() {
		mBookDownLoadRead = new BookDownLoadRead();
		mBookDownLoadRead.init(OrderInfoActivity.this, mBookBuyInfo.bookId);
		mBookDownLoadRead.setType("3");
		mBookDownLoadRead.setToDownloadPage(true);
		mBookDownLoadRead.toDownloadPage();
	}


	private void confim() {
		// Example: balance "10" and price "12.5" take the failure branch, while equal amounts go
		// on to toBuy.
		double temp_account_overage = Double.valueOf(account_overage);
		double temp_price = Double.valueOf(price);
		if (temp_account_overage < temp_price) {
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.buyAndDown.money.faile");
			// The failure broadcast carries the purchase info and flags so a receiver can offer
			// the same purchase again.
			intent.putExtra("bookBuyInfo",mBookBuyInfo);
			intent.putExtra("buy_type",buy_type);
			intent.putExtra("isAutoVis",isAutoVis);
			intent.putExtra("isChapterRead",isChapterRead);
			sendBroadcast(intent);
			finish();
		}else{
			toBuy();
		}
	}
	
	@Override
	public void onStart() {
		// Registered in onStart and unregistered in onStop, so the receiver is active only while
		// the dialog is started; the empty catch in onStop absorbs the exception thrown when the
		// receiver is not registered.
		regitsterBroadCast();
		super.onStart();
	}
	
	@Override
	public void onStop() {
		try {
			unregisterReceiver(messageBroadcast);
		} catch (Exception e) {
		}

		super.onStop();
	};
	
	private BroadcastReceiver messageBroadcast = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String filed = intent.getAction();
			// Closes this dialog once a batch download reports that it has finished.
			if ("com.kongzhong.reader.batchdownActEnd".equals(filed)) {
				finish();
			}
			
		}
	
	};
	
	private void regitsterBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.batchdownActEnd");
		registerReceiver(messageBroadcast, filter);
	}

	private void toBuy() {
		// Empty when no phone number is stored, so the download calls never receive null from this
		// lookup.
		String phonenumber = "";
		if(StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber")==null){
			phonenumber="";
		}else{
			phonenumber = StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber");
		}
		// Starts as the first download type and switches to the second whenever the pre-download
		// check returns false.
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		CommonUtil.getInstance().showLoadingDialog("请求中", this,null);
		// A chapter-read purchase goes to BookFreeRead; the others go to BookDownLoadRead, where
		// isChapTotalBuy selects the range setup that uses the chapId and maxChapterIndex extras.
		if (!isChapterRead) {
			if(isChapTotalBuy){
				BookDownLoadRead mBookDownLoadRead = new BookDownLoadRead();
				mBookDownLoadRead.init(mContext,mBookBuyInfo.bookId);
				// The range start comes from the chapId extra, while prePayedDownLoad below still
				// receives mBookBuyInfo.chapId.
				mBookDownLoadRead.setChapId(chapId);
				mBookDownLoadRead.setMaxChapterIndex(maxChapterIndex);
				mBookDownLoadRead.setChapTotalBuy(true);
				mBookDownLoadRead.setFromReaderView(isFromReaderView);
				// Each downloader is given its own handler, so it also handles the result of its
				// request.
				mBookDownLoadRead.setHandler(mBookDownLoadRead.handlerDownload);
				if(!mBookDownLoadRead.checkChpaterDownLoad()){
					downloadtype = BusinessUtil.read_book_downloadtype[1];
				}
				mBookDownLoadRead.prePayedDownLoad(phonenumber, mBookBuyInfo.bookId, mBookBuyInfo.chapId,isAutoBuy,downloadtype);
			}else{
				BookDownLoadRead mBookDownLoadRead = new BookDownLoadRead();
				mBookDownLoadRead.init(mContext,mBookBuyInfo.bookId);
				if("2".equalsIgnoreCase(buy_type)){
					mBookDownLoadRead.setHint(true);
				}
				mBookDownLoadRead.setHandler(mBookDownLoadRead.handlerDownload);
				mBookDownLoadRead.setChapId(mBookBuyInfo.chapId);
				mBookDownLoadRead.setMaxChapterIndex(maxChapterIndex);
				if(!mBookDownLoadRead.checkChpaterDownLoad()){
					downloadtype = BusinessUtil.read_book_downloadtype[1];
				}
				mBookDownLoadRead.prePayedDownLoad(phonenumber, mBookBuyInfo.bookId, mBookBuyInfo.chapId,isAutoBuy,downloadtype);
			}
		}else{
			BookFreeRead mBookFreeRead = new BookFreeRead();
			mBookFreeRead.init(mContext, mBookBuyInfo.bookId);
			mBookFreeRead.setChapId(mBookBuyInfo.chapId);
			mBookFreeRead.setJump2Activity(true);
			mBookFreeRead.setHandler(mBookFreeRead.handler);
			if(!mBookFreeRead.checkDownLoad()){
				downloadtype = BusinessUtil.read_book_downloadtype[1];
			}
			mBookFreeRead.prePayedDownLoad(phonenumber, mBookBuyInfo.bookId, mBookBuyInfo.chapId,isAutoBuy,downloadtype);
		}
	}
}
