/*
 * Shows one special topic's book list by reusing BookChannelActivity with its own title and cc
 * value, and requests the topic named by the specialId extra.
 */
package com.renroro.app.reader.ui;

import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;

/**
 * 一个专题的书籍列表（extra specialId）
 */
public class BookSpecialInfoActivity extends BookChannelActivity {

	public BookSpecialInfoActivity() {
		title = "专题";
		cc = Constant.CC_SPECIAL_PAGE;
	}

	@Override
	protected void request(CommonResponseHandler handler) {
		RequestHttpClient.getInstance().getBookSpecialInfo(handler, this, getIntent().getStringExtra("specialId"));
	}
}
