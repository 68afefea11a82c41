/*
 * Fetches all columns of one label in a single request and turns each column into a
 * LabelColumPageFragment page, with the column name as its tab title. onCreate binds the views and
 * calls loadData. loadData shows the loading view and ends either in showColumns or in showError,
 * whose error view offers btnRetry to call loadData again. The label name from the response
 * replaces the placeholder title, and requests queued with this activity are cancelled in
 * onDestroy.
 */
package com.renroro.app.reader.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.LabelColumPageFragment;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页（extra labelId）：标签的各栏目做成分页，每页一个 LabelColumPageFragment
 */
public class TestViewPagerActivity extends FragmentActivity implements View.OnClickListener {
	public PocketreadingApplication application;
	final int LOAD_COUNT = 20;
	String labelId;
	ViewPager pager;
	TextView tvTitleInfo;
	LinearLayout llLoading, llError;
	/**
	 * fragments and titles are filled in the same loop, so index i of one always matches index i
	 * of the other.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	List<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_column_tab);
		application = (PocketreadingApplication) getApplication();
		labelId = getIntent().getStringExtra("labelId");
		pager = (ViewPager) findViewById(R.id.pager);
		tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		tvTitleInfo.setText("标签");
		llLoading = (LinearLayout) findViewById(R.id.llLoading);
		llError = (LinearLayout) findViewById(R.id.llError);
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnRetry).setOnClickListener(this);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the activity passed as the last argument of addRequest in loadData, so the
		// requests it queued are cancelled.
		RequestManager.cancelAll(this);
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

	/**
	 * getColumnData.jsp 返回 {"ret","labelName","columnList":[{"columnChildId","columnChildName","columnChildList":[书]}]}
	 */
	private void loadData() {
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
		// The format arguments are, in order: labelId, LOAD_COUNT, the stored user id, the app
		// versionName and the KONGAD_APPKEY meta-data value. The last two may be empty or null.
		String reqUrl = String.format(HttpRequestUrl.LABEL_COLUM_ALL_LIST, labelId, LOAD_COUNT,
				StorageUtils.getUserLoginInfo(this, "user_id"), CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		RequestManager.addRequest(new GsonRequest<JsonObject>(reqUrl, JsonObject.class, null,
				new Response.Listener<JsonObject>() {
					@Override
					public void onResponse(JsonObject response) {
						JsonElement ret = response.get("ret");
						// A missing ret, a ret other than "0000", or a missing columnList all
						// count as failure. For example, {"ret":"0000"} without columnList shows
						// the error view.
						if (ret == null || !"0000".equals(ret.getAsString()) || !response.has("columnList")) {
							showError();
							return;
						}
						// The loading view is hidden here only on success; showError hides it on
						// the other paths.
						llLoading.setVisibility(View.GONE);
						if (response.has("labelName")) {
							tvTitleInfo.setText(response.get("labelName").getAsString());
						}
						showColumns(response.getAsJsonArray("columnList"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TestViewPagerActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
						showError();
					}
				}), this);
	}

	private void showColumns(Iterable<JsonElement> columns) {
		Gson gson = new Gson();
		// Each column object is read twice. Gson maps it whole to ColumnChild for the fragment,
		// while columnChildId and columnChildName are read directly for setColumn and the tab
		// title.
		for (JsonElement element : columns) {
			JsonObject column = element.getAsJsonObject();
			LabelColumPageFragment fragment = LabelColumPageFragment.newInstance(labelId,
					gson.fromJson(column, LabelColumnData.ColumnChild.class));
			fragment.setColumn(column.get("columnChildId").getAsString());
			fragments.add(fragment);
			titles.add(column.get("columnChildName").getAsString());
		}
		// The adapter returns the prebuilt fragments instead of creating them in getItem. The page
		// count and titles come from the same two lists.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
	}

	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);
	}
}
