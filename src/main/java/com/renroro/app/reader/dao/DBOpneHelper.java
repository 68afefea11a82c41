/*
 * Creates the bookshelf SQLite file on first run and, on later runs, upgrades it when a stored
 * version number is behind OrmDaoUtil.DATABASE_VERSION. creatSQLiteDb picks the path by checking
 * whether the database file exists and by reading the number kept in bookcolumn_ver.d. The upgrade
 * runs in asyncDBTask: bookshelf rows are read out, written to a backup file, the tables are
 * dropped and recreated, and the rows are inserted again from that file. On success the current
 * version is written back so the upgrade is not repeated; a broadcast announces the end either
 * way.
 */
package com.renroro.app.reader.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据访问辅助类
 * 
 */
public class DBOpneHelper {
	/**ID**/
	public static final String ID = "id";
	/**书名**/
	public static final String NAME = "name";
	
	/**书籍类别**/
	public static final String TYPEID = "typeid";
	/**作者**/
	public static final String AUTHOR = "author";
	/**书籍格式**/
	public static final String FILE_FORMAT = "file_format";
	/**封面图url**/
	public static final String IMGURL = "imgurl";
	/**阅读的有小数位的百分比**/
	public static final String PROGRESSSTR = "progressStr";
	/**阅读的百分比进度的long型**/
	public static final String PROGRESSPOSITION = "progressPosition";
	/**阅读的章数的整数型**/
	public static final String CHAPTERINDEX = "chapterIndex";
	/**最后读到的章数String**/
	public static final String CHAPTER = "chapter";
	/**服务器最新章数String**/
	public static final String UPDATE = "update";
	/**是否置顶**/
	public static final String ISRECENT = "isRecent";
	/**备注**/
	public static final String REMARK = "remark";	
	/**上次阅读时间**/
	public static final String LASTREADTIME = "lastReadTime";
	/**是否被选中**/
	public static final String ISSELED = "isSeled";

	/**SharedPreferences的名字**/
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Used as a Context and, by cast, as an Activity and a SplashActivity, so the helper must be
	 * built with a SplashActivity whenever an upgrade can start.
	 */
	Context mContext;
	
	
	/**
	 * An AsyncTask instance can be executed only once, so each helper can start at most one
	 * upgrade.
	 */
	AsyncTask<String, Void, Integer> asyncDBTask = new AsyncTask<String, Void, Integer>() {
		@Override
		protected void onPreExecute() {
			CommonUtil.getInstance().showLoadingDialog("数据更新，请稍后", (Activity) mContext, null);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// 0 means the upgrade finished and -1 that update_BookColumn_DB threw; onPostExecute
			// uses it to decide whether to record the new version.
			Integer result = 0;
			// Opens the file directly by path, creating it if absent, as a separate handle from
			// the OrmDaoUtil built on the next line.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
			OrmDaoUtil orm = new OrmDaoUtil(mContext);
			try {
				update_BookColumn_DB(db, orm);
				db.close();
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}

		protected void onProgressUpdate(String[] values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			CommonUtil.getInstance().dismissLoadingDialog();
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.dbmessage.over");
			// Sent whether the upgrade succeeded or failed, so receivers learn that the work ended
			// in both cases.
			mContext.sendBroadcast(intent);
			
			if(result == 0){
				// Only on success is DATABASE_VERSION written; after a failure the file keeps the
				// old number, so the next creatSQLiteDb call finds it behind and runs the upgrade
				// again.
				FileUtils.getFileFromBytes(OrmDaoUtil.DATABASE_VERSION, StorageUtils.BOOKSHELF_FILE_ROOT + "bookcolumn_ver.d", mContext);
			}
			super.onPostExecute(result);
		}
	};

	 
	public DBOpneHelper(Context context){
		mContext = context;
	}
	
	public void creatSQLiteDb(){
		SQLiteDatabase db = null;
		File sdFile = new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH);
		// No database file yet: create it, build every table and write the current version, so a
		// first run never takes the upgrade branch.
		if(!sdFile.exists()){
			db = SQLiteDatabase.openOrCreateDatabase(OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
			OrmDaoUtil orm = new OrmDaoUtil(mContext);
			// The single-argument onCreate of the ORMLite base helper, which wraps db and passes
			// it on to the table-creating onCreate in OrmDaoUtil.
			orm.onCreate(db);
			db.close();
			FileUtils.getFileFromBytes(OrmDaoUtil.DATABASE_VERSION, StorageUtils.BOOKSHELF_FILE_ROOT + "bookcolumn_ver.d", mContext);
		}else{
			int bookcolumn_ver = FileUtils.getFileInt(new File(StorageUtils.BOOKSHELF_FILE_ROOT + "bookcolumn_ver.d"));
			LogUtil.i("DBHelper", "bookcolumn_ver:" + bookcolumn_ver);
			// Example: a file holding 5 against DATABASE_VERSION 6 starts the upgrade; a file
			// holding 6 leaves the database untouched.
			if(bookcolumn_ver < OrmDaoUtil.DATABASE_VERSION){
				((SplashActivity) mContext).setDBLoading(true);
				asyncDBTask.execute();
			}
		}
		
	}

	/****************************************以下升级数据库********************************************************/
	private ArrayList<BookColumn> getListBooks(SQLiteDatabase db){
		
		ArrayList<BookColumn>  mBookColumns = null;
		// Reads every column of every row in bookshelf_column; the result is null only when the
		// query gives no cursor, and an empty list when the table has no rows.
		Cursor cursor = db.query("bookshelf_column"
				, null, null, null, null, null
				, null);
		if(cursor!=null){
			mBookColumns = new ArrayList<BookColumn>();
			while(cursor.moveToNext()){// 在--1位置中
				BookColumn mBookColumn = new BookColumn();
				// 取值
				String id = cursor.getString(cursor.getColumnIndex(ID));
				mBookColumn.setId(id);
				String name = cursor.getString(cursor.getColumnIndex(NAME));
				mBookColumn.setName(name);

				String typeid = cursor.getString(cursor.getColumnIndex(TYPEID));
				mBookColumn.setTypeid(typeid);
				String author = cursor.getString(cursor.getColumnIndex(AUTHOR));
				mBookColumn.setAuthor(author);
				String file_format = cursor.getString(cursor.getColumnIndex(FILE_FORMAT));
				mBookColumn.setFile_format(file_format);
				String imgurl = cursor.getString(cursor.getColumnIndex(IMGURL));
				mBookColumn.setImgurl(imgurl);
				String progressstr = cursor.getString(cursor.getColumnIndex(PROGRESSSTR));
				mBookColumn.setProgress(progressstr);
				long progressposition = cursor.getLong(cursor.getColumnIndex(PROGRESSPOSITION));
				mBookColumn.setProgressPosition(progressposition);
				int chapterindex = cursor.getInt(cursor.getColumnIndex(CHAPTERINDEX));
				mBookColumn.setChapterPosition(chapterindex);
				String chapter = cursor.getString(cursor.getColumnIndex(CHAPTER));
				mBookColumn.setChapter(chapter);
				String update = cursor.getString(cursor.getColumnIndex(UPDATE));
				mBookColumn.setUpdate(update);
				String isrecent = cursor.getString(cursor.getColumnIndex(ISRECENT));
				mBookColumn.setIsRecent(isrecent);
				String remark = cursor.getString(cursor.getColumnIndex(REMARK));
				mBookColumn.setRemark(remark);

				long lastreadtime = cursor.getLong(cursor.getColumnIndex(LASTREADTIME));
				mBookColumn.setLastReadTime(lastreadtime);
				
				mBookColumns.add(mBookColumn);
			}
			cursor.close();
		}
		return mBookColumns;
	}
	
	private void update_BookColumn_DB(SQLiteDatabase db, OrmDaoUtil orm){
		ArrayList<BookColumn> tempBookShelfItem = getListBooks(db);
		// Rows go to the backup file before onUpgrade drops the tables, since afterwards they
		// would be gone. The list is then read back from that file rather than reused, so what is
		// reinserted is exactly what the backup holds.
		if(tempBookShelfItem!=null && tempBookShelfItem.size()!=0){
			CommonUtil.getInstance().writeBookColumn(tempBookShelfItem, new File(StorageUtils.BOOKSHELF_FILE_ROOT + Constant.DB_BOOKCOLUMN_BAK_FILE));
			
			// Passing DATABASE_VERSION as both old and new changes nothing, because
			// OrmDaoUtil.onUpgrade ignores both numbers and always drops and recreates its tables.
			orm.onUpgrade(db, OrmDaoUtil.DATABASE_VERSION, OrmDaoUtil.DATABASE_VERSION);
			
			ArrayList<BookColumn> mArrayListBookColumn = CommonUtil.getInstance().readerBookColumn(StorageUtils.BOOKSHELF_FILE_ROOT + Constant.DB_BOOKCOLUMN_BAK_FILE);

			DaoColumn mDaoColumn = new DaoColumn(mContext, BookColumn.class);
			for(BookColumn mBookColumn : mArrayListBookColumn){
				// Each saved row is inserted one at a time into the newly created table through
				// DaoColumn.
				mDaoColumn.insert(mBookColumn);
			}
			
		}else{
			// With no rows to keep, the tables are still dropped and recreated so the schema
			// matches the current version.
			orm.onUpgrade(db, OrmDaoUtil.DATABASE_VERSION, OrmDaoUtil.DATABASE_VERSION);
		}
	}
}
