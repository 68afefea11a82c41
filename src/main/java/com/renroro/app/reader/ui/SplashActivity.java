/*
 * Runs the launch screen: it checks external storage, creates the app directories, moves an older
 * bookshelf folder into the new one, opens the database, then sends the user to the guide or home
 * screen after two seconds. next() drives the rest of startup. It seeds the bundled books and the
 * default shelf sort on background AsyncTasks that broadcast when done. It also fires user and
 * discount requests on plain threads whose handlers write into static BusinessUtil fields. When
 * isDBLoading is true, init() does not call next(); it then runs only when the receiver registered
 * in onResume gets the database-finished broadcast.
 */
package com.renroro.app.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.BookInnerInfoConstant;
import com.renroro.app.reader.dao.DBOpneHelper;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.inface.impls.DialogsInterface;
import com.renroro.app.reader.model.bean.PreferentialBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.PersonalInfo;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.response.beans.PreferentialInfoResp;
import com.renroro.app.reader.response.beans.SplImgInfoResp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SplashActivity extends BaseTalkingDataActivity {

	/**
	 * Loaded in next() from the "isFirstIn" preference with a default of true, so a device with no
	 * stored value is routed to the guide.
	 */
	boolean isFirstIn = false;

	/**
	 * Message codes for mHandler; both are posted with SPLASH_DELAY_MILLIS from next().
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	// 延迟2秒
	private static final long SPLASH_DELAY_MILLIS = 2000;

	/**
	 * Preference file read by next() and written by setGuided(); it holds the "ver" and
	 * "isFirstIn" keys.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	int oldVersionCode;

	/**
	 * Checked once in init(): when true, next() is skipped there and the startup flow resumes only
	 * through DBBroadcast.
	 */
	private boolean isDBLoading;

	public boolean isDBLoading() {
		return isDBLoading;
	}

	public void setDBLoading(boolean isDBLoading) {
		this.isDBLoading = isDBLoading;
	}

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the thread that builds this field, which is the
			// main thread as the activity is constructed, so both branches start activities on the
			// UI thread.
			switch (msg.what) {
			case GO_HOME:
				// Only the home path records the current version; after a guide launch "ver" stays
				// unchanged, so the next launch still sees a version change in next().
				goHome();
				setGuided();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}

	};
	private Context mContext;
	private SplImgInfoResp mSplImgInfoResp;
	/**
	 * Directory for cached launch images; the file name appended is either the stored "spl_key" or
	 * the MD5 of an image URL.
	 */
	private String fileDir = StorageUtils.IMG_FILE_ROOT;
	/**
	 * Set by checkNewUser() before the user request starts; when false, InitUserResponseHandler
	 * ignores the server's new-user flag.
	 */
	private boolean isNeedCheck;

	/**
	 * Stores the running version under "ver" so that next() on a later launch finds the same
	 * version and does not consider re-seeding the bundled books.
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putString("ver", CommonUtil.getCverInfo(this));
		// 提交修改
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		super.onCreate(savedInstanceState);
		String spl_key = StorageUtils.getSpl_imgInfo(mContext, "spl_key");
		String filename = fileDir + spl_key;
		setContentView(R.layout.splash);

		ImageView mImageView = (ImageView) findViewById(R.id.splImg);

		File file = new File(filename);
		// Without a cached file the bundled default picture is shown; with one, the view is left
		// unchanged here and only the cached response object is loaded.
		if (!file.exists()) {
			// 无本地图片缓存，默认显示本地
			mImageView.setBackgroundResource(R.drawable.init_page);
		} else {
			// The cached response is read only when the key is non-empty and the application's
			// data cache holds an entry for it.
			if (!TextUtils.isEmpty(spl_key)) {
				if (PocketreadingApplication.mApp.isExistDataCache(spl_key)) {
					mSplImgInfoResp = (SplImgInfoResp) PocketreadingApplication.mApp
							.readObject(spl_key);
				}
			}
		}
		// Registers this activity with the shared AppManager.
		AppManager.getAppManager().addActivity(this);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The receiver is registered on each resume and removed in onStop, so a database-finished
		// broadcast is only handled while this screen is visible.
		regBroadcast();
	}

	/**
	 * 解注册Filter
	 */
	@Override
	protected void onStop() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the empty catch absorbs that.
		try {
			unregisterReceiver(DBBroadcast);
		} catch (Exception e) {
		}
		super.onStop();
	}
	
	private void regBroadcast() {
		// 注册广播接收器
		IntentFilter filterMessage = new IntentFilter();
		// Must match the action tested in DBBroadcast.onReceive.
		filterMessage
				.addAction("com.kongzhong.reader.dbmessage.over");
		registerReceiver(DBBroadcast, filterMessage);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 检测是否存在SD卡
		boolean isSDExist = CommonUtil.existSDCard();
		// Without external storage nothing else starts; leaving the dialog kills the whole
		// process.
		if (!isSDExist) {
			ViewUtil.exitHintDialog(mContext, new DialogsInterface() {

				@Override
				public void dialogExit() {
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}, "存储卡不存在，请保证存储卡可用");
		} else {
			// startTimePoint and endTimePoint fill CommonUtil.startTime and endTime, so each log
			// line shows the milliseconds spent on the step between them.
			CommonUtil.startTimePoint();
			creatDirs();
			CommonUtil.endTimePoint();
			LogUtil.e("reader", "in-A: "
					+ String.valueOf(CommonUtil.endTime - CommonUtil.startTime));
			CommonUtil.startTimePoint();
			// Opens or creates the database through DBOpneHelper before next() runs the tasks that
			// query and insert rows.
			DBOpneHelper mDBOpneHelper = new DBOpneHelper(this);
			mDBOpneHelper.creatSQLiteDb();
			CommonUtil.endTimePoint();
			LogUtil.e("reader", "in-B : "
					+ String.valueOf(CommonUtil.endTime - CommonUtil.startTime));
			if (!isDBLoading) {
				CommonUtil.startTimePoint();
				next();
				CommonUtil.endTimePoint();
				LogUtil.e("reader", "in-C : "
						+ String.valueOf(CommonUtil.endTime
								- CommonUtil.startTime));
			}
		}
	}

	/**
	 * Must run at most once per instance: both AsyncTask fields can execute only once, and a
	 * second execute() throws IllegalStateException.
	 */
	private void next() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// 取出数据
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		String tempVer = preferences.getString("ver", "");
		LogUtil.e("reader", "old_ver:" + tempVer);
		LogUtil.e("reader", "new_ver:" + CommonUtil.getCverInfo(this));
		// Example: on a fresh install "ver" is empty, so the condition holds; seeding then runs
		// only if the BookColumn table is also empty.
		if (TextUtils.isEmpty(tempVer)
				|| !tempVer.equals(CommonUtil.getCverInfo(this))) {
			DaoColumn mDaoColumn = new DaoColumn(this, BookColumn.class);
			List<BookColumn> mListBookColumn = mDaoColumn.queryAll();
			if (mListBookColumn == null || mListBookColumn.size() == 0) {
				asyncCreateBooksTask.execute();
			}
		}

		// Runs initDB() on every call, whatever the stored version.
		asyncTask.execute();

		// 判断程序与第几次运行,如果是第一次运行则跳转到引导界面,否则跳转到主界面
		if (!isFirstIn) {
			// 2秒后跳转到主界面
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			// Flags the guide route in the application so later screens can tell this is a first
			// run.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			PocketreadingApplication.isTempFirst = true;
		}
		// checkNewUser and mBusinessUtil must be ready before initServer starts its thread,
		// because InitUserResponseHandler reads isNeedCheck and mBusinessUtil when the reply
		// arrives.
		checkNewUser();
		mBusinessUtil = new BusinessUtil(mContext);
		initServer();
		getPreferentialInfo();
	}

	/**
	 * isNeedCheck becomes false only when the marker file exists and FileUtils reads the integer 1
	 * from it; a missing file or any other value leaves it true.
	 */
	private void checkNewUser() {
		File file = new File(StorageUtils.BOOKSHELF_FILE_ROOT
				+ "user_new.d");
		if (file.exists()
				&& FileUtils.getFileInt(new File(
						StorageUtils.BOOKSHELF_FILE_ROOT
								+ "user_new.d")) == 1) {
			isNeedCheck = false;
		} else {
			isNeedCheck = true;
		}
		LogUtil.e("reader", "isNeedCheck :" + isNeedCheck);
	}

	/**
	 * Requests profile data for the stored user id and handles the reply with the same handler as
	 * initServer.
	 */
	private void updateUser() {

		RequestHttpClient.getInstance().getUserInfo(
				new InitUserResponseHandler(mContext),
				StorageUtils.getUserLoginInfo(mContext, "user_id"));

	}

	/**
	 * Continues the startup flow when the database-finished action arrives; any other action is
	 * ignored.
	 */
	private BroadcastReceiver DBBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.kongzhong.reader.dbmessage.over".equals(intent.getAction())) {
				next();
			}
		}
	};

	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this,
				HomeFramentActivity.class);
		startActivity(intent);
		// finish() removes the splash screen from the back stack, so Back from home does not
		// return here.
		finish();
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 清理指定目录
	 */
	private void clear() {
		// Deletes the whole FILE_ROOT directory tree through StorageUtils.
		StorageUtils.deleteFile(new File(StorageUtils.FILE_ROOT));
	}

	/**
	 * Creates the folder layout, then copies files from FILE_OLD_ROOT/book/ into the bookshelf
	 * folder, but only while bookshelf/book.db does not yet exist.
	 */
	private void creatDirs() {
		boolean hasSdcard = StorageUtils.hasSdcard();
		try {
			if (hasSdcard) {
				StorageUtils.mkdir();
				StorageUtils.mkdir(StorageUtils.BOOKSHELF_FILE_ROOT);
				StorageUtils.mkdir(StorageUtils.ONLINE_FILE_ROOT);
				StorageUtils.mkdir(StorageUtils.APK_DOWNLOAD_ROOT);
				StorageUtils.mkdir(StorageUtils.FONT_ROOT);
				StorageUtils.mkdir(StorageUtils.LOG_ROOT);
				StorageUtils.mkdir(StorageUtils.LOCAL_ROOT);

				File oldFileRoot = new File(StorageUtils.FILE_OLD_ROOT
						+ "book/");
				File dbFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT
						+ "book.db");
				if (!dbFile.exists()) {
					if (oldFileRoot.exists()) {
						File[] files = oldFileRoot.listFiles();
						// Files are copied in listFiles order and the loop stops at the first
						// subdirectory, so entries listed after a directory are not copied.
						for (int i = 0; i < files.length; i++) {
							boolean back = files[i].isDirectory();
							if (!back) {
								String fileName = files[i].getName();
								File file = new File(
										StorageUtils.BOOKSHELF_FILE_ROOT
												+ fileName);
								if (!file.exists()) {
									file.createNewFile();
								}
								FileUtils.copyFile(files[i], file);
							} else
								break;
						}
					}
					dbFile = null;
				}
			} else {
				// Without a card no directories are made and no migration happens.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A ".nomedia" file keeps Android's media scanner out of FILE_ROOT; the bundled asset is
	 * copied only when the file is absent.
	 */
	private void copynomedia() {
		try {
			File file = new File(StorageUtils.FILE_ROOT + ".nomedia");
			if (!file.exists()) {
				CommonUtil.getInstance().copyBigDataToSD(
						StorageUtils.FILE_ROOT + ".nomedia", this, ".nomedia");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by getBooksList (names under assets/image) and createBooks (names under
	 * assets/books); the later call overwrites the earlier array.
	 */
	String[] bookIds;
	private String bookname;
	private String bookAuthor;
	private String bookMaxChapter;
	private String bookRemark;
	private String bookDes;

	private void getBooksList() {
		try {
			bookIds = getResources().getAssets().list("image");
		} catch (IOException e) {
		}
	}

	private PersonalInfoResp mPersonalInfoResp;
	BusinessUtil mBusinessUtil;
	PersonalInfo mPersonalInfo;

	/**
	 * Example: asset "image/123.jpg" gives id "123" and loads assets/bookinfo/123.properties.
	 * Every asset name must contain a dot, otherwise substring throws
	 * StringIndexOutOfBoundsException, which the IOException catch does not catch.
	 */
	private void initBookShelfItems() {
		getBooksList();
		DaoColumn mDaoColumn = new DaoColumn(this, BookColumn.class);
		if (bookIds != null && bookIds.length != 0) {
			for (int i = 0; i < bookIds.length; i++) {
				Properties prop = new Properties();
				try {
					InputStream in = getAssets().open(
							"bookinfo/"
									+ bookIds[i].substring(0,
											bookIds[i].lastIndexOf("."))
									+ ".properties");
					prop.load(in);
					bookname = prop.getProperty("bookname");
					bookAuthor = prop.getProperty("bookAuthor");
					bookMaxChapter = prop.getProperty("bookMaxChapter");
					bookRemark = prop.getProperty("bookRemark");
					bookDes = prop.getProperty("bookDes");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The second loop reads entry i from these static lists, so the lists must be
				// empty beforehand for index i to match bookIds[i].
				BookInnerInfoConstant.InnerbookIdsHashMap.add(bookIds[i]
						.substring(0, bookIds[i].lastIndexOf(".")));
				BookInnerInfoConstant.InnerbookNamesHashMap.add(bookname);
				BookInnerInfoConstant.InnerbookAuthorsHashMap.add(bookAuthor);
				BookInnerInfoConstant.InnerbookMaxChaptersHashMap
						.add(bookMaxChapter);
				BookInnerInfoConstant.InnerbookRemarksHashMap.add(bookRemark);
				BookInnerInfoConstant.InnerbookDesHashMap.add(bookDes);
			}
			for (int i = 0; i < bookIds.length; i++) {
				BookColumn mBookColumn = mDaoColumn
						.queryById(BookInnerInfoConstant.InnerbookIdsHashMap
								.get(i));
				// A new row gets fresh metadata; for an existing id the stored progress and
				// chapter positions are copied into the replacement object. Both branches call
				// insert, so what happens to an existing row is decided by DaoColumn.insert.
				if (mBookColumn == null) {
					BookColumn mBookColumn_temp = new BookColumn();
					mBookColumn_temp
							.setId(BookInnerInfoConstant.InnerbookIdsHashMap
									.get(i));
					mBookColumn_temp
							.setAuthor(BookInnerInfoConstant.InnerbookAuthorsHashMap
									.get(i));
					mBookColumn_temp
							.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT
									+ BookInnerInfoConstant.InnerbookIdsHashMap
											.get(i) + ".jpg");
					mBookColumn_temp
							.setName(BookInnerInfoConstant.InnerbookNamesHashMap
									.get(i));
					mBookColumn_temp.setFile_format("txt");
					mBookColumn_temp.setLastReadTime(System.currentTimeMillis());
					mBookColumn_temp
							.setRemark(BookInnerInfoConstant.InnerbookRemarksHashMap
									.get(i));
					mBookColumn_temp
							.setColumn_bk_05(BookInnerInfoConstant.InnerbookMaxChaptersHashMap
									.get(i));
					mBookColumn_temp.setDes(StringUtils
							.changeDes(BookInnerInfoConstant.InnerbookDesHashMap
									.get(i)));
					mDaoColumn.insert(mBookColumn_temp);
				} else {
					BookColumn mBookColumn_temp = new BookColumn();
					mBookColumn_temp
							.setId(BookInnerInfoConstant.InnerbookIdsHashMap
									.get(i));
					mBookColumn_temp
							.setAuthor(BookInnerInfoConstant.InnerbookAuthorsHashMap
									.get(i));
					mBookColumn_temp
							.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT
									+ BookInnerInfoConstant.InnerbookIdsHashMap
											.get(i) + ".jpg");
					mBookColumn_temp
							.setName(BookInnerInfoConstant.InnerbookNamesHashMap
									.get(i));
					mBookColumn_temp.setFile_format("txt");
					mBookColumn_temp.setLastReadTime(System.currentTimeMillis());
					mBookColumn_temp
							.setRemark(BookInnerInfoConstant.InnerbookRemarksHashMap
									.get(i));
					mBookColumn_temp.setProgressPosition(mBookColumn
							.getProgressPosition());
					mBookColumn_temp.setChapterPosition(mBookColumn
							.getChapterPosition());
					mBookColumn_temp
							.setColumn_bk_05(BookInnerInfoConstant.InnerbookMaxChaptersHashMap
									.get(i));
					mBookColumn_temp.setDes(StringUtils
							.changeDes(BookInnerInfoConstant.InnerbookDesHashMap
									.get(i)));
					mDaoColumn.insert(mBookColumn_temp);
				}

			}
		}
	}

	/**
	 * Both timestamps come from startTimePoint's return value, so the log shows the milliseconds
	 * taken by creating the database and inserting the sort row.
	 */
	private void initDB() {
		long startTime = CommonUtil.startTimePoint();
		creatSQLiteDb();
		initBookShelfSort();
		long endTime = CommonUtil.startTimePoint();
		LogUtil.e("wzq", "DD:" + String.valueOf(endTime - startTime));
	}

	/**
	 * Runs the ORM schema creation only when the bookshelf database file is missing; an existing
	 * file is left as it is.
	 */
	private void creatSQLiteDb() {
		File f = new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH);
		if (!f.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
			OrmDaoUtil orm = new OrmDaoUtil(this);
			orm.onCreate(db);

			db.close();
			orm = null;

			db.close();
			db = null;
		}
	}

	/**
	 * 转移默认书籍封面
	 */
	private void copyImages() {
		// Copies the bundled cover images into the bookshelf folder, matching the img URLs written
		// by initBookShelfItems.
		StorageUtils.copyAssets(this, "image",
				StorageUtils.BOOKSHELF_FILE_ROOT);
	}

	private void copyBooks() {
		StorageUtils.copyAssets(this, "books", StorageUtils.ONLINE_FILE_ROOT);
	}

	/**
	 * Example: asset "books/123.txt" creates a catalogue for id "123" at ONLINE_FILE_ROOT + "123"
	 * + BusinessUtil.book_down_suffix. An IOException from listing the assets stops the loop
	 * silently.
	 */
	private void createBooks() {
		try {
			bookIds = getResources().getAssets().list("books");
			final int len = bookIds.length;
			String temp;
			for (int i = 0; i < len; i++) {
				temp = bookIds[i];
				temp = temp.substring(0, temp.lastIndexOf("."));
				StorageUtils.creatBookCatalogue(temp,
						StorageUtils.ONLINE_FILE_ROOT + temp
								+ BusinessUtil.book_down_suffix);
			}

		} catch (IOException e1) {

		}
	}

	/**
	 * Inserts the default sort with id "0" and the localized "all" name each time initDB runs.
	 */
	private void initBookShelfSort() {
		DaoColumn mDaoColumn = new DaoColumn(this, BookSortColumn.class);
		BookSortColumn mBookSortColumn = new BookSortColumn();
		mBookSortColumn.setSort_id("0");
		mBookSortColumn.setSort_name(getString(R.string.all));
		mDaoColumn.insert(mBookSortColumn);
	}

	/**
	 * Works in order: shelf rows, cover images, book files, then catalogues. onPostExecute runs on
	 * the main thread and sets the static flag before broadcasting, so a receiver can already see
	 * isInitBooksFinished as true.
	 */
	AsyncTask<String, Void, Void> asyncCreateBooksTask = new AsyncTask<String, Void, Void>() {

		@Override
		protected Void doInBackground(String... params) {
			initBookShelfItems();
			long startTime = CommonUtil.startTimePoint();
			copyImages();
			long endTime = CommonUtil.startTimePoint();
			LogUtil.e("reader", "AA:" + String.valueOf(endTime - startTime));
			startTime = CommonUtil.startTimePoint();
			copyBooks();
			endTime = CommonUtil.startTimePoint();
			LogUtil.e("reader", "BB:" + String.valueOf(endTime - startTime));
			startTime = CommonUtil.startTimePoint();
			createBooks();
			endTime = CommonUtil.startTimePoint();
			LogUtil.e("reader", "CC:" + String.valueOf(endTime - startTime));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			BusinessUtil.isInitBooksFinished = true;
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.initBook.over");
			// 发送广播消息
			PocketreadingApplication.mApp.sendBroadcast(intent);
			super.onPostExecute(result);
		}

	};

	/**
	 * Builds the database and default sort off the main thread, then sets isInitDBFinished and
	 * broadcasts "initDB.over".
	 */
	AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {

		@Override
		protected Void doInBackground(String... params) {
			initDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			BusinessUtil.isInitDBFinished = true;
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.initDB.over");
			// 发送广播消息
			PocketreadingApplication.mApp.sendBroadcast(intent);
			super.onPostExecute(result);
		}

	};

	/**
	 * 向服务器注册user
	 */
	private void initServer() {
		// Registers the user on a plain thread; InitUserResponseHandler receives the reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestHttpClient.getInstance().initServer(
						new InitUserResponseHandler(mContext), mContext);
			}
		}).start();
	}

	/**
	 * 获得所有可用的优惠券列表
	 */
	private void getPreferentialInfo() {
		// Fetches the discount list on a plain thread; PreferentialResponseHandler stores the
		// result in BusinessUtil.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestHttpClient.getInstance().getPreferentialInfo(
						new PreferentialResponseHandler(mContext), mContext);
			}
		}).start();
	}

	/**
	 * 获得最新加载的开机画面
	 * 
	 * @param url
	 * @param mValidateView
	 * @param spl
	 */
	public void loadDrawableViewSpl(String url, final View mValidateView,
			final SplImgInfoResp spl) {
		LogUtil.e("test", "init page setBackgroundDrawable");
		// Looks up the cached file by the MD5 of the URL; Drawable.createFromPath returns null
		// when the file is missing or cannot be decoded, which clears the background.
		String filename = fileDir + Md5Util.getMD5Str(url);
		mValidateView.setBackgroundDrawable(Drawable.createFromPath(filename));
		// Setting a listener makes the view clickable, so it consumes taps even though the handler
		// does nothing.
		mValidateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Example: "1-1" opens msg_url in BaseWebViewActivity; "2-1" opens the special topic
	 * other_info; "2-2" clears PocketreadingApplication.cc and opens book other_info. Other codes
	 * do nothing. A missing part after "-" or a non-numeric part throws, and the catch discards
	 * the exception.
	 */
	private void paxMsgType(String msg_type, String msg_url, String other_info) {
		// 消息类型格式："大类-跳转类型"
		try {
			if (!TextUtils.isEmpty(msg_type)) {
				String[] msgTypes = msg_type.split("-");
				if ("1".equals(msgTypes[0])) {
					int flag = Integer.valueOf(msgTypes[1]);
					Intent mIntent;
					switch (flag) {
					case 1:
						mIntent = new Intent(mContext, BaseWebViewActivity.class);
						mIntent.putExtra("baseUrl", msg_url);
						mIntent.putExtra("fromNotify", true);
						mContext.startActivity(mIntent);
						break;
					default:
						break;
					}
				} else if ("2".equals(msgTypes[0])) {
					int flag = Integer.valueOf(msgTypes[1]);
					Intent mIntent_info;
					switch (flag) {
					case 1:
						mIntent_info = new Intent(mContext,
								BookSpecialInfoActivity.class);
						mIntent_info.putExtra("specialId", other_info);
						startActivity(mIntent_info);
						break;
					case 2:
						PocketreadingApplication.cc = "";
						mIntent_info = new Intent(mContext, BookInfoActivity.class);
						mIntent_info.putExtra("bookId", other_info);
						startActivity(mIntent_info);
						break;

					default:
						break;
					}
				} else {

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the reply with entry 2 of RequestManager.beansList and updates the static new-user
	 * flag and the personal page data.
	 */
	class InitUserResponseHandler extends CommonResponseHandler {

		public InitUserResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mPersonalInfoResp = (PersonalInfoResp) parserGson(content,
					RequestManager.beansList
							.get(2));
			// Only infocode "0000" counts as success; any other code shows the server message, if
			// a response was parsed.
			if (mPersonalInfoResp != null
					&& !TextUtils.isEmpty(mPersonalInfoResp.getInfocode())
					&& "0000".equals(mPersonalInfoResp.getInfocode())) {
				mPersonalInfo = mPersonalInfoResp.mPersonalInfo;
				if (mPersonalInfo != null) {
					// The fetched profile is pushed to the personal page only while no user is
					// logged in.
					if (!mBusinessUtil.isLogin(mContext)) {
						BookPersonalfActivity.setPersonalInfo(mPersonalInfo);
					}
					if (!TextUtils.isEmpty(mPersonalInfo.isNewUser)
							&& isNeedCheck) {
						// "0".endsWith(x) is true only for "0" or an empty string, and the empty
						// case is excluded above, so only "0" marks a new user.
						if ("0".endsWith(mPersonalInfo.isNewUser)) {
							BusinessUtil.isNewUser = true;
						} else {
							BusinessUtil.isNewUser = false;
						}
					} else {
						BusinessUtil.isNewUser = false;
					}
					LogUtil.e("reader", "BusinessUtil.isNewUser :"
							+ BusinessUtil.isNewUser);
				}
			} else {
				if (mPersonalInfoResp != null) {
					// Toast needs a Looper on the calling thread; prepare() throws if the thread
					// already has one, and loop() does not return until the looper quits.
					Looper.prepare();
					Toast.makeText(mContext, mPersonalInfoResp.getMsg(),
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

	}

	PreferentialBean mPreferentialBean;
	private PreferentialInfoResp mPreferentialInfoResp;

	/**
	 * Parses the reply with entry 6 of RequestManager.beansList and sets the static discount
	 * state.
	 */
	class PreferentialResponseHandler extends CommonResponseHandler {

		public PreferentialResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mPreferentialInfoResp = (PreferentialInfoResp) parserGson(content,
					RequestManager.beansList
							.get(6));
			if (mPreferentialInfoResp != null
					&& mPreferentialInfoResp.getEvent() != null
					&& !TextUtils.isEmpty(mPreferentialInfoResp.getInfocode())
					&& "0000".equals(mPreferentialInfoResp.getInfocode())) {
				List<PreferentialBean> mdata = mPreferentialInfoResp.preferentialList;
				// Discounts switch on only for event "1" with a non-null list. The cast needs the
				// parsed list to be an ArrayList, or a ClassCastException follows. In every other
				// case isPreferential is false and DiscountData keeps its previous value.
				if (mdata != null
						&& "1".equals(mPreferentialInfoResp.getEvent())) {
					BusinessUtil.isPreferential = true;
					BusinessUtil.DiscountData = (ArrayList<PreferentialBean>) mdata;
				} else {
					BusinessUtil.isPreferential = false;
				}
			} else {
				BusinessUtil.isPreferential = false;
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

	}

}
