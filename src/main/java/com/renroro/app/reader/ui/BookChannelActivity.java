/*
 * Shows a list of books from one request, with loading and error panels and a retry button that
 * repeats the request. Subclasses override request to change the endpoint and set title and cc.
 * onCreate shows the title once, and a non-empty title from the reply replaces it. Tapping a row
 * stores cc in PocketreadingApplication.cc and opens BookInfoActivity with the book's id.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dataAdapter.BookListAdapter;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.Resp;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道的书籍列表（extra channelId）；特价和专题的书籍列表也由它显示，子类只换接口、标题和来源标记
 */
public class BookChannelActivity extends Activity implements View.OnClickListener {

	/** 书籍列表接口的返回：{"infocode","title","bookInfoList":[书]} **/
	static class BookListResp extends Resp {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-private fields that Gson fills by name.
		 */
		String title;
		List<LabelColumnData.Book> bookInfoList;
	}

	/**
	 * Must be set in a subclass constructor or initializer, since onCreate reads it only once.
	 */
	protected String title = "频道";
	/** 打开书籍详情时记下的来源 **/
	protected String cc = "";

	TextView tvTitleInfo;
	LinearLayout llLoading, llError;
	List<LabelColumnData.Book> data = new ArrayList<LabelColumnData.Book>();
	BookListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookchannel_layout);
		tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		tvTitleInfo.setText(title);
		llLoading = (LinearLayout) findViewById(R.id.llLoading);
		llError = (LinearLayout) findViewById(R.id.llError);
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnRetry).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new BookListAdapter(this, data, R.layout.book_item_layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set just before navigation, so the global holds the source of the latest tap.
				PocketreadingApplication.cc = cc;
				Intent mIntent = new Intent(BookChannelActivity.this, BookInfoActivity.class);
				mIntent.putExtra("bookId", data.get(position).getBookId());
				startActivity(mIntent);
			}
		});
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnRetry:
			loadData();
			break;
		}
	}

	/** 取列表的接口 **/
	protected void request(CommonResponseHandler handler) {
		// Reads channelId on every call, so a retry reuses the same extra; subclasses replace this
		// whole call.
		RequestHttpClient.getInstance().getBookChannelHome(handler, this, getIntent().getStringExtra("channelId"));
	}

	private void loadData() {
		// Shows the loading panel and hides any earlier error before each attempt, retries
		// included.
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
		request(new CommonResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				BookListResp resp = (BookListResp) parserGson(content, BookListResp.class);
				// A parse failure, a code other than "0000" or a missing list all count as errors,
				// and the old rows stay in place.
				if (resp == null || !"0000".equals(resp.getInfocode()) || resp.bookInfoList == null) {
					showError();
					return;
				}
				llLoading.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(resp.title)) {
					tvTitleInfo.setText(resp.title);
				}
				// Replaces rather than appends, so a retry never duplicates rows.
				data.clear();
				data.addAll(resp.bookInfoList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showError();
			}
		});
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}
}
