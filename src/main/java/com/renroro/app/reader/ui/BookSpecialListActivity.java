/*
 * Lists special topics and opens one when tapped. loadData shows the loading view, requests the
 * list and fills two lists in step: data keeps the beans and the adapter keeps their titles in the
 * same order, so a tapped adapter position indexes the matching bean. A bad or failed answer hides
 * the loading view and shows the error view, whose retry button calls loadData again.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.response.beans.SpecialDataInfoResp;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表，点击打开专题的书籍
 */
public class BookSpecialListActivity extends Activity implements View.OnClickListener {

	/** getSpecialList.jsp 的返回 **/
	static class SpecialListResp extends Resp {
		private static final long serialVersionUID = 1L;
		/**
		 * Gson leaves this null when the answer has no such field, and loadData treats that as an
		 * error.
		 */
		List<SpecialDataInfoResp> specialDataList;
	}

	LinearLayout llLoading, llError;
	/**
	 * Must keep the same order and size as the adapter's titles, because the click listener looks
	 * up special_id by list position.
	 */
	List<SpecialDataInfoResp> data = new ArrayList<SpecialDataInfoResp>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookchannel_layout);
		((TextView) findViewById(R.id.tvTitleInfo)).setText("专题");
		llLoading = (LinearLayout) findViewById(R.id.llLoading);
		llError = (LinearLayout) findViewById(R.id.llError);
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnRetry).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(BookSpecialListActivity.this, BookSpecialInfoActivity.class);
				// The position comes from the adapter, and data is filled in the same order, so
				// tapping the third title reads data.get(2).
				mIntent.putExtra("specialId", data.get(position).special_id);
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

	private void loadData() {
		// Reset on every load, so a retry hides the previous error while the new request runs.
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
		RequestHttpClient.getInstance().getBookSpecialListHome(new CommonResponseHandler(this) {
			@Override
			public void onSuccess(String content) {
				SpecialListResp resp = (SpecialListResp) parserGson(content, SpecialListResp.class);
				// A missing answer, a code other than "0000" or a missing list leaves the old rows
				// in place and only shows the error view.
				if (resp == null || !"0000".equals(resp.getInfocode()) || resp.specialDataList == null) {
					showError();
					return;
				}
				llLoading.setVisibility(View.GONE);
				// Both lists are cleared and refilled together so their positions stay aligned.
				data.clear();
				data.addAll(resp.specialDataList);
				adapter.clear();
				for (SpecialDataInfoResp special : data) {
					adapter.add(special.special_title);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showError();
			}
		}, this);
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}
}
