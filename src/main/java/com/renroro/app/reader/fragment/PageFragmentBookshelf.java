/*
 * Shows the user's book shelf as a pull-to-refresh grid of BookColumn rows read from the local
 * database, and lets the user open, select, delete, share and inspect books, import local files
 * and check serialized books for new chapters. Each reload goes through gettempBookShelf: it
 * queries every row, sorts them with BookShelfComparator into tempBookShelfItem and puts a new
 * BookShelfAdapter over that list on the grid. tempBookShelfItem is the shared model: grid
 * position i is index i, and selection flags are kept on its elements. isEditState decides whether
 * a tap toggles selection or opens the reader. onCreate starts a notice request, a background
 * update check and the shortcut-launch task, and onCreateView starts a recommendation request.
 * onResume registers four broadcast receivers and onStop unregisters them; those receivers reload
 * the shelf or continue opening a book once its chapters have downloaded.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.dataAdapter.BookShelfAdapter;
import com.renroro.app.reader.dataAdapter.BookShelfMenuAdapter;
import com.renroro.app.reader.dataAdapter.SortGroupAdapter;
import com.renroro.app.reader.dataAdapter.beans.BookShelfMenuInfo;
import com.renroro.app.reader.dataAdapter.comparator.BookShelfComparator;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookFreeRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.MessageBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.MessageInfoResp;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.ui.BookReaderActvity;
import com.renroro.app.reader.ui.CloudSynBookActivity;
import com.renroro.app.reader.ui.FileBrowserActivity;
import com.renroro.app.reader.ui.LocalBookReaderActvity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BatteryBroadcast;
import com.renroro.app.reader.utils.BookInfoUtils;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.FormatTools;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.MetaDataUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MarqueeButton;
import com.renroro.app.reader.view.PullToRefreshBase;
import com.renroro.app.reader.view.PullToRefreshGridView;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is the click listener for the title and edit-bar buttons and for the items of the
 * bottom menu dialog. Its DialogInterface and WeChat event callbacks have empty bodies.
 */
public class PageFragmentBookshelf extends Fragment implements View.OnClickListener,
		DialogInterface.OnDismissListener, IWXAPIEventHandler {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Bottom menu dialog built once in initPopShelfMenu. showPopShelfMenu toggles it, and
	 * localImport, managementBookshelf and checkBookShelfUpdate dismiss it if it is showing.
	 */
	private Dialog bookShelfDialog;
	private GridView shelf_list;
	private PullToRefreshGridView mPullRefreshGridView;

	private LinearLayout sort_btn;
	private ImageView sort_iv_btn;
	private View menuView;
	private PopupWindow menuPopupWindow;
	private LinearLayout edit_layout;
	public static int flagSortType;
	public static boolean isSortEditState;
	private Button select_all, sort, delete;

	/**
	 * True while the edit bar is visible. In that state a grid tap toggles a book's selection
	 * instead of opening it, and checkisEditState turns away the title menu and long presses with
	 * a toast.
	 */
	private boolean isEditState;
	private boolean isDelOneChecked;
	private Context mContext;
	private ViewPager mPager;
	private BatteryBroadcast batteryBroadcast;
	private LinearLayout title_left;
	private RelativeLayout title_bar;
	private LinearLayout title_right;
	private View title_line;
	private TextView title_name;
	private LinearLayout title_right_flag;
	private LinearLayout notify_message;
	private EditText mEditText;
	private View mLinearLayout;
	/**
	 * setSm must run before onCreateView: setOnlistener attaches the open and close listeners only
	 * when sm is already non-null at that point.
	 */
	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	public ViewPager getmPager() {
		return mPager;
	}

	/**
	 * The grid's trailing cell calls setCurrentItem(1) on this pager, so it has to be set before
	 * the user can tap that cell.
	 */
	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	private SlidingMenu sm;
	private RadioGroup rgs;
	private ImageView more_btn;

	private MarqueeButton shelf_notifyButton;

	/**
	 * mContext is assigned first because each later step passes it on. mHandlerUpdateChapter is
	 * created here, with no reader yet, before the worker thread starts that calls
	 * setmBookUpdateReader on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		AppManager.getAppManager().addActivity((Activity) mContext);
		getMessage();
		mHandlerUpdateChapter = new HandlerUpdateChapter(null);

		// The update check reads the database and starts a network request, so it runs on a
		// separate thread. Its reply reaches mHandlerUpdateChapter, which reloads the grid.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initCheckBookShelfUpdate();
			}
		}).start();
		// rgs is the bottom tab group held in a static field of ContentFragment. setEditLayout and
		// editFinish hide and show it, so it must be set before edit mode can be entered.
		rgs = ContentFragment.rgs;
		initWeichat();

		// The task is a field, and an AsyncTask instance can be executed only once, so this must
		// remain the only execute call on it.
		tobookReaderAsyncTask.execute();

		loginHint();
	}

	/**
	 * The toast appears only when a stored user_id is present and the application's isTempFirst
	 * flag is set. Nothing here clears the flag.
	 */
	private void loginHint() {
		String temp_userid = StorageUtils.getUserLoginInfo(mContext, "user_id");
		if (!TextUtils.isEmpty(temp_userid)
				&& PocketreadingApplication.isTempFirst) {
			Toast.makeText(mContext, "登录成功 ： 书友号 " + temp_userid, Toast.LENGTH_LONG)
					.show();
		}
	}

	private String weiChatAppID;
	private IWXAPI api;

	/**
	 * Builds the WeChat API handle from the app ID that MetaDataUtil returns. send2Weichat and
	 * send2WeixinFriend use api, so this must run before any share.
	 */
	private void initWeichat() {
		weiChatAppID = MetaDataUtil.getInstance().getWeiChatAppID(getActivity());
		api = WXAPIFactory.createWXAPI(getActivity(), weiChatAppID, false);
	}	
	
	/**
	 * Root of the inflated layout. Later methods look up select_all, delete and base_linearlayout
	 * through it, so they need onCreateView to have run.
	 */
	View view;

	/**
	 * initview must run before setOnlistener because the listeners attach to the views it finds.
	 * The recommendation request runs on its own thread, and its reply is passed through
	 * mLoadingDialogHandler to build the popup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bookshelf_layout, null);
		initview(view);
		setOnlistener();
		initPopShelfMenu();
		new Thread(new Runnable() {
			@Override
			public void run() {
				onClick_getbookRecommend_Event();
			}
		}).start();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initview(View view) {
		notify_message = (LinearLayout) view.findViewById(R.id.notify_message);
		shelf_notifyButton = (MarqueeButton) view
				.findViewById(R.id.shelf_notifyButton);
		title_name = (TextView) view.findViewById(R.id.title_name);
		sort_btn = (LinearLayout) view.findViewById(R.id.sort_btn);
		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		title_left = (LinearLayout) view.findViewById(R.id.title_left);
		title_right_flag = (LinearLayout) view
				.findViewById(R.id.title_right_flag);

		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.shelf_list);
		// Adapters and item listeners go on this inner GridView, not on the pull-to-refresh
		// wrapper.
		shelf_list = mPullRefreshGridView.getRefreshableView();
		// 下拉刷新gridview
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull starts an update check. GetBookShelfDataTask then ends the
						// refresh spinner, and the grid is reloaded separately when the checker
						// replies.
						new GetBookShelfDataTask().execute();
					}
				});

		title_right = (LinearLayout) view.findViewById(R.id.title_right);
		edit_layout = (LinearLayout) view.findViewById(R.id.edit_layout);
		// setEditLayout treats edit_layout's visibility as the edit toggle, so starting it as GONE
		// means the first "manage" press enters edit mode.
		edit_layout.setVisibility(View.GONE);
		select_all = (Button) view.findViewById(R.id.select_all);
		sort = (Button) view.findViewById(R.id.sort);
		delete = (Button) view.findViewById(R.id.delete);

		sort_iv_btn = (ImageView) view.findViewById(R.id.sort_iv_btn);

	}

	private void setOnlistener() {
		sort_btn.setOnClickListener(this);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		select_all.setOnClickListener(this);
		sort.setOnClickListener(this);
		delete.setOnClickListener(this);

		ImageView menu_left = (ImageView) view.findViewById(R.id.menu_left);
		LinearLayout title_left = (LinearLayout) view
				.findViewById(R.id.title_left);
		// A view holds a single click listener, so this replaces the fragment listener set on
		// title_left above. Taps toggle the sliding menu, or do nothing when sm is null.
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sm != null) {
					sm.toggle();
				}

			}
		});

		// The open and close listeners switch the left icon between two drawables. They exist only
		// if sm was set before this method ran.
		if (sm != null) {
			sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

				@Override
				public void onOpen() {
					menu_left.setBackgroundResource(R.drawable.left_menu_b);

				}
			});
		}

		if (sm != null) {
			sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					menu_left.setBackgroundResource(R.drawable.left_menu_a);

				}
			});
		}

	}

	/**
	 * The sort and sort_btn ids are registered as clicks but fall through to default. select_all
	 * flips isSelectAllOrCancle first and then applies the new value to every book.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right: // 调用以show出PopupWindow
			if (!checkisEditState()) {
				showMenuWindow(title_right);
			}
			break;
		case R.id.select_all:
			isSelectAllOrCancle = !isSelectAllOrCancle;
			setSelectAll(isSelectAllOrCancle);
			break;

		case R.id.delete:
			showDelDialog();

			break;
		case R.id.management_bookshelf:
			managementBookshelf();
			break;
		case R.id.local_import:
			localImport();
			break;
		case R.id.check_update:
			checkBookShelfUpdate();
			break;
		default:
			break;
		}

	}

	/**
	 * Receivers are registered on each resume, matching the unregistration in onStop. The shelf is
	 * reloaded from the database so books added in other screens appear here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		regBroadcast();

		gettempBookShelf();
		// the welcome gift, when the splash's guest registration reported a new user
		getFirstGifts();

		// The flag is cleared before the delayed message so one request opens the book only once.
		// Message 10001 reaches go2ReadPage 1500 ms later, after gettempBookShelf above has filled
		// tempBookShelfItem.
		if (PocketreadingApplication.isOpenRead) {
			PocketreadingApplication.isOpenRead = false;
			handler.sendEmptyMessageDelayed(10001, 1500);
		}

	}

	/**
	 * Runs on the worker thread of tobookReaderAsyncTask and reads the row for a shortcut's book
	 * id. If no row matches, nothing is started. Books that are not imported are registered with
	 * the application at chapter 1 before TurnPageActivity opens.
	 */
	private void bookReaderActvity(String shortBookId) {

		DaoColumn mDaoColumn = new DaoColumn(getActivity(), BookColumn.class);
		BookColumn bookInfo = mDaoColumn.queryById(shortBookId);
		if (bookInfo != null) {
			String bookId = bookInfo.getId();
			String bookName = bookInfo.getName();
			String author = bookInfo.getAuthor();
			String bookCoverUrl = bookInfo.getImgurl();
			int chapterIndex = 1;
			String des = StringUtils.changeDes(bookInfo.getDes());
			int maxChapterIndex = 0;
			// column_bk_05 holds the maximum chapter index as a decimal string. Integer.valueOf
			// throws NumberFormatException on any other text.
			if (!TextUtils.isEmpty(bookInfo.getColumn_bk_05()))
				maxChapterIndex = Integer.valueOf(bookInfo.getColumn_bk_05());
			boolean isChapTotalBuy = false;
			// remark "1" sets isChapTotalBuy to true. "2", "3", null or any other value leave it
			// false. For example, remark "3" gives false.
			if ("2".equals(bookInfo.getRemark())
					|| "3".equals(bookInfo.getRemark())) {
				isChapTotalBuy = false;
			} else if ("1".equals(bookInfo.getRemark())) {
				isChapTotalBuy = true;
			}
			if (!"1".equals(bookInfo.getColumn_bk_01())) { // 1:导入本地书籍
				PocketreadingApplication.mApp.insertBook(bookId, bookName,
						author, chapterIndex, maxChapterIndex, isChapTotalBuy,
						bookCoverUrl, false, des);
			}
			Intent intent = new Intent(getActivity(), TurnPageActivity.class);
			intent.putExtra("bookId", bookId);
			startActivity(intent);
			LogUtil.e("reader", "bookReaderActvity------------");
		}

	}

	AsyncTask<String, Void, Object> tobookReaderAsyncTask = new AsyncTask<String, Void, Object>() {
		@Override
		protected Void doInBackground(String... params) {
			// Acts only when the application marked this start as coming from a shortcut. The book
			// id comes from the application as well.
			if (PocketreadingApplication.isShortCut) {
				bookReaderActvity(PocketreadingApplication.shortBookId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

		}
	};

	/**
	 * The list behind the grid. gettempBookShelf, getInittempBookShelf and the deletion copy
	 * replace it as a whole. The click handlers treat a position equal to its size as the extra
	 * trailing cell after the books.
	 */
	private ArrayList<BookColumn> tempBookShelfItem = new ArrayList<BookColumn>();

	/**
	 * Shared DAO for shelf rows, used for loading, deleting and writing the update flag and
	 * reminder state.
	 */
	DaoColumn mDaoColumn = new DaoColumn(mContext, BookColumn.class);
	DaoColumn mDaoSortColumn = new DaoColumn(mContext, BookSortColumn.class);
	/**
	 * Every load sorts the queried rows with this comparator, so shelf order comes only from it.
	 */
	BookShelfComparator mBookShelfComparator = new BookShelfComparator();

	/**
	 * 本地缓存获取书架
	 * */
	private void gettempBookShelf() {

		// After the query and sort, tempChangeBookShelfItem is pointed at the same list object, so
		// changes through either field affect both. The adapter is then rebuilt over the new list.
		tempBookShelfItem = (ArrayList<BookColumn>) mDaoColumn.queryAll();
		Collections.sort(tempBookShelfItem, mBookShelfComparator);
		sequenceBookAdapter();
		tempChangeBookShelfItem = tempBookShelfItem;
		adapterBookShelf();
	}

	/**
	 * Removes the row for one book. Both deletion paths call it for each selected book before
	 * touching files.
	 */
	private void deltempBookShelf(BookColumn argBookColumn) {

		mDaoColumn.delete(argBookColumn);
	}

	private void updatetempBookShelf(BookColumn argBookColumn) {

		mDaoColumn.update(argBookColumn);
	}

	private void insertSortDB(BookSortColumn mBookSortColumn) {
		mDaoSortColumn.insert(mBookSortColumn);
	}

	private void updateSortDB(BookSortColumn mBookSortColumn) {
		mDaoSortColumn.update(mBookSortColumn);
	}

	public void delSortData(int index) {
	}

	private void defaultSort() {
	}

	private void delSortDB(BookSortColumn mBookSortColumn) {

		mDaoSortColumn.delete(mBookSortColumn);
	}

	/**
	 * Mirrors the delete dialog's checkbox, which also deletes the book's files. The OK button
	 * passes it to AsyncDelBookTask, and delTempBookshelfOver resets it to false.
	 */
	private boolean isDelChecked;

	/**
	 * A new dialog is built on each call. It deletes whatever is currently selected in
	 * tempBookShelfItem: in edit mode the user's selection, and from the info popup the single
	 * book that popup marked.
	 */
	private void showDelDialog() {

		final Dialog dialog = new Dialog(mContext, R.style.book_Dialog);
		dialog.setContentView(R.layout.bookshelf_del_dialog);
		dialog.show();
		CheckBox mCheckBox = (CheckBox) dialog.findViewById(R.id.del_checkbox);
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isDelChecked = true;
						} else {
							isDelChecked = false;
						}

					}
				});
		Button yes = (Button) dialog.findViewById(R.id.dialog_button_ok);
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				LogUtil.e("onEvent", "移除本书:11");
				TCAgent.onEvent(mContext, "11");
				// A new task instance is created for each confirmation, because an AsyncTask runs
				// only once.
				AsyncDelBookTask AsyncDelBookTask = new AsyncDelBookTask();
				AsyncDelBookTask.execute(isDelChecked);
				dialog.dismiss();
			}
		});

		Button no = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		no.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				// cancel(), unlike dismiss(), fires the OnCancelListener below; the back key also
				// cancels. The OK path uses dismiss(), so the selection stays in place for the
				// deletion task.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Outside edit mode the only selected book is the one marked from the info popup.
				if (!isEditState) {
					clearEditEnabled();
				}
			}
		});

	}

	/**
	 * 点击编辑显示当前操作布局
	 */
	private void setEditLayout() {
		// Edit mode is entered when the bar is hidden and left when it is showing. Entering also
		// refreshes the delete button, which stays disabled until a book is selected.
		if (edit_layout.getVisibility() == View.GONE) {
			edit_layout.setVisibility(View.VISIBLE);
			rgs.setVisibility(View.GONE);
			isEditState = true;
			setEditEnabled();
			edit_layout.setVisibility(View.VISIBLE);
		} else {
			editFinish();
			edit_layout.setVisibility(View.GONE);

		}

		// The adapter is told to redraw in both directions so the cells switch between their edit
		// and normal looks.
		if (mBookShelfAdapter != null) {
			mBookShelfAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 点击完成显示原编辑布局
	 */
	public void editFinish() {
		// Resets the select-all label and isSelectAllOrCancle so that the next select-all press
		// selects again. It also clears the selection flag on every shelf item.
		edit_layout.setVisibility(View.GONE);
		Button selectAllButton = (Button) view.findViewById(R.id.select_all);
		selectAllButton.setText(getString(R.string.select_all));
		rgs.setVisibility(View.VISIBLE);
		isEditState = false;
		isSelectAllOrCancle = false;
		clearEditEnabled();
	}

	/**
	 * 设置底部按钮状态
	 */
	private void setEditEnabled() {
		// Delete is enabled only if at least one book is selected, and is greyed otherwise. It
		// runs after each selection change and after each deletion.
		Button delete = (Button) view.findViewById(R.id.delete);
		if (!hasSelected()) {
			delete.setEnabled(false);
			delete.setTextColor(Color.parseColor("#7e7e7e"));
		} else {
			delete.setEnabled(true);
			delete.setTextColor(getResources().getColor(R.color.color800d1a));
		}

	}

	/**
	 * 点击完成清除编辑状态
	 */
	private void clearEditEnabled() {
		// Clears only the model's flags and does not notify the adapter. setEditLayout refreshes
		// the grid afterwards.
		for (BookColumn column : tempBookShelfItem) {
			column.setSeled(false);
		}
	}

	/**
	 * 是否选择了编辑项
	 * 
	 * @return
	 */
	private boolean hasSelected() {

		// Stops at the first selected book. An empty shelf returns false.
		for (BookColumn tmepBookColumn : tempBookShelfItem) {
			if (tmepBookColumn.isSeled()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sets the flag on the element and writes the same object back to its slot. position must be
	 * below the list size, or get throws IndexOutOfBoundsException.
	 */
	private void updateTempBookshelf(int position, boolean isSeled) {
		BookColumn mBookColumn = tempBookShelfItem.get(position);
		mBookColumn.setSeled(isSeled);
		tempBookShelfItem.set(position, mBookColumn);
	}

	private void updateTempBookshelf_sort(String sortId) {

	}

	private ArrayList<BookColumn> tempChangeBookShelfItem = new ArrayList<BookColumn>();
	int clickCount = 0;

	/**
	 * Keeps the books whose typeid matches sort_id, ignoring case, in the shared field list. Each
	 * call clears that list, so an earlier result does not survive.
	 */
	private ArrayList<BookColumn> changeBookShelfItems(String sort_id) {
		tempChangeBookShelfItem.clear();

		for (BookColumn tmepBookColumn : tempBookShelfItem) {
			if (tmepBookColumn.getTypeid().equalsIgnoreCase(sort_id)) {
				tempChangeBookShelfItem.add(tmepBookColumn);
			}
		}

		return tempChangeBookShelfItem;
	}

	/**
	 * Sends the comma-joined ids with mode "2". SynCloudBookResponseHandler only logs the reply.
	 */
	public void onClick_synCloud_Event(String bookIds) {

		RequestHttpClient.getInstance().synCloudBook(
				new SynCloudBookResponseHandler(mContext), mContext, bookIds,
				"2");

	}

	/**
	 * Rebuilt by each delTempBookshelf call, with a comma after every deleted id; the last comma
	 * is trimmed only for the log line.
	 */
	private StringBuffer bookIds;

	private void delTempBookshelf(boolean isDelChecked) {
		// a copy: the grid's adapter keeps its list while this worker thread shrinks the new one
		tempBookShelfItem = new ArrayList<BookColumn>(tempBookShelfItem);
		// Runs on AsyncDelBookTask's worker thread. For each selected book it deletes the row,
		// optionally the files, and the reading record.
		bookIds = new StringBuffer();
		for (int i = 0; i < tempBookShelfItem.size(); i++) {
			if (tempBookShelfItem.get(i).isSeled()) {
				deltempBookShelf(tempBookShelfItem.get(i));
				bookIds.append(tempBookShelfItem.get(i).getId()).append(",");
				if (isDelChecked) {
					// Deletes the book's folder under ONLINE_FILE_ROOT, which is named by its id.
					StorageUtils.delete(new File(StorageUtils.ONLINE_FILE_ROOT
							+ tempBookShelfItem.get(i).getId()));// 删除该书籍包括书籍目录文件

					BookColumn mBookColumn = tempBookShelfItem.get(i);
					String isImport = mBookColumn.getColumn_bk_01(); // 1:导入本地书籍
					if (!TextUtils.isEmpty(isImport)) {
						// An imported book's id is its file path. The cached .lkc copy, named by
						// the MD5 of that path, and the source file itself are both deleted.
						if ("1".equals(isImport)) {
							StorageUtils.delete(new File(
									StorageUtils.LOCAL_ROOT
											+ Md5Util.getMD5Str(mBookColumn
													.getId()) + ".lkc"));
							StorageUtils.delete(new File(mBookColumn.getId()));
						}
					}
				}
				CommonUtil.getInstance().delReadRecord(getActivity(),
						tempBookShelfItem.get(i).getId());// 删除该书籍阅读记录
				tempBookShelfItem.remove(tempBookShelfItem.get(i));
				// After remove, the next book moves into slot i, so i is stepped back to check it.
				// With [A selected, B selected, C]: A is removed at i=0, and B is then checked at
				// i=0 again and removed, leaving [C].
				i--;
			}
		}

		// Needs at least one selected book: with an empty buffer substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String tempBookIds = bookIds.substring(0, bookIds.length() - 1)
				.toString();
		LogUtil.e("reader", "tempBookIds :" + tempBookIds);
	}

	/**
	 * Runs on the UI thread. It puts a new adapter over the shrunk copy so the grid and the field
	 * share a list again. Edit mode stays on, and the delete button turns disabled because no
	 * selected book remains.
	 */
	private void delTempBookshelfOver() {
		isDelChecked = false;
		mBookShelfAdapter = new BookShelfAdapter(mContext, tempBookShelfItem,
				this);
		shelf_list.setAdapter(mBookShelfAdapter);
		setEditEnabled();
	}

	/**
	 * Each per-book call also updates the button label, the delete state and the adapter, so an
	 * N-book shelf redraws N times.
	 */
	private void setSelectAll(boolean isSelectAllOrCancle) {
		for (int i = 0; i < tempBookShelfItem.size(); i++) {
			setSelectAlllistener(i, isSelectAllOrCancle);
		}
	}

	/**
	 * Does nothing outside edit mode. mBookShelfAdapter must already be set by adapterBookShelf.
	 */
	private void setSelectAlllistener(int position, boolean isSelectAllOrCancle) {
		if (isEditState()) {

			if (isSelectAllOrCancle) {
				updateTempBookshelf(position, true);
				Button selectAllButton = (Button) view
						.findViewById(R.id.select_all);
				selectAllButton.setText(getString(R.string.cancel_select_all));

			} else {
				updateTempBookshelf(position, false);
				Button selectAllButton = (Button) view
						.findViewById(R.id.select_all);
				selectAllButton.setText(getString(R.string.select_all));
			}
			setEditEnabled();
			mBookShelfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The cell's own selected_label visibility decides the new state, not the model flag. The two
	 * label views are swapped directly without an adapter refresh, and the new state is written to
	 * the model.
	 */
	private void setSelectlistener(View view, int position) {
		if (isEditState()) {
			View mView = view.findViewById(R.id.selected_label);
			View mSlectView = view.findViewById(R.id.select_label);

			if (mView.getVisibility() == View.GONE) {
				mView.setVisibility(View.VISIBLE);
				mSlectView.setVisibility(View.GONE);
				updateTempBookshelf(position, true);
			} else {
				updateTempBookshelf(position, false);
				mView.setVisibility(View.GONE);
				mSlectView.setVisibility(View.VISIBLE);
			}
			setEditEnabled();
		}

	}

	/**
	 * Latest update reader for an opened book. HandlerChapter reads its book id to choose the
	 * unzip folder, so it must be set before that handler gets a message.
	 */
	BookUpdateReader mBookUpdateReader;
	HandlerUpdateChapter mHandlerUpdateChapter;

	/**
	 * msg.obj must be the String path of the downloaded zip. If unzipping fails, the method
	 * returns right after the toast and leaves the zip on disk.
	 */
	Handler HandlerChapter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String zipFileName = (String) msg.obj;
			try {
				CompressUtil.upzipFile(zipFileName,
						StorageUtils.ONLINE_FILE_ROOT
								+ mBookUpdateReader.getBookId());
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "章节解压失败", Toast.LENGTH_SHORT).show();
				return;
			}
			StorageUtils.delete(new File(zipFileName));

			mBookUpdateReader.updateBookShelfItems();

			Intent intentLoad = new Intent();
			intentLoad.setAction("com.kongzhong.reader.totalChpaterload.over");
			mContext.sendBroadcast(intentLoad);
		}
	};

	/**
	 * Null until adapterBookShelf first runs. getInittempBookShelf reuses it instead of building
	 * one.
	 */
	private BookShelfAdapter mBookShelfAdapter;

	public BookShelfAdapter getmBookShelfAdapter() {
		return mBookShelfAdapter;
	}

	/**
	 * Both branches build a new adapter over the current list; only a non-empty shelf also records
	 * bookShelf_size. The click listeners are registered again on each call, replacing the earlier
	 * ones.
	 */
	private void adapterBookShelf() {
		if (tempBookShelfItem != null && tempBookShelfItem.size() > 0) {
			bookShelf_size = tempBookShelfItem.size();
			mBookShelfAdapter = new BookShelfAdapter(mContext,
					tempBookShelfItem, this);
			shelf_list.setAdapter(mBookShelfAdapter);
			mBookShelfAdapter.notifyDataSetChanged();
		} else {
			mBookShelfAdapter = new BookShelfAdapter(mContext,
					tempBookShelfItem, this);
			shelf_list.setAdapter(mBookShelfAdapter);
		}

		shelf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The trailing cell switches the pager to page 1, but only outside edit mode.
				if (position == tempBookShelfItem.size()) { // 跳到书城
					if (!isEditState()) {
						mPager.setCurrentItem(1);
					}
				} else {
					/* 选中的书 */
					setSelectlistener(itemView, position);

					// Opening is skipped in edit mode and while isLoading is set. The update flag
					// is written as "0" to the row first so the shelf stops marking the book.
					if (!isEditState() && !isLoading) {
						BookColumn bookInfo = tempBookShelfItem.get(position);
						if (bookInfo != null) {
							bookInfo.setIsUpdate("0"); // 0:无更新 1：有更新
							mDaoColumn.update(bookInfo);
							String bookId = bookInfo.getId();
							String bookName = bookInfo.getName();
							String author = bookInfo.getAuthor();
							String bookCoverUrl = bookInfo.getImgurl();
							int chapterIndex = 1;
							String des = StringUtils.changeDes(bookInfo
									.getDes());
							int maxChapterIndex = 0;
							if (!TextUtils.isEmpty(bookInfo.getColumn_bk_05()))
								maxChapterIndex = Integer.valueOf(bookInfo
										.getColumn_bk_05());
							boolean isChapTotalBuy = false;
							if ("2".equals(bookInfo.getRemark())
									|| "3".equals(bookInfo.getRemark())) {
								isChapTotalBuy = false;
							} else if ("1".equals(bookInfo.getRemark())) {
								isChapTotalBuy = true;
							}
							// Same isChapTotalBuy mapping as in bookReaderActvity(String). The
							// application's cc source is set to the shelf constant for online
							// books and cleared for imported ones.
							if (!"1".equals(bookInfo.getColumn_bk_01())) { // 1:导入本地书籍
								PocketreadingApplication.cc = Constant.CC_BOOK_SHELF;
								PocketreadingApplication.mApp.insertBook(
										bookId, bookName, author, chapterIndex,
										maxChapterIndex, isChapTotalBuy,
										bookCoverUrl, false, des);
							} else {
								PocketreadingApplication.cc = "";// 1:导入本地书籍
							}
							Intent intent = new Intent(mContext,
									TurnPageActivity.class);
							// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing TurnPageActivity
							// to the front instead of stacking another one.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("bookId", bookId);
							intent.putExtra("src", Constant.CC_BOOK_SHELF);
							startActivity(intent);

							// After the reader opens, a new BookUpdateReader refreshes this book's
							// shelf data.
							mBookUpdateReader = new BookUpdateReader();
							mBookUpdateReader.init(mContext, bookInfo.getId());
							mBookUpdateReader.updateBookShelfItems();
						}
					}
				}
			}

		});

		// Returning true consumes the long press, so no item click follows it. The trailing cell
		// ignores long presses.
		shelf_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (position == tempBookShelfItem.size()) {

				} else {
					if (!checkisEditState()) {
						// 历史书籍信息
						LogUtil.e("onEvent", "长按封面:10");
						TCAgent.onEvent(getActivity(), "10");
						initPopShelfMenu_info(position);
					}
				}
				return true;
			}
		});

	}

	/**
	 * Called on a plain thread from chapterDownBroadcast, so it hands every UI step to handler:
	 * what 1 carries an Intent to start, -2 means a missing file, 2 carries the BookColumn for
	 * downloading, and -1 means an unusable chapter list.
	 */
	private void bookReaderActvity(int position) {

		BookColumn bookColumn = tempBookShelfItem.get(position);
		DaoColumn mDaoColumn = new DaoColumn(mContext, BookColumn.class);
		// The row is read again from the database so that the current progress and chapter
		// position are used.
		bookColumn = mDaoColumn.queryById(bookColumn.getId());
		if ("1".equals(bookColumn.getColumn_bk_01())) {
			// An imported book's id is its file path; the local reader gets the charset from
			// column_bk_02 and the saved progress offset.
			if (new File(bookColumn.getId()).exists()) {
				Intent intent = new Intent((Activity) mContext,
						LocalBookReaderActvity.class);
				intent.putExtra("fileType", "1");
				intent.putExtra("fileCharset",
						bookColumn.getColumn_bk_02());// 编码
				intent.putExtra("bookId", bookColumn.getId());
				intent.putExtra("curChapterPosition", (int) bookColumn.getProgressPosition());// 当前阅读位置
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = intent;
				handler.sendMessage(msg);
			} else { // 文件丢失
				Message msg = handler.obtainMessage();
				msg.what = -2;
				handler.sendMessage(msg);
			}
		} else {
			// 书籍ID
			String bookId = bookColumn.getId();
			// 获取保存的书籍目录文件
			File fileTemp = new File(StorageUtils.ONLINE_FILE_ROOT + bookId
					+ "/bookinfoall.txt");
			// bookinfoall.txt is preferred and bookinfo.txt is the fallback. Without either, the
			// book goes to the download path (message 2).
			if (!fileTemp.exists()) { // 返回书籍目录文件
				fileTemp = new File(StorageUtils.ONLINE_FILE_ROOT + bookId
						+ "/bookinfo.txt");
				if (!fileTemp.exists()) { // 跳转到收藏更新读页
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = bookColumn;
					handler.sendMessage(msg);
					return;
				}
			}
			// 检查章节是否存在或购买
			if (!BusinessUtil.isExBookChapter(bookColumn.getId(),
					String.valueOf(bookColumn.getChapterPosition() + 1))) { // 跳转到收藏更新读页
				// The stored chapter position is zero-based and the check takes a one-based
				// chapter number: position 0 checks chapter "1".
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = bookColumn;
				handler.sendMessage(msg);
			} else { // 章节存在
				long start = System.currentTimeMillis();

				// 然后将其转换为string格式
				String strParagraph = "";
				try {
					byte[] bytes = FileUtils.getFileBytes(fileTemp);
					strParagraph = new String(bytes, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A failed read leaves strParagraph empty, and a failed parse leaves list null;
				// both cases end in message -1 below.
				List<BookDir> list = null;
				try {
					list = new Gson()
							.fromJson(
									strParagraph,
									new TypeToken<List<BookDir>>() {
									}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				long end = System.currentTimeMillis();
				LogUtil.e("reader", "in_time" + String.valueOf(end - start));
				if (list != null && list.size() != 0) {
					// Only one trailing null element is dropped, so that the last entry can supply
					// the book length.
					if (list.get(list.size() - 1) == null) {
						list.remove(list.size() - 1);
					}

					int dirLength = list.size();
					String[] chapterNameList = BookInfoUtils
							.getChapterNameList(bookColumn.getId());
					// Parallel arrays in directory order: entry i's position, price and chapter id
					// land at index i.
					long[] positionList = new long[dirLength];
					double[] priceList = new double[dirLength];
					String[] chapterIdList = new String[dirLength];

					if (list != null) {
						int i = 0;
						for (BookDir bookDir : list) {
							positionList[i] = bookDir.getPosition();
							priceList[i] = bookDir.getPrice();
							chapterIdList[i] = bookDir.getChapterid();
							i++;
						}
					}
					Intent intent = new Intent((Activity) mContext,
							BookReaderActvity.class);
					intent.putExtra("bookId", bookColumn.getId());
					intent.putExtra("bookLenght",
							list.get(list.size() - 1).getPosition());
					intent.putExtra("chapterIdList", chapterIdList);
					if (chapterNameList != null) {
						intent.putExtra("chapterNameList", chapterNameList);
					}
					intent.putExtra("positionList", positionList);
					intent.putExtra("priceList", priceList);
					int lastReadPosition = BusinessUtil.getLastReadPosition(
							list, bookColumn.getId());
					// A chapter position beyond the last index falls back to BusinessUtil's last
					// read position at offset 0. With 10 entries, position 12 is greater than 9,
					// so it falls back; position 4 keeps the saved offset.
					if (bookColumn.getChapterPosition() > list.size() - 1) { // 取最后阅读位置
						intent.putExtra("curPosition", lastReadPosition);
						intent.putExtra("curChapterPosition", 0);
					} else {
						intent.putExtra("curPosition", bookColumn.getChapterPosition());

						intent.putExtra("curChapterPosition", (int) bookColumn.getProgressPosition());

					}

					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = intent;
					handler.sendMessage(msg);
					mBookUpdateReader = new BookUpdateReader();
					mBookUpdateReader.init(mContext, bookColumn.getId());
					// HandlerChapter unzips the downloaded update into the book's folder; once that
					// worked it deletes the zip, refreshes the shelf items and then broadcasts that
					// chapter loading is over.
					mBookUpdateReader.setmHandler(HandlerChapter);
					// The result of the update check is not acted on here. A downloaded update
					// reaches HandlerChapter.
					boolean isCheackUpadte = mBookUpdateReader.cheackUpdate();
					if (isCheackUpadte) { // 有更新
					}

				} else {
					handler.sendEmptyMessage(-1);
				}
			}

		}

	}

	private BookFreeRead mBookFreeRead;

	/**
	 * Runs on the UI thread through message 2. The one-based chapter number is the stored position
	 * plus one, and the phone number falls back to "" when none is stored.
	 */
	private void bookFreeRead(BookColumn bookColumn) {
		mBookFreeRead = new BookFreeRead();
		mBookFreeRead.init((Activity) mContext, bookColumn.getId());
		String mChapId = String.valueOf(bookColumn.getChapterPosition() + 1);
		mBookFreeRead.setChapId(mChapId);
		String phoneNumber = StorageUtils.getUserLoginInfo(mContext,
				"user_phoneNumber") == null ? "" : StorageUtils
				.getUserLoginInfo(mContext, "user_phoneNumber");
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];

		// The book folder is created and the directory info downloaded only when the chapter is
		// not already downloaded. preDownLoad then runs in either case.
		if (!mBookFreeRead.checkChpaterDownLoad()) {
			mBookFreeRead.mkBookdir();
			mBookFreeRead
					.actionDownLoadChapter("http://books.example/android/book/downloadbookinfo.jsp?bookId="
							+ bookColumn.getId());
		}

		mBookFreeRead.setJump2Activity(false);
		mBookFreeRead.preDownLoad(phoneNumber, bookColumn.getId(),
				mBookFreeRead.getChapterContent(bookColumn.getId(),
						Integer.valueOf(mChapId)), type, downloadtype);

	}

	/**
	 * Toggles the bottom menu dialog. Nothing happens if initPopShelfMenu has not built it yet.
	 */
	private void showPopShelfMenu() {

		if (bookShelfDialog != null) {
			if (bookShelfDialog.isShowing()) {
				bookShelfDialog.dismiss();
			} else {
				bookShelfDialog.show();
			}
		}

	}

	/**
	 * Returns true, after a toast, when in edit mode, so callers can skip their action with a
	 * single check.
	 */
	private boolean checkisEditState() {
		if (isEditState) {
			Toast.makeText(mContext, getString(R.string.edit_hint),
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	private int bookshelf_bar_height;

	/**
	 * Dimension resources are cast to int, dropping any fraction: 48.7 px becomes 48.
	 */
	private void showMenuWindow(View parent) {

		Resources res = mContext.getResources();
		float bookshelf_bar_height_temp = res
				.getDimension(R.dimen.bookshelf_bar_height);
		bookshelf_bar_height = (int) bookshelf_bar_height_temp;

		float bookshelf_menu_height_temp = res
				.getDimension(R.dimen.bookshelf_sort_height);
		int bookshelf_menu_height = (int) bookshelf_menu_height_temp;

		float bookshelf_menu_width_temp = res
				.getDimension(R.dimen.bookshelf_menu_width);
		int bookshelf_menu_width = (int) bookshelf_menu_width_temp;

		// The popup is built once and reused. The item listeners below are set again on each show,
		// replacing the old ones.
		if (menuPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			menuView = layoutInflater.inflate(
					R.layout.bookshelf_menu_group_list, null);
			menuPopupWindow = new PopupWindow(menuView, bookshelf_menu_width,
					bookshelf_menu_height);
		}

		menuPopupWindow.setFocusable(true);
		menuPopupWindow.setOutsideTouchable(true);
		// A background drawable, together with the focusable and outside-touchable flags, lets
		// outside touches and the back key dismiss the popup.
		menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		menuPopupWindow.setAnimationStyle(R.style.bookshelf_popwindow_anim_style);

		int[] location = new int[2]; // 获取按钮的位置
		
		
		title_right_flag.getLocationOnScreen(location);

		LogUtil.e("reader", "title_right_flag.getHeight() : "+title_right_flag.getHeight());

		// The popup's right edge lines up with the flag view's left edge, just below it. A flag at
		// (600, 50), 40 px high, with a 300 px wide popup puts it at (300, 90).
		menuPopupWindow.showAtLocation(title_right_flag, Gravity.NO_GRAVITY,
				location[0] - menuPopupWindow.getWidth(),
				location[1] + title_right_flag.getHeight());

		initLayoutParams();
		menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		menuView.findViewById(R.id.group_list_manager).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						managementBookshelf();
						menuPopupWindow.dismiss();
						LogUtil.e("onEvent", "导入本地:5");
						TCAgent.onEvent(getActivity(), "5");
					}
				});
		menuView.findViewById(R.id.group_list_import).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								localImport();
								menuPopupWindow.dismiss();
								LogUtil.e("onEvent", "导入本地:6");
								TCAgent.onEvent(getActivity(), "6");
							}
						});

		menuView.findViewById(R.id.group_list_cloudsynbook).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().startActivity(
								new Intent(getActivity(),
										CloudSynBookActivity.class));
						menuPopupWindow.dismiss();
						LogUtil.e("onEvent", "云书架:7");
						TCAgent.onEvent(getActivity(), "7");
					}
				});
		menuView.findViewById(R.id.group_list_checkupdate).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBookShelfUpdate();
						menuPopupWindow.dismiss();
						LogUtil.e("onEvent", "检查连载:8");
						TCAgent.onEvent(getActivity(), "8");
					}
				});

	}

	public void setLayoutParams(String type) {

	}

	public void initLayoutParams() {

	}

	private ListView lv_group;
	private SortGroupAdapter groupAdapter;

	private BookShelfMenuAdapter menuAdapter;
	private List<BookShelfMenuInfo> listBookShelfMenuInfo = new ArrayList<BookShelfMenuInfo>();
	private ArrayList<BookColumn> sequenceBookShelfItem = new ArrayList<BookColumn>();
	private ArrayList<BookColumn> sequence2BookShelfItem = new ArrayList<BookColumn>();

	private void sequenceBookAdapter() {

	}
	/**
	 * The three menu entries send their clicks to the fragment's onClick, and those handlers
	 * dismiss this dialog. Gravity BOTTOM places the dialog at the foot of the screen.
	 */
	private void initPopShelfMenu() {
		bookShelfDialog = new Dialog((Activity) mContext,
				R.style.bookShelfDialog);
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.bookshelf_menu, null);
		layout.findViewById(R.id.check_update).setOnClickListener(this);
		layout.findViewById(R.id.local_import).setOnClickListener(this);
		layout.findViewById(R.id.management_bookshelf).setOnClickListener(this);

		layout.setMinimumWidth(1000);
		Window w = bookShelfDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		bookShelfDialog.onWindowAttributesChanged(lp);
		bookShelfDialog.setCanceledOnTouchOutside(true);
		bookShelfDialog.setContentView(layout);
	}

	/**
	 * Only books with a non-empty remark are checked. Shelf [A remark "1", B remark empty, C
	 * remark "2"] sends "A,C". An empty shelf does nothing and shows no dialog.
	 */
	public void checkBookShelfUpdate() {

		if (bookShelfDialog != null && bookShelfDialog.isShowing()) {
			bookShelfDialog.dismiss();
		}

		if (tempBookShelfItem != null && tempBookShelfItem.size() > 0) {

			StringBuffer bookIds = new StringBuffer();

			for (BookColumn mBookColumn : tempBookShelfItem) {
				if (!TextUtils.isEmpty(mBookColumn
						.getRemark())) {
					bookIds.append(mBookColumn.getId()).append(",");
				}
			}

			// The loading dialog is closed either by HandlerUpdateChapter when the checker
			// replies, or by the else branch when no book qualifies.
			CommonUtil.getInstance().showLoadingDialog(
					"检测连载更新",
					(Activity) mContext, null);

			if (bookIds.length() > 0) {
				String bookId = bookIds.substring(0, bookIds.length() - 1)
						.toString();

				// A new handler wraps this reader. It is created on the click thread, and its
				// handleMessage reloads the grid.
				BookUpdateReader mBookUpdateReader = new BookUpdateReader();
				mBookUpdateReader.init(mContext, bookId);
				mBookUpdateReader.setmHandler(new HandlerUpdateChapter(
						mBookUpdateReader));
				mBookUpdateReader.checkChapterUpdateReadPage(bookId);
			} else {
				
				Toast.makeText(mContext, "暂无更新章节", Toast.LENGTH_SHORT).show();
				
				CommonUtil.getInstance().dismissLoadingDialog();
			}

		}
	}

	/**
	 * Holds the reader it serves, so a caller can attach one after construction, as onCreate does
	 * by passing null.
	 */
	class HandlerUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader;

		public BookUpdateReader getmBookUpdateReader() {
			return mBookUpdateReader;
		}

		public void setmBookUpdateReader(BookUpdateReader mBookUpdateReader) {
			this.mBookUpdateReader = mBookUpdateReader;
		}

		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			super();
			mBookUpdateReader = bookUpdateReader;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message from the update checker, whatever its what value, ends the
			// "检测连载更新" loading dialog and triggers a full reload of the shelf from the database.
			CommonUtil.getInstance().dismissLoadingDialog();
			gettempBookShelf();
		}
	}

	public void initCheckBookShelfUpdate() {
		// This runs on a worker thread (from onCreate and from pull-to-refresh) and reads a
		// fresh query result into a local list; tempBookShelfItem is left to the UI thread.
		ArrayList<BookColumn> shelfItems = (ArrayList<BookColumn>) mDaoColumn.queryAll();
		// Skipped on an empty shelf or when offline, and no loading dialog is shown. The book
		// filter matches checkBookShelfUpdate.
		if (shelfItems != null && shelfItems.size() > 0) {
			if (CommonUtil.isConnectingToInternet(mContext)) {
				StringBuffer bookIds = new StringBuffer();
				for (BookColumn mBookColumn : shelfItems) {
					if (!TextUtils.isEmpty(mBookColumn
							.getRemark())) {
						bookIds.append(mBookColumn.getId()).append(",");
					}
				}
				if (bookIds.length() > 0) {
					String bookId = bookIds.substring(0, bookIds.length() - 1)
							.toString();
					BookUpdateReader mBookUpdateReader = new BookUpdateReader();
					// The reader is attached to the shared handler and the handler to the reader
					// before the request starts, so the reply has somewhere to go.
					mHandlerUpdateChapter.setmBookUpdateReader(mBookUpdateReader);
					mBookUpdateReader.init(mContext, bookId);
					mBookUpdateReader.setmHandler(mHandlerUpdateChapter);
					mBookUpdateReader.setUpdateTime(false);
					mBookUpdateReader.checkChapterUpdateReadPage(bookId);
				}
			}
		}
	}

	/**
	 * On any message it reloads through getInittempBookShelf, which keeps the existing adapter
	 * instead of building one.
	 */
	class HandlerInitUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader;

		public HandlerInitUpdateChapter(BookUpdateReader bookUpdateReader) {
			super();
			mBookUpdateReader = bookUpdateReader;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getInittempBookShelf();
		}
	}

	/**
	 * The file browser handles the import. The bottom menu is dismissed if it is showing.
	 */
	public void localImport() {
		startActivity(new Intent(mContext, FileBrowserActivity.class));
		if (bookShelfDialog != null && bookShelfDialog.isShowing()) {
			bookShelfDialog.dismiss();
		}

	}

	/**
	 * Toggles edit mode and dismisses the bottom menu if it is showing.
	 */
	public void managementBookshelf() {
		setEditLayout();
		if (bookShelfDialog != null && bookShelfDialog.isShowing()) {
			bookShelfDialog.dismiss();
		}

	}

	/**
	 * 初始化本地缓存获取书架
	 * */
	private void getInittempBookShelf() {
		// Same query, sort and aliasing as gettempBookShelf, but the adapter is handled by
		// adapterInitBookShelf.
		tempBookShelfItem = (ArrayList<BookColumn>) mDaoColumn.queryAll();
		Collections.sort(tempBookShelfItem, mBookShelfComparator);
		sequenceBookAdapter();
		tempChangeBookShelfItem = tempBookShelfItem;
		adapterInitBookShelf();
	}

	private void adapterInitBookShelf() {
		// With books, the existing adapter is set again and notified, and only if one exists. An
		// empty shelf always gets a new adapter over the empty list.
		if (tempBookShelfItem != null && tempBookShelfItem.size() > 0) {
			bookShelf_size = tempBookShelfItem.size();
			if (mBookShelfAdapter != null) {
				shelf_list.setAdapter(mBookShelfAdapter);
				mBookShelfAdapter.notifyDataSetChanged();
			}
		} else {
			mBookShelfAdapter = new BookShelfAdapter(mContext,
					tempBookShelfItem, this);
			shelf_list.setAdapter(mBookShelfAdapter);
		}

	}

	/**
	 * Content view of the most recent info popup. setBookInfo fills it, so it must be inflated
	 * first.
	 */
	private View bookshelf_bookinfo;

	private PopupWindow mPopShelfMenu_info;

	private int bookShelf_size;
	/**
	 * Builds a new full-screen popup for each long press. mBookColumn is the shelf's own element,
	 * so changes made here, such as the reminder switch, show up in the in-memory shelf too.
	 */
	private void initPopShelfMenu_info(final int po) {
		bookshelf_bookinfo = View.inflate((Activity) mContext,
				R.layout.bookshelf_bookinfo, null);
		mPopShelfMenu_info = new PopupWindow(bookshelf_bookinfo,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopShelfMenu_info.setBackgroundDrawable(new BitmapDrawable());
		mPopShelfMenu_info.setFocusable(true);
		mPopShelfMenu_info.setOutsideTouchable(true);
		mPopShelfMenu_info.setAnimationStyle(R.style.menushow);
		mPopShelfMenu_info.update();
		final BookColumn mBookColumn = setBookInfo(po);
		// The menu key closes the popup while it is showing. Other keys pass through.
		bookshelf_bookinfo.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& mPopShelfMenu_info.isShowing()) {
					mPopShelfMenu_info.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		bookshelf_bookinfo.findViewById(R.id.top_id_r).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopShelfMenu_info.dismiss();
					}
				});
		bookshelf_bookinfo.findViewById(R.id.info_desktop).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.e("onEvent", "发送到桌面:12");
						TCAgent.onEvent(mContext, "12");
						
						// The cover is read from the local path in imgurl and handed with the name
						// and id to BusinessUtil.addShortCut.
						Bitmap bitmap = ImageLoaderLocal.getLoacalBitmap(mBookColumn
								.getImgurl());
						BusinessUtil.addShortCut(mContext, mBookColumn.getName(), mBookColumn
								.getId(), bitmap);
						mPopShelfMenu_info.dismiss();
					}
				});
		
		bookshelf_bookinfo.findViewById(R.id.info_micromsg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Books imported from local files (column_bk_01 "1") are refused with a
						// toast.
						if(!"1".equals(mBookColumn.getColumn_bk_01())){ // 本地导入的书籍不能分享
							LogUtil.e("onEvent", "分享给好友 :13");
							TCAgent.onEvent(mContext, "13");
							showShare2WeichatDialog(mBookColumn);
							mPopShelfMenu_info.dismiss();
						}else{
							Toast.makeText(getActivity(), "该书无法分享", Toast.LENGTH_SHORT).show();
						}
					}
				});
		bookshelf_bookinfo.findViewById(R.id.info_update).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
		});
		bookshelf_bookinfo.findViewById(R.id.download_chapter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String temp_userid = StorageUtils.getUserLoginInfo(
								mContext, "user_id");
						// Without a stored user_id the tap does nothing. The "added" toast appears
						// only when a network connection exists.
						if (TextUtils.isEmpty(temp_userid)) {

						} else {
							LogUtil.e("onEvent", "下载全部可用章节 :14");
							TCAgent.onEvent(mContext, "14");
							BookFreeRead mBookFreeRead = new BookFreeRead();
							mBookFreeRead.init(mContext, mBookColumn.getId());
							mBookFreeRead.freeBookAllDownload(temp_userid,
									mBookColumn.getId(), "1", "1");

							if (CommonUtil.isConnectingToInternet(PocketreadingApplication.mApp)) {
								Toast.makeText(mContext, "已添加在后台下载", Toast.LENGTH_SHORT)
										.show();
							}
							mPopShelfMenu_info.dismiss();
						}
					}
				});
		bookshelf_bookinfo.findViewById(R.id.info_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks only this book as selected and opens the delete dialog. If that
						// dialog is cancelled outside edit mode, its cancel listener clears the
						// mark.
						updateTempBookshelf(po, true);
						showDelDialog();
						mPopShelfMenu_info.dismiss();
					}
				});
		mPopShelfMenu_info.showAtLocation(
				(View) view.findViewById(R.id.base_linearlayout), Gravity.BOTTOM, 0,
				0);
		ToggleButton mCheckSwithcButton = (ToggleButton) bookshelf_bookinfo
				.findViewById(R.id.mCheckSwithcButton);
		// The switch opens in the stored state (column_bk_03 "1" = reminder off). Toggling it
		// writes the new state.
		mCheckSwithcButton.setChecked(!"1".equals(mBookColumn.getColumn_bk_03()));
		// Every change is counted as analytics event 15 and written through swithcBookNotify.
		mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					LogUtil.e("reader", "isChecked " + isChecked);
				} else {
					LogUtil.e("reader", "isChecked " + isChecked);
				}
				LogUtil.e("onEvent", "更新提醒 :15");
				TCAgent.onEvent(mContext, "15");
				swithcBookNotify(mBookColumn, isChecked);
			}
		});

	}

	/**
	 * checked writes column_bk_03 as "" and unchecked writes "1", through a new DAO. A null book
	 * is not written, but getId in the log line below still runs.
	 */
	private void swithcBookNotify(BookColumn mBookColumn, boolean isChecked) {
		DaoColumn mDaoColumn = new DaoColumn(mContext, BookColumn.class);
		if (mBookColumn != null) {
			if (isChecked) {
				mBookColumn.setColumn_bk_03("");
			} else {
				mBookColumn.setColumn_bk_03("1");
			}
			mDaoColumn.update(mBookColumn);
		}
		LogUtil.e("reader", "BookIds - " + mBookColumn.getId());
		BusinessUtil mBusinessUtil = new BusinessUtil(mContext);
		LogUtil.e("reader", "getBookIds - " + mBusinessUtil.getBookIds());
	}

	public void send2Weichat(BookColumn bookColumn) {

		// imgurl is used as a local file path here. Without a cover file the share stops with a
		// toast.
		if(!new File(bookColumn.getImgurl()).exists()){
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// The book id is substituted into the share page link.
		webpage.webpageUrl = String.format("http://books.example/android2/share/share.jsp?bookId=%1$s&scheme=huanqiubook",
				bookColumn.getId());

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Both texts come from format string resources. A missing description becomes "".
		msg.title =  String.format(getResources().getString(R.string.weichat_book_title),bookColumn.getName(),bookColumn.getAuthor());
		String des = "";
		if(!TextUtils.isEmpty(bookColumn.getDes())){
			des = bookColumn.getDes();
		}
		msg.description =  String.format(getResources().getString(R.string.weichat_book_author),des);
		// The thumbnail is loaded at 120 x 150 from the cover file and converted to bytes for the
		// message.
		Bitmap thumb = ImageLoaderLocal.getLoacalBitmap(bookColumn.getImgurl(), 120, 150);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// isTimeline chooses between timeline and single-chat. The choice and the book id are
		// stored on the application before sendReq.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if(isTimeline){
			PocketreadingApplication.mApp.weichatShareType = 1; //朋友圈
		}else{
			PocketreadingApplication.mApp.weichatShareType = 2;	//好友
		}
		PocketreadingApplication.mApp.weichatShareBookId = bookColumn.getId();
		api.sendReq(req);
	}

	/**
	 * Makes the transaction id from the type plus the current millis: "webpage" at 1234 ms gives
	 * "webpage1234". A null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Works like showDelDialog, but OK deletes on the UI thread through delTempOneBookshelf, with
	 * no loading dialog.
	 */
	private void showDelOneDialog() {

		final Dialog dialog = new Dialog(mContext, R.style.book_Dialog);
		dialog.setContentView(R.layout.bookshelf_del_dialog);
		dialog.show();
		CheckBox mCheckBox = (CheckBox) dialog.findViewById(R.id.del_checkbox);
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isDelOneChecked = true;
						} else {
							isDelOneChecked = false;
						}

					}
				});
		Button yes = (Button) dialog.findViewById(R.id.dialog_button_ok);
		yes.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View arg0) {
				delTempOneBookshelf(isDelChecked);
				dialog.dismiss();
			}
		});

		Button no = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		no.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Same step-back removal as delTempBookshelf, done in place on the UI thread. It deletes rows
	 * and the online folder but not reading records or imported files, then rebuilds the adapter.
	 */
	private void delTempOneBookshelf(boolean isDelChecked) {
		for (int i = 0; i < tempBookShelfItem.size(); i++) {
			if (tempBookShelfItem.get(i).isSeled()) {
				deltempBookShelf(tempBookShelfItem.get(i));
				if (isDelChecked) {
					StorageUtils.delete(new File(StorageUtils.ONLINE_FILE_ROOT
							+ tempBookShelfItem.get(i).getId()));
				}
				tempBookShelfItem.remove(tempBookShelfItem.get(i));
				i--;
			}
		}
		mBookShelfAdapter = new BookShelfAdapter(mContext, tempBookShelfItem,this);
		shelf_list.setAdapter(mBookShelfAdapter);
		setEditEnabled();
	}

	/**
	 * Fills the info popup from shelf item po and returns that same element.
	 */
	private BookColumn setBookInfo(int po) {
		BookColumn mBookColumn = tempBookShelfItem.get(po);
		if (!TextUtils.isEmpty(mBookColumn.getImgurl())) {
			Bitmap bitmap = ImageLoaderLocal.getLoacalBitmap(mBookColumn
					.getImgurl());
			((ImageView) bookshelf_bookinfo.findViewById(R.id.book_cover))
					.setBackgroundDrawable(FormatTools.getInstance()
							.bitmap2Drawable(bitmap));
		} else {
			((ImageView) bookshelf_bookinfo.findViewById(R.id.book_cover))
					.setBackgroundResource(R.drawable.cover);
		}
		((TextView) bookshelf_bookinfo.findViewById(R.id.book_name))
				.setText(mBookColumn.getName());
		((TextView) bookshelf_bookinfo.findViewById(R.id.book_author))
				.setText("作者 ：" + mBookColumn.getAuthor());
		String file_format;
		// A null format shows a fixed "unknown format" label. Otherwise the format is followed by
		// a "file" suffix.
		if (mBookColumn.getFile_format() == null) {
			file_format = "未知文件格式";
		} else {
			file_format = mBookColumn.getFile_format() + "文件";
		}
		((TextView) bookshelf_bookinfo.findViewById(R.id.book_file_format))
				.setText(file_format);
		((TextView) bookshelf_bookinfo.findViewById(R.id.book_progress))
				.setText("已读 ：" + mBookColumn.getProgress());
		// An empty description hides its TextView instead of showing blank text.
		if(TextUtils.isEmpty(mBookColumn.getDes())){
			((TextView) bookshelf_bookinfo.findViewById(R.id.tvDes))
			.setVisibility(View.GONE);
		}else{
			((TextView) bookshelf_bookinfo.findViewById(R.id.tvDes))
			.setText("" + mBookColumn.getDes());
		}
		return mBookColumn;
	}

	public boolean isEditState() {
		return isEditState;
	}

	/**
	 * All four unregisters share one try block. unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered, and the calls after the failing one are then skipped.
	 */
	@Override
	public void onStop() {
		try {
			mContext.unregisterReceiver(chapterDownBroadcast);
			mContext.unregisterReceiver(batteryBroadcast);
			mContext.unregisterReceiver(initBookFinishBroadcast);
			mContext.unregisterReceiver(bookShelfAdapterNotify);
		} catch (Exception e) {

		}
		super.onStop();

	}

	/**
	 * Registered on the host activity's context. A new BatteryBroadcast is created each time, so
	 * onStop unregisters the latest one.
	 */
	private void regBroadcast() {

		// 注册下载章节结果广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.down.over");
		filter.addAction("com.kongzhong.reader.down.faile");
		mContext.registerReceiver(chapterDownBroadcast, filter);

		// 注册电池电量状态
		batteryBroadcast = new BatteryBroadcast();
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(batteryBroadcast, filter2);

		// 注册初始化书籍结束广播接收器
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("com.kongzhong.reader.initDB.over");
		filter3.addAction("com.kongzhong.reader.initBook.over");
		mContext.registerReceiver(initBookFinishBroadcast, filter3);

		// 注册收藏适配器更新广播接收器
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("com.kongzhong.reader.bookcollected");
		mContext.registerReceiver(bookShelfAdapterNotify, filter4);

	}

	/**
	 * Only initBook.over acts: it closes the loading dialog and reloads the shelf. initDB.over is
	 * matched but changes nothing.
	 */
	private BroadcastReceiver initBookFinishBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.kongzhong.reader.initDB.over"
					.equals(intent.getAction())) {
			} else if ("com.kongzhong.reader.initBook.over"
					.equals(intent.getAction())) {
				CommonUtil.getInstance().dismissLoadingDialog();
				gettempBookShelf();
			}

		}
	};

	/**
	 * Reloads the shelf when a book is collected elsewhere in the app.
	 */
	private BroadcastReceiver bookShelfAdapterNotify = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.kongzhong.reader.bookcollected".equals(intent
					.getAction())) {
				gettempBookShelf();
			}
		}
	};

	/**
	 * Acts only while isLoading. On success it reopens the book at clickPosition on a new thread,
	 * because bookReaderActvity(int) reads files and the database.
	 */
	private BroadcastReceiver chapterDownBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.kongzhong.reader.down.over".equals(intent.getAction())) {
				if (isLoading) {
					new Thread() {
						@Override
						public void run() {
							bookReaderActvity(clickPosition);
						}
					}.start();
				}
			} else if ("com.kongzhong.reader.down.faile".equals(intent
					.getAction())) {
				CommonUtil.getInstance().dismissLoadingDialog();
				if (isLoading) {
					Toast.makeText((Activity) mContext, "章节下载失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Shelf index that bookReaderActvity(int) opens once a chapter download finishes. It must be a
	 * valid index into tempBookShelfItem.
	 */
	private int clickPosition;
	/**
	 * Starts false. While it is true, grid taps do not open books and chapter download broadcasts
	 * are acted on.
	 */
	private boolean isLoading = false;

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Removes the host activity from AppManager, matching the addActivity call in onCreate.
	 */
	@Override
	public void onDestroy() {
		AppManager.getAppManager().finishActivity((Activity) mContext);
		super.onDestroy();

	}

	// =========== Msg Value ===================
	Dialog share2WeichatDialog;
	/**
	 * Runs reader-opening steps on the thread that built the fragment, for work that starts on
	 * worker threads and for the delayed open from onResume.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				CommonUtil.getInstance().dismissLoadingDialog();
				Toast.makeText(mContext, "章节不全，无法阅读。", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				if (msg.obj instanceof BookColumn) {
					bookFreeRead((BookColumn) msg.obj);
				}
				break;
			case -2: // 文件不存在
				CommonUtil.getInstance().dismissLoadingDialog();
				CommonUtil
						.showReadErrorDialog("阅读提示", "文件不存在，无法阅读。",
								(Activity) mContext);
				break;
			case 1:
				if (msg.obj instanceof Intent) {
					Intent intent = (Intent) msg.obj;
					CommonUtil.getInstance().dismissLoadingDialog();
					// Starts the reader with request code 1 after closing the loading dialog.
					startActivityForResult(intent, 1);
				}
				break;
			case 10001: // go to readPage
				go2ReadPage();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * params[0] is the delete dialog's checkbox value. A new instance is made for each deletion.
	 */
	public class AsyncDelBookTask extends
			AsyncTask<Boolean, Void, Void> {
		@Override
		protected void onPreExecute() {// 任务启动，可以在这里显示一个对话框，这里简单处理,当任务执行之前开始调用此方法，可以在这里显示进度对话框。
			CommonUtil.getInstance().showLoadingDialog("删除中",
					(Activity) mContext, null);
		}

		@Override
		protected Void doInBackground(Boolean... params) {// 后天任务,将要执行的具体的后台线程工作 耗时任务都写到这个里面,不能更新UI
			// Deletion runs on the worker thread, on a copy of the list. The adapter is rebuilt
			// in onPostExecute on the UI thread, after the list has been shrunk.
			boolean isDelChecked = params[0];
			delTempBookshelf(isDelChecked);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {// 任务完成 页面操作 ,负责后台任务结束的时候一些工作的收尾工作，比如关闭进度条，提醒任务完成等。Result表示任务执行结束时返回的结果
			delTempBookshelfOver();
			CommonUtil.getInstance().dismissLoadingDialog();
		}
	}

	Dialog firtStratDialog = null;
	Button btnGet;
	TextView tvInfo3;
	
	/**
	 * Runs only when online and when BusinessUtil marks a new user. It shows the gift dialog,
	 * writes the user_new.d file and clears the flag, so later resumes skip it. When offline the
	 * flag stays set, and the next resume tries again.
	 */
	private void getFirstGifts() {
		if (CommonUtil.isConnectingToInternet(mContext)) {
			if (BusinessUtil.isNewUser) { // 首次使用
				showFirtStartDialog();
				FileUtils.getFileFromBytes(1, StorageUtils.BOOKSHELF_FILE_ROOT
						+ "user_new.d", mContext);
				BusinessUtil.isNewUser = false;
			}
		}
	}
	
	public void showFirtStartDialog() {
		
		firtStratDialog = new Dialog((Activity) mContext,
				R.style.loadingDialog2);
		firtStratDialog.setContentView(R.layout.firt_login_dialog_layout);
		// The dialog cannot be cancelled, so only btnGet closes it.
		firtStratDialog.setCancelable(false);
		btnGet = (Button) firtStratDialog.findViewById(R.id.btnGet);
		tvInfo3 = (TextView) firtStratDialog.findViewById(R.id.tvInfo3);

		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (firtStratDialog != null && firtStratDialog.isShowing()) {
					firtStratDialog.dismiss();
				}

			}
		});
		firtStratDialog.show();

	}

	class BookRecommendResponseHandler extends CommonResponseHandler {
		public BookRecommendResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// The response is parsed with the bean class at index 8 of
				// RequestManager.beansList. A parse failure ends the handler silently.
				mSynBookListInfoResp = (SynBookListInfoResp) parserGson(
						content, RequestManager.beansList.get(8));
			} catch (Exception e) {
				return;
			}
			if (mSynBookListInfoResp != null
					&& !TextUtils.isEmpty(mSynBookListInfoResp.getInfocode())) {
				// Only infocode "0000" counts as success. The list and title are stored, and
				// message 1 makes mLoadingDialogHandler build the popup.
				if ("0000"
						.equals(mSynBookListInfoResp.getInfocode())) {
					mList = mSynBookListInfoResp.bookInfoList;
					recommendTitle = mSynBookListInfoResp.title;
					mLoadingDialogHandler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
	}

	/**
	 * send2WeixinFriend compares the client's getWXAppSupportAPI() against this value, and lower
	 * values are refused with a toast.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	/**
	 * Flipped by each select-all press: true means every book was just selected. editFinish resets
	 * it.
	 */
	boolean isSelectAllOrCancle = false;
	/**
	 * Read by send2Weichat to pick the scene. send2Weixin sets it false, and send2WeixinFriend
	 * sets it according to client support.
	 */
	boolean isTimeline = false;
	/**
	 * Book chosen in showShare2WeichatDialog, shared by both send methods.
	 */
	BookColumn shareBookColumn = null;

	/**
	 * The dialog is built once and reused. Each call updates only shareBookColumn and isTimeline.
	 * Both buttons first check that the WeChat client is installed.
	 */
	private void showShare2WeichatDialog(BookColumn bookColumn) {
		shareBookColumn = bookColumn;
		isTimeline = false;

		if (share2WeichatDialog == null) {
			share2WeichatDialog = new Dialog(getActivity(), R.style.readerPopDialog);
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.share_weichat_layout,null);

			layout.findViewById(R.id.llWeixin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil
							.checkWeiChatInstall(getActivity())) {
						Toaster.showToast(getActivity(), "亲，你还没有安装微信客户端哦~", 1000);
					} else {
						send2Weixin();
					}
				}
			});
			layout.findViewById(R.id.llWeixinFriend).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil
							.checkWeiChatInstall(getActivity())) {
						Toaster.showToast(getActivity(), "亲，你还没有安装微信客户端哦~", 1000);
					} else {
						send2WeixinFriend();
					}
				}
			});
			layout.setMinimumWidth(1000);
			Window w = share2WeichatDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.BOTTOM;
			share2WeichatDialog.onWindowAttributesChanged(lp);
			share2WeichatDialog.setCanceledOnTouchOutside(true);
			share2WeichatDialog.setContentView(layout);
		}
		if (share2WeichatDialog != null && !share2WeichatDialog.isShowing()) {
			share2WeichatDialog.show();
		}

	}

	/**
	 * Sends to a single chat.
	 */
	public void send2Weixin() {
		if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
			share2WeichatDialog.dismiss();
		}

		isTimeline = false;

		send2Weichat(shareBookColumn);
	}

	/**
	 * Sends to the timeline only when the installed client reports a high enough API level.
	 * Otherwise it shows a toast and sends nothing.
	 */
	public void send2WeixinFriend() {
		if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
			share2WeichatDialog.dismiss();
		}
		
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			isTimeline = true;
			send2Weichat(shareBookColumn);
		} else {
			isTimeline = false;
			Toast.makeText(getActivity(), "你的微信客户端不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
		}

	}

	
	/*-----------书籍推荐  start--------------*/
	
	private PopupWindow mPopRecommendbook;
	private View bookshelf_recommendbook;
	/**
	 * Indices into mList of the books chosen to join the shelf. Each tap adds or removes the
	 * tapped index.
	 */
	private ArrayList<Integer> flagbookrecommend = new ArrayList<Integer>();
	/**
	 * Books from the last successful recommendation reply. flagbookrecommend indexes into it.
	 */
	private List<BookInfo> mList = new ArrayList<BookInfo>();
	private SynBookListInfoResp mSynBookListInfoResp;
	public String recommendTitle;

	private Handler mLoadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getRecommendPop();
				break;
			}
		}
	};
	
	/**
	 * Nothing is shown when mList is empty. Each recommended book gets a cell, and every cell
	 * starts selected.
	 */
	private void getRecommendPop(){
		
		bookshelf_recommendbook = View.inflate((Activity) mContext,
				R.layout.bookshelf_recommendbook, null);
		
		LinearLayout recommend_center_id = (LinearLayout) bookshelf_recommendbook.findViewById(R.id.recommend_center_id);
		
		if(!TextUtils.isEmpty(recommendTitle)){
			((TextView) bookshelf_recommendbook
					.findViewById(R.id.recommend_tv_id)).setText(recommendTitle);
		}
		
		flagbookrecommend.clear();
		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				View bookrecommend_girdview_item = getActivity().getLayoutInflater().inflate(R.layout.bookrecommend_girdview_item, null,false);
				
				// Three cells per row: the display width minus two item gaps and two left margins,
				// divided by three. With 1080 px, 20 px gaps and 30 px margins, (1080 - 40 - 60) /
				// 3 gives 326, and the height 326 × 4 / 3 gives 434.
				int displayWidth = CommonUtil.getDefaultDisplayWidth(getActivity())
				- (int) (getActivity().getResources().getDimension(R.dimen.bookGridViewItemWidth) * 2)
				- (int) (getActivity().getResources().getDimension(R.dimen.bookRecommondItemMarginLeft) * 2);
				 int convertViewWidth = displayWidth / 3;
				FrameLayout bookshelf_framelayout = (FrameLayout) bookrecommend_girdview_item.findViewById(R.id.bookshelf_framelayout);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						convertViewWidth,
						(int) (convertViewWidth * 4.0F / 3.0F));
				params.rightMargin = (int) getActivity().getResources().getDimension(R.dimen.bookGridViewItemWidth);
				bookshelf_framelayout.setLayoutParams(params);
				
				final ImageView cover_bg = (ImageView) bookrecommend_girdview_item.findViewById(R.id.cover_bg);
				final ImageView select_label = (ImageView) bookrecommend_girdview_item.findViewById(R.id.select_label);
				final ImageView selected_label = (ImageView) bookrecommend_girdview_item.findViewById(R.id.selected_label);
				final TextView no_cover_name = (TextView) bookrecommend_girdview_item.findViewById(R.id.no_cover_name);
				select_label.setVisibility(View.GONE);
				selected_label.setVisibility(View.VISIBLE);
				flagbookrecommend.add(i);
				
				if(!TextUtils.isEmpty(mList.get(i).bookName)){
					no_cover_name.setText(mList.get(i).bookName);
				}
				
				if(!TextUtils.isEmpty(mList.get(i).bookCoverUrl)){
					new ImageLoaderLocal().loadDrawable(mList.get(i).bookCoverUrl, cover_bg);
				}
				
				cover_bg.setTag(i);
				cover_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Integer tag = (Integer) cover_bg.getTag();
								if (select_label.getVisibility() == View.VISIBLE) {
									select_label.setVisibility(View.GONE);
									selected_label.setVisibility(View.VISIBLE);
									flagbookrecommend.add(tag);
								} else {
									select_label.setVisibility(View.VISIBLE);
									selected_label.setVisibility(View.GONE);
									// tag is an Integer object, so remove(Object) deletes that
									// value, not that position: [0, 1, 2] minus tag 1 gives [0,
									// 2], and tapping again appends it, giving [0, 2, 1].
									flagbookrecommend.remove(tag);
								}
							}
						});
			
				recommend_center_id.addView(bookrecommend_girdview_item);
				
			}
			
			mPopRecommendbook = new PopupWindow(bookshelf_recommendbook,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mPopRecommendbook.setBackgroundDrawable(new BitmapDrawable());
			mPopRecommendbook.setFocusable(true);
			mPopRecommendbook.setAnimationStyle(R.style.menushow);
			mPopRecommendbook.update();

			bookshelf_recommendbook.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_MENU
							&& mPopRecommendbook.isShowing()) {
						mPopRecommendbook.dismiss();
						handled = true;
					}
					return handled;
				}
			});

			bookshelf_recommendbook.findViewById(R.id.recommend_im_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopRecommendbook.dismiss();
				}
			});

			bookshelf_recommendbook.findViewById(R.id.join_shelf_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With nothing chosen it shows a toast. Otherwise it starts collecting the
					// chosen books, closes the popup and reloads the shelf.
					if (flagbookrecommend.size() == 0) {
						Toast.makeText(mContext, "您还没有选中书籍哟", Toast.LENGTH_LONG)
								.show();
					} else {
						insertRecommendBook();
						mPopRecommendbook.dismiss();
						gettempBookShelf();
					}
				}
			});

			mPopRecommendbook.showAtLocation(
					(View) view.findViewById(R.id.base_linearlayout), Gravity.BOTTOM,
					0, 0);
		
		}
		
	}
	

	/**
	 * A chosen book whose id already has a row is skipped. maxChapterIndex is parsed with
	 * parseInt, which throws NumberFormatException on non-numeric text.
	 */
	private void insertRecommendBook() {
		for (int i = 0; i < flagbookrecommend.size(); i++) {
			BookColumn tempBook = mDaoColumn.queryById(mList.get(flagbookrecommend.get(i)).bookId);
			if (tempBook == null) {
				bookCollectRead(mList.get(flagbookrecommend.get(i)).bookId,
						mList.get(flagbookrecommend.get(i)).bookFreeStatus,
						Integer.parseInt(mList.get(flagbookrecommend.get(i)).maxChapterIndex));
			}
		}

	}
	private void bookCollectRead(String bookId, String bookFreeStatus,int maxChapterIndex) {

		BookCollectRead mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(mContext, bookId);
		mBookCollectRead.setMaxChapterIndex(String.valueOf(maxChapterIndex));
		// bookFreeStatus "3" gives false and "2" gives true. Any other value leaves
		// setChapTotalBuy uncalled.
		if ("3".equalsIgnoreCase(bookFreeStatus)) {
			mBookCollectRead.setChapTotalBuy(false);
		} else if ("2".equalsIgnoreCase(bookFreeStatus)) {
			mBookCollectRead.setChapTotalBuy(true);
		}
		mBookCollectRead.setChapId("1");
		String phonenumber = StorageUtils.getUserLoginInfo(mContext,
				"user_phoneNumber") == null ? "" : StorageUtils
				.getUserLoginInfo(mContext, "user_phoneNumber");
		String type = "1";
		String downloadtype = BusinessUtil.read_book_downloadtype[0];

		// A book already on the shelf only triggers a toast. Otherwise the folder is created and
		// chapter "1" is pre-downloaded.
		if (mBookCollectRead.isBookShelfItemEx()) {
			Toast.makeText(mContext, "已经收藏", Toast.LENGTH_LONG).show();
		} else {
			mBookCollectRead.mkBookdir();
			mBookCollectRead.preDownLoad(phonenumber, bookId,
					"1",
					type, downloadtype);
		}
	}
	
	/**
	 * Called on the thread started in onCreateView. The reply goes to
	 * BookRecommendResponseHandler.
	 */
	public void onClick_getbookRecommend_Event() {

		RequestHttpClient.getInstance().bookRecommend(
				new BookRecommendResponseHandler(mContext), mContext);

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
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}

	/**
	 * Downloads a cover on a new thread and saves it as BOOKSHELF_FILE_ROOT + id + ".jpg" at JPEG
	 * quality 80. mkdir creates only the last folder level.
	 */
	private void startDownCover(final String coverUrl, final String bookId) {
		new Thread() {
			@Override
			public void run() {
				try {
					try {
						URL url = new URL(coverUrl);
						InputStream is = url.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						File dirFile = new File(StorageUtils.BOOKSHELF_FILE_ROOT);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						File myCaptureFile = new File(
								StorageUtils.BOOKSHELF_FILE_ROOT + bookId + ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// decodeStream returns null for data it cannot decode. The compress call
						// then throws, and the outer catch handles it.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						is.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	
	// 打开书架第一本书的阅读页
	public void go2ReadPage() {
		// Opens the first book in sorted shelf order, with the same steps as a grid tap. An empty
		// shelf does nothing.
		if (tempBookShelfItem != null && !tempBookShelfItem.isEmpty()) {
			BookColumn bookInfo = tempBookShelfItem.get(0);
			if (bookInfo != null) {
				bookInfo.setIsUpdate("0"); // 0:无更新 1：有更新
				mDaoColumn.update(bookInfo);
				String bookId = bookInfo.getId();
				String bookName = bookInfo.getName();
				String author = bookInfo.getAuthor();
				String bookCoverUrl = bookInfo.getImgurl();
				int chapterIndex = 1;
				String des = StringUtils.changeDes(bookInfo.getDes());
				int maxChapterIndex = 0;
				if (!TextUtils.isEmpty(bookInfo.getColumn_bk_05()))
					maxChapterIndex = Integer.valueOf(bookInfo
							.getColumn_bk_05());
				boolean isChapTotalBuy = false;
				if ("2".equals(bookInfo.getRemark())
						|| "3".equals(bookInfo.getRemark())) {
					isChapTotalBuy = false;
				} else if ("1".equals(bookInfo.getRemark())) {
					isChapTotalBuy = true;
				}

				if (!"1".equals(bookInfo.getColumn_bk_01())) { // 1:导入本地书籍
					PocketreadingApplication.cc = Constant.CC_BOOK_SHELF;
					PocketreadingApplication.mApp.insertBook(bookId, bookName,
							author, chapterIndex, maxChapterIndex,
							isChapTotalBuy, bookCoverUrl, false, des);
				} else {
					PocketreadingApplication.cc = ""; // 1:导入本地书籍
				}
				Intent intent = new Intent(mContext, TurnPageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("bookId", bookId);
				intent.putExtra("src", Constant.CC_BOOK_SHELF);
				startActivity(intent);

				mBookUpdateReader = new BookUpdateReader();
				mBookUpdateReader.init(mContext, bookInfo.getId());
				mBookUpdateReader.updateBookShelfItems();
			}
		}
	}

	/**
	 * 消息通知
	 * **/
	private MessageInfoResp mMessageInfoResp;

	/**
	 * The request is sent from onCreate, but initMessage uses views from initview, so the reply
	 * must arrive after onCreateView has run.
	 */
	private void getMessage() {
		RequestHttpClient.getInstance().notifyMessage(
				new MessageResponseHandler(mContext), mContext);
	}
	class MessageResponseHandler extends CommonResponseHandler {

		public MessageResponseHandler(Context context) {
			super(context);

		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			// Parsed with the bean class at index 5 of RequestManager.beansList. Only infocode
			// "0000" with a non-null list reaches initMessage.
			mMessageInfoResp = (MessageInfoResp) parserGson(content,
					RequestManager.beansList.get(5));

			if (mMessageInfoResp != null
					&& !TextUtils.isEmpty(mMessageInfoResp.getInfocode())) {
				if ("0000"
						.equals(mMessageInfoResp.getInfocode())) {
					ArrayList<MessageBean> mdata = (ArrayList<MessageBean>) mMessageInfoResp.messageList;
					if (mdata != null) {
						initMessage(mdata);
					}
				}
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

		}

	}
	
	MessageBean mMessageBean;

	private void initMessage(ArrayList<MessageBean> mdata) {
		
		// An empty list hides the notice bar. A non-empty list loads the marquee button and starts
		// it scrolling.
		if (mdata != null && mdata.size() > 0) {
			notify_message.setVisibility(View.VISIBLE);
			shelf_notifyButton.setMdata(mdata);
			shelf_notifyButton.initText();
			shelf_notifyButton.init(((Activity) mContext).getWindowManager());
			shelf_notifyButton.startScroll();
		} else {
			notify_message.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Runs the update check on a worker thread, then waits one second before onPostExecute ends
	 * the pull-to-refresh spinner. The grid itself reloads when HandlerUpdateChapter gets the
	 * checker's reply.
	 */
	private class GetBookShelfDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			initCheckBookShelfUpdate();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
