package com.renroro.app.reader.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.down.service.DownloadManager;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Checks books for new chapters (downloadupdate.jsp, answered as {infocode, bookInfoList:
 * [{bookId, maxChapterIndex}]}), fetches a book's new catalogue and keeps its shelf row up to
 * date. Messages to the handler set with setmHandler: 1 new chapters, 2 none, 22 the check
 * failed (2 for checkOnlineChapterUpdate), 0 the catalogue archive is on storage (obj = its path;
 * the receiver unpacks it).
 */
public class BookUpdateReader {

	/**
	 * The catalogue archive is saved under this name in the book's folder.
	 */
	private static final String UPDATE_FILE_NAME = "bookinfo_update.zip";

	private Context context;
	private String bookId = "";
	private Handler mHandler;
	// The manual checks store the time of an update found; the automatic one on the shelf does not.
	private boolean isUpdateTime = true;

	public void init(Context mContext, String mBookId) {
		this.context = mContext;
		this.bookId = mBookId;
	}

	public void setmHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setUpdateTime(boolean isUpdateTime) {
		this.isUpdateTime = isUpdateTime;
	}

	public String getBookId() {
		return bookId;
	}

	/**
	 * True when the shelf has no row for the book or its row has no book type yet.
	 */
	public boolean isBookOnlineNull(String mBookId) {
		BookColumn mBookColumn = new DaoColumn(context, BookColumn.class).queryById(mBookId);
		// The remark holds the book type. "2" is read as still being serialised.
		return mBookColumn == null || TextUtils.isEmpty(mBookColumn.getRemark());
	}

	/**
	 * True for a book on the shelf that is still being serialised (type "2").
	 */
	public boolean isBookOnlineType(String mBookId) {
		BookColumn mBookColumn = new DaoColumn(context, BookColumn.class).queryById(mBookId);
		return mBookColumn != null && "2".equals(mBookColumn.getRemark());
	}

	/**
	 * Compares the server's chapter count with the catalogue on storage: 1 more chapters, 2 none
	 * or the check failed.
	 */
	public void checkOnlineChapterUpdate(String mBookId) {
		RequestHttpClient.getInstance().checkChapterUpdate(
				new CheckUpdateResponseHandler(context, mBookId, 2), mBookId, getMobilenumber());
	}

	/**
	 * As checkOnlineChapterUpdate, but a failed check gives 22.
	 */
	public void checkChapterUpdate(String mBookId) {
		RequestHttpClient.getInstance().checkChapterUpdate(
				new CheckUpdateResponseHandler(context, mBookId, 22), mBookId, getMobilenumber());
	}

	/**
	 * Checks the comma-separated books of the shelf: each row with more chapters on the server
	 * gets the new count and the update mark. Then 1 (some updated), 2 (none) or 22 (failed).
	 */
	public void checkChapterUpdateReadPage(String bookIds) {
		RequestHttpClient.getInstance().checkChapterUpdate(
				new UpdateReadPageResponseHandler(context), bookIds, getMobilenumber());
	}

	/**
	 * When the shelf row counts more chapters than the catalogue on storage, fetches the new
	 * catalogue (message 0 follows) and answers true.
	 */
	public boolean cheackUpdate() {
		BookColumn mBookColumn = new DaoColumn(context, BookColumn.class).queryById(bookId);
		if (mBookColumn != null
				&& toInt(mBookColumn.getColumn_bk_05()) > getCatalogueCount(bookId)) {
			actionDownLoadChapter();
			return true;
		}
		return false;
	}

	/**
	 * Downloads the book's catalogue archive through DownService; message 0 with its path follows.
	 */
	public void actionDownLoadChapter() {
		startDown(context, String.format(HttpRequestUrl.BOOK_CHAPTER_URL_PARAMS, bookId),
				StorageUtils.ONLINE_FILE_ROOT + bookId, UPDATE_FILE_NAME, catalogueHandler, 0);
	}

	/**
	 * Messages from the download receiver are handled on the main thread. A failed download only
	 * closes the loading dialog, and mHandler hears nothing.
	 */
	private Handler catalogueHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// obj is the archive path that startDown built.
				mHandler.sendMessage(mHandler.obtainMessage(0, msg.obj));
			} else {
				CommonUtil.getInstance().dismissLoadingDialog();
			}
		}
	};

	/**
	 * Shelf row after the book was opened or its catalogue renewed: chapter count from the
	 * catalogue, read time now.
	 */
	public void updateBookShelfItems() {
		updateShelfRow(true);
	}

	/**
	 * Shelf row after the new catalogue of an online book arrived: chapter count from the
	 * catalogue, update mark cleared.
	 */
	public void updateOnlineBookShelfItems() {
		updateShelfRow(false);
	}

	private void updateShelfRow(boolean isRead) {
		DaoColumn mDaoColumn = new DaoColumn(context, BookColumn.class);
		BookColumn mBookColumn = mDaoColumn.queryById(bookId);
		if (mBookColumn == null) {
			return;
		}
		int count = getCatalogueCount(bookId);
		// The shelf count only ever rises. A row at 20 with a catalogue of 18 keeps 20.
		if (count > toInt(mBookColumn.getColumn_bk_05())) {
			mBookColumn.setColumn_bk_05(String.valueOf(count));
			if (isUpdateTime) {
				mBookColumn.setUpdate(now());
			}
		}
		if (isRead) {
			mBookColumn.setLastReadTime(System.currentTimeMillis());
		} else {
			mBookColumn.setIsUpdate("0");
		}
		mDaoColumn.update(mBookColumn);
	}

	class CheckUpdateResponseHandler extends CommonResponseHandler {
		private String mBookId;
		private int failWhat;

		public CheckUpdateResponseHandler(Context context, String mBookId, int failWhat) {
			super(context);
			this.mBookId = mBookId;
			this.failWhat = failWhat;
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// The count stays -1 unless the list holds this book. A failed parse, an infocode
			// other than "0000", or a missing entry all send failWhat.
			int count = -1;
			List<BookInfo> list = getBookInfoList(content);
			if (list != null) {
				for (BookInfo mBookInfo : list) {
					// When the book is listed more than once, the last entry wins.
					if (mBookInfo != null && mBookId.equals(mBookInfo.bookId)) {
						count = toInt(mBookInfo.maxChapterIndex);
					}
				}
			}
			if (count < 0) {
				mHandler.sendEmptyMessage(failWhat);
			} else {
				// A count that is not a number becomes 0 and so reports 2.
				mHandler.sendEmptyMessage(count > getCatalogueCount(mBookId) ? 1 : 2);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mHandler.sendEmptyMessage(failWhat);
		}
	}

	class UpdateReadPageResponseHandler extends CommonResponseHandler {

		public UpdateReadPageResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			List<BookInfo> list = getBookInfoList(content);
			// A parse failure or an infocode other than "0000" gives 22. An empty list gives 2.
			if (list == null) {
				mHandler.sendEmptyMessage(22);
				return;
			}
			boolean isUpdate = false;
			DaoColumn mDaoColumn = new DaoColumn(context, BookColumn.class);
			for (BookInfo mBookInfo : list) {
				// Books not on the shelf and null entries are skipped.
				BookColumn mBookColumn = mBookInfo == null ? null : mDaoColumn.queryById(mBookInfo.bookId);
				if (mBookColumn != null
						&& toInt(mBookInfo.maxChapterIndex) > toInt(mBookColumn.getColumn_bk_05())) {
					// The server's text is stored as is. toInt already showed it parses to a
					// larger number.
					mBookColumn.setColumn_bk_05(mBookInfo.maxChapterIndex);
					mBookColumn.setIsUpdate("1");
					if (isUpdateTime) {
						mBookColumn.setUpdate(now());
					}
					mDaoColumn.update(mBookColumn);
					isUpdate = true;
				}
			}
			mHandler.sendEmptyMessage(isUpdate ? 1 : 2);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			mHandler.sendEmptyMessage(22);
		}
	}

	private static List<BookInfo> getBookInfoList(String content) {
		SynBookListInfoResp resp = (SynBookListInfoResp) CommonResponseHandler.parserGson(content,
				SynBookListInfoResp.class);
		if (resp != null && "0000".equals(resp.getInfocode())) {
			return resp.bookInfoList;
		}
		return null;
	}

	private String getMobilenumber() {
		String phonenumber = StorageUtils.getUserLoginInfo(context, "user_phoneNumber");
		return phonenumber == null ? "" : phonenumber;
	}

	private static String now() {
		// This uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int toInt(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			// For example, null, "" or "12a" give 0.
			return 0;
		}
	}

	/**
	 * Number of chapters in the book's catalogue on storage (0 when there is none).
	 */
	static int getCatalogueCount(String mBookId) {
		File file = new File(StorageUtils.ONLINE_FILE_ROOT + mBookId + "/" + BusinessUtil.CHAPTER_ALL_INFO);
		if (!file.exists()) {
			return 0;
		}
		List<BookDir> list = null;
		try {
			// An unreadable or unparsable catalogue leaves list null and counts 0. Only entries
			// that are not null are counted.
			list = new Gson().fromJson(new String(FileUtils.getFileBytes(file), "UTF-8"),
					new TypeToken<List<BookDir>>() {
					}.getType());
		} catch (Exception e) {
			LogUtil.e("BookUpdateReader", "catalogue unreadable: " + e);
		}
		int count = 0;
		if (list != null) {
			for (BookDir mBookDir : list) {
				if (mBookDir != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Downloads url into path/fileName through DownService and, when the download service reports
	 * the end, sends what to handler with arg1 = 1 (done) or the error type, obj = the file path.
	 */
	static void startDown(Context context, final String url, String path, String fileName,
			final Handler handler, final int what) {
		final Context appContext = context.getApplicationContext();
		// new File adds the separator, so callers pass the folder without a trailing "/".
		final String filePath = new File(path, fileName).getPath();
		// The receiver is registered before the service starts, so an early end broadcast is not
		// missed. It is registered on the application context, so it outlives the caller.
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				int type = intent.getIntExtra("type", -1);
				// Broadcasts for another url or with type 0 are ignored. The receiver stays
				// registered until an end for this url arrives.
				if (url.equals(intent.getStringExtra("url")) && type != 0) {
					appContext.unregisterReceiver(this);
					handler.sendMessage(handler.obtainMessage(what, type, 0, filePath));
				}
			}
		}, new IntentFilter(DownloadManager.DOWNLOAD_ACTION));
		Intent intent = new Intent(DownService.START_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("url", url);
		intent.putExtra("path", path);
		intent.putExtra("fileName", fileName);
		context.startService(intent);
	}
}
