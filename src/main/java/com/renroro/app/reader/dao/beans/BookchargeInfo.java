/*
 * Gson bean for a charge check. ret and msg are public fields, while isNeedBuy and bookBuyInfo are
 * read through getters and stay null when the reply leaves them out.
 */
package com.renroro.app.reader.dao.beans;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.response.beans.BookBuyInfo;

/**
 * bookcharge / vippay 的返回：isNeedBuy "0" 无需购买，"-1" 余额不足，"1" 需购买，"2" 批量，"3" 整本，"4" 已购买
 */
public class BookchargeInfo {

	public String ret;
	public String msg;
	@SerializedName("isNeedBuy")
	private String isNeedBuy;
	@SerializedName("bookBuyInfo")
	private BookBuyInfo bookBuyInfo;

	public String getIsNeedBuy() {
		return isNeedBuy;
	}

	public BookBuyInfo getBookBuyInfo() {
		return bookBuyInfo;
	}
}
