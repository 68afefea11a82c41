package com.renroro.app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CyptoStringUtils;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener,
		ReadPopWindowJump.JumpSeekBarListener,
		ReadPopWindowFontAndBg.FontSeekBarListener,
		MySwitchFrame.SwitchFrameListener,IWXAPIEventHandler, OnPurchaseListener {

	SharedPreferences readerSharedPreferences;
	private String bookId;
	private String loaclFilePath;
	private boolean isLocalBook;
	private ReadSetting readSetting;


	private int whichSize, horl, brightNess, bg, pageTurnModel, screenOffType;
	private boolean isSysbrightNess, isNigthMode, audioKeyEnable,
			touchPageDown;

	private String fontTypeId; // 阅读器字体ID
	private int defaultSize;
	private int defaultLight;
	private boolean defaultIsSysbrightNess;
	private int defaultHorL;
	private int defaultBg;
	private int defaultPageTurnModel;
	private boolean defaultNightMode;
	private int defaultScreenOffType;
	private boolean defaultAudioKeyEnable;
	private boolean defaultTouchPageDown;
	private String defaultFontTypeId;
	public String[] fontArr;

	public ReaderRecord readerRecord;
	
	private Dialog rechargeDialog;

	String src;

	public Dialog orderInfoDialog;

	Boolean isLogin;
	MySwitchFrame mySwithcFrame;
	boolean isUserAutoLight;
	
	public void recharge(View view)
	{
		// A user who is not logged in is sent to login instead of the recharge page. The recharge
		// page gets the encoded phone number and user name as query parameters.
		if (!isLogin) {

			Intent mIntent_ = new Intent(TurnPageActivity.this,
					BookLoginActivity.class);
			startActivity(mIntent_);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		} else {
			String mobilenumber;
			// A missing phone number or user name becomes the empty string, so URLEncoder.encode
			// never receives null and the query keeps both parameter names.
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
				// If encoding fails, the unencoded values are used unchanged.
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
		// This runs on both paths: leaving the reader restores automatic brightness when the user
		// had it on.
		if (isUserAutoLight)
		   LightnessUtil.startAutoBrightness(TurnPageActivity.this);
	}
	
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
		// The dialog sits at the bottom of the window. The large negative y and minimum width push
		// it flush to the edge and across the screen.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		rechargeDialog.onWindowAttributesChanged(lp);
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setContentView(layout);
		rechargeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling by back key or outside touch goes through the same handler as the
				// close button, so every way of closing the dialog runs the same cleanup.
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
		// Dismissing only a showing dialog avoids calling dismiss on a null or hidden dialog.
		if(orderInfoDialog!=null&&orderInfoDialog.isShowing())
		{
			orderInfoDialog.dismiss();
		}
	}
	
	private void showBuyDialog()
	{
		// The dialog is shown only when it exists and is hidden, so repeated calls never stack it
		// or throw on null.
		if(orderInfoDialog!=null&&!orderInfoDialog.isShowing())
		{
			orderInfoDialog.show();
		}
	}

	TextView bookname_tv, booktype_tv, booknumber_tv, bookprice_tv,
			tvChapterCount0;
	LinearLayout bottom_l,llAllChapter;
	Button confim,confimBranch;
	RelativeLayout content_l;
	RelativeLayout rlLoading;
    LinearLayout auto_buy_l;
    TextView tvChapterCount1,tvChapterCount2,tvChapterCount3;

	/**
	 * 更新付费信息
	 */
	private void updateOrderInfo(BookchargeInfo bookchargeInfo,int chpterCount) {
		// The content panel becomes visible and the loading spinner is hidden on every update, so
		// order info always replaces the loading state.
		if(content_l.getVisibility()!=View.VISIBLE)
		{
			content_l.setVisibility(View.VISIBLE);
		}
		if (rlLoading.getVisibility() != View.GONE)
			rlLoading.setVisibility(View.GONE);
		// A count of -1 or 1 means a single-chapter order and shows confim. Any other count is a
		// batch order and shows confimBranch instead. Exactly one of the two buttons is visible
		// after this block.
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
		// For a whole-book purchase, the title shows the total chapter count from the record
		// instead of the chapter name from bookchargeInfo.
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
			booktype_tv.setText(bookchargeInfo.getBookBuyInfo()
					.getChapName()+"等"+chpterCount+"章");
			}
		}

		// Name, word count and price always come from bookchargeInfo. It must be non-null, and it
		// must hold buy info even for whole-book purchases.
		bookname_tv.setText(bookchargeInfo.getBookBuyInfo().getBookName());

		booknumber_tv.setText(bookchargeInfo.getBookBuyInfo().getWordNumber()+"字");

		bookprice_tv.setText(bookchargeInfo.getBookBuyInfo().getPrice()+"书豆");
		llAllChapter.setVisibility(View.VISIBLE);
		// The batch buttons are enabled in tiers, by how many chapters remain after the current
		// one. With chapterIndex 50 and maxChapterIndex 120, 150 > 120 but 90 <= 120, so the 10
		// and 40 buttons are enabled and the 100 button is greyed out.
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
			// Exactly one option gets the chosen colour and background; the others get the
			// unchosen style. A count that matches no enabled button leaves the previous highlight
			// unchanged.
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
			// The 100-chapter option is disabled in this tier, so it always takes the disabled
			// style, whatever count is selected.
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
		// A whole-book purchase hides the batch row last, overriding the VISIBLE state set on it
		// above. Keep this after the tier branches.
		if (readerRecord.isChapTotalBuy()) {
			llAllChapter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These toggle whether the page-turn frame reacts to touches. They do nothing before
	 * mySwithcFrame exists.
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
		// Every setting falls back to its default field when it was never saved, so the defaults
		// must be assigned before this runs.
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
		// A horl of 0 means portrait; any other value means landscape.
		if (horl == 0)
			readSetting.setScreenPortrait(true);
		else
			readSetting.setScreenPortrait(false);
		// Any stored size index past the end of fontArr falls back to entry 3. With six entries, a
		// saved whichSize of 9 reads fontArr[3]. The chosen entry must parse as an integer, and
		// fontArr must have at least four entries for the fallback to exist.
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
				// The scheme prefix is stripped, and the rest is decoded with CyptoStringUtils and
				// then URL-decoded. The result is a '#'-separated list of key=value fields.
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
				// This marks that reading was opened from a shortcut link rather than from inside
				// the app.
				PocketreadingApplication.isOpenRead = true;
				Log.e("ShortCutBookActivity", "ShortCutBookActivity-string:"
						+ string);
				// Fields with unknown keys are ignored. A missing key leaves its value as the
				// empty string. Matching is by prefix, so "bookId" must be tested before any key
				// that also begins with it.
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
				// The book is added to the shelf before its reading record is looked up, so the
				// record lookup can find it.
				insertBookShelf(bookId,bookName,bookAuthor,maxChapterIndex,isChapTotalBuy);
				isLocalBook = false;
				this.bookId = bookId;
				src = intent.getStringExtra("src");
				// The record is loaded only when a book id was supplied. An empty id leaves
				// readerRecord unset.
				if (!TextUtils.isEmpty(bookId))
					getReaderRecord(bookId);
			}
		} else {
			// Launches that are not ACTION_VIEW always come from inside the app and pass bookId
			// and src as extras; they are never local files.
			isLocalBook = false;
			bookId = intent.getStringExtra("bookId");
			src = intent.getStringExtra("src");
			if (!TextUtils.isEmpty(bookId))
				getReaderRecord(bookId);
		}
	}

}
