/*
 * Holds process-wide state for the app, partly in static fields and partly in instance fields that
 * other classes reach through mApp. At startup it installs the crash handler, starts the polling
 * service if it is not already running, and registers the app ID with the WeChat SDK. It also
 * provides helpers: caching Serializable objects in private app files, a coarse check of the
 * network type, and inserting or updating a book's ReaderRecord row. Private routines create the
 * storage folders and the database file, seed the default sort groups and sample books, and copy
 * asset images.
 */
package com.renroro.app.reader;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.exception.AppException;
import com.renroro.app.reader.service.PollingService;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.MetaDataUtil;
import com.renroro.app.reader.utils.PollingUtils;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class PocketreadingApplication extends Application {

	/**
	 * Set at the start of onCreate and null before it. It is static so that code without a
	 * Context, such as the share callback, can read instance fields like weichatShareType.
	 */
	public static PocketreadingApplication mApp;
	
	/**
	 * The application context, also set in onCreate; getContext returns null until then.
	 */
	private static Context sContext;
	
	public static String cc = "";
	//true : 程序在前台处理运行状态  false ：程序在后台运行时处理的状态
	public static boolean isActive = true;
    // true : 推送在线书籍后，打开阅读器，false:正常打开方式
    public static boolean isOpenRead = false;

    public static boolean isShortCut =false;

    public static boolean isTempFirst = false;
	//判断应用程序联网的 true : 已连网验证    false : 正在验证
	public static boolean isConnected = false;

    public static String shortBookId;

	/**isInit true : 初始化客户端成功   false : 初始化客户端失败*/
	private boolean isInit;

    /**
     * 微信分享类型，默认为 -1
     */
    public int weichatShareType = -1;

    /**
     * 微信分享的图书id
     */
    public String weichatShareBookId = "";
	/**
	 * 移动cmnet网络
	 */
	public final int NETTYPE_CMNET = 0x03;
	/**
	 * 其他移动网络（如cmwap）
	 */
	public final int NETTYPE_CMWAP = 0x02;
	/**
	 * 以太或wifi
	 */
	public final int NETTYPE_WIFI = 0x01;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static references are set first, so anything onCreate starts after this point can
		// already use mApp and getContext.
		mApp = this;
		sContext = getApplicationContext();
		// Every thread that has no handler of its own now sends uncaught exceptions to the
		// AppException handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		// 若无此应用的PollingService服务，则启动服务
		LogUtil.e("reader", "com.renroro.app.reader.service.PollingService1");
		// Checks by fully qualified class name, so the service is started only when it is not
		// already running.
		if (!CommonUtil.isServiceRunning(mApp, "com.renroro.app.reader.service.PollingService")) {
			LogUtil.e("reader", "com.renroro.app.reader.service.PollingService");
			// 设置服务开启
			PollingUtils.startPollingService(this, 0, PollingService.class, "com.push_message.service.PollingService");
		}

        // Reads the same metadata app ID that WXEntryActivity uses, so the registered ID and the
        // callback's ID match.
        final String WEICHAT_APPKEY = MetaDataUtil.getInstance().getWeiChatAppID(getApplicationContext());
        IWXAPI api = WXAPIFactory.createWXAPI(this, WEICHAT_APPKEY, false);
        api.registerApp(WEICHAT_APPKEY);
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onTerminate() {
	}

	private void init() {
	}

	/**
	 * 创建项目的文件夹
	 */
	private void creatDirs() {
		// Folders are made only when external storage is present. An IOException from one mkdir is
		// printed, and the mkdir calls after it in the block are skipped.
		if (StorageUtils.hasSdcard()) {
			try {
				StorageUtils.mkdir();
				StorageUtils.mkdir(StorageUtils.BOOKSHELF_FILE_ROOT);
				StorageUtils.mkdir(StorageUtils.LOG_ROOT);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化系统Item项
	 */
	private void initBookShelfSort() {

		DaoColumn mDaoColumn = new DaoColumn(mApp, BookSortColumn.class);

		// 创建3种分组，普通分组有：全部，网络，

		List<BookSortColumn> mListBookSortColumn = mDaoColumn.queryBookSortAll();

		// Seeds the groups only when the query returns null or an empty list, so repeated runs add
		// nothing to a table that already has rows.
		if (mListBookSortColumn == null || mListBookSortColumn.size() == 0) {

			BookSortColumn mBookSortColumn = new BookSortColumn();
			// Fixed ids 0, 1 and 2 for the three groups; their display names come from string
			// resources.
			mBookSortColumn.setSort_id("0");
			mBookSortColumn.setSort_name(getString(R.string.all));

			BookSortColumn mBookSortColumn1 = new BookSortColumn();
			mBookSortColumn1.setSort_id("1");
			mBookSortColumn1.setSort_name(getString(R.string.online));

			BookSortColumn mBookSortColumn2 = new BookSortColumn();
			mBookSortColumn2.setSort_id("2");
			mBookSortColumn2.setSort_name(getString(R.string.unsort));

			mDaoColumn.insertCreate(mBookSortColumn);
			mDaoColumn.insertCreate(mBookSortColumn1);
			mDaoColumn.insertCreate(mBookSortColumn2);
		}

	}

	/**
	 * 添加书籍到本地书籍到数据库中
	 */
	private void initBookShelfItems() {
		DaoColumn mDaoColumn = new DaoColumn(mApp, BookColumn.class);
		List<BookColumn> mListBookColumn = mDaoColumn.queryAll();
		// Same empty-table rule as the sort groups: the four sample books are inserted only when
		// the table has no rows.
		if (mListBookColumn == null || mListBookColumn.size() == 0) {

			BookColumn mBookColumn = new BookColumn();
			mBookColumn.setId("00001");
			mBookColumn.setAuthor("黄易");
			// Cover paths point into BOOKSHELF_FILE_ROOT, the folder that copyImages fills from
			// the image assets.
			mBookColumn.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + "aoqi.png");
			mBookColumn.setName("邪恶的人");
			mBookColumn.setFile_format("text");

			BookColumn mBookColumn1 = new BookColumn();
			mBookColumn1.setId("00002");
			mBookColumn1.setAuthor("古龙");
			mBookColumn1.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + "wudao.png");
			mBookColumn1.setName("用女有毒");
			mBookColumn1.setFile_format("text");

			BookColumn mBookColumn2 = new BookColumn();
			mBookColumn2.setId("00003");
			mBookColumn2.setAuthor("西红柿");
			mBookColumn2.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + "xiee.png");
			mBookColumn2.setName("爱人的心");
			mBookColumn2.setFile_format("text");

			BookColumn mBookColumn3 = new BookColumn();
			mBookColumn3.setId("00004");
			mBookColumn3.setAuthor("小孩");
			mBookColumn3.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + "yishou.png");
			mBookColumn3.setName("美丽传送");
			mBookColumn3.setFile_format("text");

			mDaoColumn.insertCreate(mBookColumn);
			mDaoColumn.insertCreate(mBookColumn1);
			mDaoColumn.insertCreate(mBookColumn2);
			mDaoColumn.insertCreate(mBookColumn3);
		}
	}

	/**
	 * 创建本地数据库
	 */
	private void creatSQLiteDb() {

		File f = new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH);
		// Builds the schema only when the database file is missing: it opens or creates the file,
		// runs OrmDaoUtil.onCreate on it, then closes it. An existing file is left as it is.
		if (!f.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
			OrmDaoUtil orm = new OrmDaoUtil(PocketreadingApplication.this);
			orm.onCreate(db);
			db.close();
		}
	}

	/**
	 * 复制assets资源图片到默认的存储图片文件夹
	 */
	private void copyImages() {
		StorageUtils.copyAssets(mApp, "image", StorageUtils.BOOKSHELF_FILE_ROOT);
	}

	/**
	 * 保存内存中的对象到手机
	 */
	public boolean saveObject(Serializable ser, String file) {
		// Returns true only if the write and the flush both finish; errors while closing are
		// ignored and do not change the result.
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			fos = openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If openFileOutput or the ObjectOutputStream constructor failed, this stream is
				// null; the resulting NullPointerException is absorbed by the empty catch.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	/**
	 * 把缓存的对象读取到内存中
	 */
	public Serializable readObject(String file) {
		// A missing file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			// Returns from inside the try block; the finally block still closes both streams.
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 判断缓存文件是否存在
	 */
	public boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// place openFileOutput writes to.
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 获取网络连接状态
	 */
	public int getNetworkType() {
		// Returns 0 when there is no active network, when a mobile network has no extra info, and
		// for any type other than mobile or Wi-Fi.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				// The comparison ignores case, so "CMNET" gives 0x03. Any other non-empty value,
				// such as "cmwap", gives 0x02.
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 写入到书籍阅读记录中
	 * 
	 * @param chapterIndex
	 *            当前阅读的章节ID
	 * @param maxChapterIndex
	 *            当前章节最大ID
	 */
	public void insertBook(String bookId, String bookName, String author, int chapterIndex, int maxChapterIndex, boolean isChapTotalBuy, String bookCoverUrl, boolean isLocal, String des) {
		// Inserts or updates the ReaderRecord row for bookId. Both branches set the send flag to
		// false and set the read time to now; the progress field is not touched.
		DaoColumn daoColumn = new DaoColumn(this, ReaderRecord.class);
		ReaderRecord queryReaderRecord = daoColumn.queryReaderRecord(bookId);
		if (queryReaderRecord != null) {
			// update
			queryReaderRecord.setBookId(bookId);
			queryReaderRecord.setBookName(bookName);
			queryReaderRecord.setAuthor(author);
			// 章节不为1且不超过最大章节时才更新当前章节
			if (chapterIndex != 1 && chapterIndex <= maxChapterIndex) {
				queryReaderRecord.setChapterIndex(chapterIndex);
			}
			queryReaderRecord.setMaxChapterIndex(maxChapterIndex);
			queryReaderRecord.setChapTotalBuy(isChapTotalBuy);
			queryReaderRecord.setBookCoverUrl(bookCoverUrl);
			queryReaderRecord.setSend(false);
			queryReaderRecord.setLocal(isLocal);
			queryReaderRecord.setDes(des);
			queryReaderRecord.setReadTime(System.currentTimeMillis());
			daoColumn.updateReaderRecord(queryReaderRecord);

		} else {
			// insert
			ReaderRecord readerRecord = new ReaderRecord();
			readerRecord.setBookId(bookId);
			readerRecord.setBookName(bookName);
			readerRecord.setAuthor(author);
			// A new record stores chapterIndex without the guard used in the update branch.
			readerRecord.setChapterIndex(chapterIndex);
			readerRecord.setMaxChapterIndex(maxChapterIndex);
			readerRecord.setBookCoverUrl(bookCoverUrl);
			readerRecord.setSend(false);
			readerRecord.setLocal(isLocal);
			readerRecord.setDes(des);
			readerRecord.setChapTotalBuy(isChapTotalBuy);
			readerRecord.setReadTime(System.currentTimeMillis());
			daoColumn.insert(readerRecord);
		}
		// Runs after either branch; an exception thrown earlier would skip it.
		daoColumn.close();
	}

	/**
	 * 立即跳转到章节
	 */
	public void jump2Chapter(String bookId, String bookName, String author, int chapterIndex, int maxChapterIndex, boolean isChapTotalBuy, String bookCoverUrl, boolean isLocal, String des) {
		// Unlike insertBook, this always stores chapterIndex and resets the progress to 0, so the
		// reader opens at the start of the requested chapter.
		DaoColumn daoColumn = new DaoColumn(this, ReaderRecord.class);
		ReaderRecord queryReaderRecord = daoColumn.queryReaderRecord(bookId);
		if (queryReaderRecord != null) {
			// update
			queryReaderRecord.setBookId(bookId);
			queryReaderRecord.setBookName(bookName);
			queryReaderRecord.setAuthor(author);
			queryReaderRecord.setChapterIndex(chapterIndex);
			queryReaderRecord.setProgress(0);
			queryReaderRecord.setMaxChapterIndex(maxChapterIndex);
			queryReaderRecord.setChapTotalBuy(isChapTotalBuy);
			queryReaderRecord.setBookCoverUrl(bookCoverUrl);
			queryReaderRecord.setSend(false);
			queryReaderRecord.setLocal(isLocal);
			queryReaderRecord.setDes(des);
			queryReaderRecord.setReadTime(System.currentTimeMillis());
			daoColumn.updateReaderRecord(queryReaderRecord);

		} else {
			// insert
			ReaderRecord readerRecord = new ReaderRecord();
			readerRecord.setBookId(bookId);
			readerRecord.setBookName(bookName);
			readerRecord.setAuthor(author);
			readerRecord.setChapterIndex(chapterIndex);
			readerRecord.setProgress(0);
			readerRecord.setMaxChapterIndex(maxChapterIndex);
			readerRecord.setBookCoverUrl(bookCoverUrl);
			readerRecord.setSend(false);
			readerRecord.setLocal(isLocal);
			readerRecord.setDes(des);
			readerRecord.setChapTotalBuy(isChapTotalBuy);
			readerRecord.setReadTime(System.currentTimeMillis());
			daoColumn.insert(readerRecord);
		}
		daoColumn.close();
	}

}
