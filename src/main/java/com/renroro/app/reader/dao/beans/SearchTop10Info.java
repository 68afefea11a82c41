/*
 * Gson bean of the hot-search reply. hotKeys is returned as the raw string, so splitting it is up
 * to the caller.
 */
package com.renroro.app.reader.dao.beans;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.model.bean.LabelColumnData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * getHotSearchList 的返回：热搜书籍、热词（"最大数;词1,词2,..."）和标题
 */
public class SearchTop10Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ret;
	@SerializedName("hotKeys")
	private String hotKeys;
	@SerializedName("hotSearchTitle")
	private String hotSearchTitle;
	@SerializedName("topBookList")
	private List<LabelColumnData.Book> topBookList;

	public String getHotKeys() {
		return hotKeys;
	}

	public String getHotSearchTitle() {
		return hotSearchTitle;
	}

	/** 热搜书籍列表，没有时为空列表 **/
	public List<LabelColumnData.Book> topBook2Book() {
		// A new list is built on each call, so changing the result never touches topBookList, and
		// a missing list gives an empty one.
		List<LabelColumnData.Book> books = new ArrayList<LabelColumnData.Book>();
		if (topBookList != null) {
			books.addAll(topBookList);
		}
		return books;
	}
}
