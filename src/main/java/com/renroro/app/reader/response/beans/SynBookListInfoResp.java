/*
 * Adds a title and a BookInfo list to Resp; the list is null when its key is absent.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 云书架同步和书架推荐的返回
 */
public class SynBookListInfoResp extends Resp {
	private static final long serialVersionUID = 1L;

	public String title;
	@SerializedName("bookInfoList")
	public List<BookInfo> bookInfoList;
}
