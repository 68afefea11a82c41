/*
 * Fetches the user's cloud bookshelf from the server, shows it five books per page in a
 * pull-to-refresh list, and lets each book that is not yet stored locally be downloaded through a
 * separate download service. A background thread sends the sync request.
 * SynCloudBookResponseHandler then stores the full result in mList, copies the first page into
 * _synList and signals mLoadingDialogHandler, which builds the adapter in initData. Download
 * broadcasts reach downReceiver, which maps each url back to a row through map, records the row
 * state in statue and updates the row view kept in childViewList. When a download completes,
 * AsyncUpzipFileTask unpacks the zip, and a book-detail request leads to bookCollectRead preparing
 * the shelf entry.
 */
package com.renroro.app.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.model.BookCollectRead;
import com.renroro.app.reader.model.BookFreeRead;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.BookInfoHomeItemResp;
import com.renroro.app.reader.response.beans.BookInfoHomeResp;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.SingleLayoutHeadListView;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Receivers are registered in onResume and unregistered in onStop, so broadcasts sent while the
 * screen is stopped never update statue or the rows.
 */
public class CloudSynBookActivity extends SwipeBackActivity

{
	// 手势滑动
	private SwipeBackLayout mSwipeBackLayout;
	private SingleLayoutHeadListView mListView;

	private TextView ver_name;

	/**
	 * Stays null until the first non-empty sync result reaches initData; the broadcast receivers
	 * and mHandler check it before touching rows.
	 */
	private CloudListAdapter mAdapter;

	private Context mContext;
	private BookCollectRead mBookCollectRead;
	private SynBookListInfoResp mSynBookListInfoResp;
	private BookInfoHomeResp mBookInfoHomeResp;
	/**
	 * Items of the most recent book-detail response; only the last response is kept.
	 */
	List<BookInfoHomeItemResp> mbookInfoList;
	private BookInfo mBookInfo;

	/**
	 * 等待对话框Handler
	 */
	private Handler mLoadingDialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)

		{
			// what 1 is sent after a successful sync and builds or refreshes the list; what 0 is
			// sent for an error code, a missing response or a request failure. Both dismiss the
			// loading dialog. The Handler is created with the activity, so these steps run on the
			// main thread.
			switch (msg.what)
			{

				case 1 :
					initData();
					CommonUtil.getInstance().dismissLoadingDialog();
					break;
				case 0 :
					Toast.makeText(mContext, "无同步数据", Toast.LENGTH_SHORT)
							.show();
					CommonUtil.getInstance().dismissLoadingDialog();
					break;

				default :
					break;
			}
		}
	};

	/**
	 * Rows actually displayed: always a prefix of mList, grown by setMoreData in steps of mCount.
	 * A row's adapter position is therefore also its index in mList, which lets statue and map
	 * share one key space.
	 */
	List<BookInfo> _synList = new ArrayList<BookInfo>();
	// 存储当前listView的item布局，为了在跟新下载服务时，刷新指定的下载按钮状态
	HashMap<Integer, View> childViewList = new HashMap<Integer, View>();
	/**
	 * A lookup by bookId that returns non-null means the book is already stored, which sets
	 * isbookSynEx.
	 */
	DaoColumn mDaoColumn;

	/**
	 * The first onRefresh call only closes the refresh indicator, because the data has just been
	 * loaded; later pulls reload through loadData(0).
	 */
	private boolean isFirstRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		
		super.onCreate(savedInstanceState);
	
		
		mContext = this;
		// Opens the DAO for BookColumn records, which is used to detect books that are already on
		// the shelf.
		mDaoColumn = new DaoColumn(mContext, BookColumn.class);
		isFirstRefresh = true;

		setContentView(R.layout.cloud_layout);
		((View) findViewById(R.id.title_left))
				.setOnClickListener(new View.OnClickListener()

				{
					@Override
					public void onClick(View v)

					{
						CloudSynBookActivity.this.finish();
					}
				});
		// Starts the first sync as soon as the layout exists; the list is built later, when the
		// response arrives.
		initDateActivity();

	}
	@Override
	protected void onResume()

	{

		super.onResume();
		// Registering here and unregistering in onStop keeps the two calls paired over each
		// visible period.
		regitsterBroadCast();

	}

	@Override
	protected void onStop()
	{

		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the empty catch ignores that and any other exception.
		try
		{
			unregisterReceiver(messageBroadcast);
			unregisterReceiver(downReceiver);
		}
		catch (Exception e)
		{
		}

	}

	public void initDateActivity()

	{

		buildAppData();
	}

	/**
	 * 同步云书架
	 */
	public void onClick_synCloud_Event()

	{
		// Callers run this off the main thread. The result is handled asynchronously by
		// SynCloudBookResponseHandler, which replaces mList and posts to mLoadingDialogHandler.
		RequestHttpClient.getInstance().synCloudBook(new SynCloudBookResponseHandler(mContext), mContext, null, "0");

	}

	private void initData()

	{
		// An empty result shows a toast only; the list view, its listeners and the adapter are
		// left untouched.
		if (mList == null || mList.size() == 0)
		{
			Toast.makeText(mContext, "没有可用同步书籍", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// statue is filled only once, with "0" (idle) for each index; for example, 7 books
			// give keys 0 to 6. Later syncs keep the existing states even if the list changed.
			if (statue.size() == 0)
			{
				for (int i = 0; i < mList.size(); i++)
				{

					statue.put(i, "0");
				}
			}
			// Checks every book in mList, not only the shown page, so rows added later by
			// setMoreData already carry the flag.
			for (BookInfo mBookInfo : mList)
			{
				if (mDaoColumn.queryById(mBookInfo.bookId) != null)
					mBookInfo.isbookSynEx = true;
			}
			mListView = (SingleLayoutHeadListView) findViewById(R.id.mcloudListView);
			// Reuses the adapter on later syncs; it reads _synList directly, so notifying it is
			// enough.
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				mAdapter = new CloudListAdapter(this);
				mListView.setAdapter(mAdapter);
			}
			mListView.setOnRefreshListener(new SingleLayoutHeadListView.OnRefreshListener()

			{
				@Override
				public void onRefresh()

				{
					if (!isFirstRefresh)
					{
						loadData(0);
					}
					else
					{
						mListView.onRefreshComplete();
					}
					isFirstRefresh = false;
				}
			});

			mListView.setOnLoadListener(new SingleLayoutHeadListView.OnLoadMoreListener()

			{
				@Override
				public void onLoadMore()

				{
					// Each load-more call appends the next mCount books from mList; no new request
					// is sent.
					loadData(1);
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()

			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)

				{
				}
			});
			// The listeners and flags are set again on each successful sync; the setters replace
			// the earlier values.
			mListView.setCanLoadMore(true);
			mListView.setCanRefresh(true);
			mListView.setAutoLoadMore(true);
			mListView.setMoveToFirstItemAfterRefresh(true);
			mListView.setDoRefreshOnUIChanged(true);

		}
	}

	/**
	 * The loading dialog is shown on the calling (main) thread, and the network call runs on a new
	 * thread. mLoadingDialogHandler dismisses the dialog once the response handler reports.
	 */
	private void buildAppData()

	{
		CommonUtil.getInstance().showLoadingDialog("云书架同步中", this, null);
		new Thread(new Runnable()

		{
			@Override
			public void run()

			{
				onClick_synCloud_Event();

			}
		}).start();

	}

	/**
	 * Counts and returns rows from the outer _synList; the adapter's own list field is never
	 * filled.
	 */
	private class CloudListAdapter extends BaseAdapter

	{

		private LayoutInflater mInflater;
		public List<BookInfo> mList;

		public CloudListAdapter(Context pContext)

		{
			mInflater = LayoutInflater.from(pContext);

		}

		public int getCount()

		{
			return _synList.size();
		}

		public Object getItem(int position)

		{
			return _synList.get(position);
		}

		public long getItemId(int position)

		{
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent)

		{
			if (getCount() == 0)
				return null;
			ViewHolder holder;

			// Standard view-holder reuse: child views are looked up only when a row is first
			// inflated.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.cloud_list_item, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.ivIcon);

				holder.mName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAu = (TextView) convertView.findViewById(R.id.tvAu);

				holder.btn_download = (Button) convertView
						.findViewById(R.id.btn_download);
				holder.pbDown = (ProgressBar) convertView
						.findViewById(R.id.pbDown);

				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			// The view is stored under its position so that download broadcasts can reach this
			// row; a recycled convertView is first removed from its old position.
			childViewList.values().remove(convertView);
			childViewList.put(position, convertView);
			final BookInfo ai = _synList.get(position);

			new ImageLoaderLocal().loadDrawable(ai.bookCoverUrl, holder.mImage);

			holder.mName.setText(ai.bookName);
			holder.tvAu.setText("作者 : " + ai.bookAuthor);

			// A locally stored book always shows the grey disabled label. Otherwise the state code
			// in statue decides: "1" shows the progress bar, "2" finished, "0" idle and enabled,
			// "-1" queued and disabled.
			if (ai.isbookSynEx)
			{

				holder.btn_download.setVisibility(View.VISIBLE);
				holder.pbDown.setVisibility(View.GONE);
				holder.btn_download.setEnabled(false);
				holder.btn_download.setClickable(false);
				holder.btn_download.setText("已下载");
				holder.btn_download.setBackgroundColor(Color
						.parseColor("#D0D0D2"));

			}
			else
			{
				holder.btn_download.setEnabled(true);
				holder.btn_download.setClickable(true);
				holder.btn_download.setText("下载");
				holder.btn_download.setBackgroundColor(getResources().getColor(
						R.color.color800d1a));

				if ("1".equals(statue.get(position)))
				{

					holder.btn_download.setVisibility(View.GONE);
					holder.pbDown.setVisibility(View.VISIBLE);

				}
				else if ("2".equals(statue.get(position)))
				{
					holder.btn_download.setVisibility(View.VISIBLE);
					holder.pbDown.setVisibility(View.GONE);
					holder.btn_download.setEnabled(false);
					holder.btn_download.setClickable(false);
					holder.btn_download.setText("下载完成");

				}
				else if ("0".equals(statue.get(position)))
				{
					holder.btn_download.setVisibility(View.VISIBLE);
					holder.pbDown.setVisibility(View.GONE);
				}
				else if ("-1".equals(statue.get(position)))
				{
					holder.btn_download.setVisibility(View.VISIBLE);
					holder.pbDown.setVisibility(View.GONE);
					holder.btn_download.setEnabled(false);
					holder.btn_download.setClickable(false);
					holder.btn_download.setText("等待下载");

				}

			}

			// The listener is replaced on every bind, so it captures the current position and book
			// rather than those of a recycled row.
			holder.btn_download.setOnClickListener(new View.OnClickListener()

			{
				@Override
				public void onClick(View v)

				{
					// Looks up the row registered for this position; if none is registered, the
					// click does nothing.
					View mView = childViewList.get(position);
					if (mView != null)
					{
						Button btn_download = (Button) mView
								.findViewById(R.id.btn_download);
						btn_download.setEnabled(false);
						btn_download.setClickable(false);
						btn_download.setText("等待下载");
						// Recording "-1" before the service answers makes a rebind show the queued
						// label instead of an enabled button.
						statue.put(position, "-1");
						String temp_userid = StorageUtils.getUserLoginInfo(
								mContext, "user_id");

						// A download starts only when a user id is stored, since both the url and
						// the file name embed it.
						if (!TextUtils.isEmpty(temp_userid))
						{
							BookFreeRead mBookFreeRead = new BookFreeRead();
							String url = mBookFreeRead
									.getFreeBookAllDownloadUrl(temp_userid,
											ai.bookId, "1", "1");
							// downReceiver finds the row through this url key. A second request
							// for the same book builds the same url and overwrites the entry.
							map.put(url, position);
							startDown(ai.bookId, temp_userid, url, position);
						}

					}

				}
			});

			return convertView;
		}
	}

	private static class ViewHolder

	{

		private ImageView mImage;
		private TextView mName;
		private TextView tvAu;

		private Button btn_download;
		private ProgressBar pbDown;

	}

	/****************************** 下拉刷新 上拉加载代码 *********************************************/

	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * what codes for mHandler, used to finish a load-more or a refresh.
	 */
	private static final int REFRESH_DATA_FINISH = 11;

	/**
	 * Page size: each setMoreData call copies up to this many books; index is the next mList index
	 * to copy.
	 */
	private int mCount = 5;
	private int index = 0;
	/**
	 * The full book list from the latest successful sync.
	 */
	private List<BookInfo> mList = new ArrayList<BookInfo>();

	String[] urls = {
			"http://apk.r1.market.hiapk.com/data/upload/apkres/2014/5_22/18/com.findsdk.lunarcalendar_3943.apk",
			"http://apk.r1.market.hiapk.com/data/upload/2014/05_21/10/com.tencent.qqpinyin_104738.apk",
			"http://apk.r1.market.hiapk.com/data/upload/2014/05_21/10/com.estrongs.android.pop_102601.apk",
			"http://cdn.market.hiapk.com/data/upload//2014/03_04/15/com.ohnineline.sas.kids_155257.apk",
			"http://cdn.market.hiapk.com/data/upload/2014/01_25/17/com.cat.simulation_174012.apk",
			"http://cdn.market.hiapk.com/data/upload/2014/01_27/17/com.cleevio.spendee_171849.apk" };
	/**
	 * 上拉或者下拉加载Handler
	 */
	private Handler mHandler = new Handler()

	{

		@Override
		public void handleMessage(Message msg)

		{

			// Runs on the main thread one second after loadData's work is posted; it redraws the
			// rows and then closes the matching indicator of the list view.
			switch (msg.what)

			{

				case LOAD_DATA_FINISH :

					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();

					}
					mListView.onLoadMoreComplete();
					break;

				case REFRESH_DATA_FINISH :
					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
					break;
			}

		}
	};
	/**
	 * Receives the BookInfo assembled by BookInfoHomeResponseHandler and runs bookCollectRead on
	 * the main thread.
	 */
	private Handler mbookCollectHandler = new Handler()

	{

		@Override
		public void handleMessage(Message msg)

		{

			BookInfo mBookInfo = (BookInfo) msg.obj;
			bookCollectRead(mBookInfo);
		}
	};
	private BroadcastReceiver messageBroadcast = new BroadcastReceiver()

	{

		@Override
		public void onReceive(Context context, Intent intent)

		{

			// On the sync-over action, only the books currently in _synList are checked again
			// against the DAO before the redraw.
			if ("com.kongzhong.reader.synload.over".equals(intent.getAction())&&null!=mAdapter)
			{

				for (BookInfo mBookInfo : _synList)
				{
					if (mDaoColumn.queryById(mBookInfo.bookId) != null)
						mBookInfo.isbookSynEx = true;
				}
				
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Row state by position: "0" idle, "-1" queued, "1" downloading, "2" finished. It is written
	 * even when the row has no live view, so the next getView shows the right state.
	 */
	private HashMap<Integer, String> statue = new HashMap<Integer, String>();
	/**
	 * Download url to row position, filled only by clicks on this screen; urls from other sources
	 * are ignored.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();
	private BroadcastReceiver downReceiver = new BroadcastReceiver()

	{

		@Override
		public void onReceive(Context context, Intent intent)

		{

			handleIntent(intent);
		}

		private void handleIntent(Intent intent)

		{

			// Any other action is dropped.
			if (intent == null
					|| !intent.getAction().equals(
							"com.yyxu.download.activities.DownloadListActivity"))
			{
				return;
			}

			// Type 0 carries progress, 1 completion, and 3 or 9 an error. A missing extra gives
			// -1, which matches no case.
			int type = intent.getIntExtra("type", -1);
			String url = null, fileName = null, progress = null;
			switch (type) {
				case 0 :// process
					url = intent.getStringExtra("url");
					progress = intent.getStringExtra("process_progress");
					
					if (!TextUtils.isEmpty(url) && map.containsKey(url))
					{
						// Only urls started from this screen are in map; others are ignored.
						int position = map.get(url);
						
						LogUtil.e("CloudSynBookActivity","333progress:"+progress+";position"+position);
						
						if (null != mAdapter)
						{
							View mView = childViewList.get(position);
							// The state is stored before the view check, so an off-screen row
							// still gets the progress bar when it is bound again.
							statue.put(position, "1");
							if (mView == null) break;
							ProgressBar pbDown = (ProgressBar) mView
									.findViewById(R.id.pbDown);
							Button btn_download = (Button) mView
									.findViewById(R.id.btn_download);
							btn_download.setVisibility(View.GONE);
							pbDown.setVisibility(View.VISIBLE);
							// The progress extra must be a decimal integer string; a null or
							// non-numeric value makes parseInt throw NumberFormatException.
							int p = Integer.parseInt(progress);
							pbDown.setProgress(p);
						}

					}

					break;
				case 1 :// complete
					url = intent.getStringExtra("url");
					fileName = intent.getStringExtra("fileName");
					// fileName from the broadcast is accepted only if it resolves inside
					// ONLINE_FILE_ROOT, because it is joined onto that root to find the zip to
					// unpack.
					if (!TextUtils.isEmpty(url) && isInOnlineFileRoot(fileName) && map.containsKey(url))
					{
						final int position_complete = map.get(url);
						if (null != mAdapter)
						{
							View mView = childViewList.get(position_complete);
							statue.put(position_complete, "2");
							if (mView != null)
							{
								ProgressBar pbDown = (ProgressBar) mView
										.findViewById(R.id.pbDown);
								Button btn_download = (Button) mView
										.findViewById(R.id.btn_download);
								btn_download.setVisibility(View.VISIBLE);
								pbDown.setVisibility(View.GONE);
								btn_download.setEnabled(false);
								btn_download.setClickable(false);
								// Interim label; AsyncUpzipFileTask replaces it once extraction is
								// done.
								btn_download.setText("解压中");
							}
							final BookInfo mBookInfo = _synList
									.get(position_complete);
							// The order of the parameters (zip path, bookId, position as a string)
							// must match the index reads in doInBackground.
							new AsyncUpzipFileTask().execute(
									StorageUtils.ONLINE_FILE_ROOT
											+ fileName,
									mBookInfo.bookId,
									String.valueOf(position_complete));
							// Requests book details so that bookCollectRead gets the catalog count
							// for this book.
							getBookInfoHome(mBookInfo.bookId);
						}

					}
					break;
				case 3 :
				case 9 :// error
					url = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(url) && map.containsKey(url))
					{
						int position_error = map.get(url);
						if (null != mAdapter)
						{
							View mView = childViewList.get(position_error);
							// Resets the state to idle; a later rebind re-enables the button
							// through the "0" branch, while the live row is left disabled here.
							statue.put(position_error, "0");
							if (mView == null) break;
							ProgressBar pbDown = (ProgressBar) mView
									.findViewById(R.id.pbDown);
							Button btn_download = (Button) mView
									.findViewById(R.id.btn_download);
							btn_download.setVisibility(View.VISIBLE);
							pbDown.setVisibility(View.GONE);
							btn_download.setEnabled(false);
							btn_download.setClickable(false);
						}

					}
					break;
			}
		
		}
	};

	/**
	 * Canonical paths resolve ".." segments and links before the comparison. For example, with
	 * root /r/online and fileName "../x.zip", the target becomes /r/x.zip, which does not start
	 * with /r/online/, so the result is false. Adding the separator stops /r/online2 from
	 * matching. An IOException also gives false.
	 */
	private boolean isInOnlineFileRoot(String fileName)
	{
		try
		{
			String base = new File(StorageUtils.ONLINE_FILE_ROOT).getCanonicalPath();
			String target = new File(StorageUtils.ONLINE_FILE_ROOT + fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Nothing happens without a network connection. The reply is parsed by
	 * BookInfoHomeResponseHandler.
	 */
	public void getBookInfoHome(final String bookId)

	{
		if (CommonUtil.isConnectingToInternet(mContext))
		{
			new Thread(new Runnable()

			{
				public void run()

				{
					RequestHttpClient.getInstance().getBookInfoHome(
							new BookInfoHomeResponseHandler(mContext),
							mContext, bookId);
				}
			}).start();
		}

	}

	/**
	 * Example with 12 books and mCount 5: the first call (index 0) clears _synList and copies 0–4,
	 * and index becomes 5. The next call copies 5–9, the third copies 10–11, and after that calls
	 * copy nothing while index keeps growing by 5.
	 */
	private void setMoreData()

	{
		if (index == 0)
		{
			_synList.clear();
		}
		for (int i = index; i < (index + mCount) && i <= mList.size() - 1; i++)

		{
			_synList.add(mList.get(i));

		}
		index += mCount;
	}

	/**
	 * 数据加载
	 * 
	 * @param type
	 */
	public void loadData(final int type)

	{

		// The work runs on a new thread. Type 0 has no break, so after the delay and the new sync
		// request it falls through into type 1's page append. Either way, the finish message
		// reaches mHandler one second later.
		new Thread()

		{

			public void run()

			{

				List<BookInfo> _List = null;

				switch (type) {

					case 0 :// 下拉刷新
						try
						{
							Thread.sleep(1500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						// index is reset before the sync request, so the next setMoreData call
						// clears _synList and starts again from the first page.
						index = 0;
						onClick_synCloud_Event();

					case 1 :

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								setMoreData();
								if (mAdapter != null)
								{
									mAdapter.notifyDataSetChanged();
								}
							}
						});
						break;
				}

				if (type == 0)
				{

					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							_List);
					mHandler.sendMessageDelayed(_Msg, 1000);
				}
				else if (type == 1)
				{

					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
							_List);
					mHandler.sendMessageDelayed(_Msg, 1000);
				}

			}
		}.start();
	}
	/**
	 * Sets up a BookCollectRead for this book from chapter "1", marked as a sync read. The
	 * pre-download starts only if the book is not already a shelf item.
	 */
	private void bookCollectRead(BookInfo mBookInfo)

	{
		mBookCollectRead = new BookCollectRead();
		mBookCollectRead.init(mContext, mBookInfo.bookId);
		mBookCollectRead.setChapId("1");
		mBookCollectRead.setHint(true);
		mBookCollectRead.setSyn(true);

		int maxChapterIndex = 0;
		try
		{
			// A null or non-numeric catalogNum, such as "abc", falls back to 0.
			maxChapterIndex = Integer.valueOf(mBookInfo.catalogNum);
		}
		catch (Exception e)
		{
			maxChapterIndex = 0;
		}
		mBookCollectRead.setMaxChapterIndex(String.valueOf(maxChapterIndex));

		// Only bookFreeStatus "3" or "2" sets setChapTotalBuy; any other value leaves it as
		// BookCollectRead initialises it.
		if ("3".equalsIgnoreCase(mBookInfo.bookFreeStatus))
		{
			mBookCollectRead.setChapTotalBuy(false);
		}
		else if ("2".equalsIgnoreCase(mBookInfo.bookFreeStatus))
		{
			mBookCollectRead.setChapTotalBuy(true);
		}
		String phonenumber;
		// A missing phone number is passed as an empty string.
		if (StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber") == null)
		{
			phonenumber = "";
		}
		else
		{
			phonenumber = StorageUtils.getUserLoginInfo(mContext,
					"user_phoneNumber");
		}
		final String biDownPage = "1";
		final String isChecked = BusinessUtil.read_book_downloadtype[0];
		// 判断书是否下载过
		if (!mBookCollectRead.isBookShelfItemEx())
		{// 未下载
			// 创建目录
			mBookCollectRead.mkBookdir();
			mBookCollectRead.preDownLoad(phonenumber, mBookInfo.bookId, "1",
					biDownPage, isChecked);

		}

	}

	/**
	 * 注册广播
	 */
	private void regitsterBroadCast()

	{

		// Two separate filters: one for the sync-over notice, one for the download service's
		// progress broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kongzhong.reader.synload.over");
		registerReceiver(messageBroadcast, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.yyxu.download.activities.DownloadListActivity");

		registerReceiver(downReceiver, filter2);

	}
	protected void startDown(String bookId, String userId, String downUrl,int position)

	{
		Intent intent = new Intent(
				"com.renroro.download.services.MyDownService.starthuanqiu");
		// Setting the package limits the intent to a service inside this app.
		intent.setPackage(getPackageName());
		LogUtil.e("reader","downUrl :"+downUrl);
		intent.putExtra("url", downUrl);
		intent.putExtra("path", StorageUtils.ONLINE_FILE_ROOT);
		// The stored file name is built from bookId and userId; the service is given only the url,
		// target directory and file name.
		intent.putExtra("fileName", bookId + "chapter_down" + userId
				+ "_userId---");

		this.startService(intent);
	}
	/**
	 * Unpacks a downloaded book zip off the main thread and then marks its row as downloaded.
	 */
	public class AsyncUpzipFileTask extends AsyncTask<String, String, Void>

	{

		@Override
		protected void onPreExecute()

		{
		}

		@Override
		protected Void doInBackground(String... params)

		{
			String zipFileName = params[0];
			String bookId = params[1];
			String position_complete = params[2];
			// Book directories are created first, because extraction writes into ONLINE_FILE_ROOT
			// + bookId.
			BusinessUtil.creatBookdirs(bookId);
			try
			{

				LogUtil.e("reader","asyncUpzipFileTask--"+bookId);
				CompressUtil.upzipFile(zipFileName,
						StorageUtils.ONLINE_FILE_ROOT + bookId);
				String userId = StorageUtils.getUserLoginInfo(mContext,
						"user_id");
				// Optional per-user info file inside the extracted book; when present, its UTF-8
				// text is passed to changeFileName2Index, and the file is then deleted.
				File file = new File(StorageUtils.ONLINE_FILE_ROOT + bookId+"/"+ userId + "downinfo.txt");
				if(file.exists()){
					String downloadInfo = new String(FileUtils.getFileBytes(file),"UTF-8");
					CompressUtil.changeFileName2Index(bookId, downloadInfo);
					file.delete();
				}
				// 下载完成，按钮状态须在主线程更新
				Button btn_download;
				// The row is looked up on the worker thread, but the button is changed only inside
				// runOnUiThread. A row with no live view is skipped.
				View mView = childViewList.get(Integer.valueOf(position_complete));
				btn_download = mView == null ? null : (Button) mView.findViewById(
						R.id.btn_download);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (btn_download == null) return;
						btn_download.setVisibility(View.VISIBLE);
						btn_download.setEnabled(false);
						btn_download.setClickable(false);
						btn_download.setText("已下载");
					}
				});

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// The zip is deleted after an IOException as well as after success.
			StorageUtils.delete(new File(zipFileName));
			return null;
		}

		@Override
		protected void onPostExecute(Void result)

		{

		}
	}
	/**
	 * Parses the sync reply, stores the book list and reports through mLoadingDialogHandler.
	 */
	class SynCloudBookResponseHandler extends CommonResponseHandler

	{
		public SynCloudBookResponseHandler(Context pContext)

		{
			super(pContext);

		}

		@Override
		public void onSuccess(String content)

		{
			super.onSuccess(content);
			LogUtil.e("reader",content);
			try
			{ 
				// 对请求返回数据进行解析
				mSynBookListInfoResp = (SynBookListInfoResp) parserGson(
						content,
						RequestManager.beansList.get(8));
			}
			catch (Exception e)

			{
				CommonUtil.getInstance().dismissLoadingDialog();
			}

			// Only infocode "0000" counts as success; a null response, an empty code or any other
			// code sends what 0.
			if (mSynBookListInfoResp == null
					|| TextUtils.isEmpty(mSynBookListInfoResp
							.getInfocode())
					|| !"0000".equals(mSynBookListInfoResp
							.getInfocode()))

			{

				mLoadingDialogHandler.sendEmptyMessage(0);
			}
			else

			{

				// 设置界面中的数据

				mList = mSynBookListInfoResp.bookInfoList != null
						? mSynBookListInfoResp.bookInfoList : new ArrayList<BookInfo>();
				// mList is replaced before the first page is built, so setMoreData pages through
				// this new response; index is reset here, so this always starts from page 0.
				index = 0;
				setMoreData();
				mLoadingDialogHandler.sendEmptyMessage(1);
			}

		}

		@Override
		public void onFailure(Throwable error, String content)

		{
			super.onFailure(error, content);
			// A failed request shows a timeout toast and then sends what 0, which also dismisses
			// the dialog.
			Toast.makeText(mContext, "服务器请求超时", Toast.LENGTH_SHORT).show();
			mLoadingDialogHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Builds one BookInfo from the detail reply and hands it to bookCollectRead.
	 */
	class BookInfoHomeResponseHandler extends CommonResponseHandler

    {

        public BookInfoHomeResponseHandler(Context pContext)

        {
            super(pContext);
        }

        @Override
        public void onSuccess(String content)

        {
            super.onSuccess(content);
    		LogUtil.e("reader",content);
            // 对请求返回数据进行解析
            mBookInfoHomeResp = (BookInfoHomeResp) parserGson(
                    content,
                    BookInfoHomeResp.class);

            if (mBookInfoHomeResp == null
                    || TextUtils.isEmpty(mBookInfoHomeResp.getInfocode())
                    || !"0000".equals(mBookInfoHomeResp.getInfocode()))

            {
                
            }
            else

            {
                mbookInfoList = mBookInfoHomeResp.mbookInfoList;
                if (mbookInfoList == null || mbookInfoList.size() == 0)
                {
                   
                }
                else
                {

                    for (int i = 0; i < mbookInfoList.size(); i++)

                    {
                        BookInfoHomeItemResp mBookInfoHomeItemResp = mbookInfoList
                                .get(i);
                        // Item order matters. A type 1 item sets mBookInfo, and a later type 2
                        // item copies its catalog count into that object; a type 2 item that comes
                        // first writes into the previous mBookInfo. A non-numeric type throws
                        // NumberFormatException.
                        switch (Integer.valueOf(mBookInfoHomeItemResp.type)) {
                            case 1 : // 书籍信息
                                mBookInfo = mBookInfoHomeItemResp.bookInfoData;
                                break;
                            case 2 : // 目录信息
                                mBookInfo.catalogNum = mBookInfoHomeItemResp.mBookCataLogInfo.catalogNum;
                                break;
                            default :
                                break;
                        }
                    }
                    // Posting to mbookCollectHandler moves bookCollectRead onto the main thread.
                    Message mMessage = new Message();
                    mMessage.obj = mBookInfo;
                    mbookCollectHandler.sendMessage(mMessage);

                    
                }

            }

        }

        /**
         * A failure only reaches the base handler; no row state changes.
         */
        @Override
        public void onFailure(Throwable error, String content)

        {
            super.onFailure(error, content);
        }
    }

}
