/*
 * Shows paged book search results for a keyword and lets the user edit and rerun the search, with
 * suggestions under the input box as they type. The keyword comes from the fragment arguments.
 * onActivityCreated builds the result list and calls loadSearchData, which requests LOAD_COUNT
 * books starting at the number already held in data and appends them. Scrolling to the end of the
 * list loads the next page, until a short page marks the footer as finished. Typing posts a SEARCH
 * message to the handler, which runs a SearchTask in the background; its suggestions fill the
 * dropdown only if the input still matches the text they were fetched for.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.beans.SearchResultInfo;
import com.renroro.app.reader.dataAdapter.BookListAdapter;
import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.model.bean.LabelColumnData.Book;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.SearchResultListActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.widget.LoadingFooter;

import brirozo.app.kdbook.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the search, clear, back and retry buttons, and the
 * item listener for the suggestion dropdown. Taps on result rows go to a separate anonymous
 * listener set in onCreateView.
 */
public class SearchResultListFragment extends BaseFragment implements OnLoadingInterface, OnClickListener,
		OnItemClickListener

{
	final String TAG = SearchResultListFragment.class.getSimpleName();

	SearchResultListActivity mActivity;

	LinearLayout llLoading, llError;

	FrameLayout flInfo, flInput;

	TextView tvTitleInfo;

	ListView lv;

	RelativeLayout rlEmpty;

	ImageButton ibBack;

	ImageButton ibClear;

	ImageButton ibSearch;

	AutoCompleteTextView actInput;

	/**
	 * Holds the books shown so far; its size is also sent as the start offset of the next page
	 * request.
	 */
	List<Book> data;

	BookListAdapter bookListAdapter;

	TextView tvInfo;

	/**
	 * The keyword being searched; the search button and retry replace it with the trimmed input
	 * text.
	 */
	String searchKey;

	Button btnRetry, btnGo2BookShelf;

	LoadingFooter mLoadingFooter;

	/**
	 * Page size. A response shorter than this is taken as the last page.
	 */
	final int LOAD_COUNT = 5;

	boolean isShowSoftInput = false;

	private ArrayList<String> suggestList;

	MyArrayAdapter adapter;

	private int mPage = 1;

	String commentId = "";

	/**
	 * Stores the keyword under "searchKey", which onCreate reads back; a fragment built without
	 * that argument fails in onCreate.
	 */
	public static SearchResultListFragment newInstance(String searchKey)
	{
		SearchResultListFragment fragment = new SearchResultListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("searchKey", searchKey);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static SearchResultListFragment newInstance(Bundle bundle)
	{
		return newInstance(bundle.getString("searchKey"));
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
	{
		super.onInflate(activity, attrs, savedInstanceState);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a SearchResultListActivity; any other host throws
		// ClassCastException here.
		mActivity = (SearchResultListActivity) getActivity();
		searchKey = getArguments().getString("searchKey");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;
		if (container == null)
		{
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_search_result, container, false);

			llLoading = (LinearLayout) view.findViewById(R.id.llLoading);

			llError = (LinearLayout) view.findViewById(R.id.llError);

			flInfo = (FrameLayout) view.findViewById(R.id.flInfo);

			flInput = (FrameLayout) view.findViewById(R.id.flInput);

			tvTitleInfo = (TextView) view.findViewById(R.id.tvTitleInfo);

			// Starts in loading state: input bar shown, error and empty views hidden, and the
			// bookshelf button kept invisible.
			flInfo.setVisibility(View.GONE);
			flInput.setVisibility(View.VISIBLE);

			btnRetry = (Button) view.findViewById(R.id.btnRetry);

			btnGo2BookShelf = (Button) view.findViewById(R.id.btnGo2BookShelf);

			btnRetry.setOnClickListener(this);

			btnGo2BookShelf.setOnClickListener(this);

			btnGo2BookShelf.setVisibility(View.INVISIBLE);

			llError.setVisibility(View.GONE);

			llLoading.setVisibility(View.VISIBLE);

			rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);

			rlEmpty.setVisibility(View.INVISIBLE);

			mLoadingFooter = new LoadingFooter(getActivity());

			lv = (ListView) view.findViewById(R.id.lv);

			// The footer shows the paging state, and its state is what onScroll checks to avoid
			// requesting pages twice.
			lv.addFooterView(mLoadingFooter.getView());

			ibBack = (ImageButton) view.findViewById(R.id.ibBack);

			ibClear = (ImageButton) view.findViewById(R.id.ibClear);

			ibSearch = (ImageButton) view.findViewById(R.id.ibSearch);

			actInput = (AutoCompleteTextView) view.findViewById(R.id.actInput);

			ibClear.setVisibility(View.INVISIBLE);

			ibSearch.setOnClickListener(this);

			ibClear.setOnClickListener(this);

			ibBack.setOnClickListener(this);

			// The text is set before the watcher is added further down, so the initial keyword
			// neither posts a suggestion lookup nor reveals the clear button; suggestList does not
			// exist yet at this point.
			actInput.setText(searchKey);

			actInput.setSelection(searchKey.length());

			actInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.search_keylist_bg_new));

			actInput.setDropDownVerticalOffset(10);

			// A threshold of 1 lets the dropdown open after a single typed character.
			actInput.setThreshold(1);

			actInput.addTextChangedListener(watcher);

			actInput.setOnEditorActionListener(new OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// The search key on the soft keyboard reuses the search button's click path.
					// Every action returns true, so all editor actions count as handled.
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						ibSearch.performClick();
					}
					return true;
				}
			});

			lv.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// While a page is loading, or after the last page, scrolling must not start
					// another request.
					if (mLoadingFooter.getState() == LoadingFooter.State.Loading)
					{
						return;
					}

					if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd)
					{
						return;
					}

					// A new page is requested only when the last row is visible, the list holds
					// more than the header and footer views, and at least one book has loaded. The
					// empty first screen is therefore left to the first load.
					if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
							&& totalItemCount != lv.getHeaderViewsCount() + lv.getFooterViewsCount()
							&& bookListAdapter.getCount() > 0)
					{
						loadSearchData();
					}

				}
			});

			lv.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					PocketreadingApplication.cc = Constant.CC_SEARCH_RESULT_PAGE;
					// The footer is added after the book rows, so a row position indexes data
					// directly.
					Book book = data.get(arg2);
					final String bookId = book.getBookId();

					Intent mIntent = new Intent(getActivity(), BookInfoActivity.class);
					mIntent.putExtra("bookId", bookId);
					getActivity().startActivity(mIntent);
				}
			});
		}
		return view;
	}

	/**
	 * Nothing happens when there are no suggestions. Otherwise a new adapter is built over the
	 * current suggestList, using the application context, and this fragment is registered for
	 * dropdown clicks.
	 */
	public void showPopWindow()
	{
		if (!suggestList.isEmpty())
		{
			adapter = new MyArrayAdapter(mActivity.application, R.layout.search_result_item, suggestList);
			actInput.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			actInput.setOnItemClickListener(this);
		}
	}

	private void hideKeyboard()
	{
		// The keyboard is dismissed through the input box's window token; a missing service is
		// simply skipped.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(actInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The list and the suggestion list are created here rather than in onCreateView, so they
		// exist before the first load and before any typing.
		data = new ArrayList<Book>();

		bookListAdapter = new BookListAdapter(mActivity, data, R.layout.book_item_layout);

		lv.setAdapter(bookListAdapter);

		suggestList = new ArrayList<String>();

		loadSearchData();
	}

	private void loadSearchData()
	{
		// The Loading state blocks scroll-triggered loads until a response or error resets it. The
		// full-screen spinner is shown only when nothing is listed yet; later pages show progress
		// only in the footer.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		if (data.size() == 0)
		{
			showLoading();
		}
		// Requests still pending for this fragment are cancelled first, so results from an earlier
		// search or page cannot be appended after data was cleared.
		RequestManager.cancelAll(this);
		String url = "";
		final String userId = StorageUtils.getUserLoginInfo(getActivity(), "user_id");
		try
		{
			final String SEARCH_RESULT_URL = "http://reader.example/android2/book/getSearchList.jsp?keyWord=%1$s&start=%2$s&num=%3$s&userId=%4$s"
					+ "&cver=%5$s" + "&gpid=%6$s";

			// start is data.size(). For example, after two full pages of 5 books the next request
			// asks for start 10 and num 5. The keyword is URL-encoded as UTF-8.
			url = String.format(SEARCH_RESULT_URL, URLEncoder.encode(searchKey, "utf-8"), data.size(), LOAD_COUNT, userId,
					CommonUtil.getCverInfo(getActivity()), CommonUtil.getMetaValue(getActivity(), "KONGAD_APPKEY"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		executeRequest(new GsonRequest<SearchResultInfo>(url, SearchResultInfo.class, null,
				new Response.Listener<SearchResultInfo>()
				{
					@Override
					public void onResponse(SearchResultInfo searchResultInfo)
					{
						CommonUtil.getInstance().dismissLoadingDialog();
						// Only a ret of "0000" takes the success branch; any other value shows the
						// server's msg in a toast.
						if ("0000".equals(searchResultInfo.ret))
						{
							List<Book> list = searchResultInfo.getSearchDataList();
							if (list != null && list.size() > 0)
							{
								// 给列表填充数据
								showListView();
								data.addAll(list);
								bookListAdapter.notifyDataSetChanged();
								// A page with fewer than LOAD_COUNT books ends paging. For
								// example, 3 books gives TheEnd, while exactly 5 leaves the footer
								// Idle, so the next scroll asks again and may get an empty page.
								if (list.size() < LOAD_COUNT)
								{
									mLoadingFooter.setState(LoadingFooter.State.TheEnd, 0);
								}
								else
								{
									mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
								}
							}
							else
							{
								//没有数据显示 设置正在加载为空
								mLoadingFooter.setState(LoadingFooter.State.TheEnd, 0);
								// An empty reply on the first page shows the empty view. On a
								// later page it only closes paging and keeps the rows already
								// shown.
								if (data.size() == 0)
								{
									showEmptyInfo();
								}
								else
								{
									showListView();
								}
							}

						}
						else
						{
							// On a failure the footer goes back to Idle, so scrolling can retry.
							// The error screen appears only when no books are listed.
							mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
							if (data.size() != 0)
							{
								showListView();
							}
							else
							{
								showError();
							}
							Toast.makeText(mActivity, "" + searchResultInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
						// Network errors follow the same rule: keep the existing rows if there are
						// any, otherwise show the error screen with its retry button.
						mLoadingFooter.setState(LoadingFooter.State.Idle, 0);
						if (data.size() != 0)
						{
							showListView();
						}
						else
						{
							showError();
						}
						Toast.makeText(mActivity, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}));
	}

	protected void showListView()
	{
		rlEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
	}

	/**
	 * Unlike the other show methods, this leaves the list and the empty view untouched. It relies
	 * on showLoading having hidden them, which holds because it is only reached while data is
	 * empty.
	 */
	private void showError()
	{
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}

	protected void showEmptyInfo()
	{
		rlEmpty.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
	}

	protected void showLoading()
	{
		rlEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
	}

	@Override
	public void onDismiss()
	{
		// Dismissing the loading UI drops any request still pending for this fragment.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onCancle()
	{
		Toast.makeText(mActivity, "onCancle", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ibSearch:
				String cotent = actInput.getText().toString().trim();
				// The connectivity check comes before the empty-input check, so with no network
				// the user sees the network toast even when the box is empty.
				if (!CommonUtil.isConnectingToInternet(mActivity))
				{
					Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(cotent))
				{

					Toast.makeText(mActivity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					actInput.requestFocus();
					return;
				}
				// A new search clears data first, so loadSearchData computes a start offset of 0.
				searchKey = cotent;
				data.clear();
				loadSearchData();
				break;
			case R.id.btnRetry:
				// Retry reruns with whatever the input holds now, which may differ from the
				// keyword that failed.
				searchKey = actInput.getText().toString().trim();
				data.clear();
				loadSearchData();
				break;
			case R.id.ibBack:
				CommonUtil.hideSoftInput(mActivity);
				mActivity.exitActivity();
				break;
			case R.id.ibClear:
				actInput.setText("");
				actInput.requestFocus();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The suggestion tap is handled through a message, so the search click runs on a later
		// pass of the main looper rather than inside the dropdown callback.
		Message msg = handler.obtainMessage(SEARCH_CLICK);
		msg.obj = view;
		handler.sendMessage(msg);
	}

	private final String SEARCH_URL = "http://reader.example/solr/suggest2/?q=%1$s&wt=json&spellcheck.count=10";

	public void search(String key)
	{
		// Suggestions are fetched only when the application reports a network type other than 0;
		// otherwise the key is dropped.
		if (mActivity.application.getNetworkType() != 0)
		{
			new SearchTask().execute(key);
		}
	}

	final byte SEARCH = 1;

	final byte SEARCH_CLICK = 2;

	/**
	 * This handler runs on the thread that creates the fragment, which is the main thread for a
	 * fragment, so search and performClick touch views and start AsyncTasks from there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SEARCH:
					String searchText = (String) msg.obj;
					search(searchText);
					break;
				case SEARCH_CLICK:
					ibSearch.performClick();
					hideKeyboard();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Each task gathers suggestions into its own results list. Several tasks may be in flight
	 * while the user types, and onPostExecute decides whether a finished one is still wanted.
	 */
	class SearchTask extends AsyncTask<String, Void, String>
	{
		// the key these suggestions were fetched for
		public String resultKey;

		Long starTime = 0L;
		ArrayList<String> results = new ArrayList<String>();

		@Override
		protected String doInBackground(String... params)
		{
			starTime = System.currentTimeMillis();
			LogUtil.e("SearchBookActivity", "start Time:" + starTime);
			final String key = params[0];
			try
			{
				HttpClient hClient = new DefaultHttpClient();

				HttpGet hGet = new HttpGet(String.format(SEARCH_URL, URLEncoder.encode(key, "utf-8")));

				ResponseHandler<String> rHandler = new BasicResponseHandler();

				// The whole suggestion response is read as a string on the background thread.
				// BasicResponseHandler throws for an error status, which lands in the catch below.
				String data = hClient.execute(hGet, rHandler);

				JSONObject jsonObj = new JSONObject(data);

				// The elapsed time is logged in seconds. For example, 1500 ms logs 1.5.
				long endTime = System.currentTimeMillis() - starTime;
				LogUtil.e("SearchBookActivity", "search Time:" + endTime / 1000f);

				LogUtil.e("SearchBookActivity", "jsonObj:" + jsonObj);
				// resultKey is set only after the response parses, so a failed request leaves it
				// null and its results empty.
				resultKey = key;
				JSONObject spellcheckObj = jsonObj.getJSONObject("spellcheck");
				// Suggestions are read only when "suggestions" is present as an array; any other
				// shape leaves results empty.
				if (spellcheckObj.has("suggestions") && spellcheckObj.get("suggestions") instanceof JSONArray)
				{
					JSONArray suggestionsArr = spellcheckObj.getJSONArray("suggestions");

					if (suggestionsArr != null && suggestionsArr.length() > 0)
					{
						JSONArray suggestion = suggestionsArr.getJSONObject(1).getJSONArray("suggestion");
						for (int i = 0; i < suggestion.length(); i++)
						{
							results.add(suggestion.getString(i));
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any failure, whether network, HTTP or JSON, is logged and swallowed. The task
				// then returns with whatever results it had gathered.
				Log.w("Error", e);
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			// The task fills its own list; the dropdown's list is replaced here, on the UI thread.
			if (!results.isEmpty() && actInput.getText().toString().trim().equals(resultKey))
			{
				// suggestList is replaced, not merged, and the adapter built in showPopWindow
				// wraps this task's list.
				suggestList = results;
				showPopWindow();
			}
		}
	}

	public class MyArrayAdapter extends ArrayAdapter<String>
	{
		private int resourceId;

		public MyArrayAdapter(Context context, int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is ignored, so each row's
			// divider visibility is set fresh.
			final String key = getItem(position);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(inflater);
			View view = vi.inflate(resourceId, parent, false);
			TextView online_user_list_item_textview = (TextView) view.findViewById(R.id.online_user_list_item_textview);
			online_user_list_item_textview.setText(key);
			// The last suggestion hides its divider line; every other row shows it.
			if (position == getCount() - 1)
			{
				view.findViewById(R.id.llLine).setVisibility(View.INVISIBLE);
			}
			else
			{
				view.findViewById(R.id.llLine).setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	TextWatcher watcher = new TextWatcher()
	{
		// The trimmed text before the current edit, used to tell real changes from whitespace-only
		// ones.
		String lastStr = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The clear button appears whenever the raw text is non-empty, including text made
			// only of spaces.
			if (!TextUtils.isEmpty(s.toString()))
			{
				ibClear.setVisibility(View.VISIBLE);
			}
			else
			{
				ibClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			lastStr = s.toString().trim();
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String nowStr = s.toString().trim();
			// Suggestions shown for the old text are cleared on every edit, and the dropdown is
			// told to redraw if an adapter exists.
			suggestList.clear();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			// A lookup is posted only when the trimmed text changed and is not empty. For example,
			// typing a trailing space after "abc" leaves "abc" on both sides, so nothing is sent.
			if (!nowStr.equals(lastStr) && !TextUtils.isEmpty(nowStr))
			{
				Message msg = handler.obtainMessage(SEARCH);
				msg.obj = nowStr;
				handler.sendMessage(msg);
			}
		}
	};
}
