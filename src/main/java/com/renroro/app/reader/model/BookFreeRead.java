package com.renroro.app.reader.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.down.service.DownloadManager;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookBuyInfo;
import com.renroro.app.reader.response.beans.BookDownInfoResp;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.ui.OrderInfoActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Reading a book's chapters from the store: price query (bookcharge.jsp), order screen or pay
 * (vippay.jsp), the catalogue and the chapters through DownService, then the reader opens
 * (setJump2Activity(true)) or the broadcast com.kongzhong.reader.down.over tells the shelf.
 * Every step is a message to handler (replaceable with setHandler).
 */
public class BookFreeRead implements BookReadInterface {

	/**
	 * Message codes shared with BookDownLoadRead. Each handler switches on all of them, so every
	 * value must stay distinct.
	 */
	static final int MSG_FAIL = -1;
	static final int MSG_CHARGE = 10;
	static final int MSG_PAY = 11;
	static final int MSG_CATALOGUE = 12;
	static final int MSG_CHAPTER = 13;
	static final int MSG_BOOKINFO = 14;

	private Context context;
	private String bookId = "";
	/**
	 * Without setChapId or a request, reading starts at chapter 1.
	 */
	private String chapId = "1";
	private String mobilenumber = "";
	private String type = BusinessUtil.read_book_type;
	private String downloadtype = BusinessUtil.read_book_downloadtype[0];
	private boolean isChapTotalBuy;
	private boolean isJump2Activity;
	private boolean isAutoVis;
	/**
	 * When above 0, this is written into the reading record before the reader opens.
	 */
	private long progressPosition;
	private boolean isCatalogueLoading;
	private boolean isChapterLoaded;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHARGE:
				onCharge((BookchargeInfo) msg.obj);
				break;
			case MSG_PAY:
				onPay((BookchargeInfo) msg.obj);
				break;
			case MSG_CATALOGUE:
				// The reader can open without the catalogue, so a failed one does not stop it.
				isCatalogueLoading = false;
				// Reading needs both the catalogue and the chapters. Whichever arrives last calls
				// readBook; if the catalogue comes first, isChapterLoaded is still false and
				// nothing happens.
				if (isChapterLoaded) {
					readBook();
				}
				break;
			case MSG_CHAPTER:
				if (msg.arg1 == 1) {
					isChapterLoaded = true;
					if (!isCatalogueLoading) {
						readBook();
					}
				} else {
					downFail();
				}
				break;
			case MSG_BOOKINFO:
				// Reached only with a non-null BookInfo, because BookInfoResponseHandler sends
				// MSG_FAIL otherwise and openBook reads its fields.
				endLoading();
				openBook(context, (BookInfo) msg.obj, bookId, getFirstIndex(chapId), isChapTotalBuy,
						progressPosition);
				break;
			// Either a price or pay request failed, or the book details could not be fetched.
			case MSG_FAIL:
				Toast.makeText(context, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
				downFail();
				break;
			default:
				break;
			}
		}
	};

	private Handler mHandler = handler;

	public void init(Context mContext, String mBookId) {
		this.context = mContext;
		this.bookId = mBookId;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setChapId(String chapId) {
		this.chapId = chapId;
	}

	public void setChapTotalBuy(boolean isChapTotalBuy) {
		this.isChapTotalBuy = isChapTotalBuy;
	}

	public void setJump2Activity(boolean isJump2Activity) {
		this.isJump2Activity = isJump2Activity;
	}

	public void setAutoVis(boolean isAutoVis) {
		this.isAutoVis = isAutoVis;
	}

	public void setProgressPosition(long progressPosition) {
		this.progressPosition = progressPosition;
	}

	/**
	 * True when the book's catalogue is on storage.
	 */
	@Override
	public Boolean checkDownLoad() {
		return catalogueExists(bookId);
	}

	/**
	 * True when the (first) chapter of chapId is on storage.
	 */
	public boolean checkChpaterDownLoad() {
		return new File(getChapterFilePath(bookId, getFirstIndex(chapId))).exists();
	}

	@Override
	public void mkBookdir() {
		makeBookDir(bookId);
	}

	/**
	 * Downloads the catalogue archive from url; the download service unpacks it into the book's
	 * folder.
	 */
	public void actionDownLoadChapter(String url) {
		isCatalogueLoading = true;
		BookUpdateReader.startDown(context, url, StorageUtils.ONLINE_FILE_ROOT + bookId,
				DownloadManager.CATALOGUE_FILE_NAME, mHandler, MSG_CATALOGUE);
	}

	/**
	 * The chapters to fetch for reading from chapterIndex on: that chapter and the next one when
	 * not on storage ("3_4"), or chapterIndex itself when both are.
	 */
	public String getChapterContent(String mBookId, Integer chapterIndex) {
		String ids = "";
		// Checks chapterIndex and the next chapter. Example for 3: both missing gives "3_4", only
		// 4 missing gives "4", both stored gives "3".
		for (int i = chapterIndex; i < chapterIndex + 2; i++) {
			if (!new File(getChapterFilePath(mBookId, i)).exists()) {
				ids += "_" + i;
			}
		}
		return ids.length() > 0 ? ids.substring(1) : String.valueOf(chapterIndex);
	}

	public String getFirstChapterFileName(String mBookId) {
		return getChapterFilePath(mBookId, 1);
	}

	/**
	 * Free chapters: downloads them without a price query.
	 */
	public void freeDownload(String mMobilenumber, String mBookId, String mChapId, String mType,
			String mDownloadtype) {
		setRequest(mMobilenumber, mBookId, mChapId, mType, mDownloadtype);
		// No price query is made; the server decides what the link serves.
		downloadChapters();
	}

	/**
	 * Queries the price of the chapters mChapId and then downloads them, opens the order screen
	 * or pays at once when the user buys automatically.
	 */
	public void preDownLoad(String mMobilenumber, String mBookId, String mChapId, String mType,
			String mDownloadtype) {
		setRequest(mMobilenumber, mBookId, mChapId, mType, mDownloadtype);
		addChargeRequest(getChargeUrl(context, bookId, chapId, type, downloadtype), mHandler, MSG_CHARGE,
				"BookFreeRead");
	}

	/**
	 * Pays for the chapters mChapId (vippay.jsp) and downloads them when paid.
	 */
	public void prePayedDownLoad(String mMobilenumber, String mBookId, String mChapId, String autoBuy,
			String mDownloadtype) {
		// Pay keeps the current type; only a price query or freeDownload changes it.
		setRequest(mMobilenumber, mBookId, mChapId, type, mDownloadtype);
		addChargeRequest(getPayUrl(context, bookId, chapId, autoBuy, downloadtype), mHandler, MSG_PAY,
				"BookFreeRead");
	}

	/**
	 * Link of the archive of all the chapters of a book the user may read.
	 */
	public String getFreeBookAllDownloadUrl(String userId, String mBookId, String mType,
			String mDownloadtype) {
		return getChapterUrl(PocketreadingApplication.mApp, userId, mBookId, mType, mDownloadtype, "");
	}

	/**
	 * Downloads all the chapters the user may read in the background.
	 */
	public void freeBookAllDownload(String userId, String mBookId, String mType, String mDownloadtype) {
		Intent intent = new Intent(DownService.START_ACTION);
		// An explicit package keeps the intent to this app's DownService. Android 5.0 and later
		// reject implicit service intents.
		intent.setPackage(context.getPackageName());
		intent.putExtra("url", getFreeBookAllDownloadUrl(userId, mBookId, mType, mDownloadtype));
		intent.putExtra("path", StorageUtils.ONLINE_FILE_ROOT);
		// The same name getChapterFileName gives for an empty chapId.
		intent.putExtra("fileName", mBookId + "chapter_down" + userId + "_userId---FreeDown");
		context.startService(intent);
	}

	private void setRequest(String mMobilenumber, String mBookId, String mChapId, String mType,
			String mDownloadtype) {
		// Cleared so each request starts a fresh round.
		isChapterLoaded = false;
		mobilenumber = mMobilenumber;
		bookId = mBookId;
		chapId = mChapId;
		type = mType;
		downloadtype = mDownloadtype;
	}

	/**
	 * Unlike BookDownLoadRead, the loading dialog stays up through pay and download. Only failures
	 * and the order screen end it here.
	 */
	private void onCharge(BookchargeInfo info) {
		if (!"0000".equals(info.ret)) {
			showMsg(info);
			downFail();
		} else if ("0".equals(info.getIsNeedBuy()) || "4".equals(info.getIsNeedBuy())) {
			downloadChapters();
		} else if ("-1".equals(info.getIsNeedBuy())) {
			moneyFail(context);
			downFail();
		} else if ("1".equals(info.getIsNeedBuy()) && info.getBookBuyInfo() != null
				&& "true".equals(info.getBookBuyInfo().getAuto_buy())) {
			prePayedDownLoad(mobilenumber, bookId, chapId, "1", downloadtype);
		} else {
			endLoading();
			showOrder(context, info.getBookBuyInfo(), "3".equals(info.getIsNeedBuy()) ? "2" : "3",
					chapId, "", isAutoVis, true, isChapTotalBuy, false);
		}
	}

	private void onPay(BookchargeInfo info) {
		if ("0000".equals(info.ret) && "0".equals(info.getIsNeedBuy())) {
			// Sent before the download or the balance message, in both "0000" branches.
			sendAction(context, "com.kongzhong.reader.batchdownActEnd");
			downloadChapters();
		} else if ("0000".equals(info.ret) && "-1".equals(info.getIsNeedBuy())) {
			sendAction(context, "com.kongzhong.reader.batchdownActEnd");
			moneyFail(context);
			downFail();
		} else {
			showMsg(info);
			downFail();
		}
	}

	private void downloadChapters() {
		isChapterLoaded = false;
		String userId = StorageUtils.getUserLoginInfo(context, "user_id");
		String url = getChapterUrl(context, userId, bookId, BusinessUtil.read_chapter_type, downloadtype, chapId);
		BookUpdateReader.startDown(context, url, StorageUtils.ONLINE_FILE_ROOT,
				getChapterFileName(bookId, userId, chapId), mHandler, MSG_CHAPTER);
	}

	/**
	 * The chapters (and the catalogue, when fetched) are on storage.
	 */
	private void readBook() {
		// With a jump, the details are fetched and then the reader opens. Without one, the
		// down-over broadcast tells the shelf.
		if (isJump2Activity) {
			// The reading record needs the book's name, author and chapter count.
			RequestHttpClient.getInstance().bookDownLoad(new BookInfoResponseHandler(context),
					mobilenumber, bookId, chapId, type, downloadtype);
		} else {
			endLoading();
			sendAction(context, "com.kongzhong.reader.down.over");
		}
	}

	class BookInfoResponseHandler extends CommonResponseHandler {
		public BookInfoResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			BookDownInfoResp resp = (BookDownInfoResp) parserGson(content, BookDownInfoResp.class);
			// A success without mBookInfo counts as a failure, because openBook needs its fields.
			if (resp != null && "0000".equals(resp.getInfocode()) && resp.mBookInfo != null) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_BOOKINFO, resp.mBookInfo));
			} else {
				mHandler.sendEmptyMessage(MSG_FAIL);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mHandler.sendEmptyMessage(MSG_FAIL);
		}
	}

	private void showMsg(BookchargeInfo info) {
		Toast.makeText(context, TextUtils.isEmpty(info.msg) ? info.ret : info.msg, Toast.LENGTH_SHORT).show();
	}

	private void downFail() {
		endLoading();
		sendAction(context, "com.kongzhong.reader.down.faile");
	}

	private void endLoading() {
		endLoading(context);
	}

	/**
	 * Shared by both classes: it dismisses the common loading dialog and broadcasts load-over.
	 */
	static void endLoading(Context context) {
		CommonUtil.getInstance().dismissLoadingDialog();
		sendAction(context, "com.kongzhong.reader.load.over");
	}

	static Boolean catalogueExists(String bookId) {
		return new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + BusinessUtil.CHAPTER_ALL_INFO).exists();
	}

	/**
	 * A failure is only printed; later writes into the folder then fail.
	 */
	static void makeBookDir(String bookId) {
		try {
			StorageUtils.mkdir(StorageUtils.ONLINE_FILE_ROOT + bookId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	static void moneyFail(Context context) {
		Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
		sendAction(context, "com.kongzhong.reader.buyAndDown.money.faile");
	}

	/**
	 * Price query or pay request (GET, answered as BookchargeInfo): message what with the answer,
	 * or MSG_FAIL.
	 */
	static void addChargeRequest(String url, final Handler handler, final int what, String tag) {
		RequestManager.addRequest(new GsonRequest<BookchargeInfo>(url, BookchargeInfo.class, null,
				new Response.Listener<BookchargeInfo>() {
					@Override
					public void onResponse(BookchargeInfo bookchargeInfo) {
						// A null answer is sent as MSG_FAIL, so onCharge and onPay never receive
						// null.
						handler.sendMessage(handler.obtainMessage(
								bookchargeInfo == null ? MSG_FAIL : what, bookchargeInfo));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						handler.sendEmptyMessage(MSG_FAIL);
					}
				}), tag);
	}

	/**
	 * Price query link (bookcharge.jsp) of the chapters chapId ("" = the whole book).
	 */
	static String getChargeUrl(Context context, String bookId, String chapId, String type,
			String downloadtype) {
		String userId = StorageUtils.getUserLoginInfo(context, "user_id");
		// The argument order must match the placeholders of BOOK_DOWNLOAD_URL_PARAMS; userId fills
		// two of them.
		return String.format(HttpRequestUrl.BOOK_DOWNLOAD_URL_PARAMS,
				StorageUtils.getUserLoginInfo(context, "user_key"), bookId, chapId, type, downloadtype,
				userId, userId, CommonUtil.getCverInfo(context),
				CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
	}

	/**
	 * Link of the archive of the chapters chapId ("" = all the chapters the user may read).
	 */
	static String getChapterUrl(Context context, String userId, String bookId, String readType,
			String downloadtype, String chapId) {
		return String.format(HttpRequestUrl.BOOK_DOWNLOADFRREE_URL_PARAMS, bookId, readType,
				downloadtype, StorageUtils.getUserLoginInfo(context, "user_key"), chapId, userId, userId,
				CommonUtil.getCverInfo(context), CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
	}

	static String getPayUrl(Context context, String bookId, String chapId, String autoBuy,
			String downloadtype) {
		String userId = StorageUtils.getUserLoginInfo(context, "user_id");
		// Empty when cc is null or empty, so the link never carries "null".
		String cc = TextUtils.isEmpty(PocketreadingApplication.cc) ? "" : PocketreadingApplication.cc;
		return String.format(HttpRequestUrl.BOOK_VIPPAY_URL_PARAMS,
				StorageUtils.getUserLoginInfo(context, "user_key"), userId, bookId, chapId, autoBuy,
				downloadtype, cc, userId, CommonUtil.getCverInfo(context),
				CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
	}

	/**
	 * Opens the order screen for the purchase the price query asked for; buyType "2" whole book,
	 * "3" chapters.
	 */
	static void showOrder(Context context, BookBuyInfo bookBuyInfo, String buyType, String chapId,
			String maxChapterIndex, boolean isAutoVis, boolean isChapterRead, boolean isChapTotalBuy,
			boolean isFromReaderView) {
		Intent intent = new Intent(context, OrderInfoActivity.class);
		intent.putExtra("bookBuyInfo", bookBuyInfo);
		intent.putExtra("buy_type", buyType);
		intent.putExtra("chapId", chapId);
		intent.putExtra("maxChapterIndex", maxChapterIndex);
		intent.putExtra("isAutoVis", isAutoVis);
		intent.putExtra("isChapterRead", isChapterRead);
		intent.putExtra("isChapTotalBuy", isChapTotalBuy);
		intent.putExtra("isFromReaderView", isFromReaderView);
		// Without buy info there is no chapter list to count, and chapNum is left out.
		if (bookBuyInfo != null) {
			intent.putExtra("chapNum", getChapNum(bookBuyInfo.chapId));
		}
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Writes the reading record of the book at chapterIndex (and progressPosition, when set) and
	 * opens the reader.
	 */
	static void openBook(Context context, BookInfo mBookInfo, String bookId, int chapterIndex,
			boolean isChapTotalBuy, long progressPosition) {
		// Example: a server count of "40" and 42 catalogue entries give 42.
		int maxChapterIndex = Math.max(BookUpdateReader.toInt(mBookInfo.maxChapterIndex),
				BookUpdateReader.getCatalogueCount(bookId));
		// An index of 0 (no chapter list) opens chapter 1.
		PocketreadingApplication.mApp.jump2Chapter(bookId, mBookInfo.bookName, mBookInfo.bookAuthor,
				Math.max(chapterIndex, 1), maxChapterIndex, isChapTotalBuy, mBookInfo.bookCoverUrl,
				false, StringUtils.changeDes(mBookInfo.bookDescription));
		// Written after jump2Chapter, into this book's record; 0 leaves the progress alone.
		if (progressPosition > 0) {
			DaoColumn mDaoColumn = new DaoColumn(context, ReaderRecord.class);
			ReaderRecord mReaderRecord = mDaoColumn.queryReaderRecord(bookId);
			mReaderRecord.setProgress((int) progressPosition);
			mDaoColumn.updateReaderRecord(mReaderRecord);
		}
		Intent intent = new Intent(context, TurnPageActivity.class);
		intent.putExtra("bookId", bookId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	static String getChapterFilePath(String bookId, int chapterIndex) {
		// Example: bookId "90001" and chapter 3 give ONLINE_FILE_ROOT + "90001/3" + the suffix.
		return StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + chapterIndex + BusinessUtil.book_down_suffix;
	}

	/**
	 * Name of a chapter archive: the download service unpacks "<bookId>chapter_down..." into the
	 * book's folder.
	 */
	static String getChapterFileName(String bookId, String userId, String chapId) {
		// "" becomes "FreeDown", the name freeBookAllDownload uses.
		return bookId + "chapter_down" + userId + "_userId---"
				+ (TextUtils.isEmpty(chapId) ? "FreeDown" : chapId);
	}

	/**
	 * Number of chapters in a chapter list "n", "a_b_c" or "a-b".
	 */
	static String getChapNum(String chapId) {
		// Examples: "3-7" gives 5, "3_4_9" gives 3, "5" gives 1.
		if (chapId.contains("-")) {
			String[] range = chapId.split("-");
			return String.valueOf(BookUpdateReader.toInt(range[range.length - 1])
					- BookUpdateReader.toInt(range[0]) + 1);
		}
		return String.valueOf(chapId.split("_").length);
	}

	/**
	 * First chapter index of a chapter list "n", "a_b_c" or "a-b" (0 for none).
	 */
	static int getFirstIndex(String chapId) {
		// Examples: "3_4" and "3-7" both give 3.
		return BookUpdateReader.toInt(chapId.split("[_-]")[0]);
	}
}
