/*
 * A Resp subclass that holds a list of book items and a flag string, both filled by Gson.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookInfoHomeResp extends Resp{
	private static final long serialVersionUID = 7218945083932117042L;
	
	/**
	 * Gson fills this from the JSON key bookInfoList; if the key is absent, the list stays null.
	 */
	@SerializedName("bookInfoList")
	public List<BookInfoHomeItemResp> mbookInfoList;
	@SerializedName("isYH")
	public String isYH;
	
}
