/*
 * Shows a search screen that flips between a keyword cloud (child 0) and web search results (child
 * 1). Keywords for the cloud come from a server string parsed by paxSearchKey, or stay at the
 * built-in defaults when offline or on failure. Typing in the box posts SEARCH messages to
 * SearchHandler, which starts a SearchTask that fetches up to ten JSON suggestions in the
 * background and shows them in the drop-down. Picking a suggestion, tapping a cloud keyword, the
 * search button or the IME search action all end in searchData, which loads the results page into
 * the inherited web view.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.BaseWebView;
import com.renroro.app.reader.view.KeywordsFlow;

import brirozo.app.kdbook.R;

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

public class SearchBookActivity extends BaseWebViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Default cloud keywords; paxSearchKey replaces the whole array when the server string parses,
	 * and the array is static, so the replacement outlives this activity instance.
	 */
	public static String[] keywords = {"校园邪神", "春心妙手", "娇妻如云", "王牌", "校花", "妈咪你被潜了", "风云逍遥仙", "人皇经", "官翔", "大枭雄"};
    private Context mContext;
    private KeywordsFlow keywordsFlow;
    /**
     * Passed to keywordsFlow.setDuration each time the cloud is built.
     */
    private long durationTime = 1500;
    /**
     * Appended as userID to the results URL; stays empty if loadDate finds nothing stored.
     */
    private String temp_userid = "";
    private ViewFlipper content;
    private AutoCompleteTextView search_ed;
    private ImageButton search_btn;
    private LinearLayout web_content_l;
    private ImageButton clear_btn;
    /**
     * Must run before any searchData call, since the user id it reads goes into the results query.
     */
    private void loadDate()
    {
        temp_userid = StorageUtils.getUserLoginInfo(mContext, "user_id");
    }

    private void inflateView()
    {
        web_content_l = (LinearLayout) findViewById(R.id.web_content_l);
        web_content_l.setVisibility(View.GONE);

        web_content_data = (BaseWebView) findViewById(R.id.web_content_data);

        // Touching the results page hides the keyboard; returning false lets the web view still
        // handle the touch for scrolling and links.
        web_content_data.setOnTouchListener(
                new View.OnTouchListener()
                {
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        LogUtil.e("reader", "onTouch");
                        CommonUtil.hideSoftInput(SearchBookActivity.this);

                        return false;
                    }
                }
        );

        content = (ViewFlipper) findViewById(R.id.content);
        search_btn = (ImageButton) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        search_ed = (AutoCompleteTextView) findViewById(R.id.search_ed);
        search_ed.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.search_keylist_bg_new));
        search_ed.setDropDownVerticalOffset(0);
        search_ed.addTextChangedListener(watcher);

        // Only the IME search action triggers a search, but true is returned for every action, so
        // this listener consumes all editor actions.
        search_ed.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                        {
                            searchData(search_ed.getText().toString());

                        }
                        return true;
                    }
                }
        );

        clear_btn = (ImageButton)findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);
        mContext = this;
        // Created before setContentView and inflateView because the text watcher added there calls
        // suggestList.clear() on the first text change.
        suggestList = new ArrayList<String>();
        setContentView(R.layout.search_book_layout);

        loadDate();

        inflateView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume returns to the keyword cloud and refetches the keywords, so the cloud is
        // rebuilt on every return to this screen.
        content.setDisplayedChild(0);
        getSearchBookKey();
    }

    @Override
    public void onClick(View v)
    {
        // Cloud keywords arrive here as TextViews and are searched by their own text; ImageButton
        // is not a TextView, so the two buttons fall to the id checks.
        if (v instanceof TextView)
        {
            String keyword = ((TextView) v).getText().toString();
            searchData(keyword);
        }
        else
        {
            if (R.id.search_btn == v.getId())
            {
                searchData(search_ed.getText().toString());
            }
            else if(R.id.clear_btn == v.getId())
            {
                search_ed.setText("");
            }
        }
    }

    private void getSearchBookKey()
    {
        // Offline, the cloud is built right away from the current keywords; online, it is built in
        // the response handler on both success and failure.
        if (CommonUtil.getInstance().isConnectingToInternet(this))
        {
            RequestHttpClient.getInstance().searchBookKey(new SearchBookKeyResponseHandler(mContext));
        }
        else
        {
            initKeywordsFlow();
        }
    }

    /**
     * Expects a string of the form count;kw1,kw2,... For example "8;a,b,c" sets KeywordsFlow.MAX
     * to 8 and keywords to {a, b, c}. Any parse error is swallowed; with "8" and no semicolon, MAX
     * is already set when the [1] index throws, so keywords keep their old values.
     */
    private void paxSearchKey(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            try
            {
                KeywordsFlow.MAX = Integer.valueOf(key.split(";")[0]);
                keywords = key.split(";")[1].split(",");
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Empty input only shows a toast. Otherwise setText runs the text watcher, which clears the
     * drop-down and may start a new suggestion query, then the flipper switches to the results
     * page and the keyword is URI-encoded into the query.
     */
    private void searchData(String keyword)
    {
        if (TextUtils.isEmpty(keyword))
        {
            Toast.makeText(mContext, "请输入要搜索的书名", Toast.LENGTH_SHORT).show();
        }
        else
        {
            search_ed.setText(keyword);
            content.setDisplayedChild(1);
            super.initWebSettings();
            CommonUtil.getInstance().showLoadingDialog("搜索中", this, null);
            loadWebData("http://search-host.example/android/book/search_list.jsp?","search="+Uri.encode(keyword)+"&userID="+temp_userid);

            CommonUtil.hideSoftInput(this);
        }
    }

    private void initKeywordsFlow()
    {
        keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsFlow);
        keywordsFlow.setOnClickListener(this);
        keywordsFlow.setDuration(durationTime);
        //添加搜索事件
        keywordsFlow.setOnItemClickListener(this);

        keywordsFlow.rubKeywords();
        feedKeywordsFlow(keywordsFlow, keywords);
        keywordsFlow.go2Show(1);
    }

    /**
     * Feeds at most min(KeywordsFlow.MAX, arr.length) keywords, e.g. MAX 8 with 10 keywords feeds
     * the first 8; a MAX of 0 or less feeds none.
     */
    private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr)
    {
        for (int i = 0; i < KeywordsFlow.MAX && i < arr.length; i++)
        {
            String tmp = arr[i];
            keywordsFlow.feedKeyword(tmp);
        }
    }

    /**
     * Message codes used by SearchHandler: SEARCH carries the typed text, SEARCH_CLICK carries the
     * clicked drop-down row view.
     */
    final byte SEARCH = 0x01;
    final byte SEARCH_CLICK = 0x02;
    private final String SEARCH_URL = "http://search-host.example/solr/suggest/";
    private final String FORMAT = "wt=json";
    private final String LIMIT_COUT = "spellcheck.count=10";


    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
        }
    }

    protected void search(String searchText)
    {
        SearchTask task = new SearchTask();
        task.execute(searchText);
    }

    class SearchTask extends AsyncTask<String, Void, String>
    {
        public String resultKey;
        // Each task fills its own list; the shared list is replaced on the UI thread in
        // onPostExecute.
        ArrayList<String> results = new ArrayList<String>();
        Long starTime =0l;
        @Override
        protected String doInBackground(String... params)
        {
            starTime = System.currentTimeMillis();
            LogUtil.e("SearchBookActivity","start Time:"+starTime);
            String key = params[0];
            try
            {
                HttpClient hClient = new DefaultHttpClient();

                // The query is q plus the URL-encoded key, followed by wt=json and
                // spellcheck.count=10, so at most ten suggestions are requested.
                HttpGet hGet = new HttpGet(SEARCH_URL + "?q=" + URLEncoder.encode(key, "UTF-8") + "&" + FORMAT + "&" + LIMIT_COUT);

                ResponseHandler<String> rHandler = new BasicResponseHandler();

                String data = (String) hClient.execute(hGet, rHandler);

                JSONObject jsonObj = new JSONObject(data);
                long endTime = System.currentTimeMillis()-starTime;
                LogUtil.e("SearchBookActivity","search Time:"+endTime/1000f);
                LogUtil.e("SearchBookActivity","jsonObj:"+jsonObj);

                // Set only after the response parses as JSON, so onPostExecute's key comparison
                // applies only to a completed fetch.
                resultKey = key;
                JSONObject spellcheckObj = jsonObj.getJSONObject("spellcheck");
                if (spellcheckObj.has("suggestions") && spellcheckObj.get("suggestions") instanceof JSONArray)
                {
                    JSONArray suggestionsArr = spellcheckObj.getJSONArray("suggestions");
                    if (suggestionsArr != null && suggestionsArr.length() > 0)
                    {
                        // Reads index 1 of the suggestions array as the object holding the
                        // "suggestion" list of strings.
                        JSONObject suggestionsObj = suggestionsArr.getJSONObject(1);
                        JSONArray suggestion = suggestionsObj.getJSONArray("suggestion");
                        for (int i = 0; i < suggestion.length(); i++)
                        {
                            results.add(suggestion.getString(i));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any network or JSON error leaves results empty, so onPostExecute does nothing.
                Log.w("Error", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (!results.isEmpty())
            {
                // Results are shown only if the box still holds the key they were fetched for, so
                // replies to earlier keystrokes that arrive late are dropped.
                if(search_ed.getText().toString().trim().equals(resultKey)){
                    suggestList = results;
                    showPopWindow();
                }
            }

        }

    }

    public void showPopWindow()
    {
        if (!suggestList.isEmpty())
        {

            // A new adapter is built for each result list and set on the box, which is what makes
            // the drop-down show the new items.
            adapter = new MyArrayAdapter(getApplicationContext(),
                                                              R.layout.search_result_item, suggestList);
            search_ed.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            search_ed.setOnItemClickListener(this);
        }
    }

    /**
     * 自定义adapter，用于适配弹出的下拉列表（重写getView方法）
     */
    public class MyArrayAdapter extends ArrayAdapter<String>{
        // 解析的布局的resourceId
        private int resourceId;

        public MyArrayAdapter(Context context, int textViewResourceId,
                List<String> objects) {
            super(context, textViewResourceId, objects);
            this.resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates the row layout into a new LinearLayout
            // and puts the suggestion text into its text view.
            String key = getItem(position);

            LinearLayout keyListItem = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(resourceId, keyListItem, true);

            // 通过findViewById获得该布局内的控件实例
            TextView online_user_list_item_textview = (TextView) keyListItem
                    .findViewById(R.id.online_user_list_item_textview);
            online_user_list_item_textview.setText(key);
            return keyListItem;
        }
    }

    /**
     * Drop-down picks are not handled here but posted to the handler, which reads the row's text
     * view and runs the search in a later main-thread message.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Message msg = handler.obtainMessage(SEARCH_CLICK);
        msg.obj = view;
        handler.sendMessage(msg);
    }


    /**
     * Created with no Looper while the activity is constructed, so messages are handled on the
     * thread that builds the activity.
     */
    Handler handler = new SearchHandler();
    private ArrayList<String> suggestList;
    MyArrayAdapter adapter;
    TextWatcher watcher = new TextWatcher()
    {
        String lastStr = "";
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // 发生改变的时候调用
            if (!(TextUtils.isEmpty(s.toString())))
            {
                clear_btn.setVisibility(View.VISIBLE);
            }
            else
            {
                clear_btn.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Saves the trimmed text from before the edit so afterTextChanged can tell whether the
            // meaningful text changed.
            lastStr = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // 文字已经改变
            String nowStr = s.toString().trim();
            suggestList.clear();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            if(!isCanSearch)
            {
                Log.e("SearchActivity","不能搜索");
            }
            // A query is posted only when the trimmed text changed and is not empty; typing "ab"
            // then a space trims both to "ab" and posts nothing.
            if (!nowStr.equals(lastStr)&&!TextUtils.isEmpty(nowStr))
            {
                Message msg = handler.obtainMessage(SEARCH);
                msg.obj = nowStr;
                handler.sendMessage(msg);
            }
        }
    };
    boolean  isCanSearch = true;
    class SearchHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SEARCH:
                    String searchText = (String) msg.obj;
                    search(searchText);
                    break;
                case SEARCH_CLICK:
                    View view1 = (View) msg.obj;
                    // Reads the same text view id that MyArrayAdapter fills in each row.
                    TextView tv = (TextView) view1.findViewById(R.id.online_user_list_item_textview);
                    isCanSearch = false;
                    search_ed.setText(tv.getText().toString());
                    searchData(tv.getText().toString());
                    hideKeyboard();
                    isCanSearch = true;
                    break;
            }
        }
    }

    class SearchBookKeyResponseHandler extends CommonResponseHandler
    {
        public SearchBookKeyResponseHandler(Context context)
        {
            super(context);
        }

        @Override
        public void onSuccess(String content)
        {
            super.onSuccess(content);
            LogUtil.e("reader", content);
            // The server string is parsed into MAX and keywords before the cloud is built from
            // them.
            paxSearchKey(content);
            initKeywordsFlow();
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            // On failure the cloud is still built, from whatever keywords are current.
            initKeywordsFlow();
        }

    }

}
