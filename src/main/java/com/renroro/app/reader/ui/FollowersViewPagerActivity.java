/*
 * Shows a book's reward fans on two pages, a ranking (rewardsType 1) and the newest rewards
 * (rewardsType 2). onCreate builds both fragments, places them in a two-page pager and then sends
 * one Volley request per type for the first LOAD_COUNT entries from offset 0. Each answer is
 * routed by its type to the matching fragment's updateList and updateState. Requests are added
 * with this activity and cancelled with it through RequestManager.cancelAll in onDestroy.
 */
package com.renroro.app.reader.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.FollowersNewerPageFragment;
import com.renroro.app.reader.fragment.FollowersPageFragment;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.model.bean.RewardsChildListRes;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

/**
 * 打赏粉丝（extra bookId）：打赏榜（rewardsType 1）和最新打赏（rewardsType 2）两页，
 * 这里取各页的第一批，往后由各页自己翻页
 */
public class FollowersViewPagerActivity extends FragmentActivity implements View.OnClickListener {
	public PocketreadingApplication application;
	/**
	 * Size of the first batch: it is the count in the URL and also the value passed to each page's
	 * updateState.
	 */
	final int LOAD_COUNT = 5;
	String bookId;
	FollowersPageFragment mFollowersPage;
	FollowersNewerPageFragment mNewerPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_column_tab);
		application = (PocketreadingApplication) getApplication();
		bookId = getIntent().getStringExtra("bookId");
		((TextView) findViewById(R.id.tvTitleInfo)).setText("打赏粉丝");
		findViewById(R.id.llLoading).setVisibility(View.GONE);
		findViewById(R.id.ibBack).setOnClickListener(this);

		mFollowersPage = FollowersPageFragment.newInstance(bookId);
		// Each fragment's type must match the type loadData uses when it routes that page's
		// answer.
		mFollowersPage.setRewardsType("1");
		mNewerPage = FollowersNewerPageFragment.newInstance(bookId);
		mNewerPage.setRewardsType("2");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Always returns the same two instances that loadData updates; position 0 is the
				// ranking.
				return position == 0 ? mFollowersPage : mNewerPage;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "打赏榜" : "最新打赏";
			}
		});
		// Both requests are sent at once and may answer in either order, since each answer is
		// routed by its own type.
		loadData("1");
		loadData("2");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibBack) {
			finish();
		}
	}

	private void loadData(final String rewardsType) {
		// Format arguments in order: bookId, type, count 5, offset 0, user_id, app version and the
		// KONGAD_APPKEY meta value; the URL pattern must take them in this order.
		String reqUrl = String.format(HttpRequestUrl.FLLOWERS_COLUM_CHILD_LIST, bookId, rewardsType, LOAD_COUNT, 0,
				StorageUtils.getUserLoginInfo(this, "user_id"), CommonUtil.getCverInfo(this),
				CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
		RequestManager.addRequest(new GsonRequest<RewardsChildListRes>(reqUrl, RewardsChildListRes.class, null,
				new Response.Listener<RewardsChildListRes>() {
					@Override
					public void onResponse(RewardsChildListRes response) {
						// Any code other than "0000" is dropped without a hint; only transport
						// errors show a toast.
						if (!"0000".equals(response.ret)) {
							return;
						}
						// rewardsType is final, so each listener sees its own request's value; "1"
						// goes to the ranking page and anything else to the newest page.
						if ("1".equals(rewardsType)) {
							mFollowersPage.updateList(response.getRewardsChildList());
							mFollowersPage.updateState(LOAD_COUNT);
						} else {
							mNewerPage.updateList(response.getRewardsChildList());
							mNewerPage.updateState(LOAD_COUNT);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(FollowersViewPagerActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}), this);
	}
}
