/*
 * Gson bean of a search reply. searchDataList is null, not empty, when the reply leaves it out, so
 * callers check before iterating.
 */
package com.renroro.app.reader.dao.beans;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.model.bean.LabelColumnData;

import java.util.List;

/**
 * getSearchList 的返回
 */
public class SearchResultInfo {

	public String ret;
	public String msg;
	@SerializedName("searchDataList")
	private List<LabelColumnData.Book> searchDataList;

	public List<LabelColumnData.Book> getSearchDataList() {
		return searchDataList;
	}
}
