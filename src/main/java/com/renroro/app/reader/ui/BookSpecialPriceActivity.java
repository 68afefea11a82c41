/*
 * Shows the special-price book list by reusing BookChannelActivity with its own title and cc
 * value; request only chooses which list is fetched.
 */
package com.renroro.app.reader.ui;

import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;

/**
 * 特价/免费书籍列表
 */
public class BookSpecialPriceActivity extends BookChannelActivity {

	public BookSpecialPriceActivity() {
		title = "特价";
		cc = Constant.CC_SPECIAL_PRICE;
	}

	@Override
	protected void request(CommonResponseHandler handler) {
		RequestHttpClient.getInstance().getBookSpriceHome(handler, this);
	}
}
