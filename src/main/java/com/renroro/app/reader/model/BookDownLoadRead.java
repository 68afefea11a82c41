/*
 * Runs one book's download as a chain of asynchronous steps, each ending in a message to mHandler,
 * which is handlerDownload unless setHandler replaced it. The catalogue download and the details
 * request can run side by side, and showPage waits until both flags are clear before opening the
 * download page. preDownLoad asks the price. onCharge then downloads, pays at once through
 * prePayedDownLoad, calls moneyFail or shows the order screen, and onPay downloads once payment
 * succeeds. When the chapter file arrives, finishDownload opens the reader at chapId, first
 * fetching the book details if they are missing. init must run before the other steps, since they
 * read context and bookId.
 */
package com.renroro.app.reader.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.down.service.DownloadManager;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookDownInfoResp;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.ui.BookCatalogueAndMarksNew;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.DownButtonState;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;

/**
 * Downloading a book: its catalogue and details for the download page, the price query
 * (bookcharge.jsp) with the order screen, pay (vippay.jsp) and the chapters through DownService.
 * Every step is a message to handlerDownload (replaceable with setHandler); the message codes
 * are those of BookFreeRead.
 */
public class BookDownLoadRead implements BookReadInterface {

	private Activity context;
	private String bookId = "";
	private String chapId = "";
	/**
	 * The chapters that the price query and payment refer to, kept so onCharge can pay for the
	 * same set; "" means the whole book. chapId, by contrast, is where the reader opens.
	 */
	private String downChapId = "";
	private String type = "";
	private String maxChapterIndex = "";
	private String mobilenumber = "";
	/**
	 * Stays the first entry of read_book_downloadtype until preDownLoad or prePayedDownLoad
	 * replaces it.
	 */
	private String downloadtype = BusinessUtil.read_book_downloadtype[0];
	private BookInfo mBookInfo;
	private boolean isReaderIn;
	private boolean isToDownloadPage;
	private boolean isHint;
	private boolean isTotal;
	private boolean isChapTotalBuy;
	private boolean isJump2Activity;
	private boolean isFromReaderView;
	/**
	 * isCatalogueLoading and isInfoLoading mark the two page requests still running;
	 * isChapterLoaded records that the chapters arrived while the details were still being
	 * fetched.
	 */
	private boolean isCatalogueLoading;
	private boolean isInfoLoading;
	private boolean isChapterLoaded;

	public Handler handlerDownload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both page requests report here, and the one that finishes second opens the page.
			case BookFreeRead.MSG_CATALOGUE:
				isCatalogueLoading = false;
				showPage();
				break;
			case BookFreeRead.MSG_BOOKINFO:
				isInfoLoading = false;
				// A failed details request sends no object, so any mBookInfo set earlier is kept.
				if (msg.obj != null) {
					mBookInfo = (BookInfo) msg.obj;
				}
				// If the chapters arrived first and only the details were missing, this reply
				// finishes the download and opens the reader instead of the page.
				if (isChapterLoaded) {
					finishDownload();
				} else {
					showPage();
				}
				break;
			case BookFreeRead.MSG_CHARGE:
				onCharge((BookchargeInfo) msg.obj);
				break;
			case BookFreeRead.MSG_PAY:
				onPay((BookchargeInfo) msg.obj);
				break;
			case BookFreeRead.MSG_CHAPTER:
				// arg1 is 1 on success; any other value ends the loading box and shows a toast.
				if (msg.arg1 != 1) {
					endLoading();
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				} else if (isJump2Activity && !isFromReaderView && mBookInfo == null) {
					isChapterLoaded = true;
					getBookInfo(mobilenumber, bookId, "1", BusinessUtil.read_book_type, downloadtype);
				} else {
					isChapterLoaded = true;
					finishDownload();
				}
				break;
			case BookFreeRead.MSG_FAIL:
				endLoading();
				Toast.makeText(context, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every step reports to mHandler, so setHandler redirects the flow. The download and charge
	 * requests take the handler when they start, while the details response reads mHandler only
	 * when it arrives.
	 */
	private Handler mHandler = handlerDownload;

	public void init(Activity mContext, String mBookId) {
		this.context = mContext;
		this.bookId = mBookId;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setReaderIn(boolean isReaderIn) {
		this.isReaderIn = isReaderIn;
	}

	public void setToDownloadPage(boolean isToDownloadPage) {
		this.isToDownloadPage = isToDownloadPage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setHint(boolean isHint) {
		this.isHint = isHint;
	}

	public void setTotal(boolean isTotal) {
		this.isTotal = isTotal;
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

	public void setmBookInfo(BookInfo mBookInfo) {
		this.mBookInfo = mBookInfo;
	}

	public void setMaxChapterIndex(String maxChapterIndex) {
		this.maxChapterIndex = maxChapterIndex;
	}

	public void setFromReaderView(boolean isFromReaderView) {
		this.isFromReaderView = isFromReaderView;
	}

	/**
	 * True when the book's catalogue is on storage.
	 */
	@Override
	public Boolean checkDownLoad() {
		return BookFreeRead.catalogueExists(bookId);
	}

	/**
	 * True when the (first) chapter of chapId is on storage.
	 */
	public boolean checkChpaterDownLoad() {
		return new File(BookFreeRead.getChapterFilePath(bookId, BookFreeRead.getFirstIndex(chapId))).exists();
	}

	@Override
	public void mkBookdir() {
		BookFreeRead.makeBookDir(bookId);
	}

	/**
	 * Downloads the catalogue archive from url; the download service unpacks it into the book's
	 * folder.
	 */
	public void actionDownLoadChapter(String url) {
		// Set before starting, so a details reply that arrives first cannot open the page early.
		isCatalogueLoading = true;
		BookUpdateReader.startDown(context, url, StorageUtils.ONLINE_FILE_ROOT + bookId,
				DownloadManager.CATALOGUE_FILE_NAME, mHandler, BookFreeRead.MSG_CATALOGUE);
	}

	/**
	 * Fetches the book's details (bookcharge.jsp, the add-to-shelf answer).
	 */
	public void getBookInfo(String mMobilenumber, String mBookId, String mChapId, String mType,
			String mDownloadtype) {
		// Cleared by MSG_BOOKINFO, which is sent on success, on error and on failure, so showPage
		// is never left waiting on it.
		isInfoLoading = true;
		RequestHttpClient.getInstance().bookDownLoad(new BookInfoResponseHandler(context),
				mMobilenumber, mBookId, mChapId, mType, mDownloadtype);
	}

	/**
	 * Queries the price of the chapters mChapId ("" = the whole book) and then downloads them or
	 * opens the order screen.
	 */
	public void preDownLoad(String mMobilenumber, String mBookId, String mChapId, String mType,
			String mDownloadtype) {
		// The arguments are kept in fields because onCharge needs them again to pay for the same
		// chapters.
		mobilenumber = mMobilenumber;
		bookId = mBookId;
		downChapId = mChapId;
		downloadtype = mDownloadtype;
		BookFreeRead.addChargeRequest(BookFreeRead.getChargeUrl(context, mBookId, mChapId, mType,
				mDownloadtype), mHandler, BookFreeRead.MSG_CHARGE, "BookDownLoadRead");
	}

	/**
	 * Pays for the chapters mChapId (vippay.jsp) and downloads them when paid.
	 */
	public void prePayedDownLoad(String mMobilenumber, String mBookId, String mChapId, String autoBuy,
			String mDownloadtype) {
		mobilenumber = mMobilenumber;
		bookId = mBookId;
		downChapId = mChapId;
		downloadtype = mDownloadtype;
		// autoBuy "1" is what onCharge passes when the price answer's auto_buy is "true".
		BookFreeRead.addChargeRequest(BookFreeRead.getPayUrl(context, mBookId, mChapId, autoBuy,
				mDownloadtype), mHandler, BookFreeRead.MSG_PAY, "BookDownLoadRead");
	}

	/**
	 * Opens the download page: the book's catalogue with its "download all available chapters"
	 * button.
	 */
	public void toDownloadPage() {
		BookColumn mBookColumn = new DaoColumn(context, BookColumn.class).queryById(bookId);
		// The name comes from the loaded details, otherwise from the shelf record, otherwise it is
		// empty.
		String bookName = mBookInfo != null ? mBookInfo.bookName
				: mBookColumn != null ? mBookColumn.getName() : "";
		// The chapter count is the larger of the server's maxChapterIndex and the local
		// catalogue's count: details saying 300 with 320 catalogue entries gives 320.
		int maxChapterCount = Math.max(BookUpdateReader.toInt(mBookInfo != null ? mBookInfo.maxChapterIndex
				: maxChapterIndex), BookUpdateReader.getCatalogueCount(bookId));
		Intent intent = new Intent(context, BookCatalogueAndMarksNew.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("booName", bookName);
		// The stored position is shifted by one; with no shelf record the page opens at chapter 1.
		intent.putExtra("chapterIndex", mBookColumn != null ? mBookColumn.getChapterPosition() + 1 : 1);
		intent.putExtra("maxChapterCount", maxChapterCount);
		intent.putExtra("isLocal", false);
		intent.putExtra("downButtonState", DownButtonState.UNKNOWN);
		if (isReaderIn) {
			// The reader opens its catalogue for request 101 and jumps to the chapter chosen.
			context.startActivityForResult(intent, 101);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * The catalogue and the details have arrived.
	 */
	private void showPage() {
		// Called by both page messages; only the call that finds both flags clear ends the loading
		// box, so the page opens once per pair of requests.
		if (!isCatalogueLoading && !isInfoLoading) {
			endLoading();
			if (isToDownloadPage) {
				toDownloadPage();
			}
		}
	}

	private void onCharge(BookchargeInfo info) {
		endLoading();
		// Any ret other than "0000" shows the server's message, or the code itself when the
		// message is empty.
		if (!"0000".equals(info.ret)) {
			Toast.makeText(context, TextUtils.isEmpty(info.msg) ? info.ret : info.msg, Toast.LENGTH_SHORT).show();
		} else if ("0".equals(info.getIsNeedBuy()) || "4".equals(info.getIsNeedBuy())) {
			downloadChapters();
		} else if ("-1".equals(info.getIsNeedBuy())) {
			BookFreeRead.moneyFail(context);
		} else if ("1".equals(info.getIsNeedBuy()) && info.getBookBuyInfo() != null
				&& "true".equals(info.getBookBuyInfo().getAuto_buy())) {
			// Reuses the saved arguments, so the payment covers the same chapters the price query
			// was for.
			prePayedDownLoad(mobilenumber, bookId, downChapId, "1", downloadtype);
		} else {
			// The order type is "2" when isNeedBuy is "3" or the type from setType is "2",
			// otherwise "3"; whole-book buying is passed when either isChapTotalBuy or isTotal is
			// set.
			BookFreeRead.showOrder(context, info.getBookBuyInfo(),
					"3".equals(info.getIsNeedBuy()) || "2".equals(type) ? "2" : "3", chapId,
					maxChapterIndex, false, false, isChapTotalBuy || isTotal, isFromReaderView);
		}
	}

	private void onPay(BookchargeInfo info) {
		endLoading();
		// Only a "0000" answer with isNeedBuy "0" downloads. Both "0000" branches broadcast the
		// batch-download end action first, and any other answer shows the message or code.
		if ("0000".equals(info.ret) && "0".equals(info.getIsNeedBuy())) {
			BookFreeRead.sendAction(context, "com.kongzhong.reader.batchdownActEnd");
			downloadChapters();
		} else if ("0000".equals(info.ret) && "-1".equals(info.getIsNeedBuy())) {
			BookFreeRead.sendAction(context, "com.kongzhong.reader.batchdownActEnd");
			BookFreeRead.moneyFail(context);
		} else {
			Toast.makeText(context, TextUtils.isEmpty(info.msg) ? info.ret : info.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads the chapters bought or asked for ("" = the whole book) through DownService.
	 */
	private void downloadChapters() {
		// Cleared at the start, so a flag left over from an earlier download cannot let a later
		// details reply finish this one early.
		isChapterLoaded = false;
		if (!isHint) {
			Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		}
		String userId = StorageUtils.getUserLoginInfo(context, "user_id");
		// An empty downChapId requests the whole book with read_total_type; otherwise
		// read_chapter_type requests the listed chapters.
		String url = BookFreeRead.getChapterUrl(context, userId, bookId,
				TextUtils.isEmpty(downChapId) ? BusinessUtil.read_total_type : BusinessUtil.read_chapter_type,
				downloadtype, downChapId);
		// The chapter file goes under ONLINE_FILE_ROOT itself, not the book's folder, with a name
		// built from the book, the user and the chapters.
		BookUpdateReader.startDown(context, url, StorageUtils.ONLINE_FILE_ROOT,
				BookFreeRead.getChapterFileName(bookId, userId, downChapId), mHandler, BookFreeRead.MSG_CHAPTER);
	}

	/**
	 * The chapters are on storage: the reader opens at chapId, unless it is already open below.
	 */
	private void finishDownload() {
		// Reset so the next details reply opens the page instead of finishing a second time.
		isChapterLoaded = false;
		endLoading();
		// Opening the reader needs the details. Without them, or when the reader itself started
		// the download, only the completion toast is shown, and no toast when isHint is set.
		if (isJump2Activity && !isFromReaderView && mBookInfo != null) {
			BookFreeRead.openBook(context, mBookInfo, bookId, BookFreeRead.getFirstIndex(chapId),
					isChapTotalBuy, 0);
		} else if (!isHint) {
			Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
		}
	}

	private void endLoading() {
		BookFreeRead.endLoading(context);
	}

	class BookInfoResponseHandler extends CommonResponseHandler {
		public BookInfoResponseHandler(Activity context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			BookDownInfoResp resp = (BookDownInfoResp) parserGson(content, BookDownInfoResp.class);
			if (resp != null && "0000".equals(resp.getInfocode())) {
				// Success sends the details as obj. Every other outcome sends an empty
				// MSG_BOOKINFO, so the loading flag still clears and the flow continues without
				// details.
				mHandler.sendMessage(mHandler.obtainMessage(BookFreeRead.MSG_BOOKINFO, resp.mBookInfo));
			} else {
				if (resp != null && !TextUtils.isEmpty(resp.getMsg())) {
					Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(BookFreeRead.MSG_BOOKINFO);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Reports failure with the same empty MSG_BOOKINFO, so showPage or finishDownload
			// still runs.
			super.onFailure(error, content);
			mHandler.sendEmptyMessage(BookFreeRead.MSG_BOOKINFO);
		}
	}
}
