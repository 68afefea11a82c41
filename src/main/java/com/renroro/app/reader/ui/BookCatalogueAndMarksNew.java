/*
 * Shows a book's table of contents and its bookmarks in two tabs, and hands the chosen chapter
 * index and reading offset back to the caller through setResult before finishing. On create it
 * reads the launching intent's extras, loads bookmarks from the DAO, then parses a JSON chapter
 * index file under the local or online root. If an online book has no index yet, it asks a
 * download service for a zip and waits for that service's broadcast. If the index exists,
 * BookUpdateReader checks whether it is stale, and HandlerChapter unzips a fresh copy and reloads
 * the list. A promotion check sets downButtonState, which decides whether the bulk-download row is
 * shown; that download's progress and completion arrive through downReceiver, registered in
 * onResume and unregistered in onStop.
 */
package com.renroro.app.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dataAdapter.CatalogueAdapter;
import com.renroro.app.reader.dataAdapter.MarksAdapter;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.DownButtonState;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookCatalogueAndMarksNew extends BaseReadActivity implements View.OnClickListener {

	private final int FULL_SCREEN = 1;
	private RelativeLayout rlContainer;
	private TextView tvBookName, tvCatalogue, tvMark, tvEmpty,tvDownEnableChapter;
	private ImageView ivBackReadPage;
	private ListView lvCatalogue, lvMarks;
	private String passBookName, passBookId;
	private int horl;
	private List<BookDir> catalogueList;
	private List<BookMarks> marksList;
	private CatalogueAdapter catalogueAdapter;
	private MarksAdapter marksAdapter;
	/**
	 * Tracks which tab is showing, FLAG_CATALOGUE or FLAG_MARKS; setTab compares against it, so
	 * tapping the tab that is already selected does nothing.
	 */
	private byte flag = 1;
	public final static byte FLAG_CATALOGUE = 1;
	public final static byte FLAG_MARKS = 2;
	private boolean isLocal;
	/**
	 * chapterIndex is the caller's 1-based current chapter, used to scroll the catalogue.
	 * maxChapterCount starts from the intent extra, is refreshed from the database when an item is
	 * picked, and forms the upper end of the range in getUnDownChapters.
	 */
	private int chapterIndex, maxChapterCount;
	public PocketreadingApplication application;
	final String TAG = "Catalogue";
	private ProgressBar pbDown;
	/**
	 * Starts as UNKNOWN but is overwritten by the intent extra in getPassData, which yields null
	 * when the extra is absent. CheckBookIsPromtionHandler then moves UNKNOWN to ENABLE, or moves
	 * any state to UNENABLE.
	 */
	DownButtonState downButtonState = DownButtonState.UNKNOWN;
	private LinearLayout llDownEnableChapter;
	private View viewLine1,viewLine2;
	/**
	 * Shared scratch reference; isChapterExit reassigns it on every call.
	 */
	File file = null;

	/**
	 * On a FULL_SCREEN message it switches the window to full screen and replaces the container's
	 * layout params so its top margin is 0.
	 */
	Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FULL_SCREEN: {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				l.topMargin = 0;
				rlContainer.setLayoutParams(l);
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_catalogue_marks_new);
		// The login values are read before any request, because they go into the bulk-download URL
		// and into the file name that downReceiver matches.
		userId = StorageUtils.getUserLoginInfo(this, "user_id");
		userKey = StorageUtils.getUserLoginInfo(this, "user_key");
		application = (PocketreadingApplication) getApplication();
		rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
		initWindows();
		// getPassData must run before initViews, which reads isLocal, and before initDatas, which
		// needs passBookId and chapterIndex.
		getPassData();
		initViews();
		initDatas();
		// Hides the download row at once when the caller already passed UNENABLE; the promotion
		// check below may also hide it later, once the server answers.
		if(downButtonState == DownButtonState.UNENABLE){
			llDownEnableChapter.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
			viewLine2.setVisibility(View.GONE);
		}
		checkBookIsPromotion();
	}

	private void initViews() {
		tvBookName = (TextView) findViewById(R.id.tvBookName);
		tvCatalogue = (TextView) findViewById(R.id.tvCatalogue);
		tvMark = (TextView) findViewById(R.id.tvMark);
		tvDownEnableChapter = (TextView) findViewById(R.id.tvDownEnableChapter);
		tvDownEnableChapter.setOnClickListener(this);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		ivBackReadPage = (ImageView) findViewById(R.id.ivBackReadPage);
		ivBackReadPage.setOnClickListener(this);
		lvCatalogue = (ListView) findViewById(R.id.lvCatalogue);
		lvMarks = (ListView) findViewById(R.id.lvMarks);
		// One tiled bitmap drawable is used as the divider for both lists, repeated horizontally
		// across each row.
		Bitmap bmpDriver = BitmapFactory.decodeResource(getResources(),
				R.drawable.catalogue_item_driver);
		BitmapDrawable driver = new BitmapDrawable(bmpDriver);
		driver.setTileModeX(Shader.TileMode.REPEAT);
		lvCatalogue.setDivider(driver);
		lvMarks.setDivider(driver);

		lvCatalogue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// List positions are 0-based and chapters are 1-based, so position 0 returns
				// chapter 1; a chapterProgress of 0L starts that chapter at its top.
				intent.putExtra("chapterIndex", position + 1);
				intent.putExtra("chapterProgress", 0l);
				maxChapterCount = getMaxChapterCount(passBookId);
				// Returns the larger of the loaded list size and the stored count; for example,
				// 120 entries against a stored 118 sends 120.
				intent.putExtra("maxChapterCount",Math.max(catalogueList.size(), maxChapterCount));
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});
		lvMarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// A bookmark carries its own chapter and offset, so those are returned in place of
				// the row position.
				intent.putExtra("chapterIndex",
						marksList.get(position).getChapterIndex());
				intent.putExtra("chapterProgress",
						marksList.get(position).getProgressPosition());
				maxChapterCount = getMaxChapterCount(passBookId);
				intent.putExtra("maxChapterCount", maxChapterCount);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});

		tvCatalogue.setOnClickListener(this);
		tvMark.setOnClickListener(this);
		pbDown = (ProgressBar)findViewById(R.id.pbDown);
		llDownEnableChapter = (LinearLayout)findViewById(R.id.llDownEnableChapter);
		viewLine1 = findViewById(R.id.viewLine1);
		viewLine2 = findViewById(R.id.viewLine2);
		// Local books have no server download, so the download row and its separators are hidden.
		if(isLocal){
			llDownEnableChapter.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
			viewLine2.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Looks up the book's row and parses column_bk_05 as the chapter count. With no row it returns
	 * the current maxChapterCount; a non-numeric or null value makes Integer.parseInt throw
	 * NumberFormatException, which is caught, so the result is 0.
	 */
	protected int getMaxChapterCount(String book_id) {
		DaoColumn<BookColumn> mDaoColumn = new DaoColumn<BookColumn>(this, BookColumn.class);
		BookColumn bookColumn = mDaoColumn.queryById(book_id);
		int i = 0;
		if (bookColumn != null) {
			try {
				i = Integer.parseInt(bookColumn.getColumn_bk_05());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		else {
			i = maxChapterCount;
		}
		return i;
	}

	/**
	 * Each adapter is bound to catalogueList or marksList itself, so later code changes these
	 * lists in place and calls notifyDataSetChanged instead of replacing them.
	 */
	private void initDatas() {

		tvBookName.setText(passBookName);
		catalogueList = new ArrayList<BookDir>();
		marksList = new ArrayList<BookMarks>();
		catalogueAdapter = new CatalogueAdapter(this, catalogueList,
				R.layout.catalogue_item, chapterIndex, passBookId);
		marksAdapter = new MarksAdapter(this, marksList, R.layout.marks_item);
		lvCatalogue.setAdapter(catalogueAdapter);
		lvMarks.setAdapter(marksAdapter);
		getMarksList();
		// If the index file exists it is shown at once, and online books also get a background
		// staleness check. Otherwise an online book shows a loading dialog until downReceiver
		// dismisses it on any broadcast; a local book with no index loads no list.
		if (checkChapterListExit()) {
			getChapterList();
			if (!isLocal)
			{
				checkChpaterFileUpdate();
			}
		} else {
				if(!isLocal){
					CommonUtil.getInstance().showLoadingDialog("正在加载", this, null);
					downChapterFile();
				}
		}

	}

	private void downChapterFile() {
		// Fills the book id into the url template and saves the zip into the book's online folder
		// under a fixed name. Because that name differs from the bulk-download name, its
		// completion broadcast takes the branch in downReceiver that reloads the list.
		startDown(String.format(url, passBookId),StorageUtils.ONLINE_FILE_ROOT + passBookId,"111chapter.zip");
	}

	@Override
	protected void onResume() {
		// Listens for the download service's status broadcasts only while this screen is in the
		// foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yyxu.download.activities.DownloadListActivity");
		registerReceiver(downReceiver, filter);
		super.onResume();
	}

	/**
	 * 取消广播的注册
	 */
	@Override
	public void onStop() {
		// unregisterReceiver throws when the receiver is not registered, and the catch swallows
		// that. Pending requests tagged checkCatalogueUpdate are cancelled here as well.
		try {
			unregisterReceiver(downReceiver);
			RequestManager.cancelAll("checkCatalogueUpdate");
		} catch (Exception e) {
		}
		super.onStop();
	}
	
	/**
	 * Naming the package makes the service intent explicit; Android 5.0 and later reject implicit
	 * intents for starting services.
	 */
	protected void startDown(String url, String path, String fileName ) {
		Intent intent = new Intent("com.renroro.download.services.MyDownService.starthuanqiu");
		intent.setPackage(getPackageName());
		intent.putExtra("url", url);
		intent.putExtra("path", path);
		intent.putExtra("fileName", fileName);
		startService(intent);
	}
	
	/**
	 * The checker reports through HandlerUpdateChapter; setUpdateTime(true) is set before
	 * checkChapterUpdate is called.
	 */
	private void checkChpaterFileUpdate() {
		BookUpdateReader mBookUpdateReader = new BookUpdateReader();
		mBookUpdateReader.init(this, passBookId);
		mBookUpdateReader.setmHandler(new HandlerUpdateChapter(mBookUpdateReader));
		mBookUpdateReader.setUpdateTime(true);
		mBookUpdateReader.checkChapterUpdate(passBookId);
	}
	/**
	 * Result codes from the check: 1 means the index is stale and starts a download, while 2 (no
	 * update) and 22 (check failed, keep the old index) only log.
	 */
	class HandlerUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader = null;

		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			this.mBookUpdateReader = bookUpdateReader;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				LogUtil.e("BookCatalogueAndMarks", "需要更新");
				// A second reader does the download, and its handler is HandlerChapter. It is
				// stored in a field because HandlerChapter reads its book id and later calls
				// updateBookShelfItems on it.
				mBookUpdateReaderDownLoad = new BookUpdateReader();
				mBookUpdateReaderDownLoad.init(BookCatalogueAndMarksNew.this, passBookId);
				mBookUpdateReaderDownLoad.setmHandler(HandlerChapter);
				mBookUpdateReaderDownLoad.setUpdateTime(true);//更新时更新时间戳
				mBookUpdateReaderDownLoad.actionDownLoadChapter();
				break;
			case 2:
				LogUtil.e("BookCatalogueAndMarks", "不需要更新");
				break;
			case 22:
				LogUtil.e("BookCatalogueAndMarks", " 检查失败，取原目录");
				break;
			default:
				break;
			}
		}
	}
	BookUpdateReader mBookUpdateReaderDownLoad;

	/**
	 * msg.obj must be the path of the downloaded zip, as a String. If unzipping fails, a toast is
	 * shown and the method returns, leaving the zip and the current list as they are.
	 */
	Handler HandlerChapter = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String zipFileName = (String) msg.obj;
			try {
				CompressUtil.upzipFile(zipFileName, StorageUtils.ONLINE_FILE_ROOT
						+ mBookUpdateReaderDownLoad.getBookId());
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "章节解压失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The zip is deleted only after a successful extraction; shelf items are then updated,
			// and a broadcast announces that the chapter load is over.
			StorageUtils.delete(new File(zipFileName));
			mBookUpdateReaderDownLoad.updateBookShelfItems();
			Intent intentLoad = new Intent();
			intentLoad.setAction("com.kongzhong.reader.totalChpaterload.over");
			sendBroadcast(intentLoad);
			LogUtil.e("BookCatalogueAndMarks", "更新章节完成");
			// getChapterList appends to catalogueList, so the list is cleared first to avoid
			// duplicate rows.
			if(catalogueList!=null){
				catalogueList.clear();
			}
			getChapterList();
		}
	};
	/**
	 * Replaces the bookmark list's contents in place so the adapter keeps the same list.
	 */
	private void getMarksList() {
		DaoColumn<BookMarks> daoColumn = new DaoColumn<BookMarks>(this,
				BookMarks.class);
		List<BookMarks> list = daoColumn.queryAllBookMarks(passBookId);
		if (marksList != null) {
			marksList.clear();
			marksList.addAll(list);
			marksAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the index as UTF-8 JSON holding a list of BookDir. If the file cannot be read,
	 * strParagraph stays "", and Gson returns null for that, which the null check handles. If the
	 * file does not exist, nothing on screen changes.
	 */
	private void getChapterList() {
		File fileTemp = new File(getChapterAllPath());
		if (fileTemp.exists()) {
			String strParagraph = "";
			List<BookDir> list;
			try {
				byte[] bytes = FileUtils.getFileBytes(fileTemp);
				strParagraph = new String(bytes, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}

			list = new ArrayList<BookDir>();
			try {
				Gson gson = new Gson();
				list = gson.fromJson(strParagraph,new TypeToken<List<BookDir>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// an empty file parses to null
			if (list == null) {
				list = new ArrayList<BookDir>();
			}
			// Entries that are null or have a null n are skipped, but chapter numbers still follow
			// JSON position; the entry at i = 2 checks for file 3.kz.
			for (int i = 0; i < list.size(); i++) {
				BookDir bookDir = list.get(i);
				if (bookDir != null && bookDir.n != null) {
					bookDir.setExit(isChapterExit(i+1));
					catalogueList.add(bookDir);
				}
			}
			LogUtil.e("catalogue", "count:" + catalogueList.size());
			catalogueAdapter.notifyDataSetChanged();
			// Scrolls so the current chapter is in view; for example, chapterIndex 5 selects row
			// 4. It is skipped when chapterIndex - 1 is not less than the list size.
			if (chapterIndex - 1 < catalogueList.size()) {
				lvCatalogue.setSelection(chapterIndex - 1);
			}
			// Loading the list always switches to the catalogue tab and its colours, even if the
			// bookmarks tab was showing.
			flag=FLAG_CATALOGUE;
			tvCatalogue.setTextColor(getResources().getColor(R.color.color74605B));
			tvCatalogue.setBackgroundColor(getResources().getColor(R.color.colorE3DACB));
			tvMark.setTextColor(getResources().getColor(R.color.color7E7E7E));
			tvMark.setBackgroundColor(getResources().getColor(R.color.colorEBE6DD));

			if (catalogueList==null||catalogueList.size() == 0) {
				tvEmpty.setVisibility(View.VISIBLE);
				lvCatalogue.setVisibility(View.GONE);
				lvMarks.setVisibility(View.GONE);
				tvEmpty.setText("暂无目录");
			} else {
				tvEmpty.setVisibility(View.GONE);
				lvCatalogue.setVisibility(View.VISIBLE);
				lvMarks.setVisibility(View.GONE);

			}
		}
	}

	private boolean checkChapterListExit() {
		File mfile = null;
		if (isLocal) {
			
			mfile = new File(getChapterAllPath());
		} else {
			
			mfile = new File(getChapterAllPath());
		}
		return mfile.exists();
	}

	/**
	 * Local and online books keep their index under different roots, in a folder named by the book
	 * id.
	 */
	private String getChapterAllPath() {
		return isLocal?StorageUtils.LOCAL_FILE_ROOT + passBookId + "/bookinfoall.txt":StorageUtils.ONLINE_FILE_ROOT + passBookId + "/bookinfoall.txt";
	}
	
	/**
	 * Chapter files are named by their 1-based number with a .kz extension, inside the book's
	 * folder.
	 */
	private boolean isChapterExit(int index) {
		if (isLocal) {
			file = new File(StorageUtils.LOCAL_FILE_ROOT + passBookId + "/"
					+ index + ".kz");
		} else {
			file = new File(StorageUtils.ONLINE_FILE_ROOT + passBookId + "/"+index+".kz");
		}
		return file.exists();
	}

	private void getPassData() {
		// The extra keys, including "booName", must match what the launching activity puts in.
		// Missing ints default to 0 and a missing isLocal defaults to false.
		passBookName = getIntent().getStringExtra("booName");
		passBookId = getIntent().getStringExtra("bookId");
		horl = getIntent().getIntExtra("horl", 0);
		downButtonState = (DownButtonState)getIntent().getSerializableExtra("downButtonState");
		isLocal=getIntent().getBooleanExtra("isLocal", false);
		chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
		maxChapterCount = getIntent().getIntExtra("maxChapterCount", 0);
	}

	private void initWindows() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back icon: it returns RESULT_CANCELED with no chapter
		// data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 后退
		case R.id.ivBackReadPage: {

			Intent intent = new Intent();

			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

		}
			break;
		case R.id.tvCatalogue:
			setTab(FLAG_CATALOGUE);
			break;
		case R.id.tvMark:
			setTab(FLAG_MARKS);
			break;
		// With state UNKNOWN, the tap only reruns the promotion check, so a second tap is needed
		// to start the download once the state becomes ENABLE. ENABLE starts the download, and any
		// other state, including null, hides the row.
		case R.id.tvDownEnableChapter:
			if(downButtonState==DownButtonState.UNKNOWN){
				CommonUtil.getInstance().showLoadingDialog("正在加载", this, null,false);
				checkBookIsPromotion();
			}else if(downButtonState==DownButtonState.ENABLE){
				startEnableChapter();
			}else {
				llDownEnableChapter.setVisibility(View.GONE);
				viewLine1.setVisibility(View.GONE);
				viewLine2.setVisibility(View.GONE);	
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the download URL with type "3", downloadtype "1" and the chapter range. It saves to a
	 * file name made of the book id and user id, which downReceiver must match exactly, and swaps
	 * the button for a progress bar reset to 0.
	 */
	private void startEnableChapter() {
		String chapId = getUnDownChapters();
		String url = String.format(downloadfee, passBookId,
				"3", "1", userKey, chapId, userId, 
				StorageUtils.getUserLoginInfo(this, "user_id"),
				CommonUtil.getCverInfo(this), CommonUtil.getMetaValue(this,"KONGAD_APPKEY"));
		Log.e(TAG, "downURL--BookCatalogueAndMarksNew--bookId:"+passBookId);
		startDown(url,StorageUtils.ONLINE_FILE_ROOT,passBookId+"chapter_down"+userId+"_userId"+"---FreeDown");
		tvDownEnableChapter.setVisibility(View.GONE);
		pbDown.setProgress(0);
		pbDown.setVisibility(View.VISIBLE);
	}
	/**
	 * Always requests the whole range from chapter 1; for example, maxChapterCount 120 gives
	 * "1-120", and 0 gives "1-0".
	 */
	public String getUnDownChapters() {
        StringBuffer res = new StringBuffer();
        res.append("1-"+maxChapterCount);
       return res.toString();
    }
	private boolean checkChapterExits(int chapterIndex) {
		File file = new File(getChapterFilePath(chapterIndex));
		return file.exists();
	}
	/**
	 * Builds only online paths, unlike isChapterExit, which also covers local books.
	 */
	private String getChapterFilePath(int chapterIndex) {
		return StorageUtils.ONLINE_FILE_ROOT + passBookId + "/" + chapterIndex + ".kz";
	}

	/**
	 * Restyles the two tab labels and shows the matching list, or tvEmpty with a message when that
	 * list is empty.
	 */
	private void setTab(byte flag) {
		if (flag == FLAG_CATALOGUE && this.flag != FLAG_CATALOGUE) {
			this.flag = FLAG_CATALOGUE;
			tvCatalogue.setTextColor(getResources().getColor(R.color.color74605B));
			tvCatalogue.setBackgroundColor(getResources().getColor(R.color.colorE3DACB));
			tvMark.setTextColor(getResources().getColor(R.color.color7E7E7E));
			tvMark.setBackgroundColor(getResources().getColor(R.color.colorEBE6DD));
			if (catalogueList != null && catalogueList.size() != 0) {
				tvEmpty.setVisibility(View.GONE);
				lvCatalogue.setVisibility(View.VISIBLE);
				lvMarks.setVisibility(View.GONE);
			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				lvCatalogue.setVisibility(View.GONE);
				lvMarks.setVisibility(View.GONE);
				tvEmpty.setText("暂无目录");
			}
		} else if (flag == FLAG_MARKS && this.flag != FLAG_MARKS) {
			this.flag = FLAG_MARKS;
			tvMark.setTextColor(getResources().getColor(R.color.color74605B));
			tvMark.setBackgroundColor(getResources().getColor(R.color.colorE3DACB));
			tvCatalogue.setTextColor(getResources().getColor(R.color.color7E7E7E));
			tvCatalogue.setBackgroundColor(getResources().getColor(R.color.colorEBE6DD));
			if (marksList != null && marksList.size() != 0) {
				tvEmpty.setVisibility(View.GONE);
				lvCatalogue.setVisibility(View.GONE);
				lvMarks.setVisibility(View.VISIBLE);
			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				lvCatalogue.setVisibility(View.GONE);
				lvMarks.setVisibility(View.GONE);
				tvEmpty.setText("暂无书签");
			}
		}
	}

	/**
	 * Broadcast type 0 is progress, 1 is completion, and 3 or 9 is failure. The loading dialog is
	 * dismissed for every type, including types that are otherwise ignored.
	 */
	private BroadcastReceiver downReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
        	if(intent != null && intent.getAction().equals("com.yyxu.download.activities.DownloadListActivity")){
        		int type = intent.getIntExtra("type", -1);
        		CommonUtil.getInstance().dismissLoadingDialog();
        		switch (type) {
                case 0:
                	String fileName0 = intent.getStringExtra("fileName");
                	if(!TextUtils.isEmpty(fileName0)){
                		// Progress is applied only for this screen's bulk download, matched by its
                		// file name and by the fee endpoint's URL prefix.
                		if(fileName0.equals(passBookId+"chapter_down"+userId+"_userId"+"---FreeDown")){
                			String url = intent.getStringExtra("url");
                        	String progress = intent.getStringExtra("process_progress");
                        	if(url.startsWith("http://api.bookshop.example/android/book/downloadfeenew.jsp?")){
                        		if(tvDownEnableChapter.getVisibility() == View.VISIBLE){
                        			tvDownEnableChapter.setVisibility(View.GONE);
                        		}
                        		if(pbDown.getVisibility() != View.VISIBLE){
                        			pbDown.setVisibility(View.VISIBLE);
                        		}
                        		// The progress extra arrives as a string and is parsed to an int
                        		// for the bar; text that is not a number throws
                        		// NumberFormatException here.
                        		pbDown.setProgress(Integer.parseInt(progress));
                        	}
                		}
                	}
                    break;
                case 1:
                	String fileName = intent.getStringExtra("fileName");
                	if(!TextUtils.isEmpty(fileName)){
                		if(fileName.equals(passBookId+"chapter_down"+userId+"_userId"+"---FreeDown")){
                			tvDownEnableChapter.setVisibility(View.VISIBLE);
                			pbDown.setVisibility(View.GONE);
                			Toast.makeText(getApplicationContext(), "全部可用章节下载完成", Toast.LENGTH_SHORT).show();
                			// After the bulk download, each listed chapter whose .kz file now
                			// exists is marked as present, and the adapter is refreshed without
                			// reloading the index.
                			for(int i=0;i<catalogueList.size();i++){
                				if(catalogueList.get(i)!=null&&catalogueList.get(i).n!=null&&new File(StorageUtils.ONLINE_FILE_ROOT+passBookId+"/"+(i+1)+".kz").exists()){
                					catalogueList.get(i).setExit(true);
                				}
                			}
                			catalogueAdapter.notifyDataSetChanged();
                		}else {
                			// Any other completed file, such as the index zip from
                			// downChapterFile, triggers a full reload of the catalogue from the
                			// index file.
                			catalogueList.clear();
                			getChapterList();
						}
                	}
                    break;
                case 3:
                case 9:
                	// The failure toast is shown for every download, but the button returns only
                	// when the failed URL is the fee endpoint.
                	Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                	String url9 = intent.getStringExtra("url");
                	if(url9.startsWith("http://api.bookshop.example/android/book/downloadfeenew.jsp?")){
                		tvDownEnableChapter.setVisibility(View.VISIBLE);
                		pbDown.setVisibility(View.GONE);
                	}
                	    break;
                default:
                	break;
                }
        	}
                
        }

};
private String userId = "";
private String userKey = "";
/**
 * Positional placeholders 1 to 9 take, in order, book id, type, download type, user key, chapter
 * range, mobile number, user id, client version and the app key from the manifest metadata.
 */
final String downloadfee = "http://api.bookshop.example/android/book/downloadfeenew.jsp?bookId=%1$s&type=%2$s&downloadtype=%3$s&user_key=%4$s&chapId=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";
final String url = "http://api.bookshop.example/android/book/downloadbookinfo.jsp?bookId=%1$s";
/**
 * Runs asynchronously; the answer reaches CheckBookIsPromtionHandler, which updates
 * downButtonState and the download row.
 */
public void checkBookIsPromotion(){
	RequestHttpClient.getInstance().checkBookIsPromotion(new CheckBookIsPromtionHandler(this), userId,passBookId);
}

class CheckBookIsPromtionHandler extends CommonResponseHandler{
	
	public CheckBookIsPromtionHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onSuccess(String content) {
		CommonUtil.getInstance().dismissLoadingDialog();
		LogUtil.e("reader", "checkBookIsPromotion---content:"+content);
		BaseType baseType = new Gson().fromJson(content, BaseType.class);
		// Data "true" disables bulk download and hides its row. Otherwise only UNKNOWN becomes
		// ENABLE, so a state passed in by the caller is kept.
		if(baseType!=null && "true".equals(baseType.data)){
			downButtonState = DownButtonState.UNENABLE;
			llDownEnableChapter.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
			viewLine2.setVisibility(View.GONE);
		}else if(downButtonState==DownButtonState.UNKNOWN){
			downButtonState = DownButtonState.ENABLE;
		}
		super.onSuccess(content);
	}
	@Override
	public void onFailure(Throwable error, String content) {
		// The dialog shown by a tap in the UNKNOWN state is closed on failure as well, and the
		// state stays unchanged.
		CommonUtil.getInstance().dismissLoadingDialog();
		super.onFailure(error, content);
	}
	
}

}
