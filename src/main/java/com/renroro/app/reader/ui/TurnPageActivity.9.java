package com.renroro.app.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;
import java.io.File;
import java.text.DecimalFormat;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener,
		ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler, OnPurchaseListener{

	static int h;
	static int w;

	private boolean audioKeyEnable;
	private boolean touchPageDown;
	PocketreadingApplication application;
	private String bookId;

	public ReaderRecord readerRecord;
	DaoColumn readRecordDaoColumn;
	private BookCollectRead mBookCollectRead;
	private BookPageFactory mPagefactory;

	boolean isTimeline;
	private IWXAPI api;

	private int userScreenOffTimeOut;
	boolean isUserAutoLight;
	boolean isPopWindowShow;

	int isReward;
	MySwitchFrame mySwithcFrame;
	ViewSwitcher viewSwitcher;

	private String userKey;
	private String userId;
	private BookInfo mBookInfo;
	/**
	 * 下载费用URL
	 */
	String downloadfee;
	private BookDownLoadRead mBookDownLoadRead;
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
		// While a menu pop window is open, Menu and Back close the first showing pop, checked in
		// the order main, jump, then font and background. They are consumed only if a pop was
		// actually closed; otherwise they fall through to the default handling.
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
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Menu opens the middle-area menu only when the reading page, child 0, is shown
				// and the frame is enabled.
				if (mySwithcFrame != null && mySwithcFrame.isEnable
						&& viewSwitcher.getDisplayedChild() == 0) {
					this.onTapMiddleArea();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (viewSwitcher.getDisplayedChild() == 0) {// 现在在阅读界面
					// Back on the reading page leaves at once if the book is already on the shelf.
					// Otherwise it asks first and consumes the key, so the activity stays open
					// until the user picks an answer.
					if (isAddedShelf()) {
						this.finish();
						this.overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
						return super.onKeyDown(keyCode, event);
					}
					showAddShelfDialog();
					return true;
				} else {// 在章节列表页
					// From the chapter list, Back slides back to the reading page. The key then
					// goes on to super.onKeyDown.
					viewSwitcher.setInAnimation(this, R.anim.last_slide_in_left1);
					viewSwitcher.setOutAnimation(this, R.anim.last_slide_out_right1);
					viewSwitcher.showPrevious();
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (this.audioKeyEnable) {
					// Passing true suppresses the key sound while the volume keys turn pages. When
					// a pop window is showing, false is passed above so the keys act normally
					// again.
					CommonUtil.blockKeySound(this, true);
					// With touchPageDown set, any2Right is switched off for one synthetic tap at
					// (1, 1) so it turns back a page, then switched on again. Without the reset,
					// later real taps would keep the changed behaviour.
					if (touchPageDown) {
						mySwithcFrame.setAny2Right(false);
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
						mySwithcFrame.setAny2Right(true);
					} else {
						// A tap at (1, 1) is the top-left corner, which MySwitchFrame takes as the
						// previous-page area.
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1.0f, 1.0f, 0));
						mySwithcFrame.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1.0f, 1.0f, 0));
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (this.audioKeyEnable) {
					CommonUtil.blockKeySound(this, true);
					// Volume-down fakes a tap at (w - 1, h - 1), the bottom-right corner, so
					// MySwitchFrame treats it as a forward page turn. w and h must hold the frame
					// size before this key is pressed.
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
	 * Builds a new BookCollectRead each call, so shelf membership is read fresh every time.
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
	 * Adds the current book to the shelf, carrying over the chapter position and whole-book
	 * purchase flag, then closes the reader.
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
		// A missing login phone number is sent as an empty string instead of null.
		if (StorageUtils.getUserLoginInfo(this, "user_phoneNumber") == null) {
			phonenumber = "";
		} else {
			phonenumber = StorageUtils
					.getUserLoginInfo(this, "user_phoneNumber");
		}
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];
		// The book directory is made and the download is started only when the book is not on the
		// shelf yet. The activity finishes in both cases.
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
        // Auto brightness is turned back on only if the user had it on before reading.
        if (isUserAutoLight) {
            LightnessUtil.startAutoBrightness(this);
        }
        // Restores the screen-off timeout saved in userScreenOffTimeOut. Writing to system
        // settings needs the WRITE_SETTINGS permission.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userScreenOffTimeOut);

		readRecordDaoColumn = new DaoColumn(this, ReaderRecord.class);
		ReaderRecord readerRecordQuery = readRecordDaoColumn.queryReaderRecord(bookId);
		// The record is updated only when both the stored copy and the in-memory one exist;
		// otherwise progress is left untouched.
		if (readerRecordQuery != null && readerRecord != null) {
            //设置阅读进度
            readerRecordQuery.setReadTime(System.currentTimeMillis());
            // Page-level position comes from the page factory only when the current chapter file
            // exists. Otherwise the stored offset is reset to 0.
            if (this.checkChapterExits(readerRecord.getChapterIndex())) {//章节已存在，使用当前页的进度
                readerRecordQuery.setChapterIndex(readerRecord.getChapterIndex());
                readerRecordQuery.setProgress(mPagefactory.getCurPostion());
                readerRecordQuery.setProgressStr(mPagefactory.getCurProgress());
            }else{
                readerRecordQuery.setChapterIndex(readerRecord.getChapterIndex());
                readerRecordQuery.setProgress(0);
                // A chapter that is not cached has no page position, so progress is estimated from
                // chapter order. For example, chapter 3 of 12 gives 25.00%. A max index of 0 makes
                // the float division yield Infinity or NaN, not an exception.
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
		startActivityForResult(intent, 130);
	}
	protected void feedBackChapter(String type) {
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
		// isReward -1 means reward status is still unknown and is checked first. 1 opens the book
		// info page. Any other value does nothing.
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
		File tempFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT + readerRecord.getBookId() + ".jpg");
		// The cover image on disk is used as the share thumbnail, so sharing is refused without
		// it.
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
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// The share scene is stored on the application object so the WeChat callback can tell
		// which share finished, 1 for timeline and 2 for session, and for which book.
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
		// Transaction ids are the type plus the current milliseconds, so two shares in the same
		// millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public  void showDialog(boolean isCancle,String info){
		// Reuses the dialog while it is showing and only refreshes its text and buttons. A new
		// dialog, with its views re-bound to these fields, is built only when none is visible.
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
					// Once downloading starts, the dialog cannot be cancelled, and the buttons are
					// swapped for the progress views.
					alertDialog.setCancelable(false);
					tvDialogInfo.setVisibility(View.GONE);
					tvDialogDownInfo.setVisibility(View.VISIBLE);
					pbDialogDown.setVisibility(View.VISIBLE);
					llButton.setVisibility(View.GONE);
					
					String chapId = getUnDownChapters();
					if (TextUtils.isEmpty(chapId)) {
						alertDialog.dismiss();
						Toaster.showToast(application, "全部章节已经下载", 1000);
						return;
					}
					// downloadfee is a format string and must take these nine arguments in this
					// order. "3" and "1" are passed as fixed values.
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
		// Refreshing shows the button row but hides the start button, leaving only cancel.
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
		// Chapters are numbered 1 to max inclusive. Missing ones are joined with '_', e.g.
		// "2_5_7", and the trailing '_' is dropped. An empty string means every chapter is cached.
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
		// A user who is not logged in is sent to ShowDialogActivity and no download starts.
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
				mBookUpdateReader.setmHandler(new HandlerUpdateChapter(mBookUpdateReader));
				// If the online state of the book is unknown, the full info download runs again,
				// just as for a book that was never downloaded.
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

}
