/*
 * Gathers the app's shared reading-flow helpers: static naming constants and flags, static checks
 * on login state and on locally stored chapter files, and instance methods bound to the Context
 * given at construction that build requests, show dialogs and start activities or services. The
 * version dialogs are built by Handlers created with the object, so they run on the looper of the
 * constructing thread. showVerNoticeDialog shows its dialog directly when it is already on the
 * main thread. bookDownloadChapter stores a BookDownLoadRead in a field and gives a
 * HandlerUpdateChapter to a BookUpdateReader; that handler later unpacks downloaded chapters and
 * returns to the download page through the stored field. Chapter catalogs are read as JSON lists
 * of BookDir from files inside each book's folder under StorageUtils.ONLINE_FILE_ROOT, and a
 * chapter counts as present when its <c>.kz file exists there.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.PreferentialBean;
import com.renroro.app.reader.response.beans.VersionData;
import com.renroro.app.reader.service.DownloadService;
import com.renroro.app.reader.ui.BookChannelActivity;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.BookLoginActivity;
import com.renroro.app.reader.ui.BookReaderActvity;
import com.renroro.app.reader.ui.BookSpecialInfoActivity;
import com.renroro.app.reader.ui.BookSpecialPriceActivity;
import com.renroro.app.reader.ui.FeedbackActivity;
import com.renroro.app.reader.ui.NotificationCenterActivity;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.ui.ShowDialogActivity;
import com.renroro.app.reader.ui.TestViewPagerActivity;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 业务公共逻辑操作类 **/
public class BusinessUtil {

	public static String book_down_sign = "_";
	/**
	 * Suffix of a downloaded chapter file: a chapter is tested as BookDir.c plus this suffix
	 * inside the book's folder.
	 */
	public static String book_down_suffix = ".kz";
	public static String book_inner_suffix = ".zip";
	public static String book_image_suffix = ".jpg";
	
	public static final String read_book_type = "1";// 按章读取请求的类型
	public static final String read_total_type = "2";// 按本读取请求的类型
	
	public static final String read_chapter_type = "3";// 单章下载请求的类型
	
	/**
	 * bookDownloadChapter sends element 0 as the download type.
	 */
	public static final String[] read_book_downloadtype = {
			"1", "2"
	};// 可多章下载类型
	
	
	public static int book_down_num = 5;//五章下载
	public static boolean isNewUser = false;
	
	/**
	 * Catalog JSON files in a book's folder: isExBookChapter tries CHAPTER_ALL_INFO first and
	 * falls back to CHAPTER_INFO, while bookReaderActvity reads only CHAPTER_ALL_INFO.
	 */
	public static final String CHAPTER_INFO = "bookinfo.txt";
	public static final String CHAPTER_ALL_INFO = "bookinfoall.txt";
	
	/**
	 * Every instance method and handler uses this to build dialogs and start activities; the
	 * forced-upgrade dialog casts it to Activity, so it must be one when that path runs.
	 */
	Context context;
	private int chapterPosition;
	public static ArrayList<PreferentialBean> DiscountData;
	
	/**
	 * on_bookrank opens the rank screen only when both arrays are non-null, and it sends element 0
	 * of the id array as the starting rank.
	 */
	public static String[] rankDataIdArr;// 排行榜数据id
	public static String[] rankDataTypeArr;// 排行榜数据类型
	
	public static boolean isInitDBFinished = false;
	public static boolean isInitBooksFinished = false;
	
	/** menu 点击类型 **/
	public static final int FENGMIANY = 1;
	public static final int PINDAOY = 2;
	public static final int ZHUANTIY = 3;
	public static final int TEJIAY = 4;
	public static final int BIAOQIANY = 5;
	public static final int PAIHANGY = 6;
	public static final int XIAOXIY = 7;
	public static final int YIJIANY = 8;
	
	/** 判断是否显示特价书 标识**/
	public static boolean isPreferential=false;
	
	/**
	 * Construct this on a thread with a Looper: the Handler fields are initialized before this
	 * body runs and bind to the constructing thread's looper.
	 */
	public BusinessUtil(Context context) {
		this.context = context;
	}	
	
	/**
	 * 添加快捷方式
	 * 
	 * @param context
	 * 
	 * @param shortName
	 *            名字
	 * @param shortBookId
	 *            书籍id
	 * @param bitmap
	 *            快捷方式图标
	 */
	public static void addShortCut(Context context,  String shortName, String shortBookId, Bitmap bitmap) {
		// 创建快捷方式的intent广播
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 添加快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent .putExtra("shortBookId", shortBookId ); 
		// The shortcut opens an activity named by explicit package and class, and passes the book
		// id under the shortBookId extra.
		shortcutIntent.setClassName("com.renroro.app.book", "com.renroro.app.reader.ui.ShortCutBookActivity");

		
		// With CLEAR_TOP, activities above an existing instance of the target are cleared when the
		// shortcut is tapped.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 添加快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

		// 发送广播信息创建快捷方式
		context.sendBroadcast(shortcut);
	}

	/** 获取书架中的bookid 支持章节更新**/
	public String getBookIds(){
		
		StringBuffer mBookIds = new StringBuffer();
		String bookIds = "";
		
		// Loads every bookshelf row; a null or empty result returns the empty string without
		// building anything.
		DaoColumn mDaoColumn = new DaoColumn(context, BookColumn.class);
		ArrayList<BookColumn> tempBookShelfItem = (ArrayList<BookColumn>) mDaoColumn.queryAll();
		
		if(tempBookShelfItem == null || tempBookShelfItem.size() == 0){
			return bookIds;
		}
		
		for(BookColumn mBookColumn : tempBookShelfItem) {
			// A book is kept only when its remark is empty or equals "2" and column_bk_03 is not
			// "1"; the || groups the remark test and the column test before the outer ! negates
			// both.
			if(!(!TextUtils.isEmpty(mBookColumn.getRemark()) && !"2".equals(mBookColumn.getRemark()) ||
					(!TextUtils.isEmpty(mBookColumn.getColumn_bk_03()) && "1".equals(mBookColumn.getColumn_bk_03())))) {
				// An update value of "0" is replaced with the current time in yyyy-MM-dd HH:mm:ss,
				// so each entry carries a timestamp.
				if("0".equals(mBookColumn.getUpdate())){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //yyyy-MM-dd HH:mm:ss
					mBookIds.append(mBookColumn.getId()).append("::").append(df.format(new Date())).append(",");
				}else{
					mBookIds.append(mBookColumn.getId()).append("::").append(mBookColumn.getUpdate()).append(",");
				}
			}
		}
		// Drops the trailing comma: ids 7 and 9 with update values U1 and U2 give "7::U1,9::U2".
		if(!TextUtils.isEmpty(mBookIds)) {
			bookIds = mBookIds.substring(0, mBookIds.length() - 1);
		}
		return bookIds;
	}
	
	/**
	 * Values are appended without URL encoding: basePath "b", bookId "7", type "1" and scids "3"
	 * give "b/ChapBatAuthWithPD.gz?bookId=7&type=1&scids=3".
	 */
	public static String spliceReDownloadPath(String basePath, String bookId, String type, String scids) {
		StringBuilder sb = new StringBuilder();
		sb.append(basePath).append( "/ChapBatAuthWithPD.gz?bookId=").append(bookId).append("&type=")
				.append(type).append("&scids=").append(scids);
		return sb.toString();
	}
	
	public static void creatBookdirs(String bookId) {
		// A failure to create the book folder is only printed, so callers get no signal.
		try {
			StorageUtils.mkdir(StorageUtils.ONLINE_FILE_ROOT + bookId + "/");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description:判断是否登录
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context){
		// Logged in means a non-empty user_id in the stored login info; on_bookmsg repeats the
		// same test inline.
		String temp = StorageUtils.getUserLoginInfo(context, "user_id");
		if(!TextUtils.isEmpty(temp)){
			return true;
		}
		return false;
	}
	
	/** 版本更新通知 **/
	public void showVerNoticeDialog( final VersionData mVersionData ) {
		// Home's update check answers on a worker thread: the dialog is then shown by noticeDialogHandler.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			noticeDialogHandler.sendMessage(noticeDialogHandler.obtainMessage(0, mVersionData));
			return;
		}
		// Message text is a version line, then, when vercontent is non-empty, a log header and one
		// line per ';'-separated entry, so "a;b" gives lines a and b; both handlers build the same
		// text.
		StringBuffer sb = new StringBuffer();
		sb.append("版本号：" + mVersionData.vernumber + "\n");
		
		String verContent = mVersionData.vercontent;
		if(!TextUtils.isEmpty(verContent)){
			String[] verContents = verContent.split(";");
			if(verContents != null){
				sb.append("更新日志：" + "\n");
				for(int i = 0; i < verContents.length; i++){
					sb.append(verContents[i] + "\n");
				}
			}
			
		}
		// The positive button starts the APK download service, and the negative button only
		// dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.logo).setTitle("版本更新")
				.setMessage(sb.toString());
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateApp(mVersionData.verdownloadurl);
				dialog.dismiss();
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
		
		
	}
	
	/** 版本更新提示 **/
	private Handler noticeDialogHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Builds the same dialog as showVerNoticeDialog from the VersionData carried in
			// msg.obj; msg.what is ignored.
			final VersionData mVersionData = (VersionData) msg.obj;
			StringBuffer sb = new StringBuffer();
			sb.append("版本号：" + mVersionData.vernumber + "\n");
			
			String verContent = mVersionData.vercontent;
			if(!TextUtils.isEmpty(verContent)){
				String[] verContents = verContent.split(";");
				if(verContents != null){
					sb.append("更新日志：" + "\n");
					for(int i = 0; i < verContents.length; i++){
						sb.append(verContents[i] + "\n");
					}
				}
				
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.logo).setTitle("版本更新")
					.setMessage(sb.toString());
			// 更新
			builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateApp(mVersionData.verdownloadurl);
					dialog.dismiss();
				}
			});
			// 稍后更新
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog noticeDialog = builder.create();
			noticeDialog.show();
		};
	};
	
	/** 显示版本升级信息 **/
	public void showVerUpdateDialog( final VersionData mVersionData ) {
		// This always goes through updateDialogHandler, even from the main thread, so the dialog
		// appears on a later pass of that handler's looper.
		Message msg = new Message();
		msg.obj = mVersionData;
		updateDialogHandler.sendMessage(msg);
	}
	
	/**
	 * Forced-upgrade dialog: it cannot be cancelled and has only the update button.
	 */
	private Handler updateDialogHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final VersionData mVersionData = (VersionData) msg.obj;
			StringBuffer sb = new StringBuffer();
			sb.append("版本号：" + mVersionData.vernumber + "\n");
			
			String verContent = mVersionData.vercontent;
			if(!TextUtils.isEmpty(verContent)){
				String[] verContents = verContent.split(";");
				if(verContents != null){
					sb.append("更新日志：" + "\n");
					for(int i = 0; i < verContents.length; i++){
						sb.append(verContents[i] + "\n");
					}
				}
				
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.logo).setTitle("版本升级")
					.setMessage(sb.toString());
			// 立即升级
			builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateApp(mVersionData.verdownloadurl);
					dialog.dismiss();
					// Finishing requires context to be an Activity; any other Context fails this
					// cast.
					Activity mActivity = (Activity) context;
					mActivity.finish();// 退出应用
				}
			});
			
			AlertDialog updateDialog = builder.create();
			updateDialog.setCancelable(false);
			updateDialog.show();
		}
	};
	
	/**更新apk文件**/
	private void updateApp(String apkUrl) {

		// Hands the APK URL to DownloadService under the apkUrl extra; the download itself runs in
		// that service.
		Intent it = new Intent(context, DownloadService.class);
		it.putExtra("apkUrl", apkUrl);
		context.startService(it);
	}

	/**
	 * Opens the reader from the book's bookinfoall.txt catalog and does nothing when that file is
	 * absent; chapId must be a decimal string, because it is parsed without a guard.
	 */
	public void bookReaderActvity(String bookId, String chapId) {
		/**文字的判断*/
		File fileTemp = new File(StorageUtils.ONLINE_FILE_ROOT + "/" + bookId + "/" + CHAPTER_ALL_INFO);
		if(fileTemp.exists()){
			String strParagraph = "";
			try {
				// A read failure is only printed and leaves the text empty.
				byte[] bytes = FileUtils.getFileBytes(fileTemp);
				strParagraph = new String(bytes, "UTF-8");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			List<BookDir> list = null;
			try {
				Gson gson = new Gson(); 
				// A parse failure leaves list null, which leads to the toast below.
				list = gson.fromJson(strParagraph, new TypeToken<List<BookDir>>() {}.getType());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// A trailing comma in the JSON produces a final null element, which is dropped before
			// the arrays are sized.
			if (list != null && list.size() > 0 && ( list.get(list.size() - 1) == null )) {
				list.remove(list.size() - 1);
				LogUtil.e("BookRead", "过滤json中最后一个逗号，去掉最后一个null对象");
			}
			
			// The three arrays are parallel, with one slot per catalog entry in catalog order.
			int dirLength = list == null ? 0 : list.size();
			String[] chapterNameList = BookInfoUtils.getChapterNameList(bookId);
			long[] positionList = new long[dirLength];
			double[] priceList = new double[dirLength];
			String[] chapterIdList = new String[dirLength];
			if (list == null || list.size() == 0) {
				Toast.makeText(context, "章节目录不全，无法阅读", Toast.LENGTH_SHORT).show();
			} else {
				int i = 0;
				for (BookDir book : list) {
					positionList[i] = book.getPosition();
					priceList[i] = book.getPrice();
					chapterIdList[i] = book.getChapterid();
					i++;
				}
				Intent intent = new Intent(context, BookReaderActvity.class);
				intent.putExtra("bookId", bookId);
				// bookLenght is the p field of the last catalog entry.
				intent.putExtra("bookLenght",
						list.size() != 0 ? list.get(list.size() - 1).p
								: 1L);
				intent.putExtra("positionList", positionList);
				intent.putExtra("priceList", priceList);
				intent.putExtra("chapterIdList", chapterIdList);
				if(chapterNameList != null){
					intent.putExtra("chapterNameList",chapterNameList);
				}
				// Computed up front, although only a chapId past the end of the catalog uses it.
				int lastReadPosition = getLastReadPosition(list, bookId);
				
				
				// chapId is 1-based: with 10 entries, "3" opens index 2, while "12" gives 11 > 9
				// and opens the last downloaded chapter instead.
				if(Integer.parseInt(chapId) - 1 > list.size() - 1){
					intent.putExtra("curPosition", lastReadPosition);
				}else{
					intent.putExtra("curPosition", Integer.parseInt(chapId) - 1);
				}
				
				intent.putExtra("curChapterPosition", 0);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * @Description:判断小说内容是否存在
	 * @param bookId
	 * @param chapter
	 * @return
	 */
	public static boolean isExBookChapter(String bookId, String chapter) {
		/**文字的判断*/
		if(chapter.matches("[0-9]+")){
			// Only an all-digit chapter is looked up; the full catalog is preferred, then
			// bookinfo.txt, and with neither file the result is false.
			File fileTemp = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + File.separator + BusinessUtil.CHAPTER_ALL_INFO);
			if(fileTemp.exists()){//bookinfoall
				return saxSpChaptersList(fileTemp,bookId,chapter);
			}else{
				File fileTemp1 = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + File.separator + BusinessUtil.CHAPTER_INFO);
				if(fileTemp1.exists()){//bookinfo
					return saxSpChaptersList(fileTemp1,bookId,chapter);
				}
			}
		}
		return false;
	}
	
	/**
	 * @Description:json解析
	 * @param fileTemp
	 * @param bookId
	 * @param chapter
	 * @return
	 */
	private static boolean saxSpChaptersList(File fileTemp, String bookId, String chapter) {
		boolean result = false;
		String strParagraph = "";
		try {
			byte[] bytes = FileUtils.getFileBytes(fileTemp);
			strParagraph = new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		// Unlike bookReaderActvity, this method does not catch a JSON parse error, so the error
		// reaches the caller.
		List<BookDir>	list = gson.fromJson( strParagraph, new TypeToken<List<BookDir>>() {}.getType());
		if(list != null){
			if (list.size() > 0 && ( list.get(list.size() - 1) == null )) {
				list.remove(list.size() - 1);
				LogUtil.e("BookRead", "过滤json中最后一个逗号，去掉最后一个null对象");
			}
			
			int chapterI = 0;
			try {
				// chapter is 1-based; a value too large for an int fails to parse and leaves index
				// 0.
				chapterI = Integer.valueOf(chapter) - 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(list != null && list.size() > 0){
				// An index past the end falls back to the first chapter: chapter "4" with 3
				// entries gives 3 > 2, so the file of entry 0 is checked.
				if(chapterI > list.size() - 1){
					chapterI = 0;
				}
				BookDir mBookDir = list.get(chapterI);
				
				//单本单章
				File file = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + File.separator + mBookDir.c + BusinessUtil.book_down_suffix);
				if(file.exists()){
					LogUtil.e("reader","存在，不用下载");
					result = true;
				}
			}
		}
		
		return result;
	}
	
	public static void sendDownFaile() {
		
	}
	
	/**
	 * Each bookDownloadChapter call sets this and HandlerUpdateChapter reads it later, so handler
	 * messages act on the instance from the most recent call.
	 */
	private BookDownLoadRead mBookDownLoadRead;
	/**
	 * Starts reading a book online. A user who is not logged in gets ShowDialogActivity. Otherwise
	 * this method fetches the catalog, starts an update check or opens the download page directly.
	 */
	public void bookDownloadChapter(Activity mContext, String bookId, boolean isReaderIn) {
		mBookDownLoadRead = new BookDownLoadRead();//初始化
		mBookDownLoadRead.init(mContext, bookId);
		mBookDownLoadRead.setReaderIn(isReaderIn);
		mBookDownLoadRead.setToDownloadPage(true);
		// A missing phone number is sent as the empty string.
		String phonenumber = null;
		if(StorageUtils.getUserLoginInfo(mContext,
				"user_phoneNumber") == null){
			phonenumber = "";
		}else{
			phonenumber = StorageUtils.getUserLoginInfo(mContext,
				"user_phoneNumber");
		}
		
		String type = read_book_type;
		String downloadtype = read_book_downloadtype[0];
		if (isLogin(mContext)) {
			// When checkDownLoad is false, the folder is created, the catalog at
			// downloadbookinfo.jsp is fetched for this book id, the book info request is sent and
			// a loading dialog is shown.
			if(!mBookDownLoadRead.checkDownLoad()){//目录中是否存在bookinfo.txt文件
				mBookDownLoadRead.mkBookdir();
				
				//创建界面请求，下载章节目录；为另外一个接口调用判断是否有更新；
				String downloadurl = "http://books.example/android/book/downloadbookinfo.jsp?";
				downloadurl += "bookId="+bookId;
				mBookDownLoadRead.actionDownLoadChapter(downloadurl);
				mBookDownLoadRead.getBookInfo(phonenumber,bookId,"1", type, downloadtype);
				CommonUtil.getInstance().showLoadingDialog("正在加载", mContext, null);//弹框
			}else{
				//校验正在连载的书籍是否有更新数据；
				BookUpdateReader mBookUpdateReader = new BookUpdateReader();
				mBookUpdateReader.init(mContext, bookId);
				// Results of the update check come back to HandlerUpdateChapter, which dismisses
				// the loading dialog shown below.
				mBookUpdateReader.setmHandler(new HandlerUpdateChapter(mBookUpdateReader));
				
				// When isBookOnlineNull is true, this takes the same catalog-fetch path as a
				// missing local catalog.
				if(mBookUpdateReader.isBookOnlineNull(bookId)){
					mBookDownLoadRead.mkBookdir();//创建目录
					//创建界面请求，下载章节目录；为另外一个接口调用判断是否有更新；
					String downloadurl = "http://books.example/android/book/downloadbookinfo.jsp?";
					downloadurl += "bookId="+bookId;
					mBookDownLoadRead.actionDownLoadChapter(downloadurl);
					mBookDownLoadRead.getBookInfo(phonenumber, bookId, "1", type, downloadtype);//down章节目录
					CommonUtil.getInstance().showLoadingDialog("正在加载", mContext, null);//弹框
					
				}else{
					// A remote update check runs only when isBookOnlineType holds; otherwise the
					// download page opens with no request.
					if(mBookUpdateReader.isBookOnlineType(bookId)){
						CommonUtil.getInstance().showLoadingDialog("正在加载", mContext, null);//弹框
						mBookUpdateReader.checkOnlineChapterUpdate(bookId);
					}else{
						mBookDownLoadRead.toDownloadPage();
					}
				}
			}
			
		} else {
			Intent mIntent = new Intent(mContext, ShowDialogActivity.class);
			mContext.startActivity(mIntent);
		}
	}
	
	/**
	 * Inner, non-static handler: it reaches the outer context and the mBookDownLoadRead field, and
	 * it binds to the looper of the thread that creates it in bookDownloadChapter.
	 */
	class HandlerUpdateChapter extends Handler{
		private BookUpdateReader mBookUpdateReader ;
		
		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			mBookUpdateReader = bookUpdateReader; 
			}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries the downloaded zip path in obj, and the zip is unpacked into the
			// book's folder under ONLINE_FILE_ROOT.
			case 0://下载章节完成之后，刷新收藏中的书籍列表
				CommonUtil.getInstance().dismissLoadingDialog();
				String zipFileName = (String) msg.obj;//压缩文件名称
				try {
					CompressUtil.upzipFile(zipFileName, StorageUtils.ONLINE_FILE_ROOT + mBookUpdateReader.getBookId());
				} catch (IOException e) {
					e.printStackTrace();
					// When unpacking fails, the zip stays in place and the shelf is not updated,
					// but the download page still opens.
					Toast.makeText(context, "章节解压失败", Toast.LENGTH_SHORT).show();
					mBookDownLoadRead.toDownloadPage();
					break;
				}
				
				//删除zip文件
				StorageUtils.delete(new File(zipFileName));
				
				/**更新书架数据*/
				mBookUpdateReader.updateOnlineBookShelfItems();
				
				/**重新加载界面数据*/
				mBookDownLoadRead.toDownloadPage();
				break;
				
			// what 1 starts the chapter download and leaves the loading dialog showing.
			case 1:
				mBookUpdateReader.actionDownLoadChapter();
				break;
				
			// what 2 closes the dialog and opens the download page without touching any files.
			case 2:
				CommonUtil.getInstance().dismissLoadingDialog();
				mBookDownLoadRead.toDownloadPage();
				break;
			}
		}
	}
	
	/** 获取最后一个已下载章节的位置**/
	public static int getLastReadPosition(List<BookDir> list, String bookId) {
		// Scans from the last index down to 1 and returns the highest index whose .kz file exists;
		// index 0 is never tested, so 0 also means none was found. For example, 5 entries with
		// files at indices 1 and 3 return 3, and an empty list skips the loop and returns 0.
		int tempLength = list.size() - 1;
		int lastPosition = 0;
		for (int i = tempLength; i > 0; i--) {
			File file = new File(
					StorageUtils.ONLINE_FILE_ROOT + bookId+ File.separator + list.get(i).c
							+ BusinessUtil.book_down_suffix);
			if (file.exists()) {
				lastPosition = i;
				break;
			}
		}
		return lastPosition;
	}
	
	/** 判断是否第一次进入 **/
	public boolean isFirstIn() {
		// This method only reads the flag and never writes it, so repeated calls return the stored
		// value, which is true by default.
		SharedPreferences preferences = context.getSharedPreferences( "first_pref", Context.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		return isFirstIn;
	}
	

	public void on_bookshelf() {

	}

	public void on_bookstore() {

	}

	public void on_bookCategory() {

	}

	public void on_bookPersonal() {
	}
	
	public void on_bookinfo(String bookId) {
		Intent mIntent = new Intent(context, BookInfoActivity.class);
		mIntent.putExtra("bookId", bookId);
		context.startActivity(mIntent);
	}
	
	public void on_bookchannel(String channelId){
		Intent mIntent = new Intent(context, BookChannelActivity.class);
		mIntent.putExtra("channelId", channelId);
		context.startActivity(mIntent);
	}
	
	public void on_bookspecialinfo(String specialId) {
		Intent mIntent = new Intent(context, BookSpecialInfoActivity.class);
		mIntent.putExtra("specialId", specialId);
		context.startActivity(mIntent);
	}
	
	public void on_bookspecialprice() {
		Intent mSpecialPrice = new Intent(context, BookSpecialPriceActivity.class);
		context.startActivity(mSpecialPrice);
	}
	
	public void on_booklabel(String labelId) {
		Intent mIntent = new Intent(context, TestViewPagerActivity.class);
		mIntent.putExtra("labelId", labelId);
		context.startActivity(mIntent);
	}
	
	public void on_bookrank() {
		// Both arrays must be set; the first id is the rank selected on opening.
		if(rankDataIdArr!=null&&rankDataTypeArr!=null){
			Intent intent = new Intent(context, RankViewPagerActivity.class);
			intent.putExtra("rankDataId", rankDataIdArr[0]);
			intent.putExtra("rankDataIdArr", rankDataIdArr);
			intent.putExtra("rankDataTypeArr", rankDataTypeArr);
			
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "获取数据中，请稍等", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void on_bookmsg() {
		boolean isLogin = false;
		// Same non-empty user_id test as isLogin: a logged-out user goes to the login screen,
		// anyone else to notifications.
		String userText = StorageUtils.getUserLoginInfo(context, "user_id");
		if(!TextUtils.isEmpty(userText)){
			isLogin = true;
		}
		if(!isLogin){
			Intent mIntent = new Intent(context, BookLoginActivity.class);
			context.startActivity(mIntent);
		}else{
			Intent mIntent = new Intent(context, NotificationCenterActivity.class);
			context.startActivity(mIntent);
		}
	}
	
	public void on_bookfeedback() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
	
	public boolean isDBexists() {
		//查看是否存在数据库
		File f = new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH);
		if(f.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Created with the object, so it is bound to the looper of the constructing thread.
	 */
	final Handler handlerLink = new Handler();



}
