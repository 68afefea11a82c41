package com.renroro.app.reader.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener
		, ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler, OnPurchaseListener {
	static int h;
	static int w;
	PocketreadingApplication application;
    TextView tvChapterCount0, tvChapterCount1, tvChapterCount2, tvChapterCount3;
	 LinearLayout auto_buy_l;
	 CheckBox  auto_buy_tv;
	 Button confim;
	 Button confimBranch;
 public ReaderRecord readerRecord;
	 
	
	int FreeDownCount;
	private Button btnBuy;
    Button btnRetry;
    private Button btnLoading ;
    private Button  btnGetChapter;
	LinearLayout llNoBook, llAllChapter, bottom_l,
			ll_recommond_content;
    RelativeLayout rlRecommondTitle;
	MySwitchFrame mySwithcFrame;
	ViewSwitcher viewSwitcher;
	LayoutInflater inflater;


	LinearLayout llLastPage;
	
	List<BookDir> catalogueList;

	BookchargeInfo m100BookchargeInfo;
	BookchargeInfo m10BookchargeInfo;
	BookchargeInfo m40BookchargeInfo;
	BookchargeInfo mBookchargeInfo;

	private ReadSetting readSetting;
	private Dialog rechargeDialog;

	String TAG = TurnPageActivity.class.getSimpleName();

	private String userId;
	private String userKey;

    RelativeLayout rlRoot;

    private LinearLayout llPageText;
    private RelativeLayout rlOnlineButton;
    private TextView tvInfo;
    private TextView tvBookName,tvAuthor;
    private String bookId;


    public Dialog orderInfoDialog;
    private BroadcastReceiver downReceiver;
	@Override
	protected void onResume() {
		userId = StorageUtils.getUserLoginInfo(this, "user_id");
		userKey = StorageUtils.getUserLoginInfo(this, "user_key");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyxu.download.activities.DownloadListActivity");


		registerReceiver(downReceiver, filter);
		getChapterList();

		// A screen-off type of 0 leaves the system timeout untouched; any other value is taken as
		// minutes and written in milliseconds, so 5 becomes 300000. This changes the device-wide
		// setting, not just this window.
		if(readSetting.getScreenOffType()!=0){
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, readSetting.getScreenOffType()*60*1000);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	private String getFreeDownChapId(int chapterIndex) {
		String chapId = "";

		// Network type 0 keeps FreeDownCount at its previous value, which is 0 until set, so with
		// no network both loops add nothing. Type 1 widens the window to 15 chapters, any other
		// type to 7.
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
			// Only indexes above 0 are kept, so near the start of the book the backward window
			// shrinks; with FreeDownCount 7 at chapter 3, only chapters 1, 2 and 3 qualify. The
			// current chapter (i = 0) is included here when its file is missing.
			if (chapterIndex - i > 0) {
				if (!checkChapterExits(chapterIndex - i)) {
					chapId += "_" + (chapterIndex - i);
				}
			}
		}

		// 向后下载章节 不包括当前章节
		for (int i = 1; i < FreeDownCount; i++) {
			// The existence check runs before the bound check, so a file lookup happens even for
			// indexes past the last chapter; only indexes up to getMaxChapterIndex() are appended.
			if (!checkChapterExits(chapterIndex + i)
					&& chapterIndex + i <= readerRecord.getMaxChapterIndex()) {
				chapId += "_" + (chapterIndex + i);
			}
		}
		// Every id was prefixed with "_", so the leading one is dropped to give "4_5_6". When
		// nothing is missing the result stays empty.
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

		// The current chapter is always listed first, even if its file already exists, so the
		// result is never empty; at chapter 10 with nothing downloaded and FreeDownCount 7 it is
		// "10_11_12_13_14_15_16".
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
		// The guide is shown only once the current chapter file is on disk, so a reader waiting on
		// a download never sees it over an empty page. It never appears for local books.
		if (hasFocus && checkChapterExits(readerRecord.getChapterIndex())) {
			isShowGuid = readerSharedPreferences.getBoolean("isShowGuid",
					true);
			if (isShowGuid && !readerRecord.isLocal()) {
				onTapMiddleArea();
			}
		}
	}
	
	private String getChapterFilePath(int chapterIndex) {
		// Local and online books share the same layout, root/bookId/index.kz, and differ only in
		// the root folder; chapter files are keyed by their 1-based index.
		return readerRecord.isLocal() ? StorageUtils.LOCAL_FILE_ROOT + bookId
				+ "/" + chapterIndex + ".kz"
				: StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + chapterIndex
						+ ".kz";
	}
	
	/**
	 * 获取章节名称
	 */
	public String getChapterName(int chapterIndex) {
		// Chapter indexes are 1-based while the catalogue list is 0-based. When the catalogue is
		// missing, empty or too short, a generated name with the number is returned instead.
		return (catalogueList == null || catalogueList.size() == 0 || (chapterIndex-1) >= catalogueList.size()) ? "第"
				+ chapterIndex + "章" : catalogueList.get(chapterIndex - 1).n;
	}

	private void getChapterList() {
		// The list is cleared first so a missing catalogue file leaves it empty rather than
		// holding another load's entries.
		if (catalogueList != null && catalogueList.size() > 0) {
			catalogueList.clear();
		}
		File fileTemp = new File(StorageUtils.ONLINE_FILE_ROOT + bookId+ "/bookinfoall.txt");
		if (fileTemp.exists()) {
			String strParagraph = "";
			try {
				// A read failure leaves the text empty, and parsing that yields null, so
				// catalogueList can be null after this method; readers of it must check for null.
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

	private boolean checkChapterExits(int chapterIndex) {
		File f = new File(getChapterFilePath(chapterIndex));
		return f.exists();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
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
                // The flag is kept as the string "1" or "0" because it is passed straight into the
                // payment URL.
                if(isChecked){
                    isAutoBuy = "1";
                }else{
                    isAutoBuy = "0";
                }
            }
        });

		// The dialog is pinned to the bottom of the screen with a large minimum width so it spans
		// the display.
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
				// Cancelling by back or an outside touch runs the same path as pressing the close
				// button, so both end in one state.
				onClick(layout.findViewById(R.id.close));
			}
		});
		orderInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Pending requests tagged with this listener are dropped when the dialog goes
				// away.
				RequestManager.cancelAll(this);
			}
		});

	}

    RelativeLayout content_l;
	TextView bookname_tv, booktype_tv, booknumber_tv, bookprice_tv;
	ViewSwitcher loadSwitcher;
	TextView tvLastPageTitle;
    RelativeLayout rlLoading;
	
	String downloadfee;
	String payBook;
	SharedPreferences readerSharedPreferences;
    boolean isAutoBuyNextChapter;
	String isAutoBuy;

    protected void startDown(String downloadService,String path,String filename) {

        Intent intent = new Intent("com.renroro.download.services.MyDownService.starthuanqiu");
        LogUtil.e("reader","downUrl:"+downloadService);

        intent.putExtra("url", downloadService);
        intent.putExtra("path", path);
        intent.putExtra("fileName", filename);
        startService(intent);
    }

    //如果 自动购买某章  需要结束判断 是否继续自动购买
    private void autoPayNextChapters(final String chapId){
        LogUtil.e(TAG,"autoPayNextChapters");
        String cc = "";
        if (!TextUtils.isEmpty(PocketreadingApplication.cc))
            cc = PocketreadingApplication.cc;
        // For a whole-book purchase the chapter id is left blank, so the charge applies to the
        // book instead of a single chapter.
        String url = String.format(payBook, userKey, userId, bookId,readerRecord.isChapTotalBuy() ? "" : chapId,
                "1","1",cc,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this),CommonUtil.getMetaValue(this,"KONGAD_APPKEY"));
        executeRequest(new GsonRequest<BookchargeInfo>(url, BookchargeInfo.class,
                null, new Response.Listener<BookchargeInfo>() {
            @Override
            public void onResponse(BookchargeInfo bookchargeInfo) {
                // Only "0000" with isNeedBuy "0" starts a download; every other outcome is ignored
                // here, so a failed auto purchase simply stops the chain silently.
                if ("0000".equals(bookchargeInfo.ret)) {
                    if("0".equals( bookchargeInfo.getIsNeedBuy())){
                        String downloadService = String.format(downloadfee, bookId,
                                readerRecord.isChapTotalBuy() ? "2" : "3", "1",
                                userKey,readerRecord.isChapTotalBuy() ? "" : chapId
                                ,userId,StorageUtils.getUserLoginInfo(TurnPageActivity.this,"user_id"),CommonUtil.getCverInfo(TurnPageActivity.this),CommonUtil.getMetaValue(TurnPageActivity.this,"KONGAD_APPKEY"));
                        // The "___autoBuy" suffix on the file name marks this download as coming
                        // from automatic purchase, separate from manual buys of the same chapters.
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

    private void payChaptersBranch(int count,String isAutoBuy){
        LogUtil.e(TAG,"payChaptersBranch");

        // Page touches stay blocked until a response arrives; every non-download branch calls
        // openTouchEvent() before refreshing the frame.
        closeTouchEvent();
        String cc = "";
        if (!TextUtils.isEmpty(PocketreadingApplication.cc))
            cc = PocketreadingApplication.cc;

        // The range is inclusive, so buying 10 chapters from chapter 5 sends "5-14".
        final String chapId = readerRecord.getChapterIndex()+"-"+(readerRecord.getChapterIndex()+count-1);
        String url = String.format(payBook, userKey, userId, bookId,chapId,
                isAutoBuy,"1",cc,StorageUtils.getUserLoginInfo(this,"user_id"),CommonUtil.getCverInfo(this),CommonUtil.getMetaValue(this,"KONGAD_APPKEY"));
        // The choice is remembered so the next chapter can be bought automatically after this one
        // finishes.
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
                        // After a successful purchase the cached price offers no longer apply and
                        // are cleared so they are fetched again.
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
                        // The recharge dialog is shown only if it has been created and is not
                        // already visible.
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
                    // Code "5101" sends the user to the login screen after the server message is
                    // shown.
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
                // On a network error the frame is refreshed but openTouchEvent() is not called
                // here, unlike the other failure branches.
                Toaster.showToast(application, "获取失败，请稍后再试",
                        1000);
                refreshSwitchFrame(true);
            }

        }));
    }
}
