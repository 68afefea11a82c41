/*
 * Shows an editor's name, portrait and recommended books from the editorName, editorHeaderUrl and
 * editorId extras. onCreate fills the header first, then requests the list. The response handler
 * turns each BookInfo into a map keyed by field name and binds the maps through a SimpleAdapter. A
 * tap reads bookId from the map at that position and opens the book detail screen with it.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.response.beans.SynBookListInfoResp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.ImageLoaderLocal;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 一位编辑的推荐书籍（AboutActivity 传入 editorId、editorName、editorHeaderUrl），点击打开书籍详情
 */
public class EditorInfoActivity extends SwipeBackActivity {
	private Context mContext;
	private ListView lvBook;
	/**
	 * Written by the response handler and read by position in the click listener; each map holds
	 * the keys bookId, bookName, bookAuthor and bookDescription.
	 */
	private List<Map<String, String>> books = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.editor_info_layout);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.editor_name)).setText(intent.getStringExtra("editorName"));
		new ImageLoaderLocal().loadDrawablePhoto(intent.getStringExtra("editorHeaderUrl"),
				(ImageView) findViewById(R.id.editor_logo), 2);
		lvBook = (ListView) findViewById(R.id.lvBook);
		lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(mContext, BookInfoActivity.class);
				mIntent.putExtra("bookId", books.get(position).get("bookId"));
				startActivity(mIntent);
			}
		});
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sent after the click listener is set, so the list accepts taps as soon as the handler
		// binds it.
		RequestHttpClient.getInstance().getEditorRecommentList(new EditorRecommentResponseHandler(mContext),
				intent.getStringExtra("editorId"));
	}

	class EditorRecommentResponseHandler extends CommonResponseHandler {

		public EditorRecommentResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			SynBookListInfoResp mResp = (SynBookListInfoResp) parserGson(content, SynBookListInfoResp.class);
			// A failed, non-"0000" or empty answer returns before an adapter is set, so the screen
			// shows no books and no hint.
			if (mResp == null || !"0000".equals(mResp.getInfocode()) || mResp.bookInfoList == null) {
				return;
			}
			for (BookInfo bookInfo : mResp.bookInfoList) {
				// bookId is not shown in a row but is kept in the map, so the click listener can
				// read it back by position.
				Map<String, String> book = new HashMap<String, String>();
				book.put("bookId", bookInfo.bookId);
				book.put("bookName", bookInfo.bookName);
				book.put("bookAuthor", bookInfo.bookAuthor);
				book.put("bookDescription", bookInfo.bookDescription);
				books.add(book);
			}
			// Only the three listed keys are bound, each to the view at the same index, for
			// example bookName to tvName; the adapter is set once, after every row is added.
			lvBook.setAdapter(new SimpleAdapter(mContext, books, R.layout.book_item_layout, new String[] {
					"bookName", "bookAuthor", "bookDescription" }, new int[] { R.id.tvName, R.id.tvAuthor,
					R.id.tvDes }));
		}
	}
}
