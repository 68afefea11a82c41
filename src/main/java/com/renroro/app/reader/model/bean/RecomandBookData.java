/*
 * Gson target for a recommend reply: ret, a section title and books; AutoBuyBookListActivity also
 * parses its auto-buy list into this type.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * getRecommendBook 的返回
 */
public class RecomandBookData {

	public String ret;
	@SerializedName("title")
	private String title;
	@SerializedName("list")
	private List<LabelColumnData.Book> list;

	public String getTitle() {
		return title;
	}

	public List<LabelColumnData.Book> getList() {
		return list;
	}
}
