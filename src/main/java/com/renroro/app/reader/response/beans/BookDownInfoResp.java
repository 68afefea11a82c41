/*
 * Adds the book's BookInfo, read from the key bookInfo, to the infocode and msg of Resp.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏（bookcharge POST）的返回
 */
public class BookDownInfoResp extends Resp {
	private static final long serialVersionUID = 1L;

	@SerializedName("bookInfo")
	public BookInfo mBookInfo;
}
