/*
 * Adds a book to the local bookshelf. preDownLoad asks the server for the book's details, and the
 * response handler stores them and posts message 0 to the inner handler. That handler writes the
 * shelf row on a worker thread, may start a cloud sync, and updates the collect button. The cover
 * image is fetched by a DownloadTask into the same path that the shelf row records. Call init
 * first, and set the reading state and the isSyn and isHint switches before the server replies,
 * because the handler and insertBookShelfItems read them at that point.
 */
package com.renroro.app.reader.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.download.DownloadTask;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookDownInfoResp;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.IOException;

public class BookCollectRead implements BookReadInterface {

	private Context context;
	private String bookId = "";
	private String mobilenumber = "";
	private String type = "0";
	private String chapId = "1";
	private BookDownInfoResp mBookDownInfoResp;
	private Button collect_btn;
	private String chapter;
	private String progressStr;
	private String maxChapterIndex = "";
	private long progressPosition;
	private int chapterIndex;
	private BookInfo mBookInfo;
	/**
	 * threadcount and threadId are passed as strings to DownloadTask as its third and fourth
	 * arguments.
	 */
	String threadcount = "1";
	String threadId = "66";
	String threadChapterId = "67";
	String downloadtype = "2";

	public Button getCollect_btn() {
		return collect_btn;
	}

	public void setCollect_btn(Button collect_btn) {
		this.collect_btn = collect_btn;
	}

	public String getMaxChapterIndex() {
		return maxChapterIndex;
	}

	public void setMaxChapterIndex(String maxChapterIndex) {
		this.maxChapterIndex = maxChapterIndex;
	}

	public boolean isChapTotalBuy() {
		return isChapTotalBuy;
	}

	public void setChapTotalBuy(boolean isChapTotalBuy) {
		this.isChapTotalBuy = isChapTotalBuy;
	}

	public boolean isSyn() {
		return isSyn;
	}

	public void setSyn(boolean isSyn) {
		this.isSyn = isSyn;
	}

	public boolean isHint() {
		return isHint;
	}

	public void setHint(boolean isHint) {
		this.isHint = isHint;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public long getProgressPosition() {
		return progressPosition;
	}

	public void setProgressPosition(long progressPosition) {
		this.progressPosition = progressPosition;
	}

	public String getProgressStr() {
		return progressStr;
	}

	public void setProgressStr(String progressStr) {
		this.progressStr = progressStr;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getChapId() {
		return chapId;
	}

	public void setChapId(String chapId) {
		this.chapId = chapId;
	}

	/**
	 * Must run before preDownLoad, because the request, toasts and broadcasts all use context.
	 */
	public void init(Context mContext, String mBookId) {
		this.context = mContext;
		this.bookId = mBookId;
	}

	/**
	 * Always reports that no download exists for this book.
	 */
	@Override
	public Boolean checkDownLoad() {
		return false;
	}

	/**
	 * Overwrites type, downloadtype, mobilenumber and bookId, so the later shelf insert and cover
	 * path use this bookId. mChapId goes straight into the request and leaves the chapId field
	 * unchanged.
	 */
	public void preDownLoad(String mMobilenumber, String mBookId, String mChapId, String mType, String mDownloadtype) {
		type = mType;
		downloadtype = mDownloadtype;
		mobilenumber = mMobilenumber;
		bookId = mBookId;
		RequestHttpClient.getInstance().bookDownLoad(new PreDownLoadResponseHandler(context), mobilenumber, bookId, mChapId, type, downloadtype);
	}

	public BookInfo getmBookInfo() {
		return mBookInfo;
	}

	public void setmBookInfo(BookInfo mBookInfo) {
		this.mBookInfo = mBookInfo;
	}

	/**
	 * 预下载结果处理
	 * 
	 */
	class PreDownLoadResponseHandler extends CommonResponseHandler {
		public PreDownLoadResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			// The class comes from the shared table at index 4 (BOOKDOWNINFO). The parsed result
			// is cast to BookDownInfoResp, so that table entry must be BookDownInfoResp.
			mBookDownInfoResp = (BookDownInfoResp) parserGson(content, RequestManager.beansList.get(RequestManager.BOOKDOWNINFO));
			// Only a parsed bean with infocode "0000" counts as success; a null parse or any other
			// code goes to the else branch. A "0000" reply without book info does nothing, not
			// even the load-over broadcast.
			if (mBookDownInfoResp != null && !TextUtils.isEmpty(mBookDownInfoResp.getInfocode()) && "0000".equals(mBookDownInfoResp.getInfocode())) {
				if (mBookDownInfoResp.mBookInfo != null) {
					setmBookInfo(mBookDownInfoResp.mBookInfo);
					handler.sendEmptyMessage(0);
					handler = null;
					if (!TextUtils.isEmpty(mBookDownInfoResp.mBookInfo.bookCoverDownUrl)) {// 下载图片
						actionDownLoad(mBookDownInfoResp.mBookInfo.bookCoverDownUrl);
					}
				}
			} else {
				// The server's msg is shown only when the reply parsed. The load-over broadcast is
				// sent either way, so listeners can stop waiting.
				if (mBookDownInfoResp != null) {
					Toast.makeText(context, mBookDownInfoResp.getMsg(), Toast.LENGTH_SHORT).show();
				}
				Intent intentLoad = new Intent();
				intentLoad.setAction("com.kongzhong.reader.load.over");
				context.sendBroadcast(intentLoad);
			}

		}

		@Override
		public void onFailure(final Throwable error, final String content) {
			super.onFailure(error, content);
		}
	}

	private boolean isChapTotalBuy;
	private boolean isSyn;
	private boolean isHint;

	private String coverDownUrl;
	private String downUrl;

	/**
	 * Saves the file at BOOKSHELF_FILE_ROOT + bookId + the image suffix, the same path that
	 * insertBookShelfItems stores as imgurl. DownloadTask receives whatever the handler field
	 * holds at that moment.
	 */
	public void actionDownLoad(String mDownUrl) {
		DownloadTask downloadTask = new DownloadTask(context, handler);
		downloadTask.execute(new String[] { mDownUrl, StorageUtils.BOOKSHELF_FILE_ROOT + bookId + BusinessUtil.book_image_suffix, threadcount, threadId });
	}

	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * builds this object. The toasts and button updates below run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including -1 and unknown codes, sends the load-over broadcast first.
			Intent intentLoad = new Intent();
			intentLoad.setAction("com.kongzhong.reader.load.over");
			context.sendBroadcast(intentLoad);
			switch (msg.what) {
			case 0:
				// 收藏成功：写入书架并同步
				new Thread(new Runnable() {
					@Override
					public void run() {
						insertBookShelfItems();
					}
				}).start();
				Intent intentsynLoad = new Intent();
				intentsynLoad.setAction("com.kongzhong.reader.synload.over");
				context.sendBroadcast(intentsynLoad);
				// When isSyn is true the cloud sync is skipped; when isHint is true the toast is
				// suppressed and the collect button is left as it is.
				if (!isSyn) {
					synBooks();
				}
				if (!isHint) {
					Toast.makeText(context, "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
					// collect_btn is optional; when it is set, it is relabelled and disabled.
					if (collect_btn != null) {
						collect_btn.setText("\u5df2\u6536\u85cf");
						collect_btn.setEnabled(false);
					}
				}
				break;
			case -1:
				// 收藏失败
				if (!isHint) {
					Toast.makeText(context, "\u6536\u85cf\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the cloud sync request from a new thread. Its reply reaches only
	 * SynCloudBookResponseHandler, which logs it.
	 */
	private void synBooks() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				onClick_synCloud_Event();
			}
		}).start();
	}

	public void onClick_synCloud_Event() {
		RequestHttpClient.getInstance().synCloudBook(new SynCloudBookResponseHandler(context), context, bookId, "1");
	}

	class SynCloudBookResponseHandler extends CommonResponseHandler {

		public SynCloudBookResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
		}

		@Override
		public void onFailure(final Throwable error, final String content) {
			super.onFailure(error, content);
		}
	}

	/**
	 * 收藏书籍写入数据库
	 */
	private void insertBookShelfItems() {
		LogUtil.e("reader", "insertBookOnclineTable---------------------------------------------");
		// Reads the stored book info through the getter; if none is stored, nothing is written and
		// no bookcollected broadcast is sent. The row id is the server's bookId, while the image
		// path uses this object's bookId field.
		BookInfo mBookInfo = getmBookInfo();
		if (mBookInfo != null) {
			DaoColumn mDaoColumn = new DaoColumn(context, BookColumn.class);
			BookColumn mBookColumn = new BookColumn();
			mBookColumn.setId(mBookInfo.bookId);
			mBookColumn.setAuthor(mBookInfo.bookAuthor);
			mBookColumn.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + bookId + BusinessUtil.book_image_suffix);
			mBookColumn.setName(mBookInfo.bookName);
			mBookColumn.setChapterPosition(chapterIndex);
			mBookColumn.setProgress(progressStr);
			mBookColumn.setProgressPosition(progressPosition);
			mBookColumn.setChapter(chapter);
			mBookColumn.setLastReadTime(System.currentTimeMillis());
			mBookColumn.setColumn_bk_05(maxChapterIndex);
			mBookColumn.setDes(mBookInfo.bookDescription);
			LogUtil.e("reader", "mBookInfo.bookType :" + mBookInfo.bookType);
			// remark is the purchase mode the shelf reads back: "1" whole book, "2" by chapter.
			mBookColumn.setRemark(isChapTotalBuy ? "1" : "2");
			mBookColumn.setUpdate(mBookInfo.bookUpdateTime);
			// column_bk_04 stores the same purchase flag as remark, in another form. A whole-book
			// purchase gives remark "1" and "1" here; otherwise it gives remark "2" and "0" here.
			if (isChapTotalBuy) {
				mBookColumn.setColumn_bk_04("1");
			} else {
				mBookColumn.setColumn_bk_04("0");
			}

			mDaoColumn.insert(mBookColumn);
			Intent intentLoad = new Intent();
			intentLoad.setAction("com.kongzhong.reader.bookcollected");
			context.sendBroadcast(intentLoad);
		}
	}
	
	/**
	 * Returns true when the shelf table already holds a row whose id equals bookId, and false
	 * otherwise.
	 */
	public boolean isBookShelfItemEx() {
		DaoColumn mDaoColumn = new DaoColumn(context, BookColumn.class);
		BookColumn mBookColumn = mDaoColumn.queryById(bookId);
		if(mBookColumn!=null){
			return true;
		}
		return false;
	}
	
	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Alias for the chapId field: getChapId and setChapId read and write the same value.
	 */
	public String getScids() {
		return chapId;
	}

	public void setScids(String scids) {
		this.chapId = scids;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Replacing the handler sends message 0, and the handler given to cover downloads, to the
	 * caller's handler. The shelf-insert logic in the default handler then does not run.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getCoverDownUrl() {
		return coverDownUrl;
	}

	public void setCoverDownUrl(String coverDownUrl) {
		this.coverDownUrl = coverDownUrl;
	}

	@Override
	public void mkBookdir() {
		// Creates the ONLINE_FILE_ROOT + bookId directory. An IOException is only printed, so
		// callers are not told when it fails.
		try {
			StorageUtils.mkdir(StorageUtils.ONLINE_FILE_ROOT + bookId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
