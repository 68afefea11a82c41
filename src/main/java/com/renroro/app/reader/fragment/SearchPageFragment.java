/*
 * Drives a search screen with three parts: a ranked list of hot books, a cloud of hot keywords,
 * and a text box whose dropdown shows either server suggestions or saved search history. After the
 * activity is created, a message to the Handler starts loadTop10. That method fills top10Data,
 * renders the rows, and feeds the keyword cloud; responses are cached under an MD5 of the request
 * URL and reused when the network type reads 0. Each text change posts a SEARCH message, which
 * runs a SearchTask off the UI thread. The task fills two parallel lists: suggestList holds
 * display text and suggestListTemp holds raw entries, and onItemClick indexes the raw list to
 * choose between opening a book and running a search. Every submitted query is appended to a
 * '#'-joined history string in preferences.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.beans.SearchTop10Info;
import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.SearchPageActivity;
import com.renroro.app.reader.ui.SearchResultListActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.PreferencesUtils;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.view.KeywordsFlow;
import com.renroro.app.reader.widget.ResizeLayout;

import brirozo.app.kdbook.R;

import java.io.IOException;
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
 * Serves as the click listener for its own buttons and for the dropdown items, and receives
 * onDismiss from the loading interface.
 */
public class SearchPageFragment extends BaseFragment implements
		OnClickListener, OnLoadingInterface, OnItemClickListener {
	final String TAG = SearchPageFragment.class.getSimpleName();
	private long durationTime = 1500;

	SearchPageActivity mActivity;
	AutoCompleteTextView actInput;
	ImageButton ibBack, ibSearch, ibClear, ibKeysRefresh;
	TextView tvSearchTitle, tvTitleInfo;
	Button btnRetry, btnGo2BookShelf;
	LinearLayout llLoading, llError, llContainer;
	FrameLayout flInfo, flInput, llKeysRefresh;
	RelativeLayout loadingView;
	ProgressBar pbKeysRefresh1;
	/**
	 * Format template whose single %1$s takes the URL-encoded query; SearchTask reads the JSON
	 * response's spellcheck block.
	 */
	private final String SEARCH_URL = "http://books.example/solr/suggest2/?q=%1$s&wt=json&spellcheck.count=10";
	/**
	 * Message codes for the Handler. SEARCH and SEARCH_CLICK are acted on, LOAD_TOP10 and
	 * LOAD_KEYS fall into an empty case, and any other code, such as 12, shows the loading view
	 * and calls loadTop10.
	 */
	final byte SEARCH = 1;
	final byte SEARCH_CLICK = 2;
	final byte LOAD_TOP10 = 3;
	final byte LOAD_KEYS = 4;
	/**
	 * List of display strings the dropdown adapter wraps; SearchTask replaces the reference and
	 * the TextWatcher clears its contents.
	 */
	private List<String> suggestList;
	/**
	 * Raw entries kept at the same indexes as suggestList. An entry may be "text|bookId", and
	 * onItemClick reads the id part from here.
	 */
	private List<String> suggestListTemp;
	MyArrayAdapter adapter;
	List<LabelColumnData.Book> top10Data;

	/**
	 * Preferences key for the history string, where queries are joined with '#'.
	 */
	final String SEARCH_HOSTORY = "search_history";
	// 展示关键词
	KeywordsFlow keywordsFlow;
	/**
	 * Static, so the last parsed keyword set is shared by every instance and survives after this
	 * fragment is gone.
	 */
	public static String[] keywords = {};

	public static SearchPageFragment newInstance() {
		SearchPageFragment fragment = new SearchPageFragment();
		return fragment;
	}

	/**
	 * The bundle is not read; this returns the same as newInstance().
	 */
	public static SearchPageFragment newInstance(Bundle bundle) {

		SearchPageFragment fragment = newInstance();
		return fragment;
	}

	public SearchPageFragment() {
		// Required empty public constructor
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a SearchPageActivity; its application field is used for
		// the network type and the object cache.
		mActivity = (SearchPageActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no parent container, no search layout is inflated and none of the view fields are
		// assigned.
		if (container == null) {
			// No container: fall back to the base view
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		view = inflater.inflate(R.layout.fragment_search_top_page, container,
				false);

		ScrollView sv = (ScrollView) view.findViewById(R.id.sv);
		// Any touch on the scroll area hides the keyboard, and returning false lets the ScrollView
		// still scroll.
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonUtil.hideSoftInput(mActivity);
				return false;
			}

		});
		// 初始化界面
		llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
		llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
		llError = (LinearLayout) view.findViewById(R.id.llError);
		flInfo = (FrameLayout) view.findViewById(R.id.flInfo);
		flInput = (FrameLayout) view.findViewById(R.id.flInput);
		tvTitleInfo = (TextView) view.findViewById(R.id.tvTitleInfo);

		// The page starts with the input bar shown, the info bar hidden and the loading view
		// visible until loadTop10 reports back.
		flInfo.setVisibility(View.GONE);
		flInput.setVisibility(View.VISIBLE);
		btnRetry = (Button) view.findViewById(R.id.btnRetry);
		btnGo2BookShelf = (Button) view.findViewById(R.id.btnGo2BookShelf);
		btnRetry.setOnClickListener(this);
		btnGo2BookShelf.setOnClickListener(this);
		// This button stays invisible; its clicks reach onClick, which has no case for it and
		// falls to default.
		btnGo2BookShelf.setVisibility(View.INVISIBLE);
		pbKeysRefresh1 = (ProgressBar) view.findViewById(R.id.pbKeysRefresh1);
		llKeysRefresh = (FrameLayout) view.findViewById(R.id.llKeysRefresh);
		ibKeysRefresh = (ImageButton) view.findViewById(R.id.ibKeysRefresh);
		llKeysRefresh.setOnClickListener(this);
		llError.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
		keywordsFlow = (KeywordsFlow) view.findViewById(R.id.keywordsFlow);
		keywordsFlow.setOnClickListener(this);
		keywordsFlow.setDuration(durationTime);
		ResizeLayout resizaLayout = (ResizeLayout) view
				.findViewById(R.id.resizaLayout);
		// Feeds isShowSoftInput: a height that shrinks is read as the keyboard opening, and any
		// other resize as it closing. The flag starts true, so before any resize ibBack hides the
		// soft input before exiting.
		resizaLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					isShowSoftInput = true;
				} else {
					isShowSoftInput = false;
				}
			}
		});

		// Tapping a keyword puts it in the box, moves the cursor to its end and reuses ibSearch's
		// click path, so the history and network checks apply too.
		keywordsFlow.setOnItemClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v instanceof TextView) {
					String keyword = ((TextView) v).getText().toString();
					actInput.setText(keyword);
					actInput.setSelection(keyword.length());

					ibSearch.performClick();
				}
			}
		});
		tvSearchTitle = (TextView) view.findViewById(R.id.tvSearchTitle);

		actInput = (AutoCompleteTextView) view.findViewById(R.id.actInput);
		ibSearch = (ImageButton) view.findViewById(R.id.ibSearch);
		ibClear = (ImageButton) view.findViewById(R.id.ibClear);
		ibBack = (ImageButton) view.findViewById(R.id.ibBack);

		ibClear.setVisibility(View.INVISIBLE);
		ibSearch.setOnClickListener(this);
		ibClear.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		actInput.setDropDownBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_keylist_bg_new));
		actInput.setDropDownVerticalOffset(10);
		// Threshold 1 makes the view willing to open its dropdown after one typed character.
		actInput.setThreshold(1);
		actInput.addTextChangedListener(watcher);
		// 设置输入框事件监听器，监听“搜索”按钮的点击事件
		actInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search action goes through the same path as the search button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ibSearch.performClick();
				}

				// Returns true for every action, so other IME actions are consumed as well.
				return true;
			}

		});
		return view;
	}

	// 键盘
	boolean isShowSoftInput = true;

	/**
	 * Feeds at most KeywordsFlow.MAX entries. For example, with MAX set to 3 by paxSearchKey and
	 * keywords {a,b,c,d}, only a, b and c are fed.
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		for (int i = 0; i < KeywordsFlow.MAX && i < arr.length; i++) {
			String tmp = arr[i];
			keywordsFlow.feedKeyword(tmp);
		}
	}

	/**
	 * Both lists are created here, so this must run before the watcher's first afterTextChanged,
	 * which clears suggestList.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		suggestList = new ArrayList<String>();
		top10Data = new ArrayList<LabelColumnData.Book>();
		// The Handler was made in a field initializer without a looper argument, so it is bound to
		// the looper of the thread that built the fragment. handleMessage runs there, not on this
		// short thread. Code 12 matches no case and reaches default.
		new Thread() {

			@Override
			public void run() {
				handler.sendEmptyMessage(12);
			}
		}.start();
	}

	private void showLoading() {
		llLoading.setVisibility(View.VISIBLE);

		llError.setVisibility(View.GONE);
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);

		llError.setVisibility(View.VISIBLE);
	}

	private void dismissLoadingAndError() {

		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
	}

	/**
	 * The request type "all" returns both the ranked books and the hot-key string, so one success
	 * fills the list and the keyword cloud together.
	 */
	private void loadTop10() {
		String reqUrl = String.format("http://books.example/android2/book/getHotSearchList.jsp?type=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s",
				"all", StorageUtils
				.getUserLoginInfo(getActivity(), "user_id"), CommonUtil
				.getCverInfo(getActivity()), CommonUtil.getMetaValue(
				getActivity(), "KONGAD_APPKEY"));
		// The cache key is the MD5 of the full URL, so a change in user id, client version or app
		// key misses an earlier cache entry.
		final String key = Md5Util.getMD5Str(reqUrl);
		// A network type of 0 takes the offline branch below. Any other value sends the Volley
		// request.
		if (mActivity.application.getNetworkType() != 0) {
			executeRequest(new GsonRequest<SearchTop10Info>(reqUrl,
					SearchTop10Info.class, null,
					new Listener<SearchTop10Info>() {
						@Override
						public void onResponse(
								SearchTop10Info searchTop10Info) {
							// Only ret "0000" counts as success. Any other code or an empty book
							// list shows the error view, but for an empty list the title is still
							// set.
							if ("0000".equals(searchTop10Info.ret)) {
								List<LabelColumnData.Book> list = searchTop10Info
										.topBook2Book();
								// The response is cached only when it holds at least one book, so
								// an empty reply never overwrites a usable cache entry.
								if (list.size() > 0) {

									mActivity.application.saveObject(
											searchTop10Info, key);

									top10Data.clear();
									top10Data.addAll(list);
									addTop10Item();
									dismissLoadingAndError();

									// Keywords are parsed before the cloud is cleared and
									// refilled; when parsing fails, the previous static keywords
									// are shown again.
									paxSearchKey(searchTop10Info.getHotKeys());
									keywordsFlow.rubKeywords();
									feedKeywordsFlow(keywordsFlow, keywords);
									keywordsFlow
											.go2Show(1);

									pbKeysRefresh1.setVisibility(View.INVISIBLE);
									ibKeysRefresh.setVisibility(View.VISIBLE);
								} else {
									showError();
								}
								tvSearchTitle.setText(searchTop10Info
										.getHotSearchTitle());

							} else {
								showError();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							showError();
							Toast.makeText(mActivity, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}));
		} else {
			// The offline path restores only the book list and title from the cache; the keyword
			// cloud is not refreshed here.
			Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();

			if (mActivity.application.isExistDataCache(key)) {
				SearchTop10Info searchTop10Info = (SearchTop10Info) mActivity.application
						.readObject(key);

				top10Data.clear();
				top10Data.addAll(searchTop10Info.topBook2Book());
				addTop10Item();
				dismissLoadingAndError();

				tvSearchTitle.setText(searchTop10Info.getHotSearchTitle());
			} else {
				// 本地无缓存
				showError();
			}

		}
	}

	/**
	 * Same URL shape as loadTop10 with type "hotkeys", so it has its own cache key. It does
	 * nothing when the network type is 0.
	 */
	private void loadHotKeys() {
		String reqUrl = String.format("http://books.example/android2/book/getHotSearchList.jsp?type=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s",
				"hotkeys", StorageUtils
				.getUserLoginInfo(getActivity(), "user_id"), CommonUtil
				.getCverInfo(getActivity()), CommonUtil.getMetaValue(
				getActivity(), "KONGAD_APPKEY"));
		final String key = Md5Util.getMD5Str(reqUrl);
		// Every outcome below ends with the progress bar hidden and the refresh icon shown, which
		// undoes the state set by the llKeysRefresh click.
		if (mActivity.application.getNetworkType() != 0) {
			executeRequest(new GsonRequest<SearchTop10Info>(reqUrl,
					SearchTop10Info.class, null,
					new Listener<SearchTop10Info>() {
						@Override
						public void onResponse(
								SearchTop10Info searchTop10Info) {
							if ("0000".equals(searchTop10Info.ret)) {
								// 本地缓存
								mActivity.application.saveObject(searchTop10Info, key);

								String keys = searchTop10Info.getHotKeys();

								if (!TextUtils.isEmpty(keys)) {
									paxSearchKey(keys);
									keywordsFlow.rubKeywords();
									feedKeywordsFlow(keywordsFlow, keywords);
									keywordsFlow
											.go2Show(1);

									if (ibKeysRefresh.getVisibility() != View.VISIBLE) {
										pbKeysRefresh1.setVisibility(View.INVISIBLE);
										ibKeysRefresh.setVisibility(View.VISIBLE);
									}
								} else {
									pbKeysRefresh1.setVisibility(View.INVISIBLE);
									ibKeysRefresh.setVisibility(View.VISIBLE);
								}

							} else {
								pbKeysRefresh1.setVisibility(View.INVISIBLE);
								ibKeysRefresh.setVisibility(View.VISIBLE);
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							CommonUtil.getInstance().dismissLoadingDialog();
							Toast.makeText(mActivity, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
							pbKeysRefresh1.setVisibility(View.INVISIBLE);
							ibKeysRefresh.setVisibility(View.VISIBLE);
						}

					}));
		}
	}

	// 解析关键词，保存为关键词集合
	private void paxSearchKey(String key) {
		// Expects "count;kw1,kw2,...". For example, "5;a,b,c" sets KeywordsFlow.MAX to 5 and
		// keywords to {a,b,c}.
		if (!TextUtils.isEmpty(key)) {
			try {
				String[] array = key.split(";");
				// MAX is assigned before array[1] is read. With input "5" alone, MAX becomes 5 and
				// the split throws, so keywords keep their old value.
				KeywordsFlow.MAX = Integer.valueOf(array[0]);
				keywords = array[1].split(",");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Inflates one row per book and appends it to llContainer; rows already in the container are
	 * not removed.
	 */
	public void addTop10Item() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < top10Data.size(); i++) {
			View view = inflater.inflate(R.layout.book_no_image_item_layout,
					null);
			// Passes the index and total so setItemData can style the first three ranks and hide
			// the last divider.
			setItemData(top10Data.get(i), view, i, top10Data.size());
			view.setTag(i);
			// The tag holds the row index, read back at click time to look up the book id in
			// top10Data. The Constant.CC_SEARCH_PAGE value set below is kept in a static
			// application field.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PocketreadingApplication.cc = Constant.CC_SEARCH_PAGE;

					Intent mIntent = new Intent(getActivity(),
							BookInfoActivity.class);
					mIntent.putExtra(
							"bookId",
							top10Data.get((Integer) view.getTag()).getBookId());
					getActivity().startActivity(mIntent);
				}
			});

			llContainer.addView(view);
		}
	}

	/**
	 * With count 10, positions 0 to 2 get number_bg1, positions 3 to 9 get number_bg2, and
	 * position 9 shows "10" with its divider hidden.
	 */
	private void setItemData(LabelColumnData.Book book, View view, int position, int count) {
		TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
		View driver = view.findViewById(R.id.driver);
		if (position < 3) {
			tvIndex.setBackgroundResource(R.drawable.number_bg1);
		} else {
			tvIndex.setBackgroundResource(R.drawable.number_bg2);
		}
		if (position == count - 1) {
			driver.setVisibility(View.INVISIBLE);
		} else {
			driver.setVisibility(View.VISIBLE);
		}
		tvIndex.setText(String.valueOf(position + 1));
		tvName.setText(book.getBookName());
		tvAuthor.setText(book.getBookAuthor());
		tvDes.setText(book.getBookDescription());
	}

	// 弹出下拉演示框
	public void showPopWindow() {
		// The adapter wraps suggestList directly, so clearing that list later also empties the
		// visible dropdown.
		if (!suggestList.isEmpty()) {
			adapter = new MyArrayAdapter(mActivity.application,
					R.layout.search_result_item, suggestList);
			actInput.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			actInput.setOnItemClickListener(this);
		}
	}

	// 隐藏键盘
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(actInput.getWindowToken(), 0);
		}
	}

	// 文本输入监听
	TextWatcher watcher = new TextWatcher() {
		// Holds the trimmed text from before each edit, so afterTextChanged can skip edits that
		// change only surrounding whitespace.
		String lastStr = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!TextUtils.isEmpty(s.toString())) {
				ibClear.setVisibility(View.VISIBLE);
			} else {
				ibClear.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// For example, typing a space after "ab" stores "ab" here. The new text also trims to
			// "ab", so no request is sent.
			lastStr = s.toString().trim();
		}

		@Override
		public void afterTextChanged(Editable s) {

			String nowStr = s.toString().trim();

			// Clearing and notifying first removes stale suggestions at once; fresh ones arrive
			// later through SearchTask.
			suggestList.clear();
			// 刷新，把上次的东西移除
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// 如果不是空，而且不和上次相同，则发送请求
			if (!nowStr.equals(lastStr) && !TextUtils.isEmpty(nowStr)) {
				// Requests go through the Handler's SEARCH case. Empty input shows history
				// instead, but only when a history string exists.
				Message msg = handler.obtainMessage(SEARCH);
				msg.obj = nowStr;
				handler.sendMessage(msg);
			} else if (TextUtils.isEmpty(nowStr) // 输入框清空时显示搜索历史
					&& !TextUtils.isEmpty(PreferencesUtils.getString(mActivity, SEARCH_HOSTORY))) {
				showSearchHistory();
			}

		}
	};

	// 显示搜索历史
	protected void showSearchHistory() {
		suggestList.clear();
		// Queries are stored '#'-joined, so a query that itself contains '#' appears as several
		// entries. Repeated queries appear each time.
		String[] arr = PreferencesUtils.getString(mActivity, SEARCH_HOSTORY)
				.split("#");
		for (int i = 0; i < arr.length; i++) {
			suggestList.add(arr[i]);
		}
		// 历史词不带书籍ID，选中后按该词搜索
		suggestListTemp = new ArrayList<String>(suggestList);
		// suggestListTemp holds copies with no "|", so picking a history item always takes
		// onItemClick's search branch.
		if (!suggestList.isEmpty()) {
			adapter = new MyArrayAdapter(mActivity.application,
					R.layout.search_result_history_item, suggestList);
			actInput.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			actInput.setOnItemClickListener(this);
			// 空输入达不到联想的字数，下拉框要自己打开；放在适配器刷新之后，否则刷新会把它关掉
			actInput.post(new Runnable() {
				public void run() {
					actInput.showDropDown();
				}
			});
		}
	}

	/**
	 * Codes come from the text watcher (SEARCH), item clicks (SEARCH_CLICK) and onActivityCreated
	 * (12).
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCH:
				String searchText = (String) msg.obj;
				search(searchText);
				break;
			// Selecting a dropdown item has already replaced the box text with the item, so
			// clicking search submits that item and then hides the keyboard.
			case SEARCH_CLICK:
				ibSearch.performClick();
				hideKeyboard();
				break;
			case LOAD_TOP10:
			case LOAD_KEYS:
				break;
			default:
				showLoading();
				loadTop10();
				break;
			}
		}
	};

	/**
	 * Suggestions are requested only when the network type is not 0; otherwise the dropdown just
	 * stays empty.
	 */
	public void search(String key) {
		if (mActivity.application.getNetworkType() != 0) {

			new SearchTask().execute(new String[] { key });
		}

	}

	/**
	 * The blocking HTTP call and JSON parsing run in doInBackground. onPostExecute publishes the
	 * lists only if the box still holds the query they were fetched for.
	 */
	class SearchTask extends AsyncTask<String, Void, String> {
		/**
		 * Set only after a response is fetched and parsed; if the request fails it stays null and
		 * the results are never published.
		 */
		public String resultKey;
		Long starTime = 0L;
		// The result lists are filled on the worker thread and handed to the dropdown lists in
		// onPostExecute, on the UI thread.
		List<String> resultList = new ArrayList<String>();
		List<String> resultListTemp = new ArrayList<String>();

		@Override
		protected String doInBackground(String... params) {
			// Elapsed time is logged in seconds; for example, 1234 ms logs as 1.234.
			starTime = System.currentTimeMillis();
			LogUtil.e("SearchBookActivity", "start Time:" + starTime);
			String key = params[0];
			try {
				HttpClient hClient = new DefaultHttpClient();
				// The query is URL-encoded as UTF-8 before it is put into SEARCH_URL.
				HttpGet hGet = new HttpGet(String.format(SEARCH_URL,
						URLEncoder.encode(key, "UTF-8")));
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				String data = hClient.execute(hGet, rHandler);
				JSONObject jsonObj = new JSONObject(data);
				long endTime = System.currentTimeMillis();
				endTime = endTime - starTime;
				LogUtil.e("SearchBookActivity", "search Time:"
						+ (float) (endTime / 1000.00f));
				LogUtil.e("SearchBookActivity", "jsonObj:" + jsonObj);
				resultKey = key;
				JSONObject spellcheckObj = jsonObj.getJSONObject("spellcheck");
				if (spellcheckObj.has("suggestions")) {
					if (spellcheckObj.get("suggestions") instanceof JSONArray) {
						JSONArray suggestionsArr = spellcheckObj
								.getJSONArray("suggestions");
						if (suggestionsArr != null && suggestionsArr.length() > 0) {
							// The "suggestions" array is read at index 1 as the object holding
							// "suggestion". A one-element array throws here, and the catch below
							// leaves resultList empty, so no popup appears.
							JSONArray suggestion = suggestionsArr
									.getJSONObject(1).getJSONArray("suggestion");
							for (int i = 0; i < suggestion.length(); i++) {
								String keyRes = suggestion.getString(i);
								String keyTemp = null;
								// An entry "Title|42" is shown as "Title" in resultList, while
								// "Title|42" is kept in resultListTemp at the same index.
								if (keyRes.indexOf("|") != -1) {
									// 包含携带参数的信息
									keyTemp = keyRes.substring(0,
											keyRes.indexOf("|"));
									String param = keyRes.substring(
											keyRes.indexOf("|") + 1,
											keyRes.length());
								}

								if (keyTemp != null)
									resultList.add(keyTemp);
								else
									resultList.add(suggestion.getString(i));
								// 解析跳转规则
								resultListTemp.add(suggestion.getString(i));
							}
						}
					}
				}
			} catch (Exception e) {
				Log.w("Error", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Empty results, including any failed request, leave the current dropdown as it is.
			if (!resultList.isEmpty()) {
				// Drops results for text the user has since changed, so a slow reply for "ab" does
				// not overwrite a dropdown for "abc".
				if (actInput.getText().toString().trim().equals(resultKey)) {
					suggestList = resultList;
					suggestListTemp = resultListTemp;
					showPopWindow();
				}
			}
		}
	}

	/**
	 * Inflates its resourceId layout for each row and sets the item text, so one class serves both
	 * the suggestion and history layouts.
	 */
	public class MyArrayAdapter extends ArrayAdapter<String> {
		private int resourceId;

		public MyArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String key = getItem(position);
			LayoutInflater vi = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated on every call and convertView is not reused.
			View view = vi.inflate(resourceId, parent, false);
			TextView tvKey = (TextView) view
					.findViewById(R.id.online_user_list_item_textview);
			tvKey.setText(key);
			// 最后一行隐藏line
			if (position == getCount() - 1) {
				view.findViewById(R.id.llLine).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.llLine).setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	/**
	 * Passes this fragment to RequestManager.cancelAll when the loading interface reports a
	 * dismiss.
	 */
	@Override
	public void onDismiss() {
		RequestManager.cancelAll(this);
	}

	@Override
	public void onCancle() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			showLoading();
			loadTop10();
			loadHotKeys();
			break;
		case R.id.ibBack:
			// Both branches exit the activity; hiding the keyboard first is done only while the
			// resize listener reports it as shown.
			if (isShowSoftInput) {
				CommonUtil.hideSoftInput(mActivity);
				mActivity.exitActivity();
			} else {
				mActivity.exitActivity();
			}

			break;
		case R.id.ibSearch:
			// Order of checks: connectivity first, then non-empty text. Only a query that passes
			// both is added to history and opened in the results screen.
			final String cotent = actInput.getText().toString().trim();
			if (!CommonUtil.isConnectingToInternet(mActivity)) {
				Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (StringUtils.isEmpty(cotent)) {
				Toast toast = Toast.makeText(mActivity, "请输入搜索内容",
						Toast.LENGTH_SHORT);
				toast.show();
				actInput.requestFocus();
				return;
			} else {

				String searchHistory = PreferencesUtils.getString(mActivity,
						SEARCH_HOSTORY);
				// Appends without checking for duplicates, so the history grows by one entry per
				// search.
				if (TextUtils.isEmpty(searchHistory)) {
					PreferencesUtils.putString(mActivity, SEARCH_HOSTORY,
							cotent);
				} else {
					PreferencesUtils.putString(mActivity, SEARCH_HOSTORY,
							searchHistory + "#" + cotent);
				}
				LogUtil.e(TAG,
						"SEARCH_HOSTORY:"
								+ PreferencesUtils.getString(mActivity,
										SEARCH_HOSTORY));
				// 搜索
				Intent intent = new Intent(mActivity,
						SearchResultListActivity.class);
				intent.putExtra("searchKey", cotent);
				// Started with request code 100, so a result would come back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, 100);
				mActivity.overridePendingTransition(R.anim.slide_in_right1,
						R.anim.slide_out_left1);
			}

			break;
		case R.id.llKeysRefresh:
			if (!CommonUtil.isConnectingToInternet(mActivity)) {
				Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Shows the spinner in place of the refresh icon until a loadHotKeys callback switches
			// them back.
			pbKeysRefresh1.setVisibility(View.VISIBLE);
			ibKeysRefresh.setVisibility(View.INVISIBLE);
			loadHotKeys();
			break;
		case R.id.ibClear:

			// Setting empty text triggers the watcher, which hides this button and shows the
			// history dropdown when history exists.
			actInput.setText("");
			actInput.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the "input keyevent" shell command with the given key code; an IOException is only
	 * printed.
	 */
	public void setKeyPress(int keycode) {
		try {
			String keyCommand = "input keyevent " + keycode;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(keyCommand);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position indexes suggestListTemp, which must stay aligned with the list the adapter
	 * shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key = suggestListTemp.get(position);
		String keyId = null;
		// For "Title|42", keyId becomes "42" and the book page opens. An entry with no "|" or with
		// nothing after it goes to the search path.
		if (key.indexOf("|") != -1) {
			String param = key.substring(0, key.indexOf("|"));
			keyId = key.substring(key.indexOf("|") + 1, key.length());

		}

		if (!TextUtils.isEmpty(keyId)) {
			Intent mIntent = new Intent(getActivity(), BookInfoActivity.class);
			mIntent.putExtra("bookId", keyId);
			getActivity().startActivity(mIntent);
		} else {
			// 无书籍ID时按输入内容搜索
			Message msg = handler.obtainMessage(SEARCH_CLICK);
			// The view is attached as msg.obj, but the SEARCH_CLICK case does not read it.
			msg.obj = view;
			handler.sendMessage(msg);
		}
	}

}
