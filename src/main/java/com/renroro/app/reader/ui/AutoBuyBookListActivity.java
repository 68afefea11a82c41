/*
 * Lists the user's auto-buy books from one Volley request and lets each row cancel auto-buy for
 * its book. Both requests are tagged with the activity, so onDestroy drops any still pending.
 * Replies update the shared books list, which the adapter reads directly, and showList then
 * toggles the empty hint and redraws. A failed request only shows a toast.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.http.HttpRequestUrl;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.model.bean.RecomandBookData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 自动购买的书籍列表，每本可取消自动购买
 */
public class AutoBuyBookListActivity extends SwipeBackActivity {
	private Context mContext;
	private String userId;
	private TextView tvEmpty;
	/**
	 * Shared by the reply listeners and the adapter; Volley delivers replies on the main thread,
	 * so every change happens there.
	 */
	private List<LabelColumnData.Book> books = new ArrayList<LabelColumnData.Book>();
	private AutoBuyBookAdapter mAdapter = new AutoBuyBookAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.auto_buy_book_list_layout);
		// The user id is read once here and reused by both request URLs.
		userId = StorageUtils.getUserLoginInfo(mContext, "user_id");
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		((ListView) findViewById(R.id.lvBook)).setAdapter(mAdapter);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadData();
	}

	@Override
	protected void onDestroy() {
		RequestManager.cancelAll(this);
		super.onDestroy();
	}

	private void loadData() {
		// The arguments must follow the order of the placeholders in AUTO_BUY_BOOK_LIST.
		String url = String.format(HttpRequestUrl.AUTO_BUY_BOOK_LIST, userId, "0", "100",
				CommonUtil.getCverInfo(mContext), CommonUtil.getMetaValue(mContext, "KONGAD_APPKEY"));
		RequestManager.addRequest(new GsonRequest<RecomandBookData>(url, RecomandBookData.class, null,
				new Response.Listener<RecomandBookData>() {
					@Override
					public void onResponse(RecomandBookData data) {
						// The list is cleared before ret is checked, so a failed or empty reply
						// shows the empty hint rather than stale rows.
						books.clear();
						if ("0000".equals(data.ret) && data.getList() != null) {
							books.addAll(data.getList());
						}
						showList();
					}
				}, errorListener), this);
	}

	private void cancelAutoBuy(final LabelColumnData.Book book) {
		String url = String.format(HttpRequestUrl.CANCEL_AUTO_BUY, userId, book.getBookId(),
				CommonUtil.getCverInfo(mContext), CommonUtil.getMetaValue(mContext, "KONGAD_APPKEY"));
		RequestManager.addRequest(new GsonRequest<BaseType>(url, BaseType.class, null,
				new Response.Listener<BaseType>() {
					@Override
					public void onResponse(BaseType baseType) {
						if ("0000".equals(baseType.ret)) {
							// Removes by reference, using the same Book object the row was built
							// from; the list shrinks by one and that row disappears.
							books.remove(book);
							showList();
						}
						// The server message is shown on success and on failure alike.
						Toast.makeText(mContext, baseType.msg, Toast.LENGTH_SHORT).show();
					}
				}, errorListener), this);
	}

	private void showList() {
		// The empty hint shows only when no books remain, for example after the last cancel.
		tvEmpty.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by the list and cancel requests, so either failure shows the same toast.
			Toast.makeText(mContext, "获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	};

	class AutoBuyBookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and each bind resets both texts and replaces the click listener,
			// so a reused view cancels the right book.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.auto_buy_book_item_layout, parent, false);
			}
			final LabelColumnData.Book book = books.get(position);
			((TextView) convertView.findViewById(R.id.tvBookName)).setText(book.getBookName());
			((TextView) convertView.findViewById(R.id.tvAuthor)).setText(book.getBookAuthor());
			convertView.findViewById(R.id.btnCancelAutoBuy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelAutoBuy(book);
				}
			});
			return convertView;
		}
	}
}
